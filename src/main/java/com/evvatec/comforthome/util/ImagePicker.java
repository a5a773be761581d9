/*
 * Builds and launches gallery, camera and crop intents that all share one request code, then turns
 * a returned URI into a file-system path. create() fixes the code, and gallery(), camera() and
 * crop() pass it to a builder whose start() calls startActivityForResult. The activity's
 * onActivityResult must then hand the result to handleActivityResult() on the same picker. From
 * KitKat on, getPathFromUri chooses a lookup by provider; every database lookup ends in
 * getDataColumn reading the _data column. Camera and crop targets are wrapped as FileProvider URIs
 * and granted read and write access so the handling app can write to them.
 */
package com.evvatec.comforthome.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class ImagePicker {
    /**
     * Request code given to every builder made here; handleActivityResult ignores results that
     * carry any other code.
     */
    private final int requestCode;

    private ImagePicker(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * 从Uri的_data列读取路径（旧版本系统）。
     *
     * @param context 上下文
     * @param uri     URI
     * @return 路径，读取失败时返回null
     */
    private static String getLegacyDataPath(Context context, Uri uri) {
        // Older systems return a plain content URI, so it is queried directly with no selection.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 给Intent的URI临时权限。
     *
     * @param context 上下文
     * @param intent  intent
     * @param uri     URI
     */
    private static void grantUriPermissionToIntent(Context context, Intent intent, Uri uri) {
        // Grants read and write on the URI to the package of each activity that resolves the
        // intent. This is done in addition to the grant flags the callers also put on the intent.
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    public static ImagePicker create(int requestCode) {
        return new ImagePicker(requestCode);
    }

    public GalleryPicker gallery() {
        return new GalleryPicker(requestCode);
    }

    public CameraCapture camera() {
        return new CameraCapture(requestCode);
    }

    public CropBuilder crop() {
        return new CropBuilder(requestCode);
    }

    public String handleActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        // Returns null for a foreign request code, a cancelled or failed result, or an intent with
        // no data URI.
        if (requestCode != this.requestCode) return null;
        if (Activity.RESULT_OK != resultCode) return null;
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null) return null;
        // Document URIs exist only from KitKat on; older systems go straight to the _data query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) return getPathFromUri(context, uri);
        else return getLegacyDataPath(context, uri);
    }


    /**
     * 从结果的URI获取绝对路径。
     *
     * @param context 上下文
     * @param uri     Uri
     * @return Return the path
     */
    @SuppressLint("NewApi")
    private static String getPathFromUri(Context context, Uri uri) {
        // Stays null when the URI matches none of the handled shapes, for example a document from
        // another provider or a file URI written with an upper-case scheme.
        String path = null;
        // 使用框架存储
        if (DocumentsContract.isDocumentUri(context, uri)) {
            final String docId = DocumentsContract.getDocumentId(uri);
            // MediaProvider
            if (isMediaDocument(uri)) {
                // Media document ids look like "image:42", and the part after the colon is the row
                // id, queried as _id=42 in the external images table. The id must contain a colon,
                // since split[1] is read.
                String[] split = docId.split(":");
                Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String selection = "_id=?";
                String idStr = split[1];
                String[] selectionArgs = new String[] {idStr};
                path = getDataColumn(context, mediaUri, selection, selectionArgs);
            }
            else if (isDownloadsDocument(uri) && docId.startsWith("raw:")) {
                // Newer systems may give the file's path itself as the id, after "raw:".
                path = docId.substring(4);
            }
            else if (isDownloadsDocument(uri) && TextUtils.isDigitsOnly(docId)) {
                // DownloadsProvider
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
                path = getDataColumn(context, contentUri, null, null);
            }
        }
        else {
            // Non-document content URIs are queried as they are. This scheme check ignores case,
            // while the file check below is case-sensitive.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                path = getDataColumn(context, uri, null, null);
            }
            else if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            }
        }
        return path;
    }

    /**
     * Asks only for the _data column and returns the first row's value. A null or empty cursor, or
     * any exception from the query or column lookup, yields null. The finally block closes the
     * cursor on every path, including the early return.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        }
        catch (Exception ignored) {
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static abstract class PickerBase {
    }

    public static class GalleryPicker extends PickerBase {
        private int requestCode;

        public GalleryPicker(int requestCode) {
            this.requestCode = requestCode;
        }

        Intent buildIntent() {
            Intent intent;
            // Before KitKat, a generic GET_CONTENT request accepts any image type. Later versions
            // pick directly from the external images table.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            }
            else {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            }
            return intent;
        }

        public void start(@NonNull Activity activity) {
            activity.startActivityForResult(buildIntent(), requestCode);
        }
    }
    public static class CameraCapture extends PickerBase {
        /**
         * Must be set with setOutputPath before start(), because attachOutput builds a File from
         * it.
         */
        private String outputPath;
        private int requestCode;

        public CameraCapture(int requestCode) {
            this.requestCode = requestCode;
        }

        public CameraCapture setOutputPath(String path) {
            outputPath = path;
            return this;
        }

        Intent buildIntent() {
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }

        private void attachOutput(Context context, Intent intent) {
            File file = new File(outputPath);
            // The authority is the application package name plus ".FileProvider", so the
            // manifest's provider must declare it and cover the output directory; otherwise
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() +
                    ".FileProvider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            grantUriPermissionToIntent(context, intent, uri);
            // These flags carry the grant to whichever app finally handles the intent, alongside
            // the per-package grants above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        public void start(Activity activity) {
            Intent intent = buildIntent();
            // The output URI is attached before launch because the camera reads EXTRA_OUTPUT from
            // the intent it receives.
            attachOutput(activity, intent);
            activity.startActivityForResult(intent, requestCode);
        }
    }
    public static class CropBuilder extends PickerBase {
        private String sourcePath;
        private String outputPath;
        private int requestCode;
        /**
         * The four size and aspect fields stay 0 until set; buildIntent leaves out any zero value,
         * so the crop app's default applies.
         */
        private int outputX;
        private int outputY;
        private int aspectX;
        private int aspectY;

        public CropBuilder(int requestCode) {
            this.requestCode = requestCode;
        }

        public CropBuilder setPaths(String sourcePath, String outputPath) {
            this.sourcePath = sourcePath;
            this.outputPath = outputPath;
            return this;
        }

        public CropBuilder setOutputSize(int outputX, int outputY) {
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public CropBuilder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        Intent buildIntent() {
            // Extras use the crop action's keys. return-data false together with EXTRA_OUTPUT asks
            // for the PNG result to be written to the output URI instead of returned as a bitmap.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("circleCrop", false);
            cropIntent.putExtra("scale", true);
            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG);
            cropIntent.putExtra("noFaceDetection", true);
            // Each value is checked on its own, so setAspectRatio(1, 0) sends aspectX=1 and no
            // aspectY.
            if (aspectX != 0) cropIntent.putExtra("aspectX", aspectX);
            if (aspectY != 0) cropIntent.putExtra("aspectY", aspectY);
            if (outputX != 0) cropIntent.putExtra("outputX", outputX);
            if (outputY != 0) cropIntent.putExtra("outputY", outputY);
            return cropIntent;
        }

        /**
         * 将Uri附加到Intent
         */
        private void attachUris(Context context, Intent intent) {
            File source = new File(sourcePath);
            File dest = new File(outputPath);
            Uri sourceUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() +
                    ".FileProvider", source);
            // The source goes in as intent data with a generic image type. Only the destination
            // gets explicit per-package grants; the source relies on the read flag added below.
            intent.setDataAndType(sourceUri, "image/*");
            Uri destUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() +
                    ".FileProvider", dest);
            grantUriPermissionToIntent(context, intent, destUri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, destUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        public void start(@NonNull Activity activity) {
            // setPaths must be called first, since attachUris builds Files from both paths.
            Intent intent = buildIntent();
            attachUris(activity, intent);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
