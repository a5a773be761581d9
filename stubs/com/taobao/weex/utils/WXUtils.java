// Stand-in for Weex's com.taobao.weex.utils.WXUtils: value conversions the components and the
// stand-in bridge use.
package com.taobao.weex.utils;

public class WXUtils {

    public static String getString(Object value, String def) {
        return value == null ? def : value.toString();
    }

    public static Boolean getBoolean(Object value, Boolean def) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equals(value)) {
                return true;
            }
            if ("false".equals(value)) {
                return false;
            }
        }
        return def;
    }

    public static double getDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null) {
            return 0;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getInt(Object value) {
        return (int) getDouble(value);
    }

    /** A number as the given primitive (or boxed) numeric type. */
    public static Object parsePrimitive(Class<?> type, double value) {
        if (type == int.class || type == Integer.class) {
            return (int) value;
        } else if (type == long.class || type == Long.class) {
            return (long) value;
        } else if (type == float.class || type == Float.class) {
            return (float) value;
        } else if (type == short.class || type == Short.class) {
            return (short) value;
        } else if (type == byte.class || type == Byte.class) {
            return (byte) value;
        }
        return value;
    }
}
