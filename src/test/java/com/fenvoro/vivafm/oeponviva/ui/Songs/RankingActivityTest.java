/*
 * Tests the ranking screen using NewReleasesActivityTest's putSong. It shows the twenty visible
 * songs with the highest reaction counts, numbered 1 to 20 by row. When counts change it re-sorts,
 * and it stops following changes once destroyed.
 */
package com.fenvoro.vivafm.oeponviva.ui.Songs;

import static com.fenvoro.vivafm.oeponviva.ui.Songs.NewReleasesActivityTest.putSong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.ui.Rows;

import crd.vivafm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest extends AppTest {

    @Test
    public void showsTopTwentyVisibleSongsNumberedAndFollowsCounts() {
        // The hidden song has the highest count (100) yet must never be listed.
        putSong("hidden", "Oculta", 100, false, false);
        List<String> top = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        // Writes s22 down to s1, each with a count equal to i. The expected rows are Song 22 to
        // Song 3, twenty titles numbered "1" to "20"; s2 and s1 have the two lowest counts and
        // fall outside the top twenty.
        for (int i = 22; i >= 1; i--) {
            putSong("s" + i, "Song " + i, i, true, false);
            if (i > 2) {
                top.add("Song " + i);
                numbers.add("" + top.size());
            }
        }
        RankingActivity screen = Robolectric.buildActivity(RankingActivity.class).setup().get();
        idle();

        assertEquals(top, Rows.texts(screen, R.id.title_tv));
        assertEquals(numbers, Rows.texts(screen, R.id.position_tv));

        // Raising s1 to 50 puts it first and pushes out Song 3, whose count of 3 is now the lowest
        // of the 21. The numbers stay 1 to 20 because they follow row position.
        putSong("s1", "Song 1", 50, true, false);
        idle();

        List<String> shown = Rows.texts(screen, R.id.title_tv);
        assertEquals(20, shown.size());
        assertEquals("Song 1", shown.get(0));
        assertFalse(shown.contains("Song 3"));
        assertEquals(numbers, Rows.texts(screen, R.id.position_tv));

        // s10 at 60 overtakes s1 at 50, and s22 at 22 comes next.
        putSong("s10", "Song 10", 60, true, false);
        idle();
        assertEquals(Arrays.asList("Song 10", "Song 1", "Song 22"), Rows.texts(screen, R.id.title_tv).subList(0, 3));
    }

    @Test
    public void followsTheLastSongOutAndStopsListeningOnceClosed() {
        putSong("s1", "Song 1", 1, true, false);
        ActivityController<RankingActivity> controller = Robolectric.buildActivity(RankingActivity.class).setup();
        RankingActivity screen = controller.get();
        idle();
        // The reload runs a second fetch before the changes below are written.
        screen.getSongs(); // what the reload button does
        idle();

        putSong("s1", "Song 1", 1, false, false);
        idle();
        assertEquals(Collections.emptyList(), Rows.texts(screen, R.id.title_tv));
        putSong("s2", "Song 2", 2, true, false);
        idle();
        assertEquals(Arrays.asList("Song 2"), Rows.texts(screen, R.id.title_tv));

        controller.pause().stop().destroy();
        putSong("s3", "Song 3", 3, true, false);
        idle();
        // s3 arrives after destroy, so only s2 is counted.
        assertEquals(1, Rows.listed(screen));
    }
}
