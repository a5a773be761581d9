// Stand-in for mars xlog (com.tencent.mars.xlog.Log): static log calls forwarded to the Xlog stand-in set with
// setLogImp. Only the members the SDK's LogWrapper calls.
package com.tencent.mars.xlog;

public class Log {
    private static volatile Xlog logImp;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void v(String tag, String msg) {
        write(Xlog.LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Xlog.LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Xlog.LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        write(Xlog.LEVEL_WARNING, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Xlog.LEVEL_ERROR, tag, msg);
    }

    public static void f(String tag, String msg) {
        write(Xlog.LEVEL_FATAL, tag, msg);
    }

    private static void write(int level, String tag, String msg) {
        Xlog imp = logImp;
        // Lines before setLogImp are dropped here; mars' Log falls back to logcat.
        if (imp != null) {
            imp.logWrite(level, tag, msg);
        }
    }
}
