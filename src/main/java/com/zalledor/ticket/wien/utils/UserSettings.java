/*
 * Stores the signed-in user's session and a few on/off preferences in the app's default
 * SharedPreferences, with a static getter and setter per key. login writes the user id, the auth
 * token and the user data as Gson JSON, then raises the logged-in flag. logout removes those three
 * entries and lowers the flag, and login with null goes to logout. Most readers return null or
 * false for a null context without touching storage, while the analytics and crash toggles read
 * through EventAlarm.get() instead of a passed context. Writes use apply(), so callers see new
 * values at once while the disk write finishes later.
 */
package com.zalledor.ticket.wien.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.zalledor.ticket.wien.EventAlarm;
import com.zalledor.ticket.wien.network.model.UserAuthData;
import com.zalledor.ticket.wien.network.model.UserData;

public class UserSettings {

    private static final String TAG = "UserSettings";

    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_AUTH_TOKEN = "KEY_AUTH_TOKEN";
    private static final String KEY_USER_DATA = "KEY_USER_DATA";
    private static final String KEY_LOGGED_IN = "KEY_LOGGED_IN";
    private static final String KEY_PUSH = "KEY_PUSH";
    private static final String KEY_TREND = "KEY_TREND";
    private static final String KEY_ANALYTICS = "KEY_ANALYTICS";
    private static final String KEY_CRASH = "KEY_CRASH";

    /**
     * Every accessor goes through here, so all keys share the one default preferences file of the
     * app.
     */
    private static SharedPreferences getSharedPreferences(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void login(@NonNull Context context, UserAuthData userData) {
        Log.i(TAG, "[login]");
        if (userData == null) {
            logout(context);
            return;
        }
        // The flag is set last, after id, token and data are written, so the stored session is
        // complete before isLoggedIn reads true.
        setUserId(context, userData.userId);
        setAuthToken(context, userData.authToken);
        setUserData(context, userData.userData);
        setLoggedIn(context, true);
    }

    public static void logout(@NonNull Context context) {
        removeItem(context, KEY_USER_ID);
        removeItem(context, KEY_AUTH_TOKEN);
        removeItem(context, KEY_USER_DATA);
        setLoggedIn(context, false);
    }

    /**
     * Same as login after a null-context guard, so a null userData logs the user out.
     */
    public static void updateUser(@NonNull Context context, UserAuthData userData) {
        if (context == null) {
            return;
        }
        login(context, userData);
    }

    public static boolean isLoggedIn(@NonNull Context context) {
        if (context == null) {
            return false;
        }

        return getSharedPreferences(context).getBoolean(KEY_LOGGED_IN, false);
    }

    private static void setLoggedIn(@NonNull Context context, boolean status) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context).edit().putBoolean(KEY_LOGGED_IN, status).apply();
    }

    public static Long getUserId(@NonNull Context context) {
        if (context == null) {
            return null;
        }

        // -1 stands for no stored id, so a stored id of -1 also reads back as null.
        long userId = getSharedPreferences(context).getLong(KEY_USER_ID, -1);

        if (userId == -1) {
            return null;
        }
        return userId;
    }

    private static void setUserId(@NonNull Context context, Long userId) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context).edit().putLong(KEY_USER_ID, userId).apply();
    }

    private static void removeItem(@NonNull Context context, @NonNull String key) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context).edit().remove(key).apply();
    }

    public static String getAuthToken(@NonNull Context context) {
        if (context == null) {
            return null;
        }
        return getSharedPreferences(context).getString(KEY_AUTH_TOKEN, null);
    }

    private static void setAuthToken(@NonNull Context context, String accessToken) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context).edit().putString(KEY_AUTH_TOKEN, accessToken).apply();
    }

    public static UserData getUserData(@NonNull Context context) {
        if (context == null) {
            return null;
        }
        String userData = getSharedPreferences(context).getString(KEY_USER_DATA, null);

        // A missing entry and an empty string both mean no user data.
        if (userData == null || userData.isEmpty()) {
            return null;
        }
        // Parses the JSON written by setUserData, building a new Gson on each call.
        return new Gson().fromJson(userData, UserData.class);
    }

    public static void setUserData(@NonNull Context context, UserData userData) {
        if (context == null) {
            return;
        }

        String userDataString = new Gson().toJson(userData);
        getSharedPreferences(context).edit().putString(KEY_USER_DATA, userDataString).apply();
    }

    public static boolean isPushEnabled(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        // Defaults to true, so push counts as enabled until setPushActive(false) has been stored.
        return getSharedPreferences(context).getBoolean(KEY_PUSH, true);
    }

    public static void setPushActive(@NonNull Context context, boolean status) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context).edit().putBoolean(KEY_PUSH, status).apply();
    }

    /**
     * Writes false once, and isFirstTimeTrend reads true only until this has been called.
     */
    public static void setFirstTimeTrend(@NonNull Context context) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context).edit().putBoolean(KEY_TREND, false).
                apply();
    }

    public static boolean isFirstTimeTrend(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        return getSharedPreferences(context).getBoolean(KEY_TREND, true);
    }

    /**
     * Takes its context from EventAlarm.get() and has no null-context guard; like the crash
     * toggle, it defaults to true.
     */
    public static boolean isAnalyticsEnabled() {
        return getSharedPreferences(EventAlarm.get()).getBoolean(KEY_ANALYTICS, true);
    }

    public static void setAnalyticsActive(boolean status) {
        getSharedPreferences(EventAlarm.get()).edit().putBoolean(KEY_ANALYTICS, status).apply();
    }

    public static boolean isCrashEnabled() {
        return getSharedPreferences(EventAlarm.get()).getBoolean(KEY_CRASH, true);
    }

    public static void setCrashActive(boolean status) {
        getSharedPreferences(EventAlarm.get()).edit().putBoolean(KEY_CRASH, status).apply();
    }

}
