package com.fenvoro.vivafm.oeponviva.models;

import android.content.Context;

import com.fenvoro.vivafm.oeponviva.Tags.TagManager;

public class Track {


    Context mAppContext;
    public void setmAppContext(Context mAppContext) {
        this.mAppContext = mAppContext;
    }

    // tipo de track : 0= none, 1=song, 2=tag
    private int mType;
    private String mCode;
    private String mArtist;
    private String mTitle;


    /**
     * Returns the first tag from TagManager that appears anywhere in the text, or null if none
     * does. mAppContext must be set before this is called.
     */
    private String hasTag(String text){

        for(Tag t : TagManager.get(mAppContext).getmTags()){
            if(text.contains(t.tag)){
                return t.tag;
            }
        }
        return null;
    }

    public void clean(){
        mType = 0;
        mCode = null;
        mTitle = null;
        mArtist = null;
    }

    /**
     * A tag match takes priority over song parsing. Otherwise the text must split into exactly two
     * parts on " - ", artist first, so "A - B - C" gives type 0. Title and artist of an earlier
     * song are cleared first, so a text that is not a song leaves none behind.
     */
    public void init(String trackText) {

        mType = 0;
        mTitle = null;
        mArtist = null;
        mCode = hasTag(trackText);

        if(mCode==null){
            mType = 1;
            String[] parts = trackText.split(" - ");
            if(parts.length==2){
                mTitle = parts[1];
                mArtist = parts[0];
            }else{
                mType = 0;
            }
        }else{
            mType = 2;
        }

    }

    @Override
    public String toString(){
        return "artista:"+mArtist +", titulo:" +mTitle;
    }

    public boolean isTag(){
        return mCode != null;
    }
    public boolean isSong(){
        return ((mTitle != null) && (mArtist != null));
    }
    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmArtist() {
        return mArtist;
    }

    public void setmArtist(String mArtist) {
        this.mArtist = mArtist;
    }

}
