// Stand-in for Cloud Firestore (com.google.firebase.firestore): a small in-memory database. Not the real library.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One database per process: collections of documents (kept by id) and the live query listeners.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore sInstance;

    private final Map<String, TreeMap<String, Map<String, Object>>> mCollections = new HashMap<>();
    private final List<Query.Listener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private FirebaseFirestoreSettings mSettings;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseFirestore();
        }
        return sInstance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        mSettings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    /** Copy of a collection's documents, ordered by id. */
    synchronized TreeMap<String, Map<String, Object>> documents(String collection) {
        TreeMap<String, Map<String, Object>> docs = mCollections.get(collection);
        return docs == null ? new TreeMap<String, Map<String, Object>>() : new TreeMap<>(docs);
    }

    /** Replaces a document and tells every live listener of that collection, on the main thread. */
    void write(String collection, String id, Map<String, Object> data) {
        List<Query.Listener> toNotify = new ArrayList<>();
        synchronized (this) {
            TreeMap<String, Map<String, Object>> docs = mCollections.get(collection);
            if (docs == null) {
                docs = new TreeMap<>();
                mCollections.put(collection, docs);
            }
            docs.put(id, data);
            for (Query.Listener listener : mListeners) {
                if (listener.collection().equals(collection)) {
                    toNotify.add(listener);
                }
            }
        }
        for (Query.Listener listener : toNotify) {
            mMainHandler.post(listener);
        }
    }

    ListenerRegistration listen(final Query.Listener listener) {
        synchronized (this) {
            mListeners.add(listener);
        }
        mMainHandler.post(listener);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (FirebaseFirestore.this) {
                    mListeners.remove(listener);
                }
                // A snapshot already posted is dropped too.
                listener.mRemoved = true;
            }
        };
    }
}
