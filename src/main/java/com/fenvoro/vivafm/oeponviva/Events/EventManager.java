/*
 * Sends Firebase Analytics events for user actions. Each static method gets the analytics instance
 * for the given context, packs its arguments into a Bundle under fixed parameter names and logs
 * that Bundle under a fixed event name. The methods share no state and need no call order.
 */
package com.fenvoro.vivafm.oeponviva.Events;

import android.content.Context;
import android.os.Bundle;

import com.fenvoro.vivafm.oeponviva.models.Ad;
import com.google.firebase.analytics.FirebaseAnalytics;

public class EventManager {
    public static void profileView(Context context, String name){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        // Parameter names differ per event: profile_view uses "image_name", start_track uses
        // "owner" and "title", and the two contact events use "whit".
        bundle.putString("image_name", name);
        mFirebaseAnalytics.logEvent("profile_view", bundle);
    }
    public static void startTrack(Context context, String name, String title){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("owner", name);
        bundle.putString("title", title);
        mFirebaseAnalytics.logEvent("start_track", bundle);
    }
    public static void whatsAppContact(Context context, String name){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("whit", name);
        mFirebaseAnalytics.logEvent("whatsapp_contact", bundle);
    }
    public static void facebookContact(Context context, String name){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("whit", name);
        mFirebaseAnalytics.logEvent("facebook_contact", bundle);
    }
    /**
     * Only the fixed platform value is sent, so this event and open_fiestaprivada carry no caller
     * data beyond the event name.
     */
    public static void startStreaming(Context context){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("platform", "Android");
        mFirebaseAnalytics.logEvent("start_streaming", bundle);
    }
    public static void openFiestaPrivada(Context context){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("platform", "Android");
        mFirebaseAnalytics.logEvent("open_fiestaprivada", bundle);

    }

    /**
     * Reads ad.getTitle(), so ad must not be null; openAd and printAd differ only in the event
     * name they log.
     */
    public static void openAd(Context context, Ad ad){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("platform", "Android");
        bundle.putString("title", ad.getTitle());
        mFirebaseAnalytics.logEvent("open_ad", bundle);
    }
    public static void printAd(Context context, Ad ad){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("platform", "Android");
        bundle.putString("title", ad.getTitle());
        mFirebaseAnalytics.logEvent("print_ad", bundle);
    }
}
