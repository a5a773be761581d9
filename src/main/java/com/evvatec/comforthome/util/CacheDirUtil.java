package com.evvatec.comforthome.util;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folder: the root folder name set at start, under the context's cache dir.
 */
public class CacheDirUtil {

    /**
     * This is shared by every instance and is read on each getCacheDir call, so it must be set
     * before the first call.
     */
    private static String rootDir = "";
    private final Context context;

    private CacheDirUtil(Context context) {
        // The application context is kept when there is one, so an instance does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setRootDir(String dir) {
        rootDir = dir;
    }

    public static CacheDirUtil getInstance(Context context) {
        return new CacheDirUtil(context);
    }

    public File getCacheDir() {
        File dir = new File(context.getCacheDir(), rootDir);
        // Creates any missing folders on every call; when the folder already exists this does
        // nothing.
        dir.mkdirs();
        return dir;
    }
}
