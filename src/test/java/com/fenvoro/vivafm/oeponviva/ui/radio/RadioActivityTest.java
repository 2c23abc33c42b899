/*
 * Robolectric tests of the radio screen cover three things: how stream metadata fills the artist
 * and title labels, whether ads are fetched again depending on the stored time of the last ad
 * update, and whether showing the playing layout twice replaces its running animator. Data goes in
 * through AppTest's putDocument. idle is called after each step so that queued work has run before
 * the assertions.
 */
package com.fenvoro.vivafm.oeponviva.ui.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.Ad.AdManager;
import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.Tags.TagManager;
import com.fenvoro.vivafm.oeponviva.util.ShareComplexData;

import crd.vivafm.R;

import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void songThenTagThenPlainTextUpdateTheLabels() {
        // A tag document whose tag value is the exact metadata string sent at the second step, and
        // whose name is the text later expected in the title label.
        putDocument("tags", "t1", "tag", "ID_EMISORA_01", "name", "Al aire");
        // Tags are downloaded before the screen is built, so the tag is already known when its
        // metadata arrives. The callback is empty because the idle calls below do the waiting.
        TagManager.get(app).downloadTags(app, new TagManager.OnComplete() {
            @Override
            public void onFinish() { }
        });
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        idle();
        TextView artist = radio.findViewById(R.id.artist_textview);
        TextView title = radio.findViewById(R.id.title_textview);

        // Text containing " - " splits into the artist before it and the title after it.
        radio.onMetaDataReceived("Los Faroles - Noche de Verano");
        idle();
        assertEquals("Los Faroles", artist.getText().toString());
        assertEquals("Noche de Verano", title.getText().toString());

        // A string equal to a known tag clears the artist and shows the tag's name as the title.
        radio.onMetaDataReceived("ID_EMISORA_01");
        idle();
        assertEquals("", artist.getText().toString());
        assertEquals("Al aire", title.getText().toString());

        // Text that has no " - " and is not a known tag clears both labels.
        radio.onMetaDataReceived("Solo texto");
        idle();
        assertEquals("", artist.getText().toString());
        assertEquals("", title.getText().toString());
    }

    /**
     * Stores one enabled ad and an adLastUpdate that many hours back, then builds the screen so
     * that it decides on its own whether to download ads.
     */
    private AdManager startWithAdsDownloadedHoursAgo(int hours) {
        putDocument("ads", "a1", "title", "Ad", "companyId", "c1", "link", "", "toPrint", 1,
                "verticalScreenImageUrl", "", "verticalImageUrl", "", "horizontalImageUrl", "",
                "squareImageUrl", "", "movilAppBannerUrl", "", "webBannerUrl", "", "enabled", true);
        // The long literal keeps the product in long arithmetic; 26 hours gives 93,600,000 ms.
        ShareComplexData.get(app).write("adLastUpdate", new Date(new Date().getTime() - hours * 3600000L));
        Robolectric.buildActivity(RadioActivity.class).setup();
        idle();
        return AdManager.get(app);
    }

    @Test
    public void adsOlderThanThreeHoursAreDownloadedAgain() {
        // 26 hours is well past the three-hour age in the test name, so the ad is fetched again
        // and a1 comes next.
        assertEquals("a1", startWithAdsDownloadedHoursAgo(26).getNextAd().getId());
    }

    @Test
    public void recentAdsAreKept() {
        // After 2 hours nothing is downloaded, so the manager has no ad to give and returns null.
        assertNull(startWithAdsDownloadedHoursAgo(2).getNextAd());
    }

    /**
     * The animator is a private field, so it is read by reflection; renaming mValueAnimator breaks
     * this test.
     */
    private static ValueAnimator animator(RadioActivity radio) throws Exception {
        Field field = RadioActivity.class.getDeclaredField("mValueAnimator");
        field.setAccessible(true);
        return (ValueAnimator) field.get(radio);
    }

    @Test
    public void showingThePlayingLayoutAgainEndsTheEarlierAnimation() throws Exception {
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        radio.showData(true);
        // Kept before the second call, which is expected to end this animator and leave a new,
        // started one in the field.
        ValueAnimator first = animator(radio);

        radio.showData(true);

        assertFalse(first.isStarted());
        assertTrue(animator(radio).isStarted());
    }
}
