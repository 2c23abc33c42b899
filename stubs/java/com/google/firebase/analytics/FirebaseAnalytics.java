// Stand-in for Firebase Analytics: records the logged events in memory. Not the real library.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;
    private static final List<Pair<String, Bundle>> sLoggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (sLoggedEvents) {
            sLoggedEvents.add(new Pair<>(name, params));
        }
    }

    /** The events logged so far (name, parameters), oldest first; for tests. */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        return sLoggedEvents;
    }
}
