// Stand-in for mars xlog (com.tencent.mars.xlog.Xlog): the native appender is replaced by plain Java file
// writing, with only the members the SDK's LogWrapper calls. No native code is loaded.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Xlog {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;
    public static final int LEVEL_NONE = 6;

    public static final int AppednerModeAsync = 0;

    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, Appender> INSTANCES = new ConcurrentHashMap<>();
    /** The default appender (id 0), opened by open() or appenderOpen(). */
    private static volatile Appender defaultAppender;

    /** One log file with its level, console echo, size and age limits. */
    static final class Appender {
        final File file;
        final int level;
        volatile boolean console;
        volatile long maxFileSize = Long.MAX_VALUE;
        volatile long maxAliveSeconds = Long.MAX_VALUE;

        Appender(int level, String dir, String name, String prefix) {
            this.level = level;
            File d = new File(dir);
            d.mkdirs();
            this.file = new File(d, prefix + "_" + name + ".xlog");
        }

        synchronized void write(int lvl, String tag, String msg) {
            if (lvl < level) {
                return;
            }
            String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + "VDIWEF".charAt(Math.min(lvl, 5)) + "/" + tag + ": " + msg + "\n";
            if (console) {
                System.out.print(line);
            }
            // Only one older file (.1) is kept; mars instead splits the log into numbered files
            // past the size limit and deletes files older than the alive time.
            if (file.exists() && (file.length() + line.length() > maxFileSize
                    || System.currentTimeMillis() - file.lastModified() > maxAliveSeconds * 1000L)) {
                File old = new File(file.getPath() + ".1");
                old.delete();
                file.renameTo(old);
            }
            // Lines go out as plain text, unlike mars, which buffers through a memory-mapped cache
            // file in cacheDir, compresses the log and, given pubKey, encrypts it.
            try (Writer w = new FileWriter(file, true)) {
                w.write(line);
            } catch (IOException ignored) {
                // a log line that cannot be written is dropped
            }
        }
    }

    /**
     * mode and pubKey are ignored, and writing is never asynchronous, even with AppednerModeAsync.
     */
    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir, String namePrefix, String pubKey) {
        defaultAppender = appenderFor(level, cacheDir, logDir, namePrefix);
    }

    public long openLogInstance(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        long id = NEXT_ID.getAndIncrement();
        INSTANCES.put(id, appenderFor(level, cacheDir, logDir, namePrefix));
        return id;
    }

    /** One appender a file: an instance opened on the default appender's file shares it. */
    private static synchronized Appender appenderFor(int level, String dir, String name, String prefix) {
        Appender a = new Appender(level, dir, name, prefix);
        Appender d = defaultAppender;
        if (d != null && d.file.equals(a.file)) {
            return d;
        }
        for (Appender i : INSTANCES.values()) {
            if (i.file.equals(a.file)) {
                return i;
            }
        }
        return a;
    }

    public void setConsoleLogOpen(long instance, boolean open) {
        Appender a = appender(instance);
        if (a != null) {
            a.console = open;
        }
    }

    public void setMaxAliveTime(long instance, long seconds) {
        Appender a = appender(instance);
        if (a != null) {
            a.maxAliveSeconds = seconds;
        }
    }

    public void setMaxFileSize(long instance, long bytes) {
        Appender a = appender(instance);
        if (a != null) {
            a.maxFileSize = bytes;
        }
    }

    public void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        defaultAppender = appenderFor(level, cacheDir, logDir, namePrefix);
    }

    /** Writes one line through the default appender only: Log's static calls are mars' instance 0. */
    void logWrite(int level, String tag, String msg) {
        Appender a = defaultAppender;
        if (a != null) {
            a.write(level, tag, msg);
        }
    }

    private static Appender appender(long instance) {
        return instance == 0 ? defaultAppender : INSTANCES.get(instance);
    }
}
