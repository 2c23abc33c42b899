/*
 * Lists the songs from the Firestore "songs" collection that are both visible and marked
 * newLaunch, and keeps the list live through a snapshot listener. onCreate builds the RecyclerView
 * with a SongAdapter over mSongs, then getSongs registers the listener. Each event edits mSongs in
 * place and then calls notifyDataSetChanged, because the adapter reads that same list. A
 * PlaceHolderView over the list shows a no-connection state when the listener reports an error and
 * an empty-list state when no song matches. onDestroy removes the registration so that no further
 * events reach the closed activity.
 */
package com.fenvoro.vivafm.oeponviva.ui.Songs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.Firebase.FirebaseManager;
import com.fenvoro.vivafm.oeponviva.models.Song;
import com.fenvoro.vivafm.oeponviva.util.PlaceHolderView;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import crd.vivafm.R;

import java.util.ArrayList;

public class NewReleasesActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SongAdapter  mAdapter;
    /**
     * Shared with mAdapter; only the snapshot callback in getSongs changes it after onCreate.
     */
    private ArrayList<Song> mSongs;
    private PlaceHolderView mPlaceHolderView;
    /**
     * The single live Firestore registration: getSongs replaces it, and onDestroy removes it.
     */
    private ListenerRegistration mSongsListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recyclerview);

        mRecyclerView = findViewById(R.id.recycler_view);

        mPlaceHolderView = findViewById(R.id.placeholdeview);
        mPlaceHolderView.setParentConteiner(mRecyclerView);
        mPlaceHolderView.setEmptyText("No hay canciones disponibles");
        // The reload button calls getSongs again, which replaces the snapshot listener.
        mPlaceHolderView.setmOnClickReloadDataButtonListener(new PlaceHolderView.OnClickReloadDataButton() {
            @Override
            public void setOnClick() {
                getSongs();
            }
        });

        TextView title_tv = findViewById(R.id.title_tv);
        title_tv.setText("Nuevos lanzamientos");
        ImageView back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mSongs = new ArrayList<>();

        // Declares that adapter changes do not alter the RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets mSongs itself rather than a copy, which is why the callback can edit
        // mSongs and then only notify.
        mAdapter = new SongAdapter(getApplicationContext(), mSongs);
        mRecyclerView.setAdapter(mAdapter);

        getSongs();
    }

    public void getSongs(){
        CollectionReference songsCollection = FirebaseManager.get(getApplicationContext()).getmFireStore().collection("songs");
        // Removing the old registration first keeps a single listener when the reload button calls
        // this again; otherwise each earlier listener would keep running and handling events as
        // well.
        if(mSongsListener != null){
            mSongsListener.remove();
        }

        mSongsListener = songsCollection.whereEqualTo("visible",true).whereEqualTo("newLaunch",true).addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                // On an error the list is left as it was and the method returns before
                // notifyDataSetChanged, so only the placeholder changes.
                if (e != null) {
                    Log.w("GetGroupsError:", "listen:error", e);
                    mPlaceHolderView.ShowPlaceHolder(true, PlaceHolderView.NOT_INTERNET);
                    return;
                }
                // A new listener's first snapshot reports every matching document as ADDED, and
                // later snapshots carry only the changes.
                if(!snapshots.isEmpty()) {
                    mPlaceHolderView.ShowPlaceHolder(false, "");
                    for (DocumentChange dc : snapshots.getDocumentChanges()) {

                        // Built for every change type; for MODIFIED and REMOVED it serves to find
                        // the listed song by its item id, and for MODIFIED it is also the source
                        // of the new values.
                        Song mSong = new Song(dc.getDocument());

                        switch(dc.getType()){
                            case ADDED:
                                Log.d("GroupAdded", "New Group: " + dc.getDocument().getData());

                                // The id check skips songs that are already listed. This happens
                                // after a reload, when the new listener's first snapshot reports
                                // every song as ADDED again while mSongs still holds them.
                                if(!mAdapter.isExist(mSong)){
                                    mSongs.add(mSong);
                                }
                                break;
                            case MODIFIED:
                                if(mAdapter.isExist(mSong)){
                                    Song itemUpdated = mAdapter.getItemById(mSong.getItemId());
                                    // Copying the fields into the listed object, instead of
                                    // replacing it, leaves it at the same position in the list.
                                    itemUpdated.copy(mSong);
                                }
                                Log.d("GroupModified", "Modified Group: " + dc.getDocument().getData());
                                break;
                            case REMOVED:
                                if(mAdapter.isExist(mSong)){
                                    // Removes the listed object found by id; a song that was never
                                    // listed is ignored.
                                    mSongs.remove(mAdapter.getItemById(mSong.getItemId()));
                                }
                                Log.d("GroupRemoved", "Removed Group: " + dc.getDocument().getData());
                                break;
                        }
                    }
                }else{
                    // No song matches any more, so the ones still listed go too.
                    mSongs.clear();
                    mPlaceHolderView.ShowPlaceHolder(true, PlaceHolderView.IS_EMPTY_LIST);
                }
                // Runs after every event that is not an error and redraws all rows at once rather
                // than one change at a time.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getSongs in onCreate always assigns this registration, so it is non-null here.
        mSongsListener.remove();
    }
}
