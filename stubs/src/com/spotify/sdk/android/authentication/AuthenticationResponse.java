// Stand-in for Spotify's AuthenticationResponse: the type, code and error of a login result.
package com.spotify.sdk.android.authentication;

public final class AuthenticationResponse {

    public enum Type {
        CODE, TOKEN, ERROR, EMPTY
    }

    private final Type type;
    private final String code;
    private final String error;

    AuthenticationResponse(Type type, String code, String error) {
        this.type = type;
        this.code = code;
        this.error = error;
    }

    public Type getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getError() {
        return error;
    }
}
