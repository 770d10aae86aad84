/*
 * Static helpers let a Unity activity rate the app, share text or an image, and show Play Games
 * leaderboards. init stores the activity in mHost and creates the sign-in client, so it must run
 * before any sign-in or leaderboard call. rateApp and shareApp build intents and start them
 * through the logging wrapper at the end of the class. Sign-in state lives in two shared fields,
 * isAlreadySignIn and mLeaderboardsClient. onConnected sets both and onDisconnected clears both,
 * and showGameCenter reads them to choose between opening the leaderboard UI and signing in first.
 */
package com.unity3d.player;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

class MyCustom {
    private static GoogleApiClient mGoogleApiClient;
    /**
     * Set by init; every intent, content resolver and Play Games client in this class is obtained
     * through it.
     */
    public static UnityPlayerActivity mHost;
    public static Context context;
    private static final String TAG = "mjsdk_PlayGame";
    private static GamesSignInClient mGoogleSignInClient;
    private static LeaderboardsClient mLeaderboardsClient;
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 9004;
    private static final int RC_UNUSED = 5001;
    /**
     * True only after onConnected ran with a non-null host; it stays true until a failed or
     * unauthenticated sign-in calls onDisconnected.
     */
    private static boolean isAlreadySignIn;
    public static void rateApp(String packageName)
    {

        try
        {
            Intent rateIntent = new Intent();
            rateIntent.setAction(Intent.ACTION_VIEW);
            rateIntent.setData(Uri.parse("market://details?id="+packageName));
            PackageManager manager=mHost.getApplicationContext().getPackageManager();
            List<ResolveInfo> infos = manager.queryIntentActivities(rateIntent, 64);
            // When nothing resolves the market URI, or startActivity throws, the browser fallback
            // below runs.
            if(infos.size()>0)
            {   ResolveInfo removeResolve=null;
                // Prefer the Play Store app if it can handle the intent
                for(int i=0;i<infos.size();i++)
                {
                    String pkgName = infos.get(i).activityInfo.applicationInfo.packageName;
                    if(pkgName.equals("com.google.market")||pkgName.equals("com.android.vending"))
                    {
                        removeResolve=infos.get(i);
                        break;
                    }
                }
                // No resolver belongs to a store package, so the first resolving activity handles
                // the rating page instead.
                if(removeResolve==null)
                {
                    removeResolve=infos.get(0);
                }
                // Pins the intent to the chosen activity so no app picker is shown.
                rateIntent.setClassName(removeResolve.activityInfo.applicationInfo.packageName, removeResolve.activityInfo.name);

                // The wrapper does not catch ActivityNotFoundException, so a failed start also
                // lands in the browser fallback.
                safedk_UnityPlayerActivity_startActivity_1a32a9468018b828adcd047154bbde04(mHost, rateIntent);
            }
            else
            {
                // Routes the no-handler case into the same fallback as a failed start.
                throw new ActivityNotFoundException();
            }

        }
        catch (ActivityNotFoundException ex)
        {
            Intent tIntent = new Intent();
            tIntent.setAction(Intent.ACTION_VIEW);
            tIntent.setData(Uri.parse("http://play.google.com/store/apps/details?id="+packageName));
            // The web page is pinned to one browser component; an exception from this second start
            // is not caught here and reaches the caller.
            ComponentName tComponentName=new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
            tIntent.setComponent(tComponentName);
            safedk_UnityPlayerActivity_startActivity_1a32a9468018b828adcd047154bbde04(mHost, tIntent);
        }
    }

    public static void shareApp(String text, String imagePath, String pkgName, String image_name)
    {
        // Without a host there is nothing to start the chooser from, so the call silently does
        // nothing.
        if(mHost==null)
        {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if(imagePath!=null && !imagePath.equals("")){
                File imageFile = new File(imagePath);
                if (imageFile.exists() && imageFile.isFile()) {
                    Bitmap bm = BitmapFactory.decodeFile(imagePath);
                    // decodeFile returns null for an unreadable image; the NullPointerException
                    // that follows is caught below and the share is dropped.
                    Bitmap bitmap=Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
                    Uri contentUri;
                    // The caller passes a bare name, so "shot" becomes "shot.png".
                    image_name=image_name+".png";

                    if (Build.VERSION.SDK_INT < 29) {
                        File sd = Environment.getExternalStorageDirectory();
                        File dir = new File(sd.getAbsolutePath() + "/screenshoot/");
                        dir.mkdirs();
                        File fileshoot = new File(dir, image_name);
                        FileOutputStream fOut = new FileOutputStream(fileshoot);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                        fOut.flush();
                        fOut.close();
                        if (Build.VERSION.SDK_INT < 24) {
                            contentUri = Uri.fromFile(new File(fileshoot.getAbsolutePath()));
                        } else {
                            contentUri = FileProvider
                                    .getUriForFile(mHost, mHost.getApplicationContext().getPackageName() + ".fileprovider",
                                            fileshoot);
                        }
                    }
                    else {
                        // From API 29 the image goes through MediaStore, so this method never
                        // reaches the legacy branch of saveBitmapToPicturePublicFolder.
                        contentUri = saveBitmapToPicturePublicFolder(bitmap, image_name, "image/png", Bitmap.CompressFormat.PNG);
                    }
                    intent.setType("image/png");
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                }
            }
            else
            {
                intent.setType("text/plain");
            }

            text+=String.format("https://play.google.com/store/apps/details?id=%s", pkgName);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // Lets the chooser start as a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_UnityPlayerActivity_startActivity_1a32a9468018b828adcd047154bbde04(mHost, Intent.createChooser(intent, "Share"));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    /**
     * Inserts a row into the shared images collection, writes the bitmap into it, and returns the
     * row's content URI, which shareApp attaches as EXTRA_STREAM.
     */
    private static Uri saveBitmapToPicturePublicFolder(Bitmap bitmap, String fileName, String mimeType, Bitmap.CompressFormat format) throws Exception {
        String relativeLocation = getAppPicturePath();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
        } else {
            File dir = new File(relativeLocation);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The legacy path from getAppPicturePath ends with a slash, so plain concatenation
            // yields a full file path.
            contentValues.put(MediaStore.MediaColumns.DATA, relativeLocation + fileName);
        }
        ContentResolver resolver = mHost.getContentResolver();
        Uri uri = null;
        OutputStream stream = null;
        // If insert returns null, openOutputStream throws and the exception propagates to
        // shareApp's catch.
        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        stream = resolver.openOutputStream(uri);
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(format, 100,
                stream);
        stream.flush();
        stream.close();
        return uri;
    }

    /**
     * Below API 29 this returns an absolute directory with a trailing slash; from 29 it returns
     * the relative Pictures folder name used for RELATIVE_PATH.
     */
    private static String getAppPicturePath() {
        if (Build.VERSION.SDK_INT < 29) {
            File sd = Environment.getExternalStorageDirectory();
            String path = sd.getAbsolutePath() + "/screenshoot/";
            return path;
        } else {
            return Environment.DIRECTORY_PICTURES;
        }
    }
    /**
     * The SDK is initialized before the sign-in client is requested; startSignInIntent and
     * signInSilently use that client.
     */
    public static void init(UnityPlayerActivity activity) {
        mHost=activity;
        PlayGamesSdk.initialize(mHost);
        mGoogleSignInClient= PlayGames.getGamesSignInClient(mHost);
    }
    public static void showGameCenter() {
        if (mHost != null)
        {
            if (isAlreadySignIn)
            {
                // The signed-in path relies on mLeaderboardsClient having been set by onConnected
                // together with the flag.
                mLeaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // The request code goes to the activity's result callback; nothing in this
                        // class reads it.
                        safedk_UnityPlayerActivity_startActivityForResult_f19a87ba1875ee38a6a212f22df25e67(mHost, intent, RC_UNUSED);
                    }

                    // Drops a null intent instead of starting it, and logs each call.
                    public void safedk_UnityPlayerActivity_startActivityForResult_f19a87ba1875ee38a6a212f22df25e67(UnityPlayerActivity unityPlayerActivity, Intent intent, int requestCode) {
                        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/unity3d/player/UnityPlayerActivity;->startActivityForResult(Landroid/content/Intent;I)V");
                        if (intent == null) {
                            return;
                        }
                        unityPlayerActivity.startActivityForResult(intent, requestCode);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Only an ApiException carrying SIGN_IN_REQUIRED triggers a sign-in; other
                        // failures are ignored.
                        int code=handleException(e);
                        if(code==CommonStatusCodes.SIGN_IN_REQUIRED)
                        {
                            // Passing true bypasses the isAlreadySignIn short-circuit, so the
                            // sign-in flow runs even though the flag is still set.
                            authenticateLocalPlayer(true);
                        }

                    }
                });

            } else
            {
                GamesSignInClient signInClient= PlayGames.getGamesSignInClient(mHost);
                Task<AuthenticationResult> task= signInClient.isAuthenticated();
                // isSuccessful reflects only a task already complete at this instant; a check
                // still pending, or one that found the player signed out, is treated as not signed in.
                if (task.isSuccessful() && task.getResult().isAuthenticated())
                {
                    // Creates the leaderboards client and sets the flag, so the call on the next
                    // line has a client.
                    if (mLeaderboardsClient == null)
                    {
                        onConnected();
                    }
                    mLeaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // This branch only records the connection and does not start the
                            // returned intent; the leaderboard UI opens on a later call through
                            // the signed-in branch.
                            onConnected();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            int code=handleException(e);
                            if(code==CommonStatusCodes.SIGN_IN_REQUIRED)
                            {
                                authenticateLocalPlayer(true);
                            }

                        }
                    });


                } else
                {
                    // The flag is false here, so authenticateLocalPlayer always starts the sign-in
                    // flow.
                    authenticateLocalPlayer(false);
                }
            }
        }
    }
    /**
     * Returns the status code of an ApiException and 0 for any other exception; 0 is the SUCCESS
     * code, so it never matches SIGN_IN_REQUIRED.
     */
    private static int handleException(Exception e){
        int status = 0;
        if(e instanceof ApiException) {

            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();

        }
        return status;
    }
    /**
     * Queries the current authentication state; the result stays local to the listener and does
     * not change the shared fields.
     */
    private static void signInSilently() {
        mGoogleSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                AuthenticationResult authResult = task.getResult();
                boolean isAuthenticated = authResult.isAuthenticated();
            }
        });
    }
    /**
     * With showDialog false, the sign-in flow is skipped when already signed in; with true, it
     * always runs.
     */
    public static void authenticateLocalPlayer(boolean showDialog)
    {
        if(!showDialog)
        {
            if(isAlreadySignIn)
            {
                return;
            }
        }
        startSignInIntent();
    }

    private static void startSignInIntent() {
        // Both a failed task and an unauthenticated result go to onDisconnected, so the shared
        // fields reflect only the last sign-in attempt.
        mGoogleSignInClient.signIn().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                AuthenticationResult result = task.getResult();
                boolean isAuthenticated = result.isAuthenticated();
                if (isAuthenticated) {
                    onConnected();
                } else {
                    onDisconnected();
                }

            } else {
                onDisconnected();
            }
        });
    }
    public static void onResume() {
        signInSilently();
    }



    private static void onConnected() {
        // With no host the state is left unchanged, so isAlreadySignIn never becomes true without
        // a leaderboards client.
        if (mHost != null) {
            mLeaderboardsClient= PlayGames.getLeaderboardsClient(mHost);
            isAlreadySignIn=true;
        }
    }

    private static void onDisconnected() {
        Log.d(TAG, "onDisconnected()");
        mLeaderboardsClient = null;
        isAlreadySignIn=false;
    }

    /**
     * Logs each call and ignores a null intent; otherwise it delegates to the activity and lets
     * any exception from startActivity reach the caller.
     */
    public static void safedk_UnityPlayerActivity_startActivity_1a32a9468018b828adcd047154bbde04(UnityPlayerActivity unityPlayerActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/unity3d/player/UnityPlayerActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        unityPlayerActivity.startActivity(intent);
    }
}
