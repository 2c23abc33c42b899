/*
 * Models one DJ profile as stored in Firestore. The document constructor reads each field by the
 * key constants declared here, and toHashMap writes the same keys back, so a profile round-trips
 * except for its id, which comes from the document name. copy updates an existing object in place
 * from another, and getItemType marks the object with code 6 in mixed Item lists.
 */
package com.fenvoro.vivafm.oeponviva.models;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.HashMap;

public class Dj implements Item {
    public static final String NAME_KEY = "name";
    public static final String IMAGE_URL_KEY = "imageUrl";
    public static final String FACEBOOK_URL_KEY = "facebookUrl";
    /**
     * Stored under "cellPhoneNumber", while the field and its accessors use cellPhone.
     */
    public static final String CELL_PHONE_NUMBER_KEY = "cellPhoneNumber";
    public static final String TRACK_COUNT_KEY = "trackCount";
    public static final String IS_VISIBLE_KEY = "isVisible";
    public static final String IS_RESIDENTE_KEY = "residente";
    /**
     * Holds the key "position" for a number, despite the IS_ prefix on the constant.
     */
    public static final String IS_POSITION_KEY = "position";
    private String id;
    private String name;
    private String imageUrl;
    private int trackCount;
    private String facebookUrl;
    private String cellPhone;
    private boolean isVisible;
    private boolean residente;
    private int position;


    /**
     * trackCount is not a parameter, so it starts at 0, and id stays null until setId is called.
     */
    public Dj(String name, String imageUrl, String facebookUrl, String cellPhone, boolean isVisible, boolean residente, int position) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.facebookUrl = facebookUrl;
        this.cellPhone = cellPhone;
        this.isVisible = isVisible;
        this.residente = residente;
        this.position = position;
    }
    /**
     * Every key must be present with a non-null value, because toString is called on each.
     * trackCount and position are parsed from text, so 12 parses but 12.0 throws
     * NumberFormatException, and each flag is true only for the text "true" in any letter case.
     */
    public Dj(DocumentSnapshot document){
        id = document.getId();
        name = document.getData().get(NAME_KEY).toString();
        imageUrl = document.getData().get(IMAGE_URL_KEY).toString();
        trackCount = Integer.parseInt(document.getData().get(TRACK_COUNT_KEY).toString());
        facebookUrl = document.getData().get(FACEBOOK_URL_KEY).toString();
        cellPhone = document.getData().get(CELL_PHONE_NUMBER_KEY).toString();
        isVisible = Boolean.parseBoolean(document.getData().get(IS_VISIBLE_KEY).toString());
        residente = Boolean.parseBoolean(document.getData().get(IS_RESIDENTE_KEY).toString());
        position = Integer.parseInt(document.getData().get(IS_POSITION_KEY).toString());
    }
    /**
     * Omits id; the numbers go in as Integers and the flags as Booleans, which the document
     * constructor reads back through their text.
     */
    public HashMap<String, Object> toHashMap(){
        HashMap<String, Object> data =  new HashMap<>();
        data.put(NAME_KEY, name);
        data.put(IMAGE_URL_KEY, imageUrl);
        data.put(TRACK_COUNT_KEY, trackCount);
        data.put(FACEBOOK_URL_KEY, facebookUrl);
        data.put(CELL_PHONE_NUMBER_KEY, cellPhone);
        data.put(IS_VISIBLE_KEY, isVisible);
        data.put(IS_POSITION_KEY, position);
        data.put(IS_RESIDENTE_KEY, residente);
        return  data;
    }
    /**
     * Copies every field except id, so the target keeps its own document identity.
     */
    public void copy(Dj dj){
        this.name = dj.getName();
        this.imageUrl = dj.getImageUrl();
        this.trackCount = dj.getTrackCount();
        this.facebookUrl = dj.getFacebookUrl();
        this.cellPhone = dj.getCellPhone();
        this.isVisible = dj.isVisible();
        this.position = dj.getPosition();
        this.residente = dj.isResidente();
    }
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isResidente() {
        return residente;
    }

    public void setResidente(boolean residente) {
        this.residente = residente;
    }

    public String getId() {
        return id;
    }

   public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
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

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    @Override
    public String getItemId() {
        return id;
    }

    @Override
    public int getItemType() {
        // Always 6, the Item.DJ_ITEM_TYPE code.
        return DJ_ITEM_TYPE;
    }


}
