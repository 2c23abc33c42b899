// Stand-in for Cloud Firestore's QuerySnapshot (in-memory). Not the real library.
package com.google.firebase.firestore;

import java.util.Iterator;
import java.util.List;

/**
 * Lacks getDocuments(), size() and getMetadata() of Firestore's QuerySnapshot.
 */
public class QuerySnapshot implements Iterable<DocumentSnapshot> {
    private final List<DocumentSnapshot> mDocuments;
    private final List<DocumentChange> mChanges;

    QuerySnapshot(List<DocumentSnapshot> documents, List<DocumentChange> changes) {
        mDocuments = documents;
        mChanges = changes;
    }

    public boolean isEmpty() {
        return mDocuments.isEmpty();
    }

    public List<DocumentChange> getDocumentChanges() {
        return mChanges;
    }

    @Override
    public Iterator<DocumentSnapshot> iterator() {
        return mDocuments.iterator();
    }
}
