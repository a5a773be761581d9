/*
 * Builds log lines as "[prefix][thread name] message", and appends a stack trace after the message
 * for throwables.
 */
package com.branoro.iot.sdk;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * xlog日志行格式：[前缀][线程] 消息
 */
public class LogFormatter {

    public String format(String prefix, String tag, String msg) {
        // Example: prefix "I", running on thread "main", msg "hi" gives "[I][main] hi".
        return "[" + prefix + "][" + Thread.currentThread().getName() + "] " + msg;
    }

    public String formatThrowable(String msg, Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        // The message comes first, then a newline, then the full printed stack trace of t.
        return msg + "\n" + sw;
    }
}
