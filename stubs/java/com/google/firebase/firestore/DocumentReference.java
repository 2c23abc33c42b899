// Stand-in for Cloud Firestore's DocumentReference (in-memory). Not the real library.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore mDb;
    private final String mCollection;
    private final String mId;

    DocumentReference(FirebaseFirestore db, String collection, String id) {
        mDb = db;
        mCollection = collection;
        mId = id;
    }

    /** Replaces the document; whole numbers are kept as Long, as Firestore does. */
    public Task<Void> set(Map<String, Object> data) {
        Map<String, Object> stored = new HashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                value = ((Number) value).longValue();
            }
            stored.put(entry.getKey(), value);
        }
        mDb.write(mCollection, mId, stored);
        return Tasks.forResult(null);
    }
}
