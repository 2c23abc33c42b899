/*
 * Robolectric tests run the radio screen against a local stream server and the songs and ads
 * service, letting real time pass so that their answers arrive. play starts a stream with one
 * title and builds the screen. The tests then poll with AppTest's waitUntil, using shows for icon
 * state and counted for the service's print and click tallies. Each test gets a fresh songs
 * service from setUp, and tearDown closes it along with any stream server the test started.
 */
package com.fenvoro.vivafm.oeponviva.ui.radio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.Ad.AdManager;
import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.ui.Songs.LyricActivity;
import com.fenvoro.vivafm.oeponviva.ui.login.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;

import crd.vivafm.R;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.SongsService;
import stubs.StreamServer;

/** Jobs 6, 7 and 13 through the radio screen, with the stream server and the songs and ads service up. */
@RunWith(RobolectricTestRunner.class)
public class SongsAndBannersTest extends AppTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and closed in tearDown for every test; it also keeps the print and click
     * counts that the ad test reads.
     */
    private SongsService mSongs;
    /**
     * Set only by play, so it stays null in a test that fails before reaching it; tearDown checks
     * for that.
     */
    private StreamServer mStream;

    @Before
    public void setUp() throws Exception {
        mSongs = SongsService.start(new File("stubs/data/songs.json"), new File("stubs/tls/services.p12"));
    }

    @After
    public void tearDown() {
        service.reset();
        if (mStream != null) {
            mStream.close();
        }
        mSongs.close();
    }

    @Test
    public void likeTwiceAndLyricOfAKnownSong() throws Exception {
        // Creating the account also signs it in, so tapping like below records a vote instead of
        // opening login.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.org", "secret1");
        RadioActivity radio = play("Los Faroles - Noche de Verano");
        ImageView like = radio.findViewById(R.id.like_iv);
        ImageView dislike = radio.findViewById(R.id.dislike_iv);

        // A resId of 0 only waits for the lyric icon to become visible, which shows that the song
        // was found.
        waitUntil("lyric icon", shows(radio.findViewById(R.id.lyric_iv), 0));
        // Before any vote, both thumbs show their outline drawables.
        assertTrue(shows(like, R.mipmap.outline_thumb_up_white_48).call());
        assertTrue(shows(dislike, R.mipmap.outline_thumb_down_white_48).call());

        like.performClick();
        // The first tap switches like to the filled drawable; a second tap clears the vote and
        // brings the outline drawable back.
        waitUntil("liked", shows(like, R.mipmap.baseline_thumb_up_white_48));
        like.performClick();
        waitUntil("like cleared", shows(like, R.mipmap.outline_thumb_up_white_48));

        // The lyric icon starts LyricActivity. Building that activity with the same intent lets it
        // read the song it was given.
        radio.findViewById(R.id.lyric_iv).performClick();
        Intent intent = shadowOf(radio).getNextStartedActivity();
        assertEquals(LyricActivity.class.getName(), intent.getComponent().getClassName());
        LyricActivity lyric = Robolectric.buildActivity(LyricActivity.class, intent).setup().get();
        assertEquals("Noche de Verano", text(lyric, R.id.title_tv));
        assertEquals("Los Faroles", text(lyric, R.id.artist_tv));
        // The lyric text comes from the song data the service was started with.
        assertTrue(text(lyric, R.id.lyric_tv).startsWith("Bajo la luna de verano\n"));
        lyric.findViewById(R.id.back_iv).performClick();
        assertTrue(lyric.isFinishing());
    }

    @Test
    public void unknownSongKeepsTheIconsHidden() throws Exception {
        final RadioActivity radio = play("Nadie - Sin Cancion");
        // The screen has had the findSong answer once the title label shows the song and the
        // progress view is gone. Waiting for both keeps the icon checks below from running too
        // early.
        waitUntil("answer to findSong", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Sin Cancion".equals(text(radio, R.id.title_textview))
                        && radio.findViewById(R.id.progress).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, radio.findViewById(R.id.lyric_iv).getVisibility());
        assertEquals(View.GONE, radio.findViewById(R.id.like_iv).getVisibility());
        assertEquals(View.GONE, radio.findViewById(R.id.dislike_iv).getVisibility());
    }

    @Test
    public void signedOutLikeOpensLogin() throws Exception {
        // No account is signed in here, so tapping like starts the login screen instead of voting.
        RadioActivity radio = play("Los Faroles - Noche de Verano");
        waitUntil("like icon", shows(radio.findViewById(R.id.like_iv), 0));
        radio.findViewById(R.id.like_iv).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(radio).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAndStopShowTheAdsInTurn() throws Exception {
        // Two enabled ads are downloaded, and idle is run, before the screen starts, so the ad
        // manager already holds both.
        putAd("a1", true);
        putAd("a2", true);
        AdManager.get(mApp).downloadAds(mApp, new AdManager.OnComplete() {
            @Override
            public void onFinish() { }
        });
        idle();
        RadioActivity radio = play("Los Faroles - Noche de Verano");

        // The banner dialog is looked for only after the service has counted one print of a1.
        waitUntil("print of a1", counted("print", "a1"));
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        View image = banner.findViewById(R.id.banner_imageview);
        assertEquals(View.VISIBLE, image.getVisibility());

        image.performClick();
        // Tapping the image opens the ad's link with a view intent, and the service then counts
        // one click.
        Intent link = shadowOf(radio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/a1", link.getDataString());
        waitUntil("click of a1", counted("click", "a1"));

        banner.findViewById(R.id.hide_banner_button).performClick();
        assertFalse(banner.isShowing());

        // Tapping the radio button brings up the next ad, a2. a1's print count staying at 1 shows
        // that a1 was not printed again.
        radio.findViewById(R.id.radio_imagebutton).performClick();
        waitUntil("print of a2", counted("print", "a2"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, mSongs.printCount("a1"));
    }

    private RadioActivity play(String title) {
        // The stream server serves only the given title, on port 5310.
        mStream = StreamServer.start(5310, Arrays.asList(title), 60000);
        RadioActivity radio = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // The two idleFor calls move the main looper clock 700 ms forward in all, so the screen's
        // start-up work runs before the test goes on.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        return radio;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Shown, and with that drawable unless resId is 0. */
    private static Callable<Boolean> shows(final ImageView view, final int resId) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE
                        && (resId == 0 || shadowOf(view.getDrawable()).getCreatedFromResId() == resId);
            }
        };
    }

    /**
     * True only at exactly one, so a second print or click of the same ad makes the wait fail.
     */
    private Callable<Boolean> counted(final String what, final String adId) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (what.equals("print") ? mSongs.printCount(adId) : mSongs.clickCount(adId)) == 1;
            }
        };
    }
}
