package com.fenvoro.vivafm.oeponviva.ui.Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.ui.Rows;

import crd.vivafm.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewReleasesActivityTest extends AppTest {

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
        putSong("s1", "Nueva", 0, true, true);
        putSong("s2", "Vieja", 0, true, false);
        putSong("s3", "Oculta", 0, false, true);

        assertEquals(Arrays.asList("Nueva"), Rows.texts(open(), R.id.title_tv));
    }

    @Test
    public void withoutSongsShowsTheEmptyPlaceholder() {
        TextView empty = open().findViewById(R.id.empty_text);

        assertTrue(empty.isShown());
        assertEquals("No hay canciones disponibles", empty.getText().toString());
    }
}
