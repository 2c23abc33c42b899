/*
 * Binds Song items to numbered rows showing title, artist, position and a cover loaded by Picasso,
 * and provides lookups by id that the song screens' snapshot handlers use. It reads the list
 * passed to its constructor directly, so callers edit that list and then notify the adapter. Row
 * numbers come from list position, so a caller that wants ranked numbers sorts the list first.
 */
package com.fenvoro.vivafm.oeponviva.ui.Songs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.models.Song;
import com.squareup.picasso.Picasso;

import crd.vivafm.R;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.MyViewHolder>{
    /**
     * The caller's own list; every song in it needs a non-null item id, since the lookups call
     * equals on it.
     */
    private ArrayList<Song> mSongs;
    private Context mAppContext;

    /**
     * Scans from the start and returns the first song with this id, or null. The snapshot handlers
     * update or remove the object it returns, so the change lands in the shared list.
     */
    public Song getItemById(String itemId){
        for (Song item: mSongs){
            if(item.getItemId().equals(itemId)){
                return item;
            }
        }
        return null;
    }
    /**
     * True when any listed song shares mSong's id; the whole list is scanned each time.
     */
    public boolean isExist(Song mSong) {
        int count=0;
        for (Song song : mSongs) {
            if (song.getItemId().equals(mSong.getItemId())){
                count++;
            }
        }
        return count>0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView mTitleTv, mArtistTv, mPositionTv;
        public ImageView mCoverIv;
        public MyViewHolder(View view) {
            super(view);
            mTitleTv = view.findViewById(R.id.title_tv);
            mArtistTv = view.findViewById(R.id.artist_tv);
            mPositionTv = view.findViewById(R.id.position_tv);
            mCoverIv = view.findViewById(R.id.cover_iv);
        }
    }

    public SongAdapter(Context mContext, ArrayList<Song> songData) {
        this.mSongs = songData;
        this.mAppContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_song, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Song song = mSongs.get(position);
        holder.mTitleTv.setText(song.getName());
        holder.mArtistTv.setText(song.getArtist());
        // Position 0 shows "1", so the numbers follow the current list order, such as the ranking
        // order after a sort.
        holder.mPositionTv.setText(""+(position+1));
        // Picasso rejects an empty path, so for an empty URL the recycled row's cover and any
        // load still pending for it are cleared instead.
        if(!song.getImageUrl().equals("")){
            Picasso.with(mAppContext)
                    .load(song.getImageUrl())
                    .transform(new RoundedCornersTransformation(0, 0))
                    .into(holder.mCoverIv);
        }else{
            Picasso.with(mAppContext).cancelRequest(holder.mCoverIv);
            holder.mCoverIv.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mSongs.size();
    }
}
