/*
 * Helpers for the sign-in sources and the local music library. They build a Spotify authorization
 * request, show Spotify or Facebook login failure dialogs, and list artist names found in the
 * device's audio files. None of them keep state.
 */
package com.zalledor.ticket.wien.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.facebook.login.LoginManager;
import com.zalledor.ticket.wien.R;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;

import java.util.ArrayList;
import java.util.List;

public class SourceUtil {
    private final static String TAG = "SourceUtil";

    private SourceUtil() {

    }

    /**
     * Requests an authorization code rather than a token, with scopes for the private profile and
     * top items. The client ID and redirect URI come from string resources.
     */
    public static AuthenticationRequest getSpotifyAuthRequest(final Context context) {
        final AuthenticationRequest.Builder builder = new AuthenticationRequest.Builder(context.getString(R.string.spotify_client_id), AuthenticationResponse.Type.CODE, context.getString(R.string.spotify_redirect_uri));

        builder.setScopes(new String[] { "user-read-private", "user-top-read" });

        return builder.build();
    }

    public static void showSpotifyLoginError(final Context context, final FragmentManager fragmentManager) {
        Log.i(TAG, "[showLoginError]");

        DialogUtil.showOkDialog(fragmentManager, context.getString(R.string.login_login_failed_title), context.getString(R.string.login_spotify_login_failed_message), null);
    }

    public static void showFacebookLoginError(final Context context, final FragmentManager fragmentManager) {
        Log.i(TAG, "[showFacebookLoginError]");

        // Confirming the dialog also logs out of the Facebook session before dismissing it.
        DialogUtil.showOkDialog(fragmentManager, context.getString(R.string.login_login_failed_title), context.getString(R.string.login_facebook_login_failed_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoginManager.getInstance().logOut();

                dialog.dismiss();
            }
        });
    }

    /**
     * Returns null without storage permission and an empty list when the query yields no cursor.
     * Otherwise it returns distinct artist names in first-seen order. Values are split on '/', so
     * "A/B/?" adds A and B. Parts aren't trimmed, so "A / B" gives "A " and " B".
     */
    public static List<String> queryLocalArtists(@NonNull final Context context) {
        if (!PermissionUtil.checkStoragePermissions(context)) {
            return null;
        }

        String[] fields = new String[] {
            MediaStore.Audio.Media.ARTIST
        };

        // Only rows flagged as music are read, and only their artist column.
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, fields, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);

        List<String> artists = new ArrayList<>();

        if (c == null) {
            return artists;
        }

        while (c.moveToNext()) {
            String value = c.getString(0);

            // A song with no artist stored gives null, which is skipped like a placeholder.
            if (value != null && value.contains("/")) {
                String[] values = value.split("/");

                for (int i = 0; i < values.length; i++) {
                    String v = values[i];

                    // Skips empty parts, such as the first part of "/A", and the placeholders "?"
                    // and "<unknown>" in any case.
                    if (v == null || v.isEmpty() || v.equals("?") || v.equalsIgnoreCase("<unknown>")) {
                        continue;
                    }

                    // contains() keeps each name once, at the cost of a linear scan of the list
                    // for each part.
                    if (!artists.contains(v)) {
                        artists.add(v);
                    }
                }
            } else {
                if (value == null || value.isEmpty() || value.equals("?") || value.equalsIgnoreCase("<unknown>")) {
                    continue;
                }

                if (!artists.contains(value)) {
                    artists.add(value);
                }
            }
        }

        c.close();

        return artists;
    }
}
