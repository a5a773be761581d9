/*
 * Static methods wrap the Android toast and dialog calls and hand their work to post, which runs
 * it at once on the main thread or queues it on the main looper. One loading dialog at a time is
 * kept in a static field that only posted code touches, so show and dismiss calls made from one
 * background thread take effect in the order they were made. Confirm and input dialogs report the
 * user's choice through the two callback interfaces.
 */
package com.evvatec.comforthome.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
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

    /**
     * Bound to the main looper once, when the class loads; every UI call made from a background
     * thread goes through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The loading dialog now showing, or null; it is read and written only inside posted code, so
     * only on the main thread.
     */
    private static Dialog loading;

    /**
     * Both showConfirmDialog methods call onConfirm for the positive button and cancel for the
     * negative one; showDialog only ever calls onConfirm.
     */
    public interface DialogCallback {
        void onConfirm();

        void cancel();
    }

    /**
     * cancel runs on the Cancel button, after which the dialog closes by itself; the back key does
     * nothing because the dialog is not cancelable.
     */
    public interface InputDialogListener {
        /** False keeps the dialog open. */
        boolean onConfirm(String text);

        void cancel();
    }

    /**
     * On the main thread the work runs before this returns; from any other thread it is queued and
     * runs later, after anything posted earlier.
     */
    private static void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void showToast(final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                // The application context lets the toast outlive the screen that asked for it.
                Toast.makeText(Application.getAppContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showLoading(Context context) {
        show(context, null);
    }

    public static void show(final Context context, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                // Closing first keeps at most one loading dialog: a second show replaces the first
                // instead of leaving it on screen with no reference left to dismiss it.
                closeLoading();
                ProgressDialog dialog = new ProgressDialog(context);
                dialog.setMessage(message);
                // The back key leaves it up; only dismissLoading or another show removes it.
                dialog.setCancelable(false);
                dialog.show();
                loading = dialog;
            }
        });
    }

    public static void dismissLoading() {
        post(new Runnable() {
            @Override
            public void run() {
                closeLoading();
            }
        });
    }

    private static void closeLoading() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (RuntimeException ignored) {
                // the window's activity is already gone
            }
            // Cleared even when dismiss threw, so a repeated dismiss does nothing.
            loading = null;
        }
    }

    public static void showConfirmDialog(final Context context, final String message, final String okText,
                                         final String cancelText, final DialogCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                // Each button dismisses the dialog and calls one callback method, and with the
                // dialog not cancelable there is no way out that skips the callback.
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(okText, confirmOn(callback))
                        .setNegativeButton(cancelText, cancelOn(callback))
                        .show();
            }
        });
    }

    public static void showConfirmDialog(final Context context, final String title, final String message,
                                         final DialogCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, confirmOn(callback))
                        .setNegativeButton(android.R.string.cancel, cancelOn(callback))
                        .show();
            }
        });
    }

    /**
     * A one-button dialog showing both texts in its message, one above the other: callers pass
     * (title, message) or (message, button text), and a title line would cut a sentence off.
     */
    public static void showDialog(final Context context, final String title, final String message,
                                  final DialogCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage(title + "\n\n" + message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, confirmOn(callback))
                        .show();
            }
        });
    }

    public static void showInputDialog(final Context context, final String title, final String hint,
                                       final String text, final InputDialogListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                final EditText input = new EditText(context);
                // The password variation masks the typed text.
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                input.setHint(hint);
                input.setText(text);
                final AlertDialog dialog = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setView(input)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                listener.cancel();
                            }
                        })
                        .show();
                // The builder's OK handler is null, and the listener goes on the button itself
                // after show(), because getButton returns the button only once the dialog is shown
                // and a builder handler would always close the dialog; this way onConfirm decides.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each press reads the current text again.
                        if (listener.onConfirm(input.getText().toString())) dialog.dismiss();
                    }
                });
            }
        });
    }

    public static void showPermissionDialog(final Context context, final String message,
                                            final PermissionDialog.PermissionDialogListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                new PermissionDialog(context, message, listener).show();
            }
        });
    }

    /**
     * A null callback fails with NullPointerException only when the button is pressed.
     */
    private static DialogInterface.OnClickListener confirmOn(final DialogCallback callback) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                callback.onConfirm();
            }
        };
    }

    private static DialogInterface.OnClickListener cancelOn(final DialogCallback callback) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                callback.cancel();
            }
        };
    }
}
