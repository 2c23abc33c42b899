/*
 * Holds one DJ track's URL, title, owner id, date, visibility and reaction counters, and moves
 * them between a Firestore document and key-value maps for writing. The snapshot constructor and
 * toHashMap share the same key constants. The status field lives only in memory and is neither
 * read nor written. toHashMapUpdate and copy cover subsets of the fields, and getItemId and
 * getItemType expose the track through the Item interface.
 */
package com.fenvoro.vivafm.oeponviva.models;

import com.google.firebase.firestore.DocumentSnapshot;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class TrackDj implements Item{

    /**
     * Document id; null for tracks made by the field constructor until setId is called.
     */
    private String id;
    private String dj_id;
    private String title;
    private String date;
    private String trackUrl;
    private boolean isVisible;
    private int positiveReactions;
    private int negativeReactions;
    private int netReactions;
    /**
     * Playback state held in memory only; it defaults to 0, which equals NONE_STATUS, and no
     * constructor, map or copy touches it.
     */
    private int status;

    public static final int NONE_STATUS = 0;
    public static final int STOPED_STATUS = 1;
    public static final int PLAYING_STATUS = 2;
    public static final int LOADING_STATUS = 3;
    public final static String TITLE_KEY = "title";
    public final static String DATE_KEY = "date";
    public final static String TRACK_URL_KEY = "trackUrl";
    public final static String DJ_ID_KEY = "djId";
    public final static String VISIBLE_KEY = "visible";
    public final static String POSITIVE_REACTIONS_KEY = "positiveReactions";
    public final static String NEGATIVE_REACTIONS_KEY = "negativeReactions";
    public final static String NET_REACTIONS_KEY = "netReactions";

    public TrackDj(String dj_id, String title, String trackUrl, boolean isVisible, int positiveReactions, int negativeReactions, int netReactions) {
        this.dj_id  = dj_id;
        this.trackUrl = trackUrl;
        this.title = title;
        this.isVisible = isVisible;
        this.positiveReactions = positiveReactions;
        this.negativeReactions = negativeReactions;
        this.netReactions = netReactions;
        // Stamps the creation day as month/day/year text in the device's default time zone, with
        // no time of day. This string, not a timestamp, is what gets stored under DATE_KEY.
        this.date = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());
    }

    /**
     * Reads each value with toString on the raw field, so a missing key throws
     * NullPointerException. The date comes back as the stored string, and visible is true only
     * when its text is "true" ignoring case.
     */
    public TrackDj (DocumentSnapshot documentSnapshot){
        this.id = documentSnapshot.getId();
        this.dj_id = documentSnapshot.getData().get(DJ_ID_KEY).toString();
        this.trackUrl = documentSnapshot.getData().get(TRACK_URL_KEY).toString();
        this.title = documentSnapshot.getData().get(TITLE_KEY).toString();
        this.date = documentSnapshot.getData().get(DATE_KEY).toString();
        this.positiveReactions = Integer.parseInt(documentSnapshot.getData().get(POSITIVE_REACTIONS_KEY).toString());
        this.negativeReactions = Integer.parseInt(documentSnapshot.getData().get(NEGATIVE_REACTIONS_KEY).toString());
        this.netReactions = Integer.parseInt(documentSnapshot.getData().get(NET_REACTIONS_KEY).toString());
        this.isVisible = Boolean.parseBoolean(documentSnapshot.getData().get(VISIBLE_KEY).toString());
    }

    /*********
     * ******** Maps of the TrackDj object for insert/edit
     *
     *
     *****/

    public HashMap<String ,Object> toHashMap(){
        // All eight stored fields, including the date set at construction; id and status are left
        // out.
        HashMap<String,Object> map = new HashMap<>();
        map.put( DJ_ID_KEY,this.dj_id );
        map.put( TRACK_URL_KEY,this.trackUrl );
        map.put( TITLE_KEY,this.title );
        map.put( POSITIVE_REACTIONS_KEY,this.positiveReactions );
        map.put( NEGATIVE_REACTIONS_KEY,this.negativeReactions );
        map.put( NET_REACTIONS_KEY,this.netReactions );
        map.put( VISIBLE_KEY,this.isVisible );
        map.put( DATE_KEY,this.date );
        return map;
    }

    /**
     * Omits the reaction counters and the date, so a write of only these four keys keeps the
     * stored counts and the original date.
     */
    public HashMap<String ,Object> toHashMapUpdate(){
        HashMap<String,Object> map = new HashMap<>();
        map.put( DJ_ID_KEY,this.dj_id );
        map.put( TITLE_KEY,this.title );
        map.put( TRACK_URL_KEY,this.trackUrl );
        map.put( VISIBLE_KEY,this.isVisible );
        return map;
    }

    /**
     * Copies everything but id, date and status, so the receiver keeps its own identity, creation
     * date and playback state while taking the other track's content and counts.
     */
    public void copy(TrackDj track){
        this.title = track.getTitle();
        this.dj_id = track.getDj_id();
        this.trackUrl = track.getTrackUrl();
        this.positiveReactions = track.getPositiveReactions();
        this.negativeReactions = track.getNegativeReactions();
        this.netReactions = track.getNetReactions();
        this.isVisible = track.isVisible();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public int getNetReactions() {
        return netReactions;
    }

    public void setNetReactions(int netReactions) {
        this.netReactions = netReactions;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDj_id() {
        return dj_id;
    }

    public void setDj_id(String dj_id) {
        this.dj_id = dj_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPositiveReactions() {
        return positiveReactions;
    }

    public void setPositiveReactions(int positiveReactions) {
        this.positiveReactions = positiveReactions;
    }

    public int getNegativeReactions() {
        return negativeReactions;
    }

    public void setNegativeReactions(int negativeReactions) {
        this.negativeReactions = negativeReactions;
    }

    @Override
    public String getItemId() {
        return this.id;
    }

    @Override
    public int getItemType() {
        return TRACK_ITEM_TYPE;
    }

}
