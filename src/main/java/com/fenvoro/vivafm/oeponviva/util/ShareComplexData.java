/*
 * Process-wide singleton over the Paper key-value store. An in-memory map returns the same objects
 * that were written in this process. It also has an in-memory slot for one Item.
 */
package com.fenvoro.vivafm.oeponviva.util;

import android.content.Context;

import com.fenvoro.vivafm.oeponviva.models.Item;

import io.paperdb.Paper;

import java.util.HashMap;

public class ShareComplexData {
    /**
     * Created on the first get and holds the application context, not an Activity.
     */
    private static ShareComplexData sShareComplexData;
    private Context mAppContext;

    HashMap<String, Object> refMap = new HashMap<>();

    Item mItem;

    private ShareComplexData(Context context){
        mAppContext = context;
        Paper.init(mAppContext);
    }

    public static ShareComplexData get(Context context){
        if(sShareComplexData == null){
            sShareComplexData = new ShareComplexData(context.getApplicationContext());
        }
        return sShareComplexData;
    }

    /**
     * The disk check runs first, so a key missing from the book reads as null even if refMap holds
     * it. Keys on disk but not written in this run are read from Paper each time and not added to
     * refMap.
     */
    public Object read(String key) {
        if (!Paper.book().contains(key)) {
            return null;
        }

        if (refMap.containsKey(key)) {
            return refMap.get(key);
        }

        return Paper.book().read(key);
    }

    public void write(String key, Object value) {
        Paper.book().write(key, value);
        refMap.put(key, value);
    }

    /**
     * Kept in memory only and lost when the process ends.
     */
    public void sendItem(Item item){
        mItem = item;
    }

    public Item getmItem(){
        return mItem;
    }
}
