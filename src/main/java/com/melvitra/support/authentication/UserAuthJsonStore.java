/*
 * Persists one user record in app-private storage as a JSON string written through Java object
 * serialization, and caches the last record loaded or written. login and updateUserData both
 * overwrite the file. logout deletes it and clears the cache, and userData reads the file only
 * when the cache is empty. Every read failure except a wrong object type deletes the file, so a
 * corrupt or incompatible record counts as logged out.
 */
package com.melvitra.support.authentication;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

@SuppressWarnings("ResultOfMethodCallIgnored") final class UserAuthJsonStore<T extends UserAuthData>
        implements UserAuthentication<T> {

    private static final String TAG = "UserAuthJsonStore";

    private final Context context;
    /**
     * Passed unchanged to the mapper on every toJson and fromJson call.
     */
    private final double version;
    private final UserAuthMapper<T> userAuthMapper;
    private T userAuthData;
    private String userAuthDataFileName = "userAuthData.json";

    UserAuthJsonStore(Context context,
                      double version,
                      UserAuthMapper<T> userAuthMapper) {

        this.context = context;
        this.version = version;
        this.userAuthMapper = userAuthMapper;
    }

    @Override public boolean login(T userAuthData) {
        return writeUserAuthObjectToFile(userAuthData);
    }

    @Override public boolean updateUserData(T userAuthData) {
        return writeUserAuthObjectToFile(userAuthData);
    }

    /**
     * byUser has no effect here; only the handler forwards it to observers.
     */
    @Override public boolean logout(boolean byUser) {
        return deleteUserAuthObjectFile();
    }

    @Override public boolean isLoggedIn() {
        // With a cached record this answers true without touching disk; otherwise it attempts a
        // file read.
        userAuthData = userData();
        return userAuthData != null;
    }

    @Override public T userData() {
        if (userAuthData != null) {
            return userAuthData;
        }

        try (FileInputStream fis = context.openFileInput(userAuthDataFileName);
             ObjectInputStream ois = new ObjectInputStream(fis)) {

            Object userAuthData = ois.readObject();
            // A non-String object is logged but the file is kept, and the cache stays null, so
            // every later call retries the read.
            if (userAuthData instanceof String) {
                this.userAuthData = userAuthMapper.fromJson(version, (String) userAuthData);
                Log.v(TAG, "[user] loaded " + this.userAuthData);
            }
            else
                Log.w(TAG, "[user] deserialization problem.");
        }
        catch (FileNotFoundException e) {
            Log.d(TAG, "[user] no user found.");
            // Deleting a missing file still ends in true and clears the cache, so this call is
            // harmless when no user exists.
            logout(false);
        }
        catch (InvalidClassException ice) {
            Log.d(TAG, "[user] can not migrate class from earlier login.");
            // Thrown when the stored object's class no longer matches; the file is deleted so the
            // user starts logged out.
            logout(false);
        }
        catch (Exception e) {
            Log.w(TAG, "[user]", e);
            logout(false);
        }
        // The try block's local userAuthData shadows the field; here the name is the field again,
        // null after every deleting failure path.
        return userAuthData;
    }

    private boolean writeUserAuthObjectToFile(T userAuthData) {
        try (final FileOutputStream fos = context.openFileOutput(userAuthDataFileName,
                Context.MODE_PRIVATE);
             final ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            // The JSON text is stored as a serialized String object, so it must be read back with
            // readObject, not as plain text.
            oos.writeObject(userAuthMapper.toJson(version, userAuthData));
        }
        catch (Exception e) {
            Log.e(TAG, "[writeUserAuthObjectToFile]", e);
            return false;
        }
        // Reached only if writing and closing both succeeded; a failed write keeps the previous
        // cached record.
        this.userAuthData = userAuthData;
        return true;
    }

    private boolean deleteUserAuthObjectFile() {
        try {
            final File path = context.getFilesDir();
            final File file = new File(path, userAuthDataFileName);

            // Files.deleteIfExists needs API 26; older devices use File.delete, whose false result
            // for a missing file is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Files.deleteIfExists(file.toPath());
            }
            else {
                boolean deleted = file.delete();
                Log.v(TAG, "[logout] user-file deleted " + deleted);
            }
            // Cleared on both branches even when no file existed, so logout returns true in that
            // case.
            this.userAuthData = null;
        }
        catch (Exception e) {
            Log.e(TAG, "[deleteUserAuthObjectFile]", e);
            return false;
        }
        return true;
    }
}
