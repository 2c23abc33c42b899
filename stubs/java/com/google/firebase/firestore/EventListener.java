// Stand-in for Cloud Firestore's EventListener. Not the real library.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
