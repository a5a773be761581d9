package com.bribetec.weex.meiyun.model;

import java.util.HashMap;

/**
 * Data of the pie chart as the page sends it; nothing reads single members, so the parsed JSON is
 * kept as it came.
 */
public class PieChartData extends HashMap<String, Object> {
}
