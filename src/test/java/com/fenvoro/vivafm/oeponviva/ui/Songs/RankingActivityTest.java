package com.fenvoro.vivafm.oeponviva.ui.Songs;

import static com.fenvoro.vivafm.oeponviva.ui.Songs.NewReleasesActivityTest.putSong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.ui.Rows;

import crd.vivafm.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest extends AppTest {

    @Test
    public void showsTopTwentyVisibleSongsNumberedAndFollowsCounts() {
        putSong("hidden", "Oculta", 100, false, false);
        List<String> top = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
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

        putSong("s1", "Song 1", 50, true, false);
        idle();

        List<String> shown = Rows.texts(screen, R.id.title_tv);
        assertEquals(20, shown.size());
        assertTrue(shown.contains("Song 1"));
        assertFalse(shown.contains("Song 3"));
    }
}
