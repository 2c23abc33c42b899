// Stand-in for Firebase Authentication's FirebaseAuthException. Not the real library.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
