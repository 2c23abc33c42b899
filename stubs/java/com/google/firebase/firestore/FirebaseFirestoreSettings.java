// Stand-in for Cloud Firestore's FirebaseFirestoreSettings: holds the flag it is given. Not the real library.
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {
    private final boolean mTimestampsInSnapshotsEnabled;

    private FirebaseFirestoreSettings(boolean timestampsInSnapshotsEnabled) {
        mTimestampsInSnapshotsEnabled = timestampsInSnapshotsEnabled;
    }

    public static class Builder {
        private boolean mTimestampsInSnapshotsEnabled;

        public Builder setTimestampsInSnapshotsEnabled(boolean enabled) {
            mTimestampsInSnapshotsEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(mTimestampsInSnapshotsEnabled);
        }
    }
}
