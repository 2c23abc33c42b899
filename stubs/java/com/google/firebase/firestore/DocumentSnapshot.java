// Stand-in for Cloud Firestore's DocumentSnapshot (in-memory). Not the real library.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String mId;
    final Map<String, Object> mData;

    DocumentSnapshot(String id, Map<String, Object> data) {
        mId = id;
        mData = data;
    }

    public String getId() {
        return mId;
    }

    public Map<String, Object> getData() {
        return new HashMap<>(mData);
    }
}
