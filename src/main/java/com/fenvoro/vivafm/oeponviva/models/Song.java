/*
 * Holds one song's text fields, flags and reaction counters, and converts them between a Firestore
 * document, a JSON object and key-value maps for writing back. Both parsing constructors read the
 * same key constants that toHashMap writes. The id is the exception: it comes from the document id
 * or a separate "id" JSON key and never goes into a map. toHashMapUpdate is the narrower map for
 * edits, and copy pulls another song's values into an existing instance without touching its id.
 */
package com.fenvoro.vivafm.oeponviva.models;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Song implements Item {

    /**
     * Document id; stays null for songs built with the field constructor until setId is called.
     */
    private String id;
    private String artist;
    private boolean isNewLaunch;
    private boolean isVisible;
    private String name;
    private String imageUrl;
    private String lyric;
    private int positiveReactions;
    private int negativeReactions;
    /**
     * Kept as its own counter: nothing in this class computes it from positiveReactions and
     * negativeReactions.
     */
    private int netReactions;

    public final static String ARTIST_KEY = "artist";
    public final static String NEW_LAUNCH_KEY = "newLaunch";
    public final static String VISIBLE_KEY = "visible";
    /**
     * The name field is stored under "title", not "name", in documents, JSON and maps alike.
     */
    public final static String NAME_KEY = "title";
    public final static String IMAGE_URL_KEY = "imageUrl";
    public final static String LYRIC_KEY = "lyric";
    public final static String POSITIVE_REACTIONS_KEY = "positiveReactions";
    public final static String NEGATIVE_REACTIONS_KEY = "negativeReactions";
    public final static String NET_REACTIONS_KEY = "netReactions";

    public Song(String artist,
                String name,
                String imageUrl,
                String lyric,
                boolean isNewLaunch,
                boolean isVisible,
                int positiveReactions,
                int negativeReactions,
                int netReactions) {
        this.artist = artist;
        this.name = name;
        this.imageUrl = imageUrl;
        this.lyric = lyric;
        this.isNewLaunch = isNewLaunch;
        this.isVisible = isVisible;
        this.positiveReactions = positiveReactions;
        this.negativeReactions = negativeReactions;
        this.netReactions = netReactions;
    }

    /**
     * Each value is read as getData().get(key).toString(), so a missing key throws
     * NullPointerException. Numbers pass through their text form, so a stored 12 parses back to
     * 12. Booleans become true only for the text "true" ignoring case, and anything else gives
     * false.
     */
    public Song (DocumentSnapshot documentSnapshot){
        this.id = documentSnapshot.getId();
        this.artist = documentSnapshot.getData().get(ARTIST_KEY).toString();
        this.name = documentSnapshot.getData().get(NAME_KEY).toString();
        this.imageUrl = documentSnapshot.getData().get(IMAGE_URL_KEY).toString();
        this.lyric = documentSnapshot.getData().get(LYRIC_KEY).toString();
        this.positiveReactions = Integer.parseInt(documentSnapshot.getData().get(POSITIVE_REACTIONS_KEY).toString());
        this.negativeReactions = Integer.parseInt(documentSnapshot.getData().get(NEGATIVE_REACTIONS_KEY).toString());
        this.netReactions = Integer.parseInt(documentSnapshot.getData().get(NET_REACTIONS_KEY).toString());
        this.isNewLaunch = Boolean.parseBoolean(documentSnapshot.getData().get(NEW_LAUNCH_KEY).toString());
        this.isVisible = Boolean.parseBoolean(documentSnapshot.getData().get(VISIBLE_KEY).toString());
    }

    public Song (JSONObject object) throws JSONException {


        // The id comes from a plain "id" key, which toHashMap never writes, so JSON holding only
        // toHashMap's keys throws JSONException here.
        this.id = object.getString("id");
        this.artist = object.getString(ARTIST_KEY);
        this.name = object.getString(NAME_KEY);
        this.imageUrl = object.getString(IMAGE_URL_KEY);
        this.lyric = object.getString(LYRIC_KEY);
        // getInt also accepts a numeric string such as "7"; a missing or non-numeric value throws
        // JSONException.
        this.positiveReactions = object.getInt(POSITIVE_REACTIONS_KEY);
        this.negativeReactions = object.getInt(NEGATIVE_REACTIONS_KEY);
        this.netReactions = object.getInt(NET_REACTIONS_KEY);
        this.isNewLaunch = object.getBoolean(NEW_LAUNCH_KEY);
        this.isVisible = object.getBoolean(VISIBLE_KEY);

    }

    /*********
     * ******** Maps of the Song object for insert/edit
     *
     *
     *****/

    public HashMap<String ,Object> toHashMap(){
        // Writes all nine data fields under the keys the constructors read, but not the id, which
        // the document id carries.
        HashMap<String,Object> map = new HashMap<>();
        map.put( ARTIST_KEY,this.artist );
        map.put( NAME_KEY,this.name );
        map.put( IMAGE_URL_KEY,this.imageUrl );
        map.put( LYRIC_KEY,this.lyric );
        map.put( POSITIVE_REACTIONS_KEY,this.positiveReactions );
        map.put( NEGATIVE_REACTIONS_KEY,this.negativeReactions );
        map.put( NET_REACTIONS_KEY,this.netReactions );
        map.put( NEW_LAUNCH_KEY,this.isNewLaunch );
        map.put( VISIBLE_KEY,this.isVisible );
        return map;
    }

    /**
     * Leaves out the three reaction counters, so a write limited to these six keys keeps whatever
     * counts are stored.
     */
    public HashMap<String ,Object> toHashMapUpdate(){
        HashMap<String,Object> map = new HashMap<>();
        map.put( ARTIST_KEY,this.artist );
        map.put( NAME_KEY,this.name );
        map.put( IMAGE_URL_KEY,this.imageUrl );
        map.put( LYRIC_KEY,this.lyric );
        map.put( NEW_LAUNCH_KEY,this.isNewLaunch );
        map.put( VISIBLE_KEY,this.isVisible );
        return map;
    }

    /**
     * Takes every field except id, so after a.copy(b), a keeps its own id but shows b's text,
     * flags and counters.
     */
    public void copy(Song song){
        this.artist = song.getArtist();
        this.name = song.getName();
        this.imageUrl = song.getImageUrl();
        this.lyric = song.getLyric();
        this.positiveReactions = song.getPositiveReactions();
        this.negativeReactions = song.getNegativeReactions();
        this.netReactions = song.getNetReactions();
        this.isNewLaunch = song.isNewLaunch();
        this.isVisible = song.isVisible();
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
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

    public String getArtist() {
        return artist;
    }

    public boolean isNewLaunch() {
        return isNewLaunch;
    }

    public void setNewLaunch(boolean newLaunch) {
        isNewLaunch = newLaunch;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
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
        return SONG_ITEM_TYPE;
    }
}
