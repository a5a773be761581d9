// Stand-in for RxPermissions' com.tbruyelle.rxpermissions2.Permission (the answer for one permission).
// Callers read the fields by their real names and by the obfuscated ones (a = name, b = granted,
// c = shouldShowRequestPermissionRationale); both sets hold the same values.
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;
    public final String a;
    public final boolean b;
    public final boolean c;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
        this.a = name;
        this.b = granted;
        this.c = shouldShowRequestPermissionRationale;
    }
}
