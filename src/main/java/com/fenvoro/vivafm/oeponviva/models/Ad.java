/*
 * Models one advertisement as stored in the Firestore "ads" collection. The document constructor
 * reads each field by the key constants declared here, and toHashMap writes the same keys back, so
 * a document round-trips except for its id, which comes from the document name. The bitmap is
 * never stored: it starts null and is set through setImage, and AdManager uses it to tell loaded
 * ads from pending ones. getItemId and getItemType let ads sit in lists of mixed Item types.
 */
package com.fenvoro.vivafm.oeponviva.models;

import android.graphics.Bitmap;

import com.google.firebase.firestore.DocumentSnapshot;

import java.util.HashMap;

public class Ad implements Item {
    public static final String TITLE_KEY = "title";
    public static final String COMPANY_ID_KEY = "companyId";
    public static final String LINK_KEY = "link";
    public static final String VERTICLA_SCREEN_IMAGE_URL_KEY = "verticalScreenImageUrl";
    public static final String VERTICLA_IMAGE_URL_KEY = "verticalImageUrl";
    public static final String HORIZONTAL_IMAGE_URL_KEY = "horizontalImageUrl";
    public static final String SQUARE_IMAGE_URL_KEY = "squareImageUrl";
    /**
     * The stored keys for the two banners end in "Url", while the matching fields are named
     * movilAppBanner and webBanner.
     */
    public static final String MOVIL_BANNER_IMAGE_URL_KEY = "movilAppBannerUrl";
    public static final String WEB_BANNER_IMAGE_URL_KEY = "webBannerUrl";
    public static final String ENABLE_KEY = "enabled";
    public static final String TO_PRINT_KEY = "toPrint";
    private String id;
    private String companyId;
    private String title;
    private String link;
    private int toPrint;
    private String verticalScreenImageUrl;
    private String verticalImageUrl;
    private String horizontalImageUrl;
    private String squareImageUrl;
    private String movilAppBanner;
    private String webBanner;
    private boolean enabled;
    /**
     * Kept only in memory; neither toHashMap nor the document constructor touches it.
     */
    private Bitmap image;

    /**
     * Leaves id and image null until setId and setImage are called; the parameter order differs
     * from the field order, with toPrint fourth and the banners before the image URLs.
     */
    public Ad(String companyId,
              String title,
              String link,
              int toPrint,
              String movilAppBanner,
              String webBanner,
              String verticalScreenImageUrl,
              String verticalImageUrl,
              String horizontalImageUrl,
              String squareImageUrl,
              boolean enabled) {
        this.companyId = companyId;
        this.title = title;
        this.link = link;
        this.verticalScreenImageUrl = verticalScreenImageUrl;
        this.verticalImageUrl = verticalImageUrl;
        this.horizontalImageUrl = horizontalImageUrl;
        this.squareImageUrl = squareImageUrl;
        this.enabled = enabled;
        this.toPrint = toPrint;
        this.webBanner = webBanner;
        this.movilAppBanner = movilAppBanner;
    }
    /**
     * Every key read here must be present with a non-null value, because toString is called on
     * each; a missing field throws NullPointerException.
     */
    public Ad(DocumentSnapshot document){
        id = document.getId();
        webBanner = document.getData().get(WEB_BANNER_IMAGE_URL_KEY).toString();
        movilAppBanner = document.getData().get(MOVIL_BANNER_IMAGE_URL_KEY).toString();
        companyId = document.getData().get(COMPANY_ID_KEY).toString();
        title = document.getData().get(TITLE_KEY).toString();
        link = document.getData().get(LINK_KEY).toString();
        // Parsed from text, so a stored 5 gives 5, while a stored 5.0 or any non-numeric value
        // throws NumberFormatException.
        toPrint = Integer.parseInt(document.getData().get(TO_PRINT_KEY).toString());
        verticalScreenImageUrl = document.getData().get(VERTICLA_SCREEN_IMAGE_URL_KEY).toString();
        verticalImageUrl = document.getData().get(VERTICLA_IMAGE_URL_KEY).toString();
        horizontalImageUrl = document.getData().get(HORIZONTAL_IMAGE_URL_KEY).toString();
        squareImageUrl = document.getData().get(SQUARE_IMAGE_URL_KEY).toString();
        // parseBoolean gives true only for the text "true", in any letter case; any other value
        // gives false.
        enabled = Boolean.parseBoolean(document.getData().get(ENABLE_KEY).toString());
    }

    /**
     * Omits id and image; toPrint goes in as an Integer and enabled as a Boolean, which the
     * document constructor reads back through their text.
     */
    public HashMap<String, Object> toHashMap(){
        HashMap<String, Object> data = new HashMap<>();
        data.put(TITLE_KEY, title);
        data.put(LINK_KEY, link);
        data.put(COMPANY_ID_KEY, companyId);
        data.put(VERTICLA_SCREEN_IMAGE_URL_KEY, verticalScreenImageUrl );
        data.put(VERTICLA_IMAGE_URL_KEY, verticalImageUrl );
        data.put(MOVIL_BANNER_IMAGE_URL_KEY, movilAppBanner );
        data.put(WEB_BANNER_IMAGE_URL_KEY, webBanner );
        data.put(HORIZONTAL_IMAGE_URL_KEY, horizontalImageUrl );
        data.put(SQUARE_IMAGE_URL_KEY, squareImageUrl );
        data.put(ENABLE_KEY, enabled);
        data.put(TO_PRINT_KEY, toPrint);

        return data;
    }
    /**
     * Copies every field except id, so the target keeps its own document identity; the bitmap
     * reference is shared, not duplicated.
     */
    public void copy(Ad ad){
        title = ad.getTitle();
        link = ad.getLink();
        verticalScreenImageUrl = ad.getVerticalScreenImageUrl();
        verticalImageUrl = ad.getVerticalImageUrl();
        horizontalImageUrl = ad.getHorizontalImageUrl();
        squareImageUrl = ad.getSquareImageUrl();
        enabled = ad.isEnabled();
        companyId = ad.getCompanyId();
        toPrint = ad.getToPrint();
        webBanner = ad.getWebBanner();
        movilAppBanner = ad.getMovilAppBanner();
        image = ad.getImage();
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public String getMovilAppBanner() {
        return movilAppBanner;
    }

    public void setMovilAppBanner(String movilAppBanner) {
        this.movilAppBanner = movilAppBanner;
    }

    public String getWebBanner() {
        return webBanner;
    }

    public void setWebBanner(String webBanner) {
        this.webBanner = webBanner;
    }

    public int getToPrint() {
        return toPrint;
    }

    public void setToPrint(int toPrint) {
        this.toPrint = toPrint;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getVerticalScreenImageUrl() {
        return verticalScreenImageUrl;
    }

    public void setVerticalScreenImageUrl(String verticalScreenImageUrl) {
        this.verticalScreenImageUrl = verticalScreenImageUrl;
    }

    public String getVerticalImageUrl() {
        return verticalImageUrl;
    }

    public void setVerticalImageUrl(String verticalImageUrl) {
        this.verticalImageUrl = verticalImageUrl;
    }

    public String getHorizontalImageUrl() {
        return horizontalImageUrl;
    }

    public void setHorizontalImageUrl(String horizontalImageUrl) {
        this.horizontalImageUrl = horizontalImageUrl;
    }

    public String getSquareImageUrl() {
        return squareImageUrl;
    }

    public void setSquareImageUrl(String squareImageUrl) {
        this.squareImageUrl = squareImageUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the same value as getId; it is null for ads built with the field constructor until
     * setId is called.
     */
    @Override
    public String getItemId() {
        return id;
    }

    @Override
    public int getItemType() {
        // Always 3, the Item.AD_ITEM_TYPE code.
        return AD_ITEM_TYPE;
    }
}
