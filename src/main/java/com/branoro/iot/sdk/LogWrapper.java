/*
 * Routes SDK log lines into the xlog library. The constructor loads the native libraries, opens a
 * global appender and a separate log instance under the app's cache directory, and installs the
 * instance as the xlog Log backend. log then formats each message with LogFormatter and writes it
 * at the xlog level matching an android.util.Log priority.
 */
package com.branoro.iot.sdk;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

public class LogWrapper {
    /**
     * Static, so each new instance overwrites the directory and name that openAppender uses on
     * every instance.
     */
    public static String logDir;
    public static String logName;
    public LogFormatter logFormatter;
    public Xlog xlog = null;

    public LogWrapper(String logName, String pubKey) {
        logFormatter = new LogFormatter();
        try {
            // Load errors are caught and ignored, so construction continues even if loading fails.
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
        // 3600 * 24 * 14 = 1,209,600 seconds, fourteen days; the size cap below is 1024 * 1024 *
        // 10 = 10,485,760 bytes.
        xlog.setMaxAliveTime(logInstancePtr, 3600 * 24 * 14);
        xlog.setMaxFileSize(logInstancePtr, 1024 * 1024 * 10);

        Log.setLogImp(xlog);
    }

    public void log(int logLevel, String prefix, String tag, String logMsg) {
        // Priorities other than the six listed are dropped silently; ASSERT is written through
        // Log.f.
        switch (logLevel) {
            case android.util.Log.INFO:
                Log.i(tag, logFormatter.format(prefix, tag, logMsg));
                break;
            case android.util.Log.DEBUG:
                Log.d(tag,  logFormatter.format(prefix, tag, logMsg));
                break;
            case android.util.Log.ASSERT:
                Log.f(tag,  logFormatter.format(prefix, tag, logMsg));
                break;
            case android.util.Log.VERBOSE:
                Log.v(tag,  logFormatter.format(prefix, tag, logMsg));
                break;
            case android.util.Log.WARN:
                Log.w(tag,  logFormatter.format(prefix, tag, logMsg));
                break;
            case android.util.Log.ERROR:
                Log.e(tag,  logFormatter.format(prefix, tag, logMsg));
                break;

        }
    }

    /**
     * Opens the appender at the level mapped from an android.util.Log priority; unknown priorities
     * map to LEVEL_NONE.
     */
    public void openAppender(int mode) {
        int level = toXlogLevel(mode);
        if (this.xlog != null) {
            this.xlog.appenderOpen(level, Xlog.AppednerModeAsync, logDir, logName, "slkxlog", 0);
        }
    }

    public void logWithThrowable(int logLevel, String prefix, String tag, String logMsg, Throwable t) {
        // The throwable is folded into the message text, which is then logged like any other line.
        String out = logFormatter.formatThrowable(logMsg , t);
        log(logLevel,  prefix,  tag,  out);

    }

    public final int toXlogLevel(int mode) {
        switch (mode) {
            case android.util.Log.INFO:
                return Xlog.LEVEL_INFO;
            case android.util.Log.DEBUG:
                return Xlog.LEVEL_DEBUG;
            case android.util.Log.ASSERT:
                return Xlog.LEVEL_FATAL;
            case android.util.Log.VERBOSE:
                return Xlog.LEVEL_VERBOSE;
            case android.util.Log.WARN:
                return Xlog.LEVEL_WARNING;
            case android.util.Log.ERROR:
                return Xlog.LEVEL_ERROR;
            default:
                return Xlog.LEVEL_NONE;
        }
    }

}
