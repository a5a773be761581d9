// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.QMUITopBar (not served), with the members callers use:
// setTitle, addLeftImageButton, addRightImageButton and addRightTextButton.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds a top bar from a centered single-line title and two vertically centered button rows
 * pinned to the left and right edges. Each add call creates a borderless button with the given id,
 * appends it to its row and returns it; the attributes go only to RelativeLayout.
 */
public class QMUITopBar extends RelativeLayout {

    private final TextView titleView;
    private final LinearLayout leftBox;
    private final LinearLayout rightBox;

    public QMUITopBar(Context context) {
        this(context, null);
    }

    public QMUITopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftBox = box(context, ALIGN_PARENT_LEFT);
        rightBox = box(context, ALIGN_PARENT_RIGHT);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(titleView, lp);
    }

    private LinearLayout box(Context context, int rule) {
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        addView(box, lp);
        return box;
    }

    public TextView setTitle(String title) {
        titleView.setText(title);
        return titleView;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public ImageButton addLeftImageButton(int drawableRes, int viewId) {
        return imageButton(leftBox, drawableRes, viewId);
    }

    public ImageButton addRightImageButton(int drawableRes, int viewId) {
        return imageButton(rightBox, drawableRes, viewId);
    }

    public Button addRightTextButton(int stringRes, int viewId) {
        return addRightTextButton(getResources().getString(stringRes), viewId);
    }

    public Button addRightTextButton(String text, int viewId) {
        Button button = new Button(getContext());
        button.setId(viewId);
        button.setText(text);
        button.setBackground(null);
        rightBox.addView(button);
        return button;
    }

    private ImageButton imageButton(LinearLayout box, int drawableRes, int viewId) {
        ImageButton button = new ImageButton(getContext());
        button.setId(viewId);
        button.setImageResource(drawableRes);
        button.setBackground(null);
        box.addView(button);
        return button;
    }
}
