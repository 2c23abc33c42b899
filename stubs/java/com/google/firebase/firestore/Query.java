// Stand-in for Cloud Firestore's Query: runs equality filters, one orderBy and a limit over the
// in-memory documents, once (get) or live (addSnapshotListener). Not the real library.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore mDb;
    final String mCollection;
    private List<String> mFilterFields = new ArrayList<>();
    private List<Object> mFilterValues = new ArrayList<>();
    private String mOrderField;
    private Direction mDirection;
    private int mLimit = -1;

    Query(FirebaseFirestore db, String collection) {
        mDb = db;
        mCollection = collection;
    }

    private Query copy() {
        Query query = new Query(mDb, mCollection);
        query.mFilterFields = new ArrayList<>(mFilterFields);
        query.mFilterValues = new ArrayList<>(mFilterValues);
        query.mOrderField = mOrderField;
        query.mDirection = mDirection;
        query.mLimit = mLimit;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.mFilterFields.add(field);
        query.mFilterValues.add(value);
        return query;
    }

    /**
     * A second orderBy replaces the first here, where Firestore adds it as a further sort key
     * after the earlier ones.
     */
    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.mOrderField = field;
        query.mDirection = direction;
        return query;
    }

    /**
     * Zero gives an empty result and a negative limit none at all, where Firestore rejects any
     * limit below one with IllegalArgumentException.
     */
    public Query limit(long limit) {
        Query query = copy();
        query.mLimit = (int) limit;
        return query;
    }

    /**
     * The task is complete on return, while Firestore's get() finishes asynchronously.
     */
    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> docs = run();
        List<DocumentChange> changes = new ArrayList<>();
        for (DocumentSnapshot doc : docs) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
        }
        return Tasks.forResult(new QuerySnapshot(docs, changes));
    }

    /** The first snapshot (posted) lists every match as ADDED; later ones carry only the changes. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return mDb.listen(new Listener(this, listener));
    }

    /** The matching documents in query order, the limit applied. */
    List<DocumentSnapshot> run() {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : mDb.documents(mCollection).entrySet()) {
            if (matches(entry.getValue())) {
                result.add(new DocumentSnapshot(entry.getKey(), entry.getValue()));
            }
        }
        if (mOrderField != null) {
            Collections.sort(result, new Comparator<DocumentSnapshot>() {
                @Override
                public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                    int c = compareValues(a.mData.get(mOrderField), b.mData.get(mOrderField));
                    if (c == 0) {
                        c = a.getId().compareTo(b.getId());
                    }
                    return mDirection == Direction.DESCENDING ? -c : c;
                }
            });
        }
        if (mLimit >= 0 && result.size() > mLimit) {
            result = new ArrayList<>(result.subList(0, mLimit));
        }
        return result;
    }

    private boolean matches(Map<String, Object> data) {
        for (int i = 0; i < mFilterFields.size(); i++) {
            String field = mFilterFields.get(i);
            if (!data.containsKey(field) || !valuesEqual(data.get(field), mFilterValues.get(i))) {
                return false;
            }
        }
        // Ordering by a field leaves out the documents that lack it.
        return mOrderField == null || data.containsKey(mOrderField);
    }

    private static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return compareValues(a, b) == 0;
        }
        return a == null ? b == null : a.equals(b);
    }

    private static boolean isWhole(Object n) {
        return n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte;
    }

    /** Orders values of one type by value; values of different types by type: null, booleans, numbers, strings. */
    @SuppressWarnings("unchecked")
    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (isWhole(a) && isWhole(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        int rankA = typeRank(a);
        int rankB = typeRank(b);
        if (rankA != rankB) {
            return rankA - rankB;
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable<Object>) a).compareTo(b);
        }
        return 0;
    }

    private static int typeRank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        // Other types share this one rank after strings and compare only when Comparable and of
        // one class; Firestore ranks timestamps, bytes, references, geopoints, arrays and maps
        // separately, timestamps before strings.
        return 4;
    }

    /** A live listener: each run compares the query's result with what it delivered last. */
    static class Listener implements Runnable {
        private final Query mQuery;
        private final EventListener<QuerySnapshot> mEventListener;
        private LinkedHashMap<String, Map<String, Object>> mLastSeen;
        boolean mRemoved;

        Listener(Query query, EventListener<QuerySnapshot> eventListener) {
            mQuery = query;
            mEventListener = eventListener;
        }

        String collection() {
            return mQuery.mCollection;
        }

        @Override
        public void run() {
            if (mRemoved) {
                return;
            }
            List<DocumentSnapshot> docs = mQuery.run();
            LinkedHashMap<String, Map<String, Object>> seen = new LinkedHashMap<>();
            for (DocumentSnapshot doc : docs) {
                seen.put(doc.getId(), doc.mData);
            }
            boolean first = mLastSeen == null;
            List<DocumentChange> changes = new ArrayList<>();
            if (!first) {
                for (Map.Entry<String, Map<String, Object>> old : mLastSeen.entrySet()) {
                    if (!seen.containsKey(old.getKey())) {
                        changes.add(new DocumentChange(DocumentChange.Type.REMOVED,
                                new DocumentSnapshot(old.getKey(), old.getValue())));
                    }
                }
            }
            for (DocumentSnapshot doc : docs) {
                Map<String, Object> old = first ? null : mLastSeen.get(doc.getId());
                if (old == null) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
                } else if (!old.equals(doc.mData)) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, doc));
                }
            }
            mLastSeen = seen;
            if (first || !changes.isEmpty()) {
                // The error is always null here; Firestore can pass a FirebaseFirestoreException,
                // such as a permission failure, with a null snapshot.
                mEventListener.onEvent(new QuerySnapshot(docs, changes), null);
            }
        }
    }
}
