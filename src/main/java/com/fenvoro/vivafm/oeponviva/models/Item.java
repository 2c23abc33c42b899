/*
 * Common contract for models shown in shared lists: each one supplies an item id and a type code
 * taken from the constants here, such as 3 for ads and 6 for DJs.
 */
package com.fenvoro.vivafm.oeponviva.models;

public interface Item {
    public static final int COMPANY_ITEM_TYPE = 1;
    public static final int SONG_ITEM_TYPE = 2;
    public static final int AD_ITEM_TYPE = 3;
    public static final int USER_ITEM_TYPE = 4;
    public static final int TAG_ITEM_TYPE = 5;
    public static final int DJ_ITEM_TYPE = 6;
    public static final int TRACK_ITEM_TYPE = 7;

    String getItemId();
    int getItemType();

}
