/*
 * Connects the permission explanation dialog to RxPermissions: on confirm it requests the one
 * permission and passes each result to PermissionResultConsumer, which reads the activity and
 * request code from this listener's fields. Cancel does nothing, so no picker opens.
 */
package com.evvatec.comforthome.activity;

import com.evvatec.comforthome.widget.PermissionDialog.PermissionDialogListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

class PermissionRequestListener implements PermissionDialogListener {

    final DetailInfoActivity activity;
    final RxPermissions permissions;
    final String permission;
    final int requestCode;

    PermissionRequestListener(DetailInfoActivity activity, RxPermissions permissions, String permission, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.permission = permission;
        this.requestCode = requestCode;
    }

    @Override
    public void onConfirm() {
        permissions.requestEach(new String[]{permission}).subscribe(new PermissionResultConsumer(this));
    }

    @Override
    public void cancel() {
    }
}
