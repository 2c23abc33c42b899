/*
 * Plays one radio URL at a time with a MediaPlayer prepared asynchronously, after first resolving
 * an .m3u or .pls link through StreamLinkDecoder. Once the player is prepared, startPlayback
 * starts the audio, makes the service foreground with a play/pause notification, and starts a
 * MetaDataReader thread that reads titles over a second connection to the same stream. stop pauses
 * or releases the player, resume continues or replays mUrl, and reset tears down player, decoder
 * and reader without telling anyone. Callbacks go out over copies of the listener list, so a
 * callback may unregister itself.
 */
package com.fenvoro.vivafm.oeponviva.streaming;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenvoro.vivafm.oeponviva.broadcast.PlayerControllerBroadcast;

import crd.vivafm.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one stream at a time with MediaPlayer. While it plays it stays in the foreground with a
 * notification, reads the stream's ICY titles on a background thread and pauses during phone
 * calls. Every listener callback runs on the main thread.
 */
public class RadioPlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "RadioPlayerService";

    private static final String CHANNEL_ID = "radio_player";

    private static final int NOTIFICATION_ID = 1;

    private static final String ACTION_PLAYPAUSE = "co.mobiwise.library.notification.radio.INTENT_PLAYPAUSE";

    private static final String ACTION_CANCEL = "co.mobiwise.library.notification.radio.INTENT_CANCEL";

    private final IBinder mBinder = new LocalBinder();

    private final List<RadioListener> mListeners = new ArrayList<>();

    private Handler mHandler;

    private MediaPlayer mMediaPlayer;

    private StreamLinkDecoder mStreamLinkDecoder;

    private MetaDataReader mMetaDataReader;

    private TelephonyManager mTelephonyManager;

    private PhoneStateListener mPhoneStateListener;

    /** The URL asked for (a playlist link stays as given). */
    private String mUrl;

    /** The URL actually played. */
    private String mStreamUrl;

    private String mTitle = "";

    private boolean isPrepared;

    private boolean isLogging;

    private boolean isPausedByCall;

    private boolean isNotificationShown;

    public class LocalBinder extends Binder {

        public RadioPlayerService getService() {

            return RadioPlayerService.this;
        }
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Handler on the main looper; MetaDataReader uses it to hand titles back from its own
        // thread.
        mHandler = new Handler(Looper.getMainLooper());

        // Android 8.0 and later post no notification without a channel. IMPORTANCE_LOW shows this
        // one without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Radio", NotificationManager.IMPORTANCE_LOW));
        }

        // A ringing or answered call pauses the radio; it goes on when the call ends, unless it
        // was stopped in between.
        mPhoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String phoneNumber) {

                if (state == TelephonyManager.CALL_STATE_RINGING
                        || state == TelephonyManager.CALL_STATE_OFFHOOK) {

                    // Only a playing radio is paused, so a call that arrives while stopped does
                    // not start the radio when it ends.
                    if (isPlaying()) {

                        log("call: pause");

                        // stop clears isPausedByCall, so the flag must be set after this call, or
                        // the end of the call would not resume.
                        stop(false);

                        isPausedByCall = true;
                    }
                }
                else if (state == TelephonyManager.CALL_STATE_IDLE && isPausedByCall) {

                    log("call ended: resume");

                    isPausedByCall = false;

                    resume();
                }
            }
        };

        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }

    @Override
    public void onDestroy() {

        // Releases the player and ends the title thread before the call listener is removed.
        reset();

        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        super.onDestroy();
    }

    public void setLogging(boolean logging) {

        isLogging = logging;
    }

    public void registerListener(RadioListener listener) {

        if (!mListeners.contains(listener)) {

            mListeners.add(listener);
        }
    }

    public void unregisterListener(RadioListener listener) {

        mListeners.remove(listener);
    }

    public String getUrl() {

        return mUrl;
    }

    public boolean isPrepared() {

        return isPrepared;
    }

    public boolean isPlaying() {

        // False while a playlist is being resolved or the player is still preparing, even though a
        // URL is set.
        return mMediaPlayer != null && isPrepared && mMediaPlayer.isPlaying();
    }

    /**
     * Plays the given URL from its start, replacing whatever played. A .m3u or .pls link is first
     * resolved to the stream it names.
     */
    public void play(final String url) {

        // Releases the previous player and cancels any playlist still being resolved before the
        // new URL is stored.
        reset();

        mUrl = url;

        // Cleared so that the new stream's first title is posted even if it equals the last title
        // of the previous stream.
        mTitle = "";

        log("play " + url);

        notifyLoading();

        String lowerUrl = url.toLowerCase();

        if (lowerUrl.endsWith(".m3u") || lowerUrl.endsWith(".pls")) {

            mStreamLinkDecoder = new StreamLinkDecoder(url) {

                @Override
                protected void onPostExecute(String streamUrl) {

                    // Cleared first, since stop and reset treat a non-null decoder as a start
                    // still in progress.
                    mStreamLinkDecoder = null;

                    log("playlist " + url + " -> " + streamUrl);

                    openStream(streamUrl);
                }
            };

            mStreamLinkDecoder.execute();
        }
        else {

            openStream(url);
        }
    }

    /**
     * False pauses (the player stays prepared and resume goes on); true stops and releases it.
     */
    public void stop(boolean release) {

        // Nothing is playing, paused or starting, so nothing is logged, no notification changes
        // and no listener hears onRadioStopped.
        if (mMediaPlayer == null && mStreamLinkDecoder == null) {

            return;
        }

        log("stop " + release);

        // A player still preparing cannot be paused, so a stop during preparation releases it like
        // a full stop. resume then plays mUrl again.
        if (release || !isPrepared) {

            reset();
        }
        else {

            stopMetaDataReader();

            mMediaPlayer.pause();
        }

        // Any stop, whether from the user or from a call, ends the wait for a call to end.
        isPausedByCall = false;

        leaveForeground();

        notifyStopped();
    }

    /**
     * Goes on after a pause; after a stop that released the player, plays the same URL again.
     */
    public void resume() {

        // A paused player that is still prepared goes on. A player still preparing is left for
        // onPrepared to start.
        if (mMediaPlayer != null && isPrepared) {

            log("resume");

            startPlayback();
        }
        else if (mMediaPlayer == null && mUrl != null) {

            // After a releasing stop or an error, the stream is opened again from its URL, and a
            // playlist link is resolved again.
            play(mUrl);
        }
    }

    public void stopFromNotification() {

        stop(true);

        removeNotification();
    }

    /**
     * Releases the player and ends the title reader, without telling the listeners.
     */
    public void reset() {

        // Touches neither listeners nor the notification; callers that need those call
        // leaveForeground and a notify method themselves. mUrl is kept, so resume can replay it.
        stopMetaDataReader();

        if (mStreamLinkDecoder != null) {

            mStreamLinkDecoder.cancel(true);

            mStreamLinkDecoder = null;
        }

        if (mMediaPlayer != null) {

            mMediaPlayer.release();

            mMediaPlayer = null;
        }

        isPrepared = false;
    }

    public void removeNotification() {

        // Passing true removes the foreground notification. The cancel also removes a notification
        // left by leaveForeground, which is no longer tied to the foreground.
        stopForeground(true);

        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);

        // Cleared so that later title or state changes do not post the notification again.
        isNotificationShown = false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

        log("prepared " + mStreamUrl);

        isPrepared = true;

        startPlayback();
    }

    /**
     * The player is not released and isPrepared stays true, so resume restarts the player through
     * startPlayback.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        log("stream ended " + mStreamUrl);

        stopMetaDataReader();

        leaveForeground();

        for (RadioListener listener : new ArrayList<>(mListeners)) {

            listener.onStreamEnded();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        log("error " + what + " " + extra);

        reset();

        leaveForeground();

        notifyError();

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void openStream(String streamUrl) {

        mStreamUrl = streamUrl;

        mMediaPlayer = new MediaPlayer();

        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // The listeners are set before prepareAsync so that onPrepared, onCompletion and onError
        // reach this service.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);

        try {

            mMediaPlayer.setDataSource(streamUrl);

            mMediaPlayer.prepareAsync();

        } catch (IOException | IllegalArgumentException e) {

            log("cannot open " + streamUrl + ": " + e);

            // A URL that cannot be opened ends like a failed stream: the player is released and
            // listeners get onError. The foreground is left alone, since playback never began.
            reset();

            notifyError();
        }
    }

    private void startPlayback() {

        // Started before the notification is built, so buildNotification sees it playing: ongoing,
        // with the pause action.
        mMediaPlayer.start();

        startForeground(NOTIFICATION_ID, buildNotification());

        isNotificationShown = true;

        // A new reader for each start, since the previous one was quit on pause or stop.
        mMetaDataReader = new MetaDataReader(mStreamUrl);

        mMetaDataReader.start();

        for (RadioListener listener : new ArrayList<>(mListeners)) {

            listener.onRadioStarted();
        }
    }

    /**
     * Not playing any more: the notification stays, showing the play action.
     */
    private void leaveForeground() {

        stopForeground(false);

        // Rebuilt now that isPlaying is false, so it shows the play action and is no longer
        // ongoing.
        updateNotification();
    }

    private void updateNotification() {

        // Nothing is posted before the first start, or after removeNotification.
        if (isNotificationShown) {

            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification());
        }
    }

    private Notification buildNotification() {

        boolean playing = isPlaying();

        // The ongoing flag and the action's label and icon follow isPlaying at build time. A
        // stopped notification can be swiped away.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.play_ic)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(mTitle)
                .setOngoing(playing)
                .addAction(playing ? R.drawable.stop_ic : R.drawable.play_ic,
                        playing ? "Pausar" : "Reproducir", actionIntent(ACTION_PLAYPAUSE))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Cerrar",
                        actionIntent(ACTION_CANCEL))
                .build();
    }

    private PendingIntent actionIntent(String action) {

        Intent intent = new Intent(this, PlayerControllerBroadcast.class);

        intent.setAction(action);

        // Both actions use request code 0, but their different actions keep the two PendingIntents
        // apart.
        return PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void stopMetaDataReader() {

        if (mMetaDataReader != null) {

            // quit also closes the connection, so the thread does not keep reading a stream that
            // nothing plays.
            mMetaDataReader.quit();

            mMetaDataReader = null;
        }
    }

    private void notifyLoading() {

        for (RadioListener listener : new ArrayList<>(mListeners)) {

            listener.onRadioLoading();
        }
    }

    private void notifyStopped() {

        for (RadioListener listener : new ArrayList<>(mListeners)) {

            listener.onRadioStopped();
        }
    }

    private void notifyError() {

        for (RadioListener listener : new ArrayList<>(mListeners)) {

            listener.onError();
        }
    }

    private void log(String message) {

        // Messages are written only after setLogging(true).
        if (isLogging) {

            Log.d(TAG, message);
        }
    }

    /**
     * Reads the stream a second time, asking for ICY metadata: after every icy-metaint audio bytes
     * comes a length byte (times 16) and a block holding StreamTitle='...';. Each new title is
     * handed to the listeners on the main thread.
     */
    private class MetaDataReader extends Thread {

        private final String mReaderUrl;

        private volatile HttpURLConnection mConnection;

        private volatile boolean isQuit;

        MetaDataReader(String url) {

            mReaderUrl = url;
        }

        @Override
        public void run() {

            try {

                // A second connection to the stream, separate from the one MediaPlayer opens.
                mConnection = (HttpURLConnection) new URL(mReaderUrl).openConnection();

                mConnection.setRequestProperty("Icy-MetaData", "1");

                DataInputStream in = new DataInputStream(mConnection.getInputStream());

                String metaInt = mConnection.getHeaderField("icy-metaint");

                // A server without icy-metaint sends no titles. The thread then ends without any
                // listener callback.
                if (metaInt == null) {

                    log("no metadata in " + mReaderUrl);

                    return;
                }

                // With icy-metaint 16000, each turn of the loop reads 16000 audio bytes and throws
                // them away.
                byte[] audio = new byte[Integer.parseInt(metaInt.trim())];

                while (!isQuit) {

                    in.readFully(audio);

                    // The length byte counts 16-byte units: 2 means a 32-byte block, and 0 an
                    // empty block with no title.
                    byte[] block = new byte[in.readUnsignedByte() * 16];

                    in.readFully(block);

                    String text = new String(block, StandardCharsets.UTF_8);

                    int start = text.indexOf("StreamTitle='");

                    if (start >= 0) {

                        start += "StreamTitle='".length();

                        // For "StreamTitle='Artist - Song';StreamUrl='';" this posts "Artist -
                        // Song".
                        postTitle(text.substring(start, text.indexOf("';", start)));
                    }
                }
            } catch (IOException e) {

                // This also catches the IOException raised when quit disconnects; the thread then
                // ends with only a log line.
                log("metadata reader: " + e);

            } finally {

                if (mConnection != null) {

                    mConnection.disconnect();
                }
            }
        }

        private void postTitle(final String title) {

            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    // Drops titles from a reader that was quit or replaced, and repeats of the
                    // title already shown.
                    if (MetaDataReader.this != mMetaDataReader || title.equals(mTitle)) {

                        return;
                    }

                    log("title " + title);

                    mTitle = title;

                    // Shows the new title as the notification text, when a notification is shown.
                    updateNotification();

                    for (RadioListener listener : new ArrayList<>(mListeners)) {

                        listener.onMetaDataReceived(title);
                    }
                }
            });
        }

        void quit() {

            // Set before disconnecting, so the loop ends even if the next read would succeed.
            isQuit = true;

            // Read once into a local, since run assigns the field on the reader thread.
            HttpURLConnection connection = mConnection;

            if (connection != null) {

                // Disconnecting makes a read blocked in readFully fail, which ends run.
                connection.disconnect();
            }
        }
    }
}
