/*
 * Drives the radio screen and a DJ's track page inside Robolectric, and checks RadioManager's
 * state and which views show after each user or system action. setUp starts the local stream
 * server on port 5310. It also registers media info for the DJ track, so the shadow MediaPlayer
 * knows that track's length and preparation delay. Time moves only through idle, which advances
 * the main looper's virtual clock, so every wait below is a chosen number of milliseconds; waitFor
 * is the one exception and waits in real time. tearDown resets the shared service and closes the
 * server, so each test starts from the same state.
 */
package com.fenvoro.vivafm.oeponviva.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenvoro.vivafm.oeponviva.AppTest;
import com.fenvoro.vivafm.oeponviva.models.Dj;
import com.fenvoro.vivafm.oeponviva.models.TrackDj;
import com.fenvoro.vivafm.oeponviva.ui.Djs.DjActivity;
import com.fenvoro.vivafm.oeponviva.ui.Djs.TrackAdapter;
import com.fenvoro.vivafm.oeponviva.ui.radio.RadioActivity;
import com.fenvoro.vivafm.oeponviva.util.ShareComplexData;

import crd.vivafm.R;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import stubs.StreamServer;

/**
 * Jobs 4, 5 and 12: the live radio, its titles and the DJ tracks, through the screens, with the
 * stream server replacement up. The test tells the MediaPlayer stand-in about the media.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlaybackTest extends AppTest {

    /**
     * The port matches the one the stream server is started on. This URL is also the key the
     * shadow MediaPlayer uses to find the media info registered in setUp.
     */
    private static final String TRACK_URL = "http://stream.radio-host.example:5310/mix-verano.mp3";

    private StreamServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // The server gets two titles and the value 1500; titlesOfTheStreamShowInTurn expects these
        // two titles on screen in this order.
        mServer = StreamServer.start(5310,
                Arrays.asList("Grupo Marea - Baila Conmigo", "Carla Rios - Noche de Verano"), 1500);

        mApp = RuntimeEnvironment.getApplication();
        // MediaInfo takes the duration (600000 ms, ten minutes) and the preparation delay (200
        // ms). That delay is why the DJ test idles 200 ms after its first tap before the track
        // counts as playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TRACK_URL), new MediaInfo(600000, 200));
    }

    @After
    public void tearDown() {
        // The service shared through AppTest is reset first, then the server started in setUp is
        // closed.
        service.reset();
        mServer.close();
    }

    @Test
    public void radioPlaysStopsAndPausesForNotificationAndCall() throws Exception {
        // setup() takes the activity through create, start and resume, so its start-up work is
        // queued here on the paused main looper.
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();

        // 500 ms after the start the fixed stream is asked for: loading, then the playing layout.
        idle(500);
        assertEquals(STREAM_URL, RadioManager.getInstance().getUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avi).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.radio_imagebutton).getVisibility());

        // Another 200 ms lets the stream finish preparing; assertPlaying then checks both the
        // manager and the layout.
        idle(200);
        assertPlaying(activity, true);

        // The button stops it and starts it again.
        activity.findViewById(R.id.radio_imagebutton).performClick();
        // Stopping needs no preparation, so draining the tasks already due is enough. Starting
        // again needs the 200 ms once more.
        idle(0);
        assertPlaying(activity, false);
        activity.findViewById(R.id.radio_imagebutton).performClick();
        idle(200);
        assertPlaying(activity, true);

        // The notification's play/pause action, delivered to PlayerControllerBroadcast.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        notification.actions[0].actionIntent.send();
        idle(0);
        assertPlaying(activity, false);
        // Pausing leaves exactly one notification posted; the close action later takes it away.
        assertEquals(1, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
        notification.actions[0].actionIntent.send();
        idle(0);
        // Right after resuming from the notification the loading indicator shows again while the
        // stream prepares; it plays 200 ms later.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avi).getVisibility());
        idle(200);
        assertPlaying(activity, true);

        // A call pauses the radio; it goes on when the call ends.
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // Changing the call state through the shadow TelephonyManager notifies the listeners
        // registered on it; a ringing call pauses playback.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "600123456");
        idle(0);
        assertPlaying(activity, false);
        // Going back to idle resumes playback as soon as due tasks drain, with no loading wait,
        // unlike the resume from the notification.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        idle(0);
        assertPlaying(activity, true);

        // Close removes the notification.
        notification.actions[1].actionIntent.send();
        idle(0);
        // After close the manager is not playing and no notification is left.
        assertFalse(RadioManager.getInstance().isPlaying());
        assertEquals(0, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
    }

    @Test
    public void titlesOfTheStreamShowInTurn() throws Exception {
        final RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // 700 ms covers the 500 ms start delay plus the 200 ms of preparation seen in the first
        // test.
        idle(700);
        assertPlaying(activity, true);

        // Each wait polls in real time, because the titles come from the server's own thread and
        // not from the looper's clock.
        waitFor(activity, "Grupo Marea", "Baila Conmigo");
        waitFor(activity, "Carla Rios", "Noche de Verano");

        // The single posted notification shows the latest title in its text as artist, " - ",
        // title.
        Notification notification = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Carla Rios - Noche de Verano",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void djTrackPlaysPausesAndResumes() throws Exception {
        // The controller is kept so the radio screen can be paused and stopped before the DJ page
        // opens.
        ActivityController<RadioActivity> radio = Robolectric.buildActivity(RadioActivity.class).setup();
        idle(700);

        // This writes one visible track for DJ id dj1 with zero reactions, pointing at TRACK_URL.
        putDocument("tracks", "t1", TrackDj.DJ_ID_KEY, "dj1", TrackDj.TITLE_KEY, "Mix de verano",
                TrackDj.DATE_KEY, "01/15/2019", TrackDj.TRACK_URL_KEY, TRACK_URL, TrackDj.VISIBLE_KEY, true,
                TrackDj.POSITIVE_REACTIONS_KEY, 0, TrackDj.NEGATIVE_REACTIONS_KEY, 0, TrackDj.NET_REACTIONS_KEY, 0);

        Dj dj = new Dj("DJ Brisa", "", "https://facebook.example/djbrisa", "51999999999", true, true, 1);
        dj.setId("dj1");
        // ShareComplexData hands the DJ to DjActivity; its id dj1 matches the DJ id field of the
        // track written above.
        ShareComplexData.get(mApp).sendItem(dj);

        radio.pause().stop();
        DjActivity activity = Robolectric.buildActivity(DjActivity.class).setup().get();
        idle(100);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        TrackAdapter adapter = (TrackAdapter) list.getAdapter();
        // Only the one track written above is listed.
        assertEquals(1, adapter.getItemCount());

        // The first tap starts loading the track: the row's progress bar shows, and the manager
        // switches to TRACK_URL at once.
        tap(list);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.player_pb).getVisibility());
        assertEquals(TRACK_URL, RadioManager.getInstance().getUrl());

        // After the 200 ms preparation delay from setUp the track plays, the row status is
        // playing, and the play icon replaces the progress bar.
        idle(200);
        assertTrue(RadioManager.getInstance().isPlaying());
        assertEquals(TrackDj.PLAYING_STATUS, adapter.getItem(0).getStatus());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.player_pb).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.player_iv).getVisibility());

        // The second tap pauses without releasing the player: it is still prepared, and the row
        // status becomes stopped.
        tap(list);
        assertFalse(RadioManager.getInstance().isPlaying());
        assertTrue(RadioManager.getInstance().isPrepared());
        assertEquals(TrackDj.STOPED_STATUS, adapter.getItem(0).getStatus());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.player_iv).getVisibility());

        // The third tap resumes the prepared player at once, with no wait for preparation.
        tap(list);
        assertTrue(RadioManager.getInstance().isPlaying());
        assertEquals(TrackDj.PLAYING_STATUS, adapter.getItem(0).getStatus());
    }

    /**
     * Checks the layout of a settled player: loading indicator hidden and button shown. With
     * playing true the message row is gone and the action row visible; with false it is the other
     * way round.
     */
    private void assertPlaying(RadioActivity activity, boolean playing) {
        assertEquals(playing, RadioManager.getInstance().isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.avi).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.radio_imagebutton).getVisibility());
        assertEquals(playing ? View.GONE : View.VISIBLE, activity.findViewById(R.id.message_linearlayout).getVisibility());
        assertEquals(playing ? View.VISIBLE : View.GONE, activity.findViewById(R.id.actions_linearlayout).getVisibility());
    }

    /** Waits (real time, for the stream server) until the labels show the given artist and title. */
    private void waitFor(final RadioActivity activity, final String artist, final String title) throws Exception {
        // waitUntil comes from AppTest and receives a description plus a condition that reads both
        // labels on every check.
        waitUntil("labels showing " + artist + " - " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return artist.equals(((TextView) activity.findViewById(R.id.artist_textview)).getText().toString())
                        && title.equals(((TextView) activity.findViewById(R.id.title_textview)).getText().toString());
            }
        });
    }

    /**
     * Sends a down and, 50 ms later in event time, an up to the list at the centre of the first
     * row, so the row handles it as a tap. idle(0) then runs the work the tap posted.
     */
    private static void tap(RecyclerView list) {
        View row = list.getChildAt(0);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /**
     * idleFor moves the main looper's clock forward by millis and runs each task that falls due on
     * the way. idle then runs anything still due at the new time, so idle(0) only drains pending
     * work.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
