// Stand-in for Firebase Authentication's AuthCredential: holds a provider token. Not the real library.
package com.google.firebase.auth;

public class AuthCredential {
    final String mToken;

    AuthCredential(String token) {
        mToken = token;
    }
}
