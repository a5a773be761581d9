package com.bribetec.weex.meiyun.model;

import java.util.List;

/**
 * Data of the pie chart, as the page sends it (JSON, read by fastjson): one entry per slice, named
 * as the combined chart's data lists are.
 */
public class PieChartData {
    /**
     * Null when the JSON has no "datalist". An empty array gives an empty list with no slices.
     */
    private List<DatalistBean> datalist;

    public List<DatalistBean> getDatalist() { return datalist; }
    public void setDatalist(List<DatalistBean> datalist) { this.datalist = datalist; }

    public static class DatalistBean {
        /**
         * The slice value is kept as text, as in ComChartData, and must be parsed before any sizes
         * are worked out.
         */
        private String ydata;
        private String colorvalue;
        private String eachname;

        public String getYdata() { return ydata; }
        public void setYdata(String ydata) { this.ydata = ydata; }
        public String getColorvalue() { return colorvalue; }
        public void setColorvalue(String colorvalue) { this.colorvalue = colorvalue; }
        public String getEachname() { return eachname; }
        public void setEachname(String eachname) { this.eachname = eachname; }
    }
}
