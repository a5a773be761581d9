/*
 * One static helper that turns Base64 text into a Bitmap.
 */
package com.bribetec.weex.componentView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtil {

    /**
     * Decodes a Base64 image, with or without a "data:...;base64," prefix; null when it can't.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        if (base64Data == null) {
            return null;
        }
        try {
            int comma = base64Data.indexOf(",");
            // For data:image/png;base64,AAAA only AAAA is decoded. Text without the data: prefix
            // is decoded whole, commas included.
            String data = base64Data.startsWith("data:") && comma >= 0 ? base64Data.substring(comma + 1) : base64Data;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
