package com.fenvoro.vivafm.oeponviva.streaming;

/**
 * Callbacks of the radio player. RadioPlayerService calls them on the main thread.
 */
public interface RadioListener {

    void onRadioLoading();

    void onRadioConnected();

    void onRadioStarted();

    void onRadioStopped();

    void onMetaDataReceived(String s);

    void onError();

    void onStreamEnded();
}
