/*
 * Stand-in for Google Play services' API client (play-services-games is not served): it only
 * knows whether the local player is signed in.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {

    /**
     * Set directly by callers; there is no connect() here as in the real client.
     */
    public boolean connected = false;

    public boolean isConnected() {
        return connected;
    }
}
