package com.evvatec.comforthome.util;

import com.evvatec.comforthome.exception.AppException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs a downloaded plugin: unpacks the zip into the plugin folder and answers the MD5 of the
 * zip as read, which identifies the installed package.
 */
public class PluginHashUtil {

    /**
     * Unpacks zipFile into targetDir and returns the zip's MD5 (lower-case hex). A file that is not a
     * zip with at least one entry fails with IllegalStateException; a read or write error with
     * AppException.
     */
    public static String computeHash(File zipFile, String targetDir) throws AppException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        File root = new File(targetDir);
        int entries = 0;
        // The digest sees every byte that passes through, including bytes ZipInputStream reads
        // ahead, so the hash covers the file itself and not the unpacked entries.
        try (DigestInputStream in = new DigestInputStream(new BufferedInputStream(new FileInputStream(zipFile)), digest);
             ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[4096];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                // Directory entries count too, so a zip holding only folders passes the entries
                // check.
                entries++;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A zip need not list a file's folders as entries of their own, so they are
                // created here. Existing files are overwritten.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zip, os, buffer);
                }
            }
            // the rest of the file (the zip's central directory) belongs to the hash too
            while (in.read(buffer) != -1) {
                // read to the end
            }
        } catch (IOException e) {
            throw new AppException("plugin unpack failed: " + zipFile, e);
        }
        // Checked after the streams are closed. Files already unpacked stay in targetDir.
        if (entries == 0) {
            throw new IllegalStateException("not a plugin zip: " + zipFile);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // The mask keeps each byte non-negative, so it takes exactly two characters; 16 bytes
            // give 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * ZipInputStream returns -1 at the end of the current entry, so this copies one entry. The
     * buffer is reused across entries.
     */
    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
