/*
 * Shows a numbered list of TrackDj items, each row with a title, a date, its 1-based position and
 * a player area whose look follows the track's status. Status is stored on the TrackDj objects in
 * the caller's list: a caller changes a track's status and notifies the adapter, and clearStatus
 * resets all of them at once. Rows are recycled, so every status branch in onBindViewHolder sets
 * both the progress bar and the player icon, leaving nothing from a previous track.
 */
package com.fenvoro.vivafm.oeponviva.ui.Djs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.models.TrackDj;
import com.fenvoro.vivafm.oeponviva.util.BuildVersionUtil;

import crd.vivafm.R;

import java.util.ArrayList;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.MyViewHolder>{

    /**
     * The caller's own list; status changes made on its items appear after the next notify call.
     */
    private ArrayList<TrackDj> mTracksDj;
    private Context mAppContext;

    /**
     * Reads straight from the list, so a position outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public TrackDj getItem(int position){
        return mTracksDj.get(position);
    }

    /**
     * Scans from the start and returns the first track with this id, or null if none has it.
     */
    public TrackDj getItemById(String itemId){
        for (TrackDj item: mTracksDj){
            if(item.getItemId().equals(itemId)){
                return item;
            }
        }
        return null;
    }
    /**
     * True when at least one track shares mTrackDj's id; every track's id must be non-null, and
     * the whole list is scanned each time.
     */
    public boolean isExist(TrackDj mTrackDj) {
        int count=0;
        for (TrackDj track : mTracksDj) {
            if (track.getItemId().equals(mTrackDj.getItemId())){
                count++;
            }
        }
        return count>0;
    }

    /**
     * Resets every track to NONE_STATUS, which the last branch of onBindViewHolder renders with
     * nothing shown, then redraws every row.
     */
    public void clearStatus(){
        for(TrackDj track : mTracksDj)
        {
            track.setStatus(TrackDj.NONE_STATUS);
        }
        notifyDataSetChanged();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleTv, mPositionTv, mDateTv;
        public ProgressBar mLoadingPb;
        public ImageView mPlayerIv;
        public MyViewHolder(View view) {
            super(view);
            mTitleTv = view.findViewById(R.id.name_tv);
            mPositionTv = view.findViewById(R.id.position_tv);
            mDateTv = view.findViewById(R.id.date_tv);
            mLoadingPb = view.findViewById(R.id.player_pb);
            mPlayerIv = view.findViewById(R.id.player_iv);
        }
    }

    public TrackAdapter(Context mContext, ArrayList<TrackDj> tracksDjData) {
        this.mTracksDj = tracksDjData;
        this.mAppContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_track, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TrackDj mTrackDj = mTracksDj.get(position);
        holder.mTitleTv.setText(mTrackDj.getTitle());
        holder.mDateTv.setText(mTrackDj.getDate());
        // The number is position plus one, so the first row shows 1 and the tenth shows 10; it
        // follows list order, not any field of the track.
        holder.mPositionTv.setText(""+(position+1));
        // Status is compared against the TrackDj constants in turn, and the first match decides
        // which of the progress bar and the icon is visible.
        if(mTrackDj.getStatus() == TrackDj.LOADING_STATUS){
            holder.mLoadingPb.setVisibility(View.VISIBLE);
            holder.mPlayerIv.setVisibility(View.GONE);
        }else if(mTrackDj.getStatus() == TrackDj.PLAYING_STATUS){
            holder.mLoadingPb.setVisibility(View.GONE);
            holder.mPlayerIv.setVisibility(View.VISIBLE);
            holder.mPlayerIv.setBackground(BuildVersionUtil.getDrawable(mAppContext,R.drawable.stop_ic));
        }else if(mTrackDj.getStatus() == TrackDj.STOPED_STATUS){
            holder.mLoadingPb.setVisibility(View.GONE);
            holder.mPlayerIv.setVisibility(View.VISIBLE);
            holder.mPlayerIv.setBackground(BuildVersionUtil.getDrawable(mAppContext,R.drawable.play_ic));
        }else{
            holder.mLoadingPb.setVisibility(View.GONE);
            holder.mPlayerIv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mTracksDj.size();
    }

}
