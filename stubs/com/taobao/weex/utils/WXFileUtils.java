// Stand-in for Weex's com.taobao.weex.utils.WXFileUtils: a file's text if the file exists, else the
// asset of that name, else "".
package com.taobao.weex.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class WXFileUtils {

    public static String loadFileOrAsset(String path, Context context) {
        if (path == null) {
            return "";
        }
        try {
            File file = new File(path);
            if (file.isFile()) {
                return read(new FileInputStream(file));
            }
            return read(context.getAssets().open(path));
        } catch (IOException e) {
            return "";
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
