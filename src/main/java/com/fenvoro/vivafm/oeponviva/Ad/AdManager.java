/*
 * Keeps one process-wide list of ads, fetched from the Firestore "ads" collection, and hands them
 * out in turn. get builds the single instance on first use. downloadAds appends each enabled
 * document to that instance and saves the fetch time under "adLastUpdate", which hasUpdate later
 * reads to decide whether four or more whole hours have passed. Bitmaps are attached elsewhere
 * through Ad.setImage, and getAvailableAds and getUnavailableAds split the list by whether that
 * bitmap is set yet.
 */
package com.fenvoro.vivafm.oeponviva.Ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenvoro.vivafm.oeponviva.Firebase.FirebaseManager;
import com.fenvoro.vivafm.oeponviva.models.Ad;
import com.fenvoro.vivafm.oeponviva.models.Item;
import com.fenvoro.vivafm.oeponviva.util.ShareComplexData;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Date;

public class AdManager {
    /**
     * Declared as Item but filled only through add, which takes Ad, so the casts to Ad below hold
     * for everything added that way.
     */
    ArrayList<Item> mAds;
    /**
     * Index of the ad that getNextAd returns next; it wraps to 0 after the last one.
     */
    int currentAd = 0;
    static AdManager sAdManagerSin;
    public AdManager(Context context){
        mAds  = new ArrayList<>();

    }
    public void add(Ad ad){
        mAds.add(ad);
    }
    public void delete(Ad ad){
        mAds.remove(ad);
    }
    /**
     * Keeps ads whose vertical screen image URL is non-empty and whose bitmap has been set; ads
     * with an empty URL appear in neither this list nor getUnavailableAds.
     */
    public ArrayList<Ad> getAvailableAds(){
        ArrayList<Ad> adsDownloaded = new ArrayList<>();
        for (Item item: mAds){
            Ad ad = (Ad) item;
            if(!ad.getVerticalScreenImageUrl().equals("")
                    && ad.getImage() != null){
                adsDownloaded.add(ad);
            }
        }
        return adsDownloaded;
    }
    public ArrayList<Ad> getUnavailableAds(){
        ArrayList<Ad> adsDownloaded = new ArrayList<>();
        for (Item item: mAds){
            Ad ad = (Ad) item;
            if(!ad.getVerticalScreenImageUrl().equals("")
                    && ad.getImage() == null){
                adsDownloaded.add(ad);
            }
        }
        return adsDownloaded;
    }
    /**
     * Round robin: with 3 ads and currentAd at 2, it returns the ad at index 2 and resets
     * currentAd to 0, so the next call starts over; with no ads it returns null.
     */
    public Ad getNextAd(){
        int aux = currentAd;
        if(mAds.size() != 0) {
            if (currentAd < mAds.size() - 1) {
                currentAd++;
            } else {
                currentAd = 0;
            }
            return (Ad) mAds.get(aux );
        }else{
            return null;
        }

    }
    public static AdManager get(Context context) {
        if (sAdManagerSin == null) {
            sAdManagerSin = new AdManager(context.getApplicationContext());
        }
        return sAdManagerSin;
    }
    public boolean hasUpdate(Context context) {
        Date date = (Date) ShareComplexData.get(context).read("adLastUpdate");
        if (date != null) {
            Date currentDate = new Date();
            long diff = currentDate.getTime() - date.getTime();
            // Whole hours since the last download, days included: a 26-hour gap gives 26.
            long diffHours = diff / (60 * 60 * 1000);
            // Hours are truncated, so a gap of 3 h 59 min gives 3 and returns false, while 4 h
            // gives 4 and returns true; with no saved date the result is false.
            if(diffHours > 3){
                return true;
            }
        }
        return false;
    }
    public void downloadAds(final Context context, final OnComplete onComplete) {
        FirebaseManager.get(context).getmFireStore().collection("ads").whereEqualTo(Ad.ENABLE_KEY,  true)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Existing ads are not cleared first, so each call appends whatever
                            // the query returns.
                            for (DocumentSnapshot document : task.getResult()) {
                                Ad ad = new Ad(document);
                                AdManager.get(context).add(ad);
                                // Written inside the loop, so the time is saved only when the
                                // query returned at least one document.
                                ShareComplexData.get(context).write("adLastUpdate", new Date());
                            }
                        }
                        // Called whether or not the query succeeded.
                        onComplete.onFinish();
                    }
                });
    }
    public interface OnComplete {
        void onFinish();
    }
}
