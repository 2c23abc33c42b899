/*
 * Handles the buttons of the radio notification. The play/pause action toggles the player service
 * held by RadioManager, and the cancel action stops it from the notification; both are ignored
 * while no service exists.
 */
package com.fenvoro.vivafm.oeponviva.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenvoro.vivafm.oeponviva.streaming.RadioManager;

public class PlayerControllerBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checked once up front; both branches require it, so other actions, or any action while
        // no service exists, do nothing.
        boolean isServiceBound = RadioManager.getService() != null;
        // Intent informations
        String action = intent.getAction();

        // Use action to detect which button clicked.
        Toast.makeText(context,action,Toast.LENGTH_SHORT).show();
        if (action.equals("co.mobiwise.library.notification.radio.INTENT_PLAYPAUSE") && isServiceBound) {
            if (RadioManager.getService().isPlaying()) {
                RadioManager.getService().stop(true);
            } else {
                RadioManager.getService().resume();
            }
        } else if (action.equals("co.mobiwise.library.notification.radio.INTENT_CANCEL") && isServiceBound) {
            RadioManager.getService().stopFromNotification();
        }
    }
}
