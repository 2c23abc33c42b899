/*
 * Stores the user's email in a private preferences file and reads it back as a UserInfo; delete
 * wipes the whole file. Save and delete use apply, so the in-memory values change at once and the
 * disk write happens later.
 */
package com.fenvoro.vivafm.oeponviva.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvoro.vivafm.oeponviva.models.UserInfo;

public class SharedPreferencesUtil {

    private static final String SHARED_PREFERENCES_SESSION = "shared_preferences_session";
    private static final String EMAIL = "email";
    private static final String TOKEN = "token";
    private static final String NAME = "name";
    private static final String PROFILE_PICTURE = "profile_picture";

    public static void saveSessionOnSharedPreferences(UserInfo userInfo, Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_SESSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the email is stored; other UserInfo data is not kept here.
        editor.putString(EMAIL, userInfo.getEmail());
        editor.apply();
    }

    public static UserInfo getSessionOnSharedPreferences(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_SESSION, Context.MODE_PRIVATE);
        // A missing key gives "", so the result is never null and no saved session shows as an
        // empty email.
        String email = sharedPreferences.getString(EMAIL, "");

        return new UserInfo(email);
    }

    public static void deleteSessionOnSharedPreferences(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_SESSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in this file, not just the email.
        editor.clear();
        editor.apply();
    }
}
