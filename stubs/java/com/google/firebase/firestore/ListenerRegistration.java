// Stand-in for Cloud Firestore's ListenerRegistration. Not the real library.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    /** Detaches the listener: it gets no further snapshots. */
    void remove();
}
