/*
 * Runs file downloads over OkHttp with one task per caller key, and fans progress, save and
 * failure out to each listener on the main thread. startDownload registers a DownloadTask in
 * downloadTasks and a Call in callManager, then enqueues the request on a client whose network
 * interceptor wraps the body in ProgressResponseBody, so reading the body feeds dispatchProgress.
 * A successful response is written to the target file and then finishTask delivers onFileSaved,
 * while any error goes through failTask. Both end paths drop the key from the map and its call
 * from callManager, so a later start with the same key makes a fresh request.
 */
package com.evvatec.comforthome.download;

import android.util.Log;

import com.evvatec.comforthome.callback.DownloadListener;
import com.evvatec.comforthome.executor.ExecutorProvider;
import com.evvatec.comforthome.net.CallManager;
import com.evvatec.comforthome.net.ProgressListener;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理
 *
 */
public class DownloadManager {
    /**
     * Tasks are keyed by the caller's key, and one task may hold several listeners. Start, failure
     * and save paths all lock this map, which is the lock its own reads and writes take.
     */
    private Map<String, DownloadTask> downloadTasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());

    /**
     * Looks the task up without removing it and posts notifyCompleted to the background runner;
     * isActive is checked again there because the task may be saved or failed in between.
     */
    private void dispatchCompleted(String key) {
        DownloadTask task = downloadTasks.get(key);
        if (task != null && task.isActive()) {
            ExecutorProvider.getInstance().getBackgroundRunner().execute(new Runnable(){

                @Override
                public void run() {
                    if (task.isActive()) {
                        task.notifyCompleted();
                    }
                }

            });
        }
    }

    /**
     * Called after the body is written. It reports through the save path, so listeners get
     * onFileSaved and the task is dropped from the map before its call is removed.
     */
    private void finishTask(String key) {
        dispatchSaved(key);
        // Call removal locks on the manager itself, a different monitor from downloadTasks.
        synchronized (this) {
            callManager.removeCall(key);
        }
    }
    /**
     * Under the map lock, this posts notifyFailed for an active task and removes the key in every
     * case, so a failure on an unknown key only clears the entry. The entry is gone before the
     * background notify runs, so a startDownload right after with this key creates a new task
     * instead of joining the failed one.
     */
    private void dispatchFailed(String key, String error) {
        synchronized (downloadTasks) {
            DownloadTask task = downloadTasks.get(key);
            if (task != null && task.isActive()) {
                ExecutorProvider.getInstance().getBackgroundRunner().execute(new Runnable(){

                    @Override
                    public void run() {
                        task.notifyFailed(error);
                    }

                });
            }
            downloadTasks.remove(key);
        }
    }

    /**
     * Ends a download with an error: listeners get onDownloadError with this message, then the
     * call for the key is dropped, even if no task exists.
     */
    public void failTask(String key, String error) {
        dispatchFailed(key, error);
        synchronized (this) {
            callManager.removeCall(key);
        }
    }
    /**
     * Holds the OkHttp call for each key from startDownload until finishTask or failTask removes
     * it.
     */
    private CallManager callManager = new CallManager();

    /**
     * Builds a new client for each download so that the interceptor can hold that download's
     * listener; redirects are followed across http and https, and connect, read and write each
     * time out after 30 seconds.
     */
    private OkHttpClient buildClient(final ProgressListener listener) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.followRedirects(true);
            builder.followSslRedirects(true);
            builder.connectTimeout(30L, TimeUnit.SECONDS);
            builder.readTimeout(30L, TimeUnit.SECONDS);
            builder.writeTimeout(30L, TimeUnit.SECONDS);
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response response = chain.proceed(chain.request());
                    Response.Builder responseBuilder = response.newBuilder();
                    //用带进度回调的响应体替换原响应体
                    responseBuilder.body(new ProgressResponseBody(response, listener));
                    return responseBuilder.build();
                }
            });
            return builder.build();
        } catch (Exception e) {
            // Builder exceptions are rethrown unchecked, so callers need not declare them.
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the body into targetFile in 4096-byte reads, replacing any existing file. Reading
     * through source drives ProgressResponseBody, so progress is reported as a side effect of this
     * loop. An IOException is printed and rethrown so that onResponse can turn it into failTask.
     */
    private void writeResponse(Response response, File targetFile) throws IOException {
        FileOutputStream fos = null;
        byte[] bytes = new byte[4096];
        int count;
        int current = 0;
        BufferedSource source = null;
        try {
            fos = new FileOutputStream(targetFile);
            source = response.body().source();

            while ((count = source.read(bytes)) != -1) {
                fos.write(bytes, 0, count);
                current += count;
                Log.d("download", current + " / " + count);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            //关闭所有的流
            if (fos != null) fos.close();
            if (source != null) source.close();
        }
    }

    /**
     * If the key already has a task, the listener joins it and no request is sent; with needAdd
     * true the task's earlier listeners are cleared, so the new one replaces them. Otherwise the
     * task and call are registered and the request runs asynchronously, so this returns before any
     * bytes arrive. All setup holds the map lock, so two callers with one key cannot both start a
     * request.
     */
    public void startDownload(String targetUrl, final File targetFile, final String key, final DownloadListener listener, boolean needAdd) {
        synchronized (downloadTasks) {
            DownloadTask downloadTask = downloadTasks.get(key);
            if (downloadTask != null) {
                downloadTask.addListener(listener, needAdd);
                return;
            }
            downloadTask = new DownloadTask(targetFile, key);
            downloadTask.addListener(listener, needAdd);
            downloadTasks.put(key, downloadTask);
            // mkdirs creates every missing parent and also the target as a directory, then delete
            // removes that empty directory or an old file at the path, leaving the parents in
            // place and the path free for writeResponse.
            targetFile.mkdirs();
            targetFile.delete();
            Request.Builder builder = new Request.Builder();
            builder.url(targetUrl);
            Request request = builder.build();
            // Progress for this body goes to dispatchProgress under this key; contentLength is -1
            // when the server sends no length.
            okhttp3.Call call=buildClient(new ProgressListener() {
                        @Override
                        public void onProgress(long bytesRead, long contentLength) {
                            Log.e("download", bytesRead + " / " + contentLength);
                            dispatchProgress(key, (int) bytesRead, (int) contentLength);
                        }
                    }).newCall(request);
            // Stored before enqueue, so the call is registered by the time either callback can
            // remove it.
            callManager.putCall(key, call);
            call.enqueue(new Callback() {

                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        // OkHttp reports cancellation, connection errors and timeouts here.
                        failTask(key, e.getMessage());
                    }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    // An error status such as 404 carries no file, so it fails the task.
                    if (!response.isSuccessful()) {
                        response.close();
                        failTask(key, response.code() + " " + response.message());
                        return;
                    }
                    try {
                        writeResponse(response, targetFile);
                    } catch (IOException e) {
                        failTask(key, e.getMessage());
                        return;
                    }
                    // Reached only once every byte is written and both streams are closed.
                    finishTask(key);

                }

            });
            dispatchCompleted(key);
        }
    }

    /**
     * State of one download. Completed, saved and failed are final, and isActive is true only
     * while none of them is set.
     */
    private static class DownloadTask {
        private File file;
        private boolean completed = false;
        private boolean saved = false;
        private boolean failed = false;
        /**
         * Set by notifyFailed; addListener hands it to a listener that arrives after a failure.
         */
        private String errorMessage = "";
        private List<DownloadListener> listeners = new ArrayList<>();
        private String key;

        private DownloadTask(File file, String key) {
            this.file = file;
            this.key = key;
        }

        /**
         * isActive is read first without the lock, again under the task lock, and once more on the
         * main thread, so a task that has ended in the meantime delivers nothing. Unlike
         * notifySaved and notifyFailed, this sets no final flag, so the task stays active
         * afterwards.
         */
        void notifyCompleted() {
            if (isActive()) {
                synchronized (this) {
                    if (isActive()) {
                        for (int i = 0; i < listeners.size(); i++) {
                            final DownloadListener listener = listeners.get(i);
                            ExecutorProvider.getInstance().getMainThreadRunner().execute(new Runnable(){

                                    @Override
                                    public void run() {
                                        if (isActive()) {
                                            listener.onDownloadComplete(file);
                                        }
                                    }

                                });
                        }
                    }
                }
            }
        }

        /**
         * While the task is active, the listener is added under the task lock. On an ended task
         * nothing is stored, and the listener gets the final outcome at once on the calling
         * thread, checked in the order completed, saved, failed.
         */
        public void addListener(DownloadListener listener, boolean needAdd) {
            if (isActive()) {
                synchronized (this) {
                    if (needAdd) listeners.clear();
                    listeners.add(listener);
                }
            } else {
                if (completed) {
                    listener.onSaved(file, key);
                } else if (saved) {
                    listener.onFileSaved(file, key);
                } else if (failed) {
                    listener.onDownloadError(errorMessage, key);
                }
            }
        }

        boolean isActive() {
            return !completed && !saved && !failed;
        }

        /**
         * Uses the same triple check as notifyCompleted, so a progress post that runs on the main
         * thread after the save or failure is dropped.
         */
        void notifyProgress(final int current, final int total) {
            if (isActive()) {
                synchronized (this) {
                    if (isActive()) {
                        for (int i = 0; i < listeners.size(); i++) {
                            final DownloadListener listener = listeners.get(i);
                            ExecutorProvider.getInstance().getMainThreadRunner().execute(new Runnable(){

                                    @Override
                                    public void run() {
                                        if (isActive()) {
                                            listener.onProgress(current, total);
                                        }
                                    }

                                });
                        }
                    }
                }
            }
        }

        /**
         * Sets saved under the lock, so only one thread delivers it. The main-thread callback
         * does not recheck isActive, since the task has already ended by then.
         */
        void notifySaved() {
            if (isActive()) {
                synchronized (this) {
                    if (isActive()) {
                        saved = true;

                        for (int i = 0; i < listeners.size(); i++) {
                            final DownloadListener listener = listeners.get(i);
                            ExecutorProvider.getInstance().getMainThreadRunner().execute(new Runnable(){

                                    @Override
                                    public void run() {
                                        listener.onFileSaved(file, key);
                                    }


                                });
                        }
                    }
                }
            }
        }

        /**
         * failed is set under the lock before any listener is posted, so a second failure or a
         * later save finds the task inactive and does nothing.
         */
        void notifyFailed(final String error) {
            errorMessage = error;
            if (isActive()) {
                synchronized (this) {
                    if (isActive()) {
                        failed = true;
                        for (int i = 0; i < listeners.size(); i++) {
                            final DownloadListener listener = listeners.get(i);
                            ExecutorProvider.getInstance().getMainThreadRunner().execute(new Runnable(){
                                    @Override
                                    public void run() {
                                        listener.onDownloadError(error, key);
                                    }
                                });
                        }
                    }
                }
            }
        }
    }

    /**
     * The map read takes the map's own lock, as the removals do.
     */
    private void dispatchProgress(String key, final int current, final int total) {
        // Runs on the OkHttp read thread for every read; once dispatchSaved or dispatchFailed has
        // removed the key, late progress finds no task and is ignored.
        DownloadTask task = downloadTasks.get(key);
        if (task != null && task.isActive()) {
            final DownloadTask finalTask = task;
            ExecutorProvider.getInstance().getBackgroundRunner().execute(new Runnable(){

                @Override
                public void run() {
                    if (finalTask.isActive()) {
                        finalTask.notifyProgress(current, total);
                    }
                }

            });
        }
    }

    /**
     * Wraps another response's body: type and length come straight from it, and source returns a
     * counting stream that reports the running total and totalLength on each read.
     */
    public class ProgressResponseBody extends ResponseBody {

        private Response response;
        private ProgressListener listener;
        private long totalLength = 0;

        public ProgressResponseBody(Response response, ProgressListener listener) {
            this.response = response;
            this.listener = listener;
        }

        @Override
        public long contentLength() {
            // Also kept in totalLength, which source fills first, so progress carries the total.
            totalLength = response.body().contentLength();
            return totalLength;
        }

        @Override
        public MediaType contentType() {
            return response.body().contentType();
        }

        @Override
        public BufferedSource source() {
            contentLength();
            return Okio.buffer(new ForwardingSource(response.body().source()) {
                private long bytesRead = 0;

                @Override
                public long read(okio.Buffer sink, long byteCount) throws IOException {
                    long ret = super.read(sink, byteCount);

                    // At end of stream read returns -1, which adds 0, yet the listener still gets
                    // one last call; a 10000-byte body therefore reports 10000 / 10000 twice at
                    // the end.
                    bytesRead += ret == -1 ? 0 : ret;
                    if (listener != null) listener.onProgress(bytesRead, totalLength);
                    return ret;
                }
            });
        }
    }

    /**
     * Posts notifySaved only for an active task, and always removes the key.
     */
    private void dispatchSaved(String key) {
        synchronized (downloadTasks) {
            final DownloadTask task = downloadTasks.get(key);
            if (task != null && task.isActive()) {
                ExecutorProvider.getInstance().getBackgroundRunner().execute(new Runnable(){

                    @Override
                    public void run() {

                        task.notifySaved();
                    }

                });
            }
            // Removed under the same lock as the lookup, so a concurrent startDownload with this
            // key either joins the task before this point or creates a new one after it.
            downloadTasks.remove(key);
        }
    }

}
