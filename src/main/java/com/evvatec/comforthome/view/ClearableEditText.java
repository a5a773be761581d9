/*
 * An AppCompatEditText that shows or hides a clear icon in the end compound-drawable slot. Focus
 * changes and text edits both call updateClearIcon, which sets the four relative drawables again
 * with the end slot filled or empty. onTouchEvent treats a finger lifted over that slot as a
 * request to clear. The icon comes from the layout's end drawable if one was given, and otherwise
 * from a platform default.
 */
package com.evvatec.comforthome.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带清除按钮的输入框: shows a clear icon at the end while the field has focus and holds text; a
 * touch on the icon empties the field.
 */
public class ClearableEditText extends AppCompatEditText {

    private Drawable clearIcon;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 of the relative drawables array (start, top, end, bottom) is the end slot.
        Drawable end = getCompoundDrawablesRelative()[2];
        clearIcon = end != null ? end : context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // Bounds must be set before the drawable is passed to setCompoundDrawablesRelative, which
        // uses the drawable's existing bounds; without them the icon would draw at zero size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearIcon();
            }
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Sets the starting state: the view has no focus yet, so the end slot is emptied even if
        // the layout supplied the icon there.
        updateClearIcon();
    }

    private void updateClearIcon() {
        // The icon shows only while the field is focused and non-empty. Focused with "ab" shows
        // it; focused with "", or unfocused with "ab", hides it.
        boolean visible = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The start, top and bottom drawables are passed back unchanged; only the end slot
        // changes.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is measured from the right edge. With width 600, right padding 16 and an
        // icon 48 wide, any x of 536 or more clears. A touch counts only on ACTION_UP, and only
        // while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            // Returning true consumes the lift, so the base class does not also handle it.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
