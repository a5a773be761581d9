package com.evvatec.comforthome.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvatec.comforthome.R;

/**
 * Explains why a permission is needed before the system asks for it. Confirm hands over to the
 * listener's onConfirm (which makes the real request), cancel to its cancel; both close the dialog.
 */
public class PermissionDialog extends Dialog {

    public interface PermissionDialogListener {
        void onConfirm();

        void cancel();
    }

    private final String message;
    private final PermissionDialogListener listener;

    /**
     * The listener may be null; then both buttons only close the dialog.
     */
    public PermissionDialog(Context context, String message, PermissionDialogListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        // Back and outside touches cannot close it, so each close goes through a button and its
        // listener call.
        setCancelable(false);
        ((TextView) findViewById(R.id.permission_message)).setText(message);
        findViewById(R.id.permission_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is already closed when the listener runs.
                dismiss();
                if (listener != null) listener.onConfirm();
            }
        });
        findViewById(R.id.permission_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.cancel();
            }
        });
    }
}
