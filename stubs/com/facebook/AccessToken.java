// Stand-in for the Facebook SDK's com.facebook.AccessToken (sign-in service, plain stand-in).
// Obfuscated member names as LoginActivity calls them: j()=getToken, k()=getUserId.
package com.facebook;

public class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** getToken */
    public String j() {
        return token;
    }

    /** getUserId */
    public String k() {
        return userId;
    }
}
