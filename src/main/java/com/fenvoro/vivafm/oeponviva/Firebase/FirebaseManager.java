/*
 * Holds the shared Firestore instance and the Firebase Auth instance, plus one auth state listener
 * that forwards sign-ins to a callback the caller supplies. Call setmAuthStateCurrentUserListener
 * before addAuthStateListener. The listener calls goTo on that callback whenever a signed-in user
 * is present, and Firebase runs it once right after registration.
 */
package com.fenvoro.vivafm.oeponviva.Firebase;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

public class FirebaseManager {
    FirebaseFirestore mFireStore;
    private FirebaseAuth mFirebaseAuth;
    private FirebaseAuth.AuthStateListener mAuthStateListener;
    AuthStateCurrentUserListener mAuthStateCurrentUserListener;

    private static FirebaseManager sFirebaseManagerSin;
    private Context mAppContext;
    public FirebaseManager(Context appContext){
        mAppContext = appContext;

        // Settings are applied here, before getmFireStore hands the instance out, because
        // Firestore accepts settings only before its first use; with this setting, timestamp
        // fields come back as Timestamp objects rather than Date.
        mFireStore = FirebaseFirestore.getInstance();
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setTimestampsInSnapshotsEnabled(true)
                .build();
        mFireStore.setFirestoreSettings(settings);

        mFirebaseAuth = FirebaseAuth.getInstance();
        mAuthStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                // Sign-outs, where the current user is null, trigger no callback.
                if (user != null) {
                    mAuthStateCurrentUserListener.goTo();
                }
            }
        };
    }
    public static FirebaseManager get(Context c) {
        if (sFirebaseManagerSin == null) {
            sFirebaseManagerSin = new FirebaseManager(c.getApplicationContext());
        }
        return sFirebaseManagerSin;
    }
    public FirebaseAuth getmFirebaseAuth() {
        return mFirebaseAuth;
    }
    public void setmAuthStateCurrentUserListener(AuthStateCurrentUserListener authStateCurrentUserListener){
        mAuthStateCurrentUserListener = authStateCurrentUserListener;
    }
    public FirebaseAuth.AuthStateListener getmAuthStateListener() {
        return mAuthStateListener;
    }

    /**
     * Both this and removeAuthStateListener use the one listener built in the constructor, so
     * remove detaches exactly what add attached.
     */
    public void addAuthStateListener(){
        mFirebaseAuth.addAuthStateListener(mAuthStateListener);
    }

    public void removeAuthStateListener(){
        mFirebaseAuth.removeAuthStateListener(mAuthStateListener);
    }

    /**
     * Requires a signed-in user; getCurrentUser returns null otherwise, and this call then throws
     * NullPointerException.
     */
    public String getCurrentUserId(){
        return mFirebaseAuth.getCurrentUser().getUid();
    }



    public FirebaseFirestore getmFireStore(){
        return mFireStore;
    }
    public interface AuthStateCurrentUserListener{
        void goTo();
    }
}
