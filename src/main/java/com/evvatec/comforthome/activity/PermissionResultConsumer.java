/*
 * Acts on the system's answer to a gallery or camera permission request. A grant opens the
 * matching picker: request code 1 opens the gallery and any other code opens the camera. If the
 * permission is denied and the system will no longer show its prompt, the user is sent to the
 * settings page, except the first time for each permission, when only a flag is stored.
 */
package com.evvatec.comforthome.activity;

import android.content.Intent;

import io.reactivex.functions.Consumer;

import com.evvatec.comforthome.util.LoginPrefs;
import com.elitech.zxing.view.PermissionPageUtils;
import com.tbruyelle.rxpermissions2.Permission;

class PermissionResultConsumer implements Consumer<Permission> {

    final PermissionRequestListener listener;

    PermissionResultConsumer(PermissionRequestListener listener){
        this.listener = listener;
    }

    @Override
    public void accept(Permission permission) throws Exception {
        if (permission.granted) {
            if (listener.requestCode == 1) {
                listener.activity.openGallery();
            } else {
                listener.activity.openCamera();
            }
        } else if (!permission.shouldShowRequestPermissionRationale) {
            // Both flags default to true, so the first permanent denial of each permission only
            // stores false; every later one opens the settings page. A denial that can still be
            // asked again does nothing.
            Boolean isFirstStorage = (Boolean) LoginPrefs.getLoginPref("isFirstStorage", true);
            Boolean isFirstCamera = (Boolean) LoginPrefs.getLoginPref("isFirstCamera", true);
            if (listener.requestCode == 1) {
                if(isFirstStorage){
                    LoginPrefs.putLoginPref("isFirstStorage", false);
                    return;
                }
            }else{
                if(isFirstCamera){
                    LoginPrefs.putLoginPref("isFirstCamera", false);
                    return;
                }
            }
            Intent intent = PermissionPageUtils.getSettingsIntent(listener.activity);
            listener.activity.startActivity(intent);
        }
    }
}
