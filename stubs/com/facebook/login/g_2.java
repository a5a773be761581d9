// Stand-in for the Facebook SDK's com.facebook.login.LoginResult, under the obfuscated name LoginActivity
// uses (g_2): a() = getAccessToken.
package com.facebook.login;

import com.facebook.AccessToken;

public class g_2 {

    private final AccessToken accessToken;

    public g_2(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** getAccessToken */
    public AccessToken a() {
        return accessToken;
    }
}
