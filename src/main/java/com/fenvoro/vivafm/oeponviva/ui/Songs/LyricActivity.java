/*
 * Shows one song's lyric on its own screen. onCreate reads the title, artist and lyric from the
 * starting intent's string extras and puts each into its own TextView. The back icon closes the
 * activity.
 */
package com.fenvoro.vivafm.oeponviva.ui.Songs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import crd.vivafm.R;

public class LyricActivity extends AppCompatActivity {
    /**
     * Keys a caller must use when it puts these extras into the intent that starts this activity.
     */
    public static final String TITLE_EXTRA = "title_extra";
    public static final String ARTIST_EXTRA = "artist_extra";
    public static final String LYRIC_EXTRA = "lyric_extra";
    String title;
    String artist;
    String lyric;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lyric);

        // getStringExtra returns null for an extra that was never put into the intent.
        title = getIntent().getStringExtra(TITLE_EXTRA);
        artist = getIntent().getStringExtra(ARTIST_EXTRA);
        lyric = getIntent().getStringExtra(LYRIC_EXTRA);

        ((TextView)findViewById(R.id.title_tv)).setText(title);
        ((TextView)findViewById(R.id.artist_tv)).setText(artist);
        ((TextView)findViewById(R.id.lyric_tv)).setText(lyric);

        ImageView back_iv = findViewById(R.id.back_iv);
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
