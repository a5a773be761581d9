// Stand-in for QMUI 1.x com.qmuiteam.qmui.widget.QMUITopBar (not served). Obfuscated member names as the
// callers use them: a(String)=setTitle, a(int,int)=addLeftImageButton, b(int,int)=addRightImageButton,
// c(int,int) and a(String,int)=addRightTextButton.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

    /** setTitle */
    public TextView a(String title) {
        titleView.setText(title);
        return titleView;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /** addLeftImageButton */
    public ImageButton a(int drawableRes, int viewId) {
        return imageButton(leftBox, drawableRes, viewId);
    }

    /** addRightImageButton */
    public ImageButton b(int drawableRes, int viewId) {
        return imageButton(rightBox, drawableRes, viewId);
    }

    /** addRightTextButton(int, int) */
    public Button c(int stringRes, int viewId) {
        return a(getResources().getString(stringRes), viewId);
    }

    /** addRightTextButton(String, int) */
    public Button a(String text, int viewId) {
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
