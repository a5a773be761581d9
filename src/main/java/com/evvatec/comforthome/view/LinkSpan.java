/*
 * A clickable text span that opens WebActivity with its title in the "title" extra.
 */
package com.evvatec.comforthome.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evvatec.comforthome.activity.WebActivity;

public class LinkSpan extends ClickableSpan {
    private Context context;
    private String title;

    public LinkSpan(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = WebActivity.getStartIntent(context);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The base method is not called, so the link colour is not applied either and the text
        // keeps its normal paint.
        ds.setUnderlineText(false);
    }
}
