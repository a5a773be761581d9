// Stand-in for Weex's com.taobao.weex.utils.WXJsonUtils, over fastjson.
package com.taobao.weex.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class WXJsonUtils {

    public static <T> List<T> getList(String json, Class<T> clazz) {
        try {
            List<T> list = JSON.parseArray(json, clazz);
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static String fromObjectToJSONString(Object object) {
        return JSON.toJSONString(object);
    }
}
