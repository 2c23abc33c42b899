/*
 * Wraps a user's email and persists it through SharedPreferencesUtil; isLogged asks Firebase Auth
 * instead, so stored session and login state are checked separately.
 */
package com.fenvoro.vivafm.oeponviva.models;

import android.content.Context;

import com.fenvoro.vivafm.oeponviva.Firebase.FirebaseManager;
import com.fenvoro.vivafm.oeponviva.util.SharedPreferencesUtil;

public class UserInfo {

    private String mEmail;
    public UserInfo() {}

    public UserInfo(String email) {
        this.mEmail = email;
    }

    public void saveUserInfo(Context context){
        SharedPreferencesUtil.saveSessionOnSharedPreferences(this, context);
    }

    public void readUserInfo(Context context){
        // Replaces mEmail with the stored session's email.
        this.mEmail = SharedPreferencesUtil.getSessionOnSharedPreferences(context).getEmail();
    }

    public void clearUserInfo(Context context){
        SharedPreferencesUtil.deleteSessionOnSharedPreferences(context);
    }

    public boolean hasUserInfo(Context context){
        // Checks the stored session, not mEmail, so the result can differ from this object's field
        // until readUserInfo runs.
        return !SharedPreferencesUtil.getSessionOnSharedPreferences(context).getEmail().isEmpty();
    }

    public String getEmail() {
        return mEmail;
    }

    public static boolean isLogged(Context context){
        return FirebaseManager.get(context).getmFirebaseAuth().getCurrentUser()!=null;
    }
}
