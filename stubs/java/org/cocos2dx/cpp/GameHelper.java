/*
 * Stand-in for the Play Games sign-in helper (play-services-games is not served). A sign-in opens
 * the sign-in screen (ACTION_SIGN_IN) for result RC_SIGN_IN; RESULT_OK signs the local player in,
 * any other result fails. Automatic sign-in on start happens only within the attempts allowed.
 * Stop and disconnect sign out.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public interface GameHelperListener {
        void onSignInSucceeded();

        void onSignInFailed();
    }

    public static final String ACTION_SIGN_IN = "com.google.android.gms.games.SIGN_IN";
    public static final int RC_SIGN_IN = 9001;

    private Activity activity;
    private GameHelperListener listener;
    private final GoogleApiClient apiClient = new GoogleApiClient();
    private int maxAutoSignInAttempts = 3;
    private int autoSignInAttempts = 0;
    private boolean signingIn = false;

    /**
     * The clientsToUse argument is ignored here, while the real GameHelper uses it to choose which
     * Google APIs its client connects to.
     */
    public GameHelper(Activity activity, int clientsToUse) {
        this.activity = activity;
    }

    /**
     * The real GameHelper throws IllegalStateException when setup is called twice, but here a
     * second call just replaces the listener.
     */
    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void setMaxAutoSignInAttempts(int max) {
        maxAutoSignInAttempts = max;
    }

    public void onStart(Activity act) {
        activity = act;
        if (!isSignedIn() && autoSignInAttempts < maxAutoSignInAttempts) {
            autoSignInAttempts++;
            startSignIn();
        }
    }

    public void beginUserInitiatedSignIn() {
        if (isSignedIn()) {
            listener.onSignInSucceeded();
        } else {
            startSignIn();
        }
    }

    private void startSignIn() {
        signingIn = true;
        Log.i("GameHelper", "sign-in screen");
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), RC_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SIGN_IN || !signingIn) {
            return;
        }
        signingIn = false;
        if (resultCode == Activity.RESULT_OK) {
            apiClient.connected = true;
            listener.onSignInSucceeded();
        } else {
            listener.onSignInFailed();
        }
    }

    public boolean isSignedIn() {
        return apiClient.connected;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public void onStop() {
        apiClient.connected = false;
    }

    public void disconnect() {
        apiClient.connected = false;
    }
}
