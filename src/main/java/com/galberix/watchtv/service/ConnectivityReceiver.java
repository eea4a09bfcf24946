/*
 * Reports each received broadcast to the single static listener as a connected flag, computed
 * fresh from the active network at that moment. BootApp registers the receiver and sets the
 * listener.
 */
package com.galberix.watchtv.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galberix.watchtv.BootApp;

/**
 * Tells the listener that BootApp hands on whether the device is connected, on each
 * connectivity change.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before any screen has set a listener are dropped.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BootApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Having no active network counts as disconnected, and so does a network that exists but
        // is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
