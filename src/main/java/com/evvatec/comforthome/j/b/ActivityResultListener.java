/*
 * Callback that receives an activity's request code, result code and result intent.
 */
package com.evvatec.comforthome.j.b;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
