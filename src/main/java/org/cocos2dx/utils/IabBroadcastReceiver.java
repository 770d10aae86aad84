/*
 * Bridges a system broadcast to one listener callback. The context and intent are ignored, so any
 * intent the receiver is registered for triggers the same call.
 */
package org.cocos2dx.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's PURCHASES_UPDATED broadcast and tells its listener, so that purchases made
 * outside the app are picked up.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener, every broadcast is a no-op instead of an exception.
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }
}
