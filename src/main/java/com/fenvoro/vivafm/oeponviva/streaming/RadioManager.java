/*
 * Keeps one process-wide RadioManager that binds RadioPlayerService and passes the screens'
 * commands to it. Until the binding completes, the latest start URL and the listeners wait here,
 * and onServiceConnected hands them over. The service reference is static and shared by every
 * caller, and it is null before connecting and after a disconnect, so each command checks it
 * first. The FP-stream flag is only stored here for callers to read.
 */
package com.fenvoro.vivafm.oeponviva.streaming;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The one entry point of the screens to the radio: binds RadioPlayerService and forwards the
 * commands to it. A start asked, or a listener registered, before the service is bound is handed
 * over once it is.
 */
public class RadioManager {

    /**
     * Created by the first call to with; getInstance returns null until then.
     */
    private static RadioManager instance;

    private static RadioPlayerService mService;

    private Context mContext;

    /**
     * Remembered so that a service bound later gets the same logging setting.
     */
    private boolean isLogging;

    /**
     * Keeps connect from calling bindService a second time; cleared on disconnect so that a later
     * connect binds again.
     */
    private boolean isBound;

    private boolean isFPStream;

    /**
     * Only the latest start asked before binding is kept; an earlier one is overwritten.
     */
    private String mPendingUrl;

    private List<RadioListener> mPendingListeners = new ArrayList<>();

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {

            mService = ((RadioPlayerService.LocalBinder) binder).getService();

            mService.setLogging(isLogging);

            for (RadioListener listener : mPendingListeners) {

                mService.registerListener(listener);

                // Only listeners queued before binding are told of the connection here. One
                // registered while bound goes straight to the service without this call.
                listener.onRadioConnected();
            }

            // Cleared so that these listeners are not notified again on a later connection.
            mPendingListeners.clear();

            // Played after the listeners are registered, so they receive the loading callback of
            // this start.
            if (mPendingUrl != null) {

                mService.play(mPendingUrl);

                mPendingUrl = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            mService = null;

            isBound = false;
        }
    };

    private RadioManager(Context context) {

        mContext = context;
    }

    /**
     * The context is kept only on the first call. Later calls return the same instance, whatever
     * context they pass.
     */
    public static RadioManager with(Context context) {

        if (instance == null) {

            instance = new RadioManager(context);
        }

        return instance;
    }

    public static RadioManager getInstance() {

        return instance;
    }

    /**
     * The bound service, or null while none is bound.
     */
    public static RadioPlayerService getService() {

        return mService;
    }

    public void setLogging(boolean logging) {

        isLogging = logging;

        if (mService != null) {

            mService.setLogging(logging);
        }
    }

    public void connect() {

        if (isBound) {

            return;
        }

        // bindService returns false when the service cannot be bound. That leaves isBound false,
        // so connect can be tried again.
        isBound = mContext.bindService(new Intent(mContext, RadioPlayerService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void startRadio(String url) {

        if (mService != null) {

            mService.play(url);
        }
        else {

            mPendingUrl = url;
        }
    }

    public void stopRadio(boolean release) {

        // Dropping the pending URL keeps a stop asked before binding from being undone by the play
        // in onServiceConnected.
        mPendingUrl = null;

        if (mService != null) {

            mService.stop(release);
        }
    }

    public void resume() {

        if (mService != null) {

            mService.resume();
        }
    }

    public boolean isPlaying() {

        return mService != null && mService.isPlaying();
    }

    public boolean isPrepared() {

        return mService != null && mService.isPrepared();
    }

    /**
     * The URL of the last stream started, or null before any.
     */
    public String getUrl() {

        if (mService == null) {

            return null;
        }

        return mService.getUrl();
    }

    public void setFPStream(boolean fpStream) {

        isFPStream = fpStream;
    }

    public boolean isFPStream() {

        return isFPStream;
    }

    /**
     * Releases the current player, so the next start opens its stream afresh.
     */
    public void forceReset() {

        if (mService != null) {

            mService.reset();
        }
    }

    /**
     * Takes the service out of the foreground and removes its notification.
     */
    public void stopForeground() {

        if (mService != null) {

            mService.removeNotification();
        }
    }

    public void registerListener(RadioListener listener) {

        if (mService != null) {

            mService.registerListener(listener);
        }
        else if (!mPendingListeners.contains(listener)) {

            mPendingListeners.add(listener);
        }
    }

    public void unregisterListener(RadioListener listener) {

        // Removed from both places, since a listener queued before binding is not yet in the
        // service.
        mPendingListeners.remove(listener);

        if (mService != null) {

            mService.unregisterListener(listener);
        }
    }
}
