/*
 * Binds a list of Dj models to RecyclerView rows, each showing the DJ's name, a cover image loaded
 * by Picasso and a subtitle that is visible only for resident DJs. The adapter works on the same
 * list object passed to its constructor, so a caller that adds or removes items in that list must
 * then call a notify method before rows change. Lookups by item id scan the list from the start.
 */
package com.fenvoro.vivafm.oeponviva.ui.Djs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.models.Dj;
import com.squareup.picasso.Picasso;

import crd.vivafm.R;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class DjsAdapter extends RecyclerView.Adapter<DjsAdapter.MyViewHolder>{

    /**
     * The caller's own list, shared with the adapter; every item in it needs a non-null item id,
     * since the lookups call equals on it.
     */
    private ArrayList<Dj> mDjs;
    private Context mAppContext;

    /**
     * Reads straight from the list, so a position outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public Dj getItem(int position){
        return mDjs.get(position);
    }

    /**
     * Returns the first item whose id equals itemId, or null when none matches; a later item with
     * the same id is never reached.
     */
    public Dj getItemById(String itemId){
        for (Dj item: mDjs){
            if(item.getItemId().equals(itemId)){
                return item;
            }
        }
        return null;
    }
    /**
     * Counts every item sharing mDj's id and reports whether there is at least one, so the scan
     * always walks the whole list.
     */
    public boolean isExist(Dj mDj) {
        int count=0;
        for (Dj dj : mDjs) {
            if (dj.getItemId().equals(mDj.getItemId())){
                count++;
            }
        }
        return count>0;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitleTv, mSubtitle;
        public ImageView mCoverIv;
        public MyViewHolder(View view) {
            super(view);
            mTitleTv = view.findViewById(R.id.name_tv);
            mCoverIv = view.findViewById(R.id.cover_iv);
            mSubtitle = view.findViewById(R.id.subtitle_tv);
        }
    }

    public DjsAdapter(Context mContext, ArrayList<Dj> djsData) {
        this.mDjs = djsData;
        this.mAppContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_dj, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Dj mDj = mDjs.get(position);
        holder.mTitleTv.setText(mDj.getName());
        // Picasso rejects an empty path, so for an empty URL the recycled row's cover and any
        // load still pending for it are cleared instead.
        if(!mDj.getImageUrl().equals("")){
            Picasso.with(mAppContext)
                    .load(mDj.getImageUrl())
                    .transform(new RoundedCornersTransformation(0, 0))
                    .into(holder.mCoverIv);
        }else{
            Picasso.with(mAppContext).cancelRequest(holder.mCoverIv);
            holder.mCoverIv.setImageDrawable(null);
        }
        // Rows are recycled, so visibility is set in both branches; otherwise a row reused from a
        // resident DJ would keep its subtitle.
        if(mDj.isResidente()){
            holder.mSubtitle.setVisibility(View.VISIBLE);
        }else{
            holder.mSubtitle.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDjs.size();
    }

}
