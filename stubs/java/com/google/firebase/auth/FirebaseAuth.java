// Stand-in for Firebase Authentication (com.google.firebase.auth): in-memory accounts with email
// and password or a Facebook token. Not the real library.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth sInstance;

    private final Map<String, FirebaseUser> mUsersByEmail = new HashMap<>();
    private final Map<String, String> mPasswords = new HashMap<>();
    private final Map<String, FirebaseUser> mUsersByToken = new HashMap<>();
    private final List<AuthStateListener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Held only in this object, so it is gone when the process ends, while Firebase keeps the
     * signed-in user across app restarts.
     */
    private FirebaseUser mCurrentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth firebaseAuth);
    }

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    public void signOut() {
        if (mCurrentUser != null) {
            mCurrentUser = null;
            notifyListeners();
        }
    }

    /** The listener hears the current state (posted to the main thread) and every change after. */
    public void addAuthStateListener(AuthStateListener listener) {
        mListeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Completes at once with plain FirebaseAuthException failures, where Firebase answers
     * asynchronously with subclasses such as FirebaseAuthUserCollisionException and
     * FirebaseAuthWeakPasswordException.
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (mUsersByEmail.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthException(
                    "The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthException(
                    "The given password is invalid. [ Password should be at least 6 characters ]"));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), email);
        mUsersByEmail.put(email, user);
        mPasswords.put(email, password);
        return signIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!mUsersByEmail.containsKey(email)) {
            return Tasks.forException(new FirebaseAuthException(
                    "There is no user record corresponding to this identifier."));
        }
        if (!mPasswords.get(email).equals(password)) {
            return Tasks.forException(new FirebaseAuthException(
                    "The password is invalid or the user does not have a password."));
        }
        return signIn(mUsersByEmail.get(email));
    }

    /** Signs in the account tied to the credential's token, created (without email) on first use. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Any token is taken without checking it with Facebook, where Firebase verifies it and
        // fails the task for an invalid one.
        FirebaseUser user = mUsersByToken.get(credential.mToken);
        if (user == null) {
            user = new FirebaseUser(UUID.randomUUID().toString(), null);
            mUsersByToken.put(credential.mToken, user);
        }
        return signIn(user);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        mCurrentUser = user;
        notifyListeners();
        return Tasks.forResult(new AuthResult(user));
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(mListeners)) {
            post(listener);
        }
    }

    private void post(final AuthStateListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A listener removed before its turn hears nothing.
                if (mListeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }
}
