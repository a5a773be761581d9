package com.evvatec.comforthome.util;

import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

public class ImageFileUtil {

    /** The file's bytes as Base64 text without line breaks. */
    public static String fileToString(String path) throws Exception {
        // The whole file is held in memory, and the text is about a third larger, e.g. 3 MB of
        // image gives 4 MB of Base64. Read errors are thrown to the caller.
        return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
    }
}
