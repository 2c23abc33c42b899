/*
 * Three social profiles. Each pairs an app URI, a web URL for the same profile and the package
 * name of the app. The values are fixed constants and the accessors only read them.
 */
package com.fenvoro.vivafm.oeponviva.util;

public enum  SocialNetworks {
    FACEBOOK("fb://page/100000000001", "https://www.facebook.com/ExampleRadio", "com.facebook.katana"),
    TWITTER("twitter://user?screen_name=ExampleRadio", "https://twitter.com/ExampleRadio", "com.twitter.android"),
    INSTAGRAM("instagram://user?username=exampleradio", "https://www.instagram.com/exampleradio", "com.instagram.android");

    String mAppUri;
    String mURL;
    String mAppPackage;

    /**
     * Arguments come in the order app URI, web URL, package; swapping two would mix up the
     * getters' results without an error.
     */
    SocialNetworks(String appUri, String url, String appPackage){
        mAppUri = appUri;
        mURL = url;
        mAppPackage = appPackage;
    }

    public String getAppUri(){
        return  mAppUri;
    }

    public String getURL(){
        return mURL;
    }

    public String getAppPackage(){
        return mAppPackage;
    }
}
