/*
 * Shows one DJ's profile, chosen earlier through ShareComplexData, with contact buttons and a live
 * list of that DJ's visible tracks that play through the shared RadioManager. onCreate wires the
 * views and adapter, then getTracks attaches a Firestore listener that merges document changes
 * into mTracks, which the adapter shows. Taps start, pause or resume a track. Row statuses come
 * from the player's URL and state, and onRadioStarted and onStreamEnded update them through the
 * RadioListener callbacks registered in onResume and dropped in onStop.
 */
package com.fenvoro.vivafm.oeponviva.ui.Djs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.Events.EventManager;
import com.fenvoro.vivafm.oeponviva.Firebase.FirebaseManager;
import com.fenvoro.vivafm.oeponviva.models.Dj;
import com.fenvoro.vivafm.oeponviva.models.TrackDj;
import com.fenvoro.vivafm.oeponviva.streaming.RadioListener;
import com.fenvoro.vivafm.oeponviva.streaming.RadioManager;
import com.fenvoro.vivafm.oeponviva.util.ClickListener;
import com.fenvoro.vivafm.oeponviva.util.PlaceHolderView;
import com.fenvoro.vivafm.oeponviva.util.RecyclerTouchListener;
import com.fenvoro.vivafm.oeponviva.util.ShareComplexData;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.squareup.picasso.Picasso;

import crd.vivafm.R;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class DjActivity extends AppCompatActivity implements RadioListener
{
    /**
     * Set in onCreate from ShareComplexData; the track query and the contact buttons read its id,
     * name, phone and Facebook address.
     */
    private Dj mDj;
    /**
     * Backing list the adapter was built on. getTracks edits it in place so the adapter's
     * reference stays valid, then notifyDataSetChanged redraws.
     */
    private ArrayList<TrackDj> mTracks;
    private RecyclerView mRecyclerView;
    private PlaceHolderView mPlaceHolderView;
    private RecyclerView.LayoutManager mLayoutManager;
    private TrackAdapter mAdapter;
    /**
     * Row to mark as playing when the player reports it started; set on a tap or when a listed
     * track's URL matches the player.
     */
    private TrackDj currentTrack;
    private RadioManager mRadioManager;
    /**
     * Current snapshot listener, kept so it can be replaced on reload and removed in onDestroy.
     */
    private ListenerRegistration mTracksListener;


/**
 * Attaches a live listener to the DJ's visible tracks. Every call, including each reload tap,
 * replaces the earlier one; tracks it reports again are filtered by isExist.
 */
public void getTracks()
{
    // Removing the old listener first keeps two listeners from applying the same changes.
    if(mTracksListener!=null) mTracksListener.remove();
    mTracksListener=FirebaseManager.get(getApplicationContext()).getmFireStore().collection("tracks")
            .whereEqualTo("djId", mDj.getId())
            .whereEqualTo("visible",true)
            .addSnapshotListener(new EventListener<QuerySnapshot>()
            {
                @Override
                public void onEvent(@Nullable QuerySnapshot snapshots,
                                    @Nullable FirebaseFirestoreException e) {
                    // On a listen error the no-internet placeholder is shown and the list stays as
                    // it was; the reload button calls getTracks again.
                    if (e != null) {
                        Log.w("GetGroupsError:", "listen:error", e);
                        mPlaceHolderView.ShowPlaceHolder(true, PlaceHolderView.NOT_INTERNET);
                        return;
                    }
                    if (!snapshots.isEmpty()) {
                        mPlaceHolderView.ShowPlaceHolder(false, "");
                        // Only document changes are walked: the first snapshot reports every match
                        // as ADDED, later ones only what changed.
                        for (DocumentChange dc : snapshots.getDocumentChanges())
                        {
                            TrackDj track = new TrackDj(dc.getDocument());
                            // Row status is taken from the player. For the track whose URL
                            // matches: playing gives PLAYING_STATUS, prepared but not playing
                            // gives STOPED_STATUS, otherwise LOADING_STATUS. Every other track
                            // gets NONE_STATUS.
                            String currentUrl=mRadioManager.getUrl();
                            boolean isPlaying=mRadioManager.isPlaying();
                            if (currentUrl==null)
                                track.setStatus(TrackDj.NONE_STATUS);
                            else if(currentUrl.equals(track.getTrackUrl()))
                            {
                                // Remembered so onRadioStarted can mark this row as playing: the
                                // listed instance when there is one, since track is a fresh copy.
                                currentTrack=mAdapter.isExist(track)?mAdapter.getItemById(track.getItemId()):track;
                                if(isPlaying) track.setStatus(TrackDj.PLAYING_STATUS);
                                else if(mRadioManager.isPrepared())track.setStatus(TrackDj.STOPED_STATUS);
                                else track.setStatus(TrackDj.LOADING_STATUS);
                            }
                            else
                                track.setStatus(TrackDj.NONE_STATUS);
                            switch (dc.getType())
                            {
                                case ADDED:
                                    Log.d("GroupAdded", "New Group: " + dc.getDocument().getData());
                                    if(!mAdapter.isExist(track))
                                    {
                                        mTracks.add(track);
                                    }
                                    break;
                                case MODIFIED:
                                    if(mAdapter.isExist(track))
                                    {
                                        // The update is copied into the instance the adapter
                                        // already holds, because track is a fresh object.
                                        TrackDj trackModified=mAdapter.getItemById(track.getItemId());
                                        trackModified.copy(track);
                                    }
                                    Log.d("GroupModified", "Modified Group: " + dc.getDocument().getData());
                                    break;
                                case REMOVED:
                                    if(mAdapter.isExist(track))
                                    {
                                        // Removes the list's own instance, not the freshly built
                                        // track.
                                        TrackDj trackRemoved=mAdapter.getItemById(track.getItemId());
                                        mTracks.remove(trackRemoved);
                                    }
                                    Log.d("GroupRemoved", "Removed Group: " + dc.getDocument().getData());
                                    break;
                            }
                        }
                    } else {
                        // An empty result shows the empty-list placeholder and clears the list,
                        // since no track matches any more.
                        mTracks.clear();
                        mPlaceHolderView.ShowPlaceHolder(true, PlaceHolderView.IS_EMPTY_LIST);
                    }
                    // One full redraw per snapshot, after all additions, edits, removals and
                    // status changes are applied.
                    mAdapter.notifyDataSetChanged();

                }

            });
}
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dj);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Shared player instance. This screen never stops it when left, since onStop only
        // unregisters the listener.
        mRadioManager =RadioManager.getInstance();
        mRecyclerView= findViewById(R.id.recycler_view);
        mPlaceHolderView =findViewById(R.id.placeholdeview);
        mPlaceHolderView.setParentConteiner(mRecyclerView);
        mPlaceHolderView.setEmptyText("No hay pistas disponibles");
        mPlaceHolderView.setmOnClickReloadDataButtonListener(new PlaceHolderView.OnClickReloadDataButton()
        {
            @Override
            public void setOnClick()
            {
                getTracks();
            }

        });
        // The DJ handed over by the list screen. It must be set before this screen opens, since
        // its fields are read right below and in getTracks.
        mDj= (Dj) ShareComplexData.get(getApplicationContext()).getmItem();
        ImageView back_iv=findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView djName_tv=findViewById(R.id.name_tv);
        djName_tv.setText(mDj.getName());
        mTracks= new ArrayList<>();
        ImageView cp_iv=findViewById(R.id.cp_iv);
        cp_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventManager.whatsAppContact(getApplicationContext(),mDj.getName());
                // Opens a WhatsApp chat link for the DJ's phone number through any app that
                // handles the VIEW intent, after the contact event is logged.
                String url = "https://api.whatsapp.com/send?phone="+mDj.getCellPhone();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        ImageView fb_iv=findViewById(R.id.fb_iv);
        fb_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EventManager.facebookContact(getApplicationContext(),mDj.getName());
                String url = mDj.getFacebookUrl();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        ImageView cover_iv=findViewById(R.id.cover_iv);
        // An empty image URL leaves the cover view as laid out and no load is attempted; with
        // radius and margin 0 the transformation keeps square corners.
        if(!mDj.getImageUrl().equals(""))
        {
            Picasso.with(getApplicationContext())
                    .load(mDj.getImageUrl())
                    .transform(new RoundedCornersTransformation(0, 0))
                    .into(cover_iv);
        }
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, mRecyclerView, new ClickListener()
        {
            @Override
            public void onClick(View view, int position)
            {
                // The tapped row becomes currentTrack right away so onRadioStarted can mark it
                // later.
                TrackDj item=mAdapter.getItem(position);
                currentTrack=item;
                mRadioManager.setFPStream(true);
                String stringUrl = item.getTrackUrl();
                String currentUrl=mRadioManager.getUrl();

                // Same URL as the player toggles pause and resume. A different URL, or none at
                // all, starts a new stream shown as loading until onRadioStarted marks it
                // playing. An empty current URL only updates currentTrack.
                if(currentUrl!=null)
                {
                    if(!currentUrl.equals(""))
                    {
                        if(currentUrl.equals(stringUrl))
                        {
                            // The tapped row's status is set after clearStatus, and one redraw
                            // then shows it.
                            mAdapter.clearStatus();
                            if(mRadioManager.isPlaying())
                            {
                                // stopRadio(false) acts as a pause here: the row shows play, and a
                                // later tap on the same URL calls resume.
                                item.setStatus(TrackDj.STOPED_STATUS);
                                mAdapter.notifyDataSetChanged();
                                mRadioManager.stopRadio(false);
                            }
                            else
                                {
                                    // The row is marked playing before resume is called rather
                                    // than waiting for onRadioStarted.
                                    item.setStatus(TrackDj.PLAYING_STATUS);
                                    EventManager.startTrack(getApplicationContext(),mDj.getName(),item.getTitle());
                                    mAdapter.notifyDataSetChanged();
                                    mRadioManager.resume();
                                }
                        }
                        else
                        {
                            EventManager.startTrack(getApplicationContext(),mDj.getName(),item.getTitle());
                            mAdapter.clearStatus();
                            // The new stream starts before the row is marked loading, and
                            // onRadioStarted later replaces loading with playing on currentTrack.
                            mRadioManager.startRadio(item.getTrackUrl());
                            item.setStatus(TrackDj.LOADING_STATUS);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                else
                {
                    EventManager.startTrack(getApplicationContext(),mDj.getName(),item.getTitle());
                    mAdapter.clearStatus();
                    mRadioManager.startRadio(item.getTrackUrl());
                    item.setStatus(TrackDj.LOADING_STATUS);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Created before getTracks is called, since its snapshot callback and the tap handler both
        // read mAdapter.
        mAdapter= new TrackAdapter(getApplicationContext(),mTracks);
        mRecyclerView.setAdapter(mAdapter);
        getTracks();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops snapshot updates once the activity is gone, so the callback no longer touches its
        // views.
        mTracksListener.remove();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Unregistered here and registered again in onResume, so a stopped screen gets no player
        // callbacks.
        mRadioManager.unregisterListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mRadioManager.registerListener(this);
    }

    @Override
    public void onRadioLoading() { }

    @Override
    public void onRadioConnected() { }

    @Override
    public void onRadioStarted() {
        // Clears every row, then marks currentTrack; when it is null no row shows a status.
        mAdapter.clearStatus();
        if(currentTrack!=null) currentTrack.setStatus(TrackDj.PLAYING_STATUS);
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRadioStopped() { }

    @Override
    public void onMetaDataReceived(String s) { }

    @Override
    public void onError() { }

    @Override
    public void onStreamEnded()
    {
        // At the end of a stream all row statuses are cleared and the player is stopped with
        // stopRadio(true), unlike the pause path's false.
        mAdapter.clearStatus();
        mRadioManager.stopRadio(true);
    }
}
