package com.branoro.iot.sdk;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class LogWrapper {
    public static String logDir;
    public static String logName;
    public LogFormatter logFormatter;
    public Xlog xlog = null;

    public LogWrapper(String logName, String pubKey) {
        logFormatter = new LogFormatter();
        try {
            System.loadLibrary("c++_shared");
            System.loadLibrary("marsxlog");
        } catch (Throwable e) {

        }

        logDir = MideaSDK.getInstance().getContext().getCacheDir() + "/xlog";
        LogWrapper.logName = logName;

        xlog = new Xlog();

        Xlog.open(false, Xlog.LEVEL_DEBUG, Xlog.AppednerModeAsync, logDir, logName, "slkxlog", pubKey);
        long logInstancePtr = xlog.openLogInstance(Xlog.LEVEL_DEBUG, Xlog.AppednerModeAsync, logDir, logName, "slkxlog", 3);
        xlog.setConsoleLogOpen(logInstancePtr, false);
        xlog.setMaxAliveTime(logInstancePtr, 3600 * 24 * 14);
        xlog.setMaxFileSize(logInstancePtr, 1024 * 1024 * 10);

        Log.setLogImp(xlog);
    }

    public void log(int logLevel, String prefix, String tag, String logMsg) {
        switch (logLevel) {
            case 4:
                Log.i(tag, logFormatter.format(prefix, tag, logMsg));
                break;
            case 3:
                Log.d(tag,  logFormatter.format(prefix, tag, logMsg));
                break;
            case 7:
                Log.f(tag,  logFormatter.format(prefix, tag, logMsg));
                break;
            case 2:
                Log.v(tag,  logFormatter.format(prefix, tag, logMsg));
                break;
            case 5:
                Log.w(tag,  logFormatter.format(prefix, tag, logMsg));
                break;
            case 6:
                Log.e(tag,  logFormatter.format(prefix, tag, logMsg));
                break;

        }
    }

    public void openAppender(int mode) {
        int level = toXlogLevel(mode);
        if (this.xlog != null) {
            this.xlog.appenderOpen(level, 0, logDir, logName, "slkxlog", 0);
        }
    }

    public void logWithThrowable(int logLevel, String prefix, String tag, String logMsg, Throwable t) {
        String out = logFormatter.formatThrowable(logMsg , t);
        log(logLevel,  prefix,  tag,  out);

    }

    public final int toXlogLevel(int mode) {
        switch (mode) {
            case 4:
                return 2;
            case 3:
                return 1;
            case 7:
                return 5;
            case 2:
                return 0;
            case 5:
                return 3;
            case 6:
                return 4;
            default:
                return 6;
        }
    }

}
