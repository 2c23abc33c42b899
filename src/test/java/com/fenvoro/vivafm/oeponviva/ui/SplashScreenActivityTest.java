/*
 * Tests the start screen. It seeds one tag and two ads, runs the screen, and checks which activity
 * it starts next depending on whether a user is signed in. The first test also checks that tags
 * and ads end up in TagManager and AdManager, and that a second tag download does not duplicate
 * entries.
 */
package com.fenvoro.vivafm.oeponviva.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.fenvoro.vivafm.oeponviva.Ad.AdManager;
import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.Tags.TagManager;
import com.fenvoro.vivafm.oeponviva.ui.login.LoginActivity;
import com.fenvoro.vivafm.oeponviva.ui.radio.RadioActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest extends AppTest {

    /**
     * Writes the tag and both ads, runs the splash until the looper is idle, and returns the
     * intent it started.
     */
    private Intent startSplash() {
        putDocument("tags", "t1", "tag", "ID_EMISORA_01", "name", "Al aire");
        // putAd comes from AppTest; the test below shows that only a1, written with true, is ever
        // served.
        putAd("a1", true);
        putAd("a2", false);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        idle();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void signedOutStartDownloadsTagsAndAdsThenOpensLogin() {
        Intent next = startSplash();

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra is set to true, which LoginActivityTest treats as "opened from the splash".
        assertTrue(next.getBooleanExtra("EXTRA_IS_LAUNCHED", false));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("Al aire", TagManager.get(app).getNameByTag("ID_EMISORA_01"));
        // Asking twice gives a1 both times, so a2 is never offered.
        assertEquals("a1", AdManager.get(app).getNextAd().getId());
        assertEquals("a1", AdManager.get(app).getNextAd().getId());
        // A tag that was never downloaded gives null.
        assertNull(TagManager.get(app).getNameByTag("OTHER"));

        // A second download still leaves one tag, so downloading replaces entries rather than
        // adding to them.
        TagManager.get(app).downloadTags(app, new TagManager.OnComplete() {
            @Override
            public void onFinish() { }
        });
        idle();
        assertEquals(1, TagManager.get(app).getmTags().size());
    }

    @Test
    public void signedInStartOpensRadio() {
        // Creating the account signs it in, so the splash goes straight to the radio instead of
        // login.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.org", "secret1");

        Intent next = startSplash();

        assertEquals(RadioActivity.class.getName(), next.getComponent().getClassName());
    }
}
