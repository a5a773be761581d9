package com.evvatec.comforthome.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image loading through Glide: a url or a local file path into an ImageView, or into the cache only.
 */
public class ImageLoaderUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the request to that context's lifecycle, so it stops when the
        // screen goes away.
        Glide.with(context).load(url).into(imageView);
    }

    /** The placeholder shows while loading and stays when the image can't be had. */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(placeholderRes).error(placeholderRes))
                .into(imageView);
    }

    /** Fetches the image into Glide's cache, so a later load shows it at once. */
    public static void prefetchImage(Context context, String url) {
        // Nothing is displayed; the request only fills the cache.
        Glide.with(context).load(url).preload();
    }
}
