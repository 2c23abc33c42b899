package com.fenvoro.vivafm.oeponviva;

import android.app.Application;

/**
 * Nothing runs at start-up beyond the default Application behaviour.
 */
public class App extends Application {
    @Override
    public void onCreate() {

        super.onCreate();

    }
}
