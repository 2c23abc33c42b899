// Stand-in for Cloud Firestore's DocumentChange (in-memory). Not the real library.
package com.google.firebase.firestore;

/**
 * Unlike Firestore's, carries no old or new index.
 */
public class DocumentChange {
    public enum Type {
        ADDED,
        MODIFIED,
        REMOVED
    }

    private final Type mType;
    private final DocumentSnapshot mDocument;

    DocumentChange(Type type, DocumentSnapshot document) {
        mType = type;
        mDocument = document;
    }

    public Type getType() {
        return mType;
    }

    public DocumentSnapshot getDocument() {
        return mDocument;
    }
}
