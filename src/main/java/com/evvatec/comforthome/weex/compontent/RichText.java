/*
 * Weex component whose host is a plain TextView; the "tel" property replaces its text with a
 * tappable phone link.
 */
package com.evvatec.comforthome.weex.compontent;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class RichText extends WXComponent<TextView> {

    public RichText(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @WXComponentProp(name = "tel")
    public void setTel(String phone) {
        Toast.makeText(getContext(), phone, Toast.LENGTH_SHORT).show();
        SpannableString s = new SpannableString(phone);
        // The span covers the whole text, so a tap anywhere on it opens the tel: URL; an empty
        // number gives a zero-length span.
        s.setSpan(new URLSpan("tel:" + phone), 0, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getHostView().setText(s);
        // Without LinkMovementMethod the TextView would not pass taps to the URLSpan.
        getHostView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected TextView initComponentHostView(@NonNull Context context) {
        TextView textView = new TextView(context);
        // Placeholder text and style, shown until tel is set; setTextSize takes scaled pixels, so
        // 30 means 30sp.
        textView.setText("cessss");
        textView.setTextSize(30);
        textView.setTextColor(Color.BLACK);
        return textView;
    }
}
