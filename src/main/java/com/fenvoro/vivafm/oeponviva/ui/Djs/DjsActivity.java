/*
 * Lists the visible DJs from Firestore, highest position first, and opens DjActivity for a tapped
 * DJ. onCreate sets up the views and adapter, then getDjs attaches a snapshot listener that merges
 * each batch of document changes into mDjs, re-sorts it and redraws. A tap hands the chosen Dj to
 * DjActivity through ShareComplexData before starting it, and the listener is removed in
 * onDestroy.
 */
package com.fenvoro.vivafm.oeponviva.ui.Djs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fenvoro.vivafm.oeponviva.Events.EventManager;
import com.fenvoro.vivafm.oeponviva.Firebase.FirebaseManager;
import com.fenvoro.vivafm.oeponviva.models.Dj;
import com.fenvoro.vivafm.oeponviva.util.ClickListener;
import com.fenvoro.vivafm.oeponviva.util.PlaceHolderView;
import com.fenvoro.vivafm.oeponviva.util.RecyclerTouchListener;
import com.fenvoro.vivafm.oeponviva.util.ShareComplexData;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import crd.vivafm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DjsActivity extends AppCompatActivity
{
    /**
     * Backing list shared with the adapter. It is edited in place rather than replaced so the
     * adapter keeps seeing it.
     */
    private ArrayList<Dj> mDjs;
    private RecyclerView mRecyclerView;
    private PlaceHolderView mPlaceHolderView;
    private RecyclerView.LayoutManager mLayoutManager;
    private DjsAdapter mAdapter;
    /**
     * Active snapshot listener; replaced by each getDjs call and removed in onDestroy.
     */
    private ListenerRegistration mDjsListener;

    public void getDjs()
    {
        // The earlier listener is removed first so only one listener feeds mDjs.
        if(mDjsListener != null)
        {
            mDjsListener.remove();
        }
        // Firestore returns the matches ordered by position, highest first, and the same order is
        // rebuilt locally after each batch.
        mDjsListener = FirebaseManager.get(getApplicationContext()).getmFireStore().collection("djs")
                .whereEqualTo("isVisible", true)
                .orderBy("position",Query.Direction.DESCENDING)
                .addSnapshotListener(new EventListener<QuerySnapshot>()
                {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot snapshots,
                                        @Nullable FirebaseFirestoreException e) {
                        // An error shows the no-internet placeholder and leaves mDjs untouched;
                        // the reload button retries.
                        if (e != null) {
                            Log.w("GetGroupsError:", "listen:error", e);
                            mPlaceHolderView.ShowPlaceHolder(true, PlaceHolderView.NOT_INTERNET);
                            return;
                        }
                        if (!snapshots.isEmpty()) {
                            mPlaceHolderView.ShowPlaceHolder(false, "");
                            // Only changes are applied. Later additions are appended at the end
                            // of mDjs, and the list is sorted by position below.
                            for (DocumentChange dc : snapshots.getDocumentChanges())
                            {
                                Dj dj = new Dj(dc.getDocument());
                                switch (dc.getType())
                                {
                                    case ADDED:
                                        Log.d("GroupAdded", "New Group: " + dc.getDocument().getData());
                                        // Skips a DJ already present, for example when a reload's
                                        // new listener reports it again.
                                        if(!mAdapter.isExist(dj))
                                        {
                                            mDjs.add(dj);
                                        }
                                        break;
                                    case MODIFIED:
                                        // Copies the new fields into the listed instance so the
                                        // object the adapter holds reflects the edit.
                                        if(mAdapter.isExist(dj))
                                        {
                                            Dj djModified=mAdapter.getItemById(dj.getItemId());
                                            djModified.copy(dj);
                                        }
                                        Log.d("GroupModified", "Modified Group: " + dc.getDocument().getData());
                                        break;
                                    case REMOVED:
                                        if(mAdapter.isExist(dj))
                                        {
                                            // Removes the list's own instance, not the freshly
                                            // built dj.
                                            Dj djRemoved=mAdapter.getItemById(dj.getItemId());
                                            mDjs.remove(djRemoved);
                                        }
                                        Log.d("GroupRemoved", "Removed Group: " + dc.getDocument().getData());
                                        break;
                                }
                            }
                            // Sorting after every non-empty batch keeps position order after
                            // appends and after a MODIFIED change alters a DJ's position. Example:
                            // positions 3, 7, 5 sort to 7, 5, 3, because compare(3, 7) gives 7 - 3
                            // = 4, which places 3 after 7.
                            Collections.sort(mDjs, new Comparator<Dj>()
                            {
                                @Override
                                public int compare(Dj a, Dj b) {
                                    return b.getPosition() - a.getPosition();
                                }
                            });
                        } else {
                            // An empty result shows the empty-list placeholder and clears mDjs,
                            // since no DJ matches any more.
                            mDjs.clear();
                            mPlaceHolderView.ShowPlaceHolder(true, PlaceHolderView.IS_EMPTY_LIST);
                        }
                        // One redraw after every batch, whether it had matches or not.
                        mAdapter.notifyDataSetChanged();

                    }

                });
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_djs);
        mRecyclerView= findViewById(R.id.recycler_view);
        mPlaceHolderView =findViewById(R.id.placeholdeview);
        mPlaceHolderView.setParentConteiner(mRecyclerView);
        mPlaceHolderView.setEmptyText("No hay Djs disponibles");
        mPlaceHolderView.setmOnClickReloadDataButtonListener(new PlaceHolderView.OnClickReloadDataButton() {
            @Override
            public void setOnClick() {
                // Each reload replaces the snapshot listener.
                getDjs();
            }

        });
        ImageView back_iv=findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created before the adapter, which is built on this same list.
        mDjs= new ArrayList<>();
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
                // The position indexes the adapter's current, sorted list.
                Dj item=mAdapter.getItem(position);
                EventManager.profileView(getApplicationContext(),item.getName());
                Intent intent= new Intent(DjsActivity.this,DjActivity.class);
                // The DJ is stored before startActivity, because DjActivity reads it from
                // ShareComplexData in its onCreate.
                ShareComplexData.get(getApplicationContext()).sendItem(item);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        mAdapter= new DjsAdapter(getApplicationContext(),mDjs);
        mRecyclerView.setAdapter(mAdapter);
        // Called last, once mAdapter exists, since the snapshot callback uses it.
        getDjs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends Firestore updates for this screen.
        mDjsListener.remove();
    }
}
