// Stand-in for Spotify's AuthenticationClient: a login is an activity-for-result intent, its result the intent's extras.
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Locale;

/**
 * Builds a login intent from a request and turns a login result's extras into a response type.
 */
public final class AuthenticationClient {
    public static final String ACTION_LOGIN = "com.spotify.sdk.android.authentication.action.LOGIN";
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_REDIRECT_URI = "redirect_uri";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_RESPONSE_TYPE = "response_type";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    private AuthenticationClient() {
    }

    /**
     * This only starts an implicit intent with the action above, whereas the real client opens its
     * own login activity, which can hand off to the Spotify app or a browser.
     */
    public static void openLoginActivity(Activity activity, int requestCode, AuthenticationRequest request) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putExtra(EXTRA_CLIENT_ID, request.clientId)
                .putExtra(EXTRA_REDIRECT_URI, request.redirectUri)
                .putExtra(EXTRA_SCOPES, request.scopes)
                .putExtra(EXTRA_RESPONSE_TYPE, request.responseType.name().toLowerCase(Locale.ROOT));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * An error extra gives ERROR; otherwise an OK result with a code gives CODE, with an access
     * token TOKEN, and anything else EMPTY.
     */
    public static AuthenticationResponse getResponse(int resultCode, Intent intent) {
        Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : Bundle.EMPTY;
        String code = extras.getString(EXTRA_CODE);
        String error = extras.getString(EXTRA_ERROR);
        AuthenticationResponse.Type type;
        if (error != null) {
            type = AuthenticationResponse.Type.ERROR;
        } else if (resultCode != Activity.RESULT_OK) {
            type = AuthenticationResponse.Type.EMPTY;
        } else if (code != null) {
            type = AuthenticationResponse.Type.CODE;
        } else if (extras.getString(EXTRA_ACCESS_TOKEN) != null) {
            type = AuthenticationResponse.Type.TOKEN;
        } else {
            type = AuthenticationResponse.Type.EMPTY;
        }
        // The access token is only checked to choose TOKEN and then dropped, whereas the real
        // response also returns the token.
        return new AuthenticationResponse(type, code, error);
    }
}
