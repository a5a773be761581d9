/*
 * Callback contract for file downloads: completion, failure with the URL and message, saving under
 * a name, and byte progress.
 */
package com.evvatec.comforthome.callback;

import java.io.File;

public interface DownloadListener {
    public void onDownloadComplete(File file);
    public void onDownloadError(String url, String error);
    public void onFileSaved(File file, String name);

    public void onSaved(File file, String name);
    public void onProgress(long progress, long total);
}
