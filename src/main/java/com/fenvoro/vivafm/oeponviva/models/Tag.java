package com.fenvoro.vivafm.oeponviva.models;

import com.google.firebase.firestore.DocumentSnapshot;

/**
 * Tag read from a "tags" document: the code the stream title may contain and the name shown for it.
 * Kept by Paper, so it holds plain fields only.
 */
public class Tag implements Item {
    /**
     * The key strings must match the Firestore field names.
     */
    public static final String TAG_KEY = "tag";
    public static final String NAME_KEY = "name";
    private String id;
    String tag;
    private String name;

    /**
     * Both keys must be present and non-null, or toString throws.
     */
    public Tag(DocumentSnapshot document){
        id = document.getId();
        tag = document.getData().get(TAG_KEY).toString();
        name = document.getData().get(NAME_KEY).toString();
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getItemId() {
        return id;
    }

    @Override
    public int getItemType() {
        return TAG_ITEM_TYPE;
    }
}
