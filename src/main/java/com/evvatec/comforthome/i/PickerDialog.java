/*
 * Builds an untitled Dialog in code: a vertical root holding the button bar and a horizontal row
 * that addColumn fills with one cell per wheel. Pickers create it with their texts, colours and a
 * Callback, add columns, set values with the static helpers and then call show. The answered flag
 * lets only the first of cancel or submit reach the Callback.
 */
package com.evvatec.comforthome.i;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

/**
 * The dialog the three pickers share: a bar with cancel, title and submit above a row of wheel
 * columns (NumberPickers), each with an optional unit label. Cancelling (button, back key or an
 * outside touch when allowed) and submitting each reach the picker once.
 */
class PickerDialog {
    /**
     * View tags set on the cancel and submit buttons.
     */
    static final String TAG_CANCEL = "btnCancel";
    static final String TAG_SUBMIT = "btnSubmit";

    interface Callback {
        void onSubmit(View v);

        void onCancel();
    }

    private final Dialog dialog;
    private final LinearLayout columns;
    /**
     * Set by the first cancel or submit and never cleared, so each instance answers once; the
     * pickers create a new dialog on every show.
     */
    private boolean answered;

    PickerDialog(Context context, String title, int titleColor, int titleBgColor, String cancelText, int cancelColor,
                 String submitText, int submitColor, boolean outSideCancelable, final Callback callback) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(titleBgColor);
        Button cancel = new Button(context);
        cancel.setTag(TAG_CANCEL);
        // Null or empty texts fall back to the platform's Cancel and OK strings.
        cancel.setText(TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText);
        cancel.setTextColor(cancelColor);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        titleView.setGravity(Gravity.CENTER);
        Button submit = new Button(context);
        submit.setTag(TAG_SUBMIT);
        submit.setText(TextUtils.isEmpty(submitText) ? context.getString(android.R.string.ok) : submitText);
        submit.setTextColor(submitColor);
        bar.addView(cancel);
        // Width 0 with weight 1 lets the title take the space left between the buttons.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);

        columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        root.addView(columns);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() so the button takes the same path as back and
                // outside touches, through the cancel listener.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (!answered) {
                    answered = true;
                    callback.onCancel();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!answered) {
                    // The flag is set before dismissing so a second tap can't submit twice;
                    // onSubmit is called after dismiss and still reads the wheels' values.
                    answered = true;
                    dialog.dismiss();
                    callback.onSubmit(v);
                }
            }
        });
    }

    /** Adds a wheel column; weight is its share of the width. */
    NumberPicker addColumn(int weight, String label) {
        NumberPicker picker = new NumberPicker(dialog.getContext());
        // Keeps the wheel's inner text field from taking focus, so values can't be typed in.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout cell = new LinearLayout(dialog.getContext());
        cell.setGravity(Gravity.CENTER);
        cell.addView(picker);
        if (!TextUtils.isEmpty(label)) {
            TextView labelView = new TextView(dialog.getContext());
            labelView.setText(label);
            cell.addView(labelView);
        }
        // Weights below 1 become 1, so every column gets some width.
        columns.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, Math.max(1, weight)));
        return picker;
    }

    /** Fills a column with values and selects index (clamped); an empty column is hidden. */
    static void setValues(NumberPicker picker, List<String> values, int index, boolean wrap) {
        // The parent is the cell from addColumn, so hiding it also hides the label.
        boolean empty = values == null || values.isEmpty();
        ((View) picker.getParent()).setVisibility(empty ? View.GONE : View.VISIBLE);
        // Cleared before the range changes so the old array never has to cover a different max,
        // and set again once the new max is in place.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(empty ? 0 : values.size() - 1);
        if (!empty) {
            picker.setDisplayedValues(values.toArray(new String[0]));
        }
        // Clamps into [0, max], e.g. index 5 over three values selects 2 and -1 selects 0.
        picker.setValue(Math.max(0, Math.min(picker.getMaxValue(), index)));
        picker.setWrapSelectorWheel(wrap);
    }

    /** A number range column, showing each value with the given digits. */
    static void setRange(NumberPicker picker, int min, int max, int value, boolean wrap, final int digits) {
        // Cleared so the formatter's numbers show instead of strings left by setValues.
        picker.setDisplayedValues(null);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int v) {
                // Zero-pads to the given number of places with ASCII digits, e.g. digits 4 and 987
                // give 0987.
                return String.format(java.util.Locale.US, "%0" + digits + "d", v);
            }
        });
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(wrap);
    }

    void show() {
        dialog.show();
    }
}
