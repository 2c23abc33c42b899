// Stand-in for Cloud Firestore's CollectionReference (in-memory). Not the real library.
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String collection) {
        super(db, collection);
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(mDb, mCollection, documentPath);
    }
}
