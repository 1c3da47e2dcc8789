// Stand-in for the LINE SDK's Scope.
package com.linecorp.linesdk;

public class Scope {
    /**
     * The LINE SDK defines more scopes, such as OPENID_CONNECT.
     */
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
