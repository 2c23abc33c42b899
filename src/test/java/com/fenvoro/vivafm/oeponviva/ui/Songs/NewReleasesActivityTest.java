/*
 * Tests the new releases screen against song documents written by putSong. The screen lists only
 * songs that are both visible and marked as new launches, and shows a placeholder when there are
 * none. It follows changes while open and stops once destroyed. The last test calls the adapter
 * directly, to check that binding clears a cover left on a reused row.
 */
package com.fenvoro.vivafm.oeponviva.ui.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.models.Song;
import com.fenvoro.vivafm.oeponviva.ui.Rows;

import crd.vivafm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewReleasesActivityTest extends AppTest {

    /**
     * Package-private so RankingActivityTest can reuse it. net goes into both the positive and the
     * net reaction counts with zero negative, so ordering by either gives the same result.
     */
    static void putSong(String id, String title, int net, boolean visible, boolean newLaunch) {
        putDocument("songs", id, "artist", "Artist " + id, "title", title, "imageUrl", "", "lyric", "la la",
                "positiveReactions", net, "negativeReactions", 0, "netReactions", net,
                "newLaunch", newLaunch, "visible", visible);
    }

    private static NewReleasesActivity open() {
        NewReleasesActivity screen = Robolectric.buildActivity(NewReleasesActivity.class).setup().get();
        idle();
        return screen;
    }

    @Test
    public void listsOnlyVisibleNewSongs() {
        // Only s1 is both visible and newLaunch; s2 is not new and s3 is hidden.
        putSong("s1", "Nueva", 0, true, true);
        putSong("s2", "Vieja", 0, true, false);
        putSong("s3", "Oculta", 0, false, true);

        assertEquals(Arrays.asList("Nueva"), Rows.texts(open(), R.id.title_tv));
    }

    @Test
    public void withoutSongsShowsTheEmptyPlaceholder() {
        // No songs are written, so the placeholder is shown with its fixed text.
        TextView empty = open().findViewById(R.id.empty_text);

        assertTrue(empty.isShown());
        assertEquals("No hay canciones disponibles", empty.getText().toString());
    }

    @Test
    public void followsTheLastSongOutAndStopsListeningOnceClosed() {
        putSong("s1", "Nueva", 0, true, true);
        ActivityController<NewReleasesActivity> controller = Robolectric.buildActivity(NewReleasesActivity.class).setup();
        NewReleasesActivity screen = controller.get();
        idle();
        // The reload runs a second fetch before the changes below are written.
        screen.getSongs(); // what the reload button does
        idle();

        // s1 is rewritten as no longer new, so it drops out and the list is empty.
        putSong("s1", "Nueva", 0, true, false);
        idle();
        assertEquals(Collections.emptyList(), Rows.texts(screen, R.id.title_tv));
        putSong("s2", "Otra", 0, true, true);
        idle();
        assertEquals(Arrays.asList("Otra"), Rows.texts(screen, R.id.title_tv));

        // After destroy, s3 is never added, so the adapter still holds only s2.
        controller.pause().stop().destroy();
        putSong("s3", "Tarde", 0, true, true);
        idle();
        assertEquals(1, Rows.listed(screen));
    }

    @Test
    public void aRowBoundToASongWithoutCoverDropsTheCoverItShowedBefore() {
        ArrayList<Song> songs = new ArrayList<>();
        // The song's text fields after the title are empty strings, so it has no cover to show.
        songs.add(new Song("Artista", "Sin portada", "", "", true, true, 0, 0, 0));
        SongAdapter adapter = new SongAdapter(RuntimeEnvironment.getApplication(), songs);
        // The holder is created directly with a FrameLayout as parent, then given a red drawable
        // as if an earlier song's cover were still on it.
        SongAdapter.MyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        row.mCoverIv.setImageDrawable(new ColorDrawable(Color.RED));

        adapter.onBindViewHolder(row, 0);

        // Binding must clear the old drawable rather than leave it showing.
        assertNull(row.mCoverIv.getDrawable());
    }
}
