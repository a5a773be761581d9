package com.evvatec.comforthome.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvatec.comforthome.base.Application;
import com.evvatec.comforthome.widget.PermissionDialog;

/**
 * Toasts, the loading dialog and small confirm/input dialogs. Every method may be called from any
 * thread: the work is posted to the main looper.
 */
public class DialogUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Dialog loading;

    /** Overridden as onConfirm() or confirm(); the dialog always calls confirm(). */
    public interface DialogCallback {
        default void onConfirm() {
        }

        default void confirm() {
            onConfirm();
        }

        void cancel();
    }

    public interface InputDialogListener {
        /** False keeps the dialog open. */
        boolean onConfirm(String text);

        void cancel();
    }

    private static void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void showToast(final String text) {
        post(() -> Toast.makeText(Application.getAppContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showLoading(Context context) {
        show(context, null);
    }

    public static void show(Context context) {
        show(context, null);
    }

    public static void show(final Context context, final String message) {
        post(() -> {
            closeLoading();
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.show();
            loading = dialog;
        });
    }

    public static void dismissLoading() {
        post(DialogUtil::closeLoading);
    }

    public static void hideLoading() {
        dismissLoading();
    }

    public static void dismiss() {
        dismissLoading();
    }

    private static void closeLoading() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (RuntimeException ignored) {
                // the window's activity is already gone
            }
            loading = null;
        }
    }

    public static void showConfirmDialog(final Context context, final String message, final String okText,
                                         final String cancelText, final DialogCallback callback) {
        post(() -> new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(okText, (d, w) -> callback.confirm())
                .setNegativeButton(cancelText, (d, w) -> callback.cancel())
                .show());
    }

    public static void showConfirmDialog(final Context context, final String title, final String message,
                                         final DialogCallback callback) {
        post(() -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.confirm())
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.cancel())
                .show());
    }

    /** A one-button dialog: the first text as title, the second as message. */
    public static void showDialog(final Context context, final String title, final String message,
                                  final DialogCallback callback) {
        post(() -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.confirm())
                .show());
    }

    public static void showInputDialog(final Context context, final String title, final String hint,
                                       final String text, final InputDialogListener listener) {
        post(() -> {
            final EditText input = new EditText(context);
            input.setHint(hint);
            input.setText(text);
            final AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(input)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, (d, w) -> listener.cancel())
                    .show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((View v) -> {
                if (listener.onConfirm(input.getText().toString())) dialog.dismiss();
            });
        });
    }

    public static void showPermissionDialog(final Context context, final String message,
                                            final PermissionDialog.PermissionDialogListener listener) {
        post(() -> new PermissionDialog(context, message, listener).show());
    }
}
