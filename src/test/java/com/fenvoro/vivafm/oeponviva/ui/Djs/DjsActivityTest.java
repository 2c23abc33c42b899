/*
 * Tests the DJ list screen and a single DJ's page against DJ and track documents written through
 * AppTest's putDocument. It checks which rows appear, in what order, and whether each screen keeps
 * following changes. The two helpers fix every field except id, position, visibility and the
 * resident flag. The lifecycle tests show that a screen still updates after a reload while open,
 * and that once destroyed its adapter count no longer changes.
 */
package com.fenvoro.vivafm.oeponviva.ui.Djs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.models.Dj;
import com.fenvoro.vivafm.oeponviva.streaming.RadioManager;
import com.fenvoro.vivafm.oeponviva.ui.Rows;
import com.fenvoro.vivafm.oeponviva.util.ShareComplexData;
import com.google.firebase.analytics.FirebaseAnalytics;

import crd.vivafm.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DjsActivityTest extends AppTest {

    /**
     * Position sets the list order and residente decides whether the row's subtitle shows, as the
     * first test checks.
     */
    private static void putDj(String id, int position, boolean visible, boolean residente) {
        putDocument("djs", id, "name", "DJ " + id, "imageUrl", "", "trackCount", 1,
                "facebookUrl", "https://facebook.com/" + id, "cellPhoneNumber", "59170000000",
                "isVisible", visible, "residente", residente, "position", position);
    }

    /**
     * The title and URL come from the id; for example, t1 gives the title "Set t1".
     */
    private static void putTrack(String id, String djId, boolean visible) {
        putDocument("tracks", id, "djId", djId, "title", "Set " + id, "date", "01/02/2024",
                "trackUrl", "http://stream.radio-host.example:5310/" + id + ".mp3", "visible", visible,
                "positiveReactions", 0, "negativeReactions", 0, "netReactions", 0);
    }

    @Test
    public void listsVisibleDjsByPositionAndOpensTheTappedDjWithItsVisibleTracks() {
        // Worked case: low (position 1) and high (position 3) are visible and hidden (position 2)
        // is not. The list shows high then low, so the higher position comes first and hidden DJs
        // are dropped.
        putDj("low", 1, true, false);
        putDj("high", 3, true, true);
        putDj("hidden", 2, false, true);
        putTrack("t1", "high", true);
        putTrack("t2", "high", false);
        putTrack("t3", "low", true);
        DjsActivity djs = Robolectric.buildActivity(DjsActivity.class).setup().get();
        idle();

        assertEquals(Arrays.asList("DJ high", "DJ low"), Rows.texts(djs, R.id.name_tv));
        // Only high, the resident DJ, shows its subtitle.
        assertEquals(View.VISIBLE, Rows.laidOut(djs).getChildAt(0).findViewById(R.id.subtitle_tv).getVisibility());
        assertEquals(View.GONE, Rows.laidOut(djs).getChildAt(1).findViewById(R.id.subtitle_tv).getVisibility());

        Rows.tap(djs, 0);
        idle();
        // Tapping the first row starts DjActivity; the started intent is then used to build that
        // page.
        Intent next = shadowOf(djs).getNextStartedActivity();
        assertEquals(DjActivity.class.getName(), next.getComponent().getClassName());

        // RadioManager is set up before DjActivity is built, as openBrisasPage also does.
        RadioManager.with(RuntimeEnvironment.getApplication());
        DjActivity dj = Robolectric.buildActivity(DjActivity.class, next).setup().get();
        idle();
        // Of high's two tracks only the visible t1 shows, and low's t3 is left out.
        assertEquals(Arrays.asList("Set t1"), Rows.texts(dj, R.id.name_tv));
    }

    @Test
    public void djsFollowTheLastOneOutAndStopListeningOnceClosed() {
        putDj("a", 1, true, false);
        ActivityController<DjsActivity> controller = Robolectric.buildActivity(DjsActivity.class).setup();
        DjsActivity djs = controller.get();
        idle();
        // The reload runs a second fetch, so the checks below show that updates still arrive after
        // it.
        djs.getDjs(); // what the reload button does
        idle();

        // Rewriting a as hidden empties the list; adding b fills it again.
        putDj("a", 1, false, false);
        idle();
        assertEquals(Collections.emptyList(), Rows.texts(djs, R.id.name_tv));
        putDj("b", 2, true, false);
        idle();
        assertEquals(Arrays.asList("DJ b"), Rows.texts(djs, R.id.name_tv));

        // After destroy, DJ c is never added, so the adapter still holds only b.
        controller.pause().stop().destroy();
        putDj("c", 3, true, false);
        idle();
        assertEquals(1, Rows.listed(djs));
    }

    @Test
    public void djPageStopsListeningToTracksOnceClosed() {
        putTrack("t1", "brisa", true);
        ActivityController<DjActivity> controller = openBrisasPage();
        // The reload runs a second fetch before the page is closed.
        controller.get().getTracks(); // what the reload button does
        idle();

        controller.pause().stop().destroy();
        putTrack("t2", "brisa", true);
        idle();
        // t2 arrives after destroy, so only t1 is counted.
        assertEquals(1, Rows.listed(controller.get()));
    }

    /**
     * Hands a visible resident DJ with id brisa to DjActivity through ShareComplexData, sets up
     * RadioManager, then builds the page and drains the looper.
     */
    private static ActivityController<DjActivity> openBrisasPage() {
        Dj brisa = new Dj("DJ Brisa", "", "https://facebook.com/brisa", "59170000000", true, true, 1);
        brisa.setId("brisa");
        ShareComplexData.get(RuntimeEnvironment.getApplication()).sendItem(brisa);
        RadioManager.with(RuntimeEnvironment.getApplication());
        ActivityController<DjActivity> page = Robolectric.buildActivity(DjActivity.class).setup();
        idle();
        return page;
    }

    @Test
    public void djPageShowsTheDjAndLogsEachContactLink() {
        DjActivity dj = openBrisasPage().get();
        assertEquals("DJ Brisa", ((TextView) dj.findViewById(R.id.name_tv)).getText().toString());

        // The phone icon opens a WhatsApp send link built from the DJ's phone number and logs its
        // contact event.
        dj.findViewById(R.id.cp_iv).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=59170000000",
                shadowOf(dj).getNextStartedActivity().getDataString());
        assertEquals("whatsapp_contact", lastEvent());

        // The Facebook icon opens the DJ's Facebook URL unchanged and logs its own event.
        dj.findViewById(R.id.fb_iv).performClick();
        assertEquals("https://facebook.com/brisa", shadowOf(dj).getNextStartedActivity().getDataString());
        assertEquals("facebook_contact", lastEvent());
    }

    /**
     * Returns the name (the pair's first element) of the most recently logged analytics event; the
     * log must not be empty.
     */
    private static String lastEvent() {
        return FirebaseAnalytics.getLoggedEvents().get(FirebaseAnalytics.getLoggedEvents().size() - 1).first;
    }
}
