/*
 * Keeps one process-wide list of tags that maps a tag value to a display name. The constructor
 * seeds the list from the "tags" entry saved through ShareComplexData, so names resolve before any
 * network call. downloadTags replaces the list with the Firestore "tags" collection and saves it
 * back under the same key.
 */
package com.fenvoro.vivafm.oeponviva.Tags;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenvoro.vivafm.oeponviva.Firebase.FirebaseManager;
import com.fenvoro.vivafm.oeponviva.models.Tag;
import com.fenvoro.vivafm.oeponviva.util.ShareComplexData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class TagManager {
    ArrayList<Tag> mTags;
    static TagManager sTagManagerSin;
    public TagManager(Context context){
        // Unchecked cast: whatever was saved under "tags" is taken to be a list of Tag, and when
        // nothing was saved the list starts empty.
        mTags =  (ArrayList<Tag>) ShareComplexData.get(context).read("tags");
        if(mTags == null){
            mTags  = new ArrayList<>();
        }
    }
    public static TagManager get(Context context) {
        if (sTagManagerSin == null) {
            sTagManagerSin = new TagManager(context.getApplicationContext());
        }
        return sTagManagerSin;
    }
    public void add(Tag tag){
        mTags.add(tag);
    }

    /**
     * Returns the live list, so changes a caller makes to it also change the manager and the next
     * save.
     */
    public ArrayList<Tag> getmTags() {
        return mTags;
    }

    public void setmTags(ArrayList<Tag> mTags) {
        this.mTags = mTags;
    }

    /**
     * Linear search that returns the name of the first tag whose value equals tagValue, or null if
     * none does; tagValue must not be null.
     */
    public String getNameByTag(String tagValue){
        for(Tag tag: mTags){
           if(tagValue.equals(tag.getTag())){
               return tag.getName();
           }
        }
        return null;
    }

    public void downloadTags(final Context context, final OnComplete onComplete) {
        FirebaseManager.get(context).getmFireStore().collection("tags")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // The downloaded tags replace those cached or downloaded before.
                            TagManager.get(context).getmTags().clear();
                            for (DocumentSnapshot document : task.getResult()) {
                                Tag tag = new Tag(document);
                                TagManager.get(context).add(tag);
                            }
                        }
                        // Runs on success and failure alike; after a failure nothing was cleared,
                        // so the earlier tags are saved again.
                        ShareComplexData.get(context).write("tags", mTags);
                        onComplete.onFinish();
                    }
                });
    }
    public interface OnComplete {
        void onFinish();
    }
}
