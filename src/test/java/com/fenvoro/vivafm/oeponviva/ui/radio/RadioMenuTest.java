/*
 * A Robolectric test of the radio screen's options menu with a signed-in user. Each pick opens the
 * menu, taps an item by its visible text and checks which screen it started. Signing out starts no
 * screen and clears both the Firebase user and the saved UserInfo.
 */
package com.fenvoro.vivafm.oeponviva.ui.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.models.UserInfo;
import com.fenvoro.vivafm.oeponviva.ui.Songs.NewReleasesActivity;
import com.fenvoro.vivafm.oeponviva.ui.Songs.RankingActivity;
import com.google.firebase.auth.FirebaseAuth;

import crd.vivafm.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RadioMenuTest extends AppTest {

    /** Opens the menu, taps the item with that title and gives the screen it started. */
    private static Intent choose(RadioActivity radio, String title) {
        // The option icon opens the menu sheet, which is then the latest dialog Robolectric has
        // seen.
        radio.findViewById(R.id.option_iv).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ArrayList<View> items = new ArrayList<>();
        // Rows are found by their text, so renaming a menu title breaks the lookup; the first
        // match is the one tapped.
        sheet.getWindow().getDecorView().findViewsWithText(items, title, View.FIND_VIEWS_WITH_TEXT);
        items.get(0).performClick();
        assertFalse(sheet.isShowing());
        // Pops the next started intent, or gives null when the tap started no screen, as happens
        // for sign-out.
        return shadowOf(radio).getNextStartedActivity();
    }

    @Test
    public void menuOpensNewReleasesAndRankingAndSignsOut() {
        Application app = RuntimeEnvironment.getApplication();
        // createUserWithEmailAndPassword also signs the new account in, so the screen opens with a
        // current user.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.org", "secret1");
        // Also stored on the device, so the test can check at the end that sign-out removes it.
        new UserInfo("ana@example.org").saveUserInfo(app);
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        idle();

        assertEquals(NewReleasesActivity.class.getName(),
                choose(radio, "Nuevos lanzamientos").getComponent().getClassName());
        assertEquals(RankingActivity.class.getName(), choose(radio, "Ranking").getComponent().getClassName());
        assertNull(choose(radio, "Cerrar sesi\u00f3n"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(new UserInfo().hasUserInfo(app));
    }
}
