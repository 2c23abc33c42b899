package com.fenvoro.vivafm.oeponviva;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Keeps the application context for static helpers such as BuildVersionUtil and initialises the
 * Facebook SDK at start-up.
 */
public class RadioApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {

        super.onCreate();
        sContext = getApplicationContext();
        FacebookSdk.sdkInitialize(getApplicationContext());

    }

    public static Context getContext() {
        return sContext;
    }
}
