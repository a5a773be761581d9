/*
 * Every level helper funnels into log. log writes to logcat while sLogEnable is on and,
 * independently, to sLogWrapper whenever one is set. enableXlog builds or clears that wrapper, and
 * startSaveLogs installs the default one once the SDK has a context.
 */
package com.branoro.iot.sdk.porting;

import android.text.TextUtils;
import android.util.Log;

import com.branoro.iot.sdk.LogWrapper;
import com.branoro.iot.sdk.MideaSDK;

import java.util.Arrays;

/**
 * SDK日志：控制台日志由enableLog开关，保存日志写入xlog文件
 */
public class LogUtils {
    public static final String TAG = "MSmartSDK";
    public static final String SAVE_LOG_NAME = "msmart_sdk";

    /**
     * Console output stays off until enableLog(true). Volatile lets the next log call on any
     * thread see a change.
     */
    public static volatile boolean sLogEnable = false;
    public static volatile LogWrapper sLogWrapper;

    public static void enableLog(boolean enable) {
        sLogEnable = enable;
    }

    /**
     * 开始保存日志（需SDK已初始化，日志写在应用缓存目录的xlog下）
     */
    public static synchronized void startSaveLogs() {
        // Does nothing once a wrapper exists, so repeated calls keep the first one.
        if (sLogWrapper == null && MideaSDK.getInstance().mContext != null) {
            enableXlog(true, null, SAVE_LOG_NAME);
        }
    }

    public static synchronized void enableXlog(boolean enable, String logPath, String logName) {
        if (!enable) {
            sLogWrapper = null;
            return;
        }
        LogWrapper wrapper = new LogWrapper(TextUtils.isEmpty(logName) ? SAVE_LOG_NAME : logName, "");
        // logDir is static, so a path set here applies beyond this wrapper. Without a path the
        // wrapper is installed without openAppender.
        if (!TextUtils.isEmpty(logPath)) {
            LogWrapper.logDir = logPath;
            wrapper.openAppender(Log.DEBUG);
        }
        sLogWrapper = wrapper;
    }

    public static void d(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, byte[] data) {
        log(Log.ERROR, tag, msg + (data == null ? "null" : Arrays.toString(data)));
    }

    public static void log(int level, String tag, String msg) {
        if (sLogEnable) {
            // String.valueOf turns a null msg into "null" instead of failing.
            Log.println(level, tag, String.valueOf(msg));
        }
        // The field is read once, so a concurrent enableXlog(false) cannot null it between the
        // check and the call.
        LogWrapper wrapper = sLogWrapper;
        if (wrapper != null) {
            // The wrapper receives the fixed TAG alongside the caller's tag.
            wrapper.log(level, TAG, tag, String.valueOf(msg));
        }
    }
}
