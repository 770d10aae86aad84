/*
 * Hosts the Cocos2d-x game and wires the ad, analytics and consent libraries around it. onCreate
 * starts GameAnalytics, AppsFlyer and MJSDK, then initializes CrossPromoManager, whose callback
 * records an isEu flag in SharedPreferences, reports it to native code through setShowGdpr, and
 * runs the consent or cross-promo flow, passing consent results to MJSDK.sGRRlt. Ad data arriving
 * from MJSDK as JSON is parsed with Gson into AfData and logged as AppsFlyer events. Lifecycle
 * calls and activity results are forwarded to MJSDK and MoPub.
 */
package com.veldanix.stickhero;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.share.CrossPromotionHelper;
import com.calratec.sdk.base.Config;
import com.calratec.sdk.base.MJSDK;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.gson.Gson;
import com.veldanix.promotion.CrossPromoManager;
import com.veldanix.promotion.GdprHelper;
import com.veldanix.promotion.Unity3d.EventResultCallback;
import com.veldanix.promotion.Unity3d.EventType;
import com.veldanix.stickhero.dto.AfData;
import com.mopub.common.MoPub;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    private final Gson gson;
    /**
     * Set in onCreate and read by the CrossPromoManager callback for SharedPreferences and locale
     * access.
     */
    private static AppActivity activity;

    static {
        // Loaded in the static initializer, before any instance exists, so the library's native
        // code is available from the first onCreate.
        System.loadLibrary("cocos2dcpp");
    }

    public AppActivity() {
        gson = new Gson();
    }

    /**
     * Maps the window's boolean result to 1 for true or 0 for false and passes it to MJSDK.sGRRlt.
     */
    private static void showGdpr() {
        GdprHelper.getInstance().openVeldanixGdprWindow(res -> {
            if (res) {
                Log.i("mjsdk", "result=1 show ad");
                MJSDK.sGRRlt(1);
            } else {
                Log.i("mjsdk", "result=0 show ad");
                MJSDK.sGRRlt(0);
            }
        });
    }

    /**
     * Declared native, so it must be resolvable from a loaded native library when it is called.
     */
    public native void setShowGdpr(int value);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static field must be set before veldanixSdkInit, because its callback reads
        // activity.
        activity = this;
        gameAnalyticsInit(getResources().getString(R.string.ga_gameKey), getResources().getString(R.string.ga_secretKey));
        appsFlyerInit(getResources().getString(R.string.appsflyer_key));
        mjSdkInit();
        veldanixSdkInit();
    }

    private void appsFlyerInit(String devKey) {
        // AppsFlyer is initialized with no conversion listener before start; the start listener
        // only logs success or failure.
        AppsFlyerLib.getInstance().init(devKey, null, this);
        AppsFlyerLib.getInstance().start(this, devKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.i("appsflyer", "appsflyer request success");
            }

            @Override
            public void onError(int code, String message) {
                Log.i("appsflyer", "appsflyer request fail");
            }
        });
    }

    private void mjSdkInit() {
        MJSDK.setIsUseT(false);
        MJSDK.setSII(0L);
        MJSDK.setIsNeUr(0);
        MJSDK.setLocalMediationType(Config.MEDIATION_APPLOVIN_MAX);
        // The Cocos2d-x call type given here is the value VideoActivity compares MJSDK.callType
        // with to route its close notice.
        MJSDK.initSDK(this, Config.CALLTYPE_CALLBYCOCOS2DX, "", "");

        // Each JSON string from MJSDK's ext listener is parsed into AfData and sent straight on as
        // an AppsFlyer ad event.
        MJSDK.setExtListener(json -> appsFlyerSendAdEvents(getAfData(json)));
    }

    /**
     * Revenue comes from the eCPM field. Example: adtype INTER gives af_placement INTERSTITIAL and
     * the event af_ads_watched with af_placement_name added; adtype BANNER logs
     * af_ads_banner_watched without af_placement_name.
     */
    private void appsFlyerSendAdEvents(AfData afData) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_network_name", afData.getPlacement());
        eventValues.put("af_revenue", afData.getEcpm());
        eventValues.put("af_ad_unit_id", afData.getAdunit());
        eventValues.put("af_country_code", afData.getCountry());

        eventValues.put("af_placement", getAdType(afData.getAdtype()));

        if (afData.getAdtype().equals("BANNER")) {
            AppsFlyerLib.getInstance().logEvent(this, "af_ads_banner_watched", eventValues);
        } else {
            eventValues.put("af_placement_name", afData.getPlacement());
            AppsFlyerLib.getInstance().logEvent(this, "af_ads_watched", eventValues);
        }

    }

    /**
     * Unrecognized ad types map to an empty string; REWARDED becomes REWARDED_VIDEO.
     */
    private String getAdType(String adtype) {
        String placement = null;
        switch (adtype) {
            case "INTER":
                placement = "INTERSTITIAL";
                break;
            case "BANNER":
                placement = "BANNER";
                break;
            case "REWARDED":
                placement = "REWARDED_VIDEO";
                break;
            default:
                placement = "";
                break;
        }
        return placement;
    }

    private AfData getAfData(String json) {
        return gson.fromJson(json, AfData.class);
    }

    private void veldanixSdkInit() {
        CrossPromoManager.getInstance().Initialize(this, () -> {

            SharedPreferences sharedPreferences = activity.getSharedPreferences("is_gdpr_ccpa", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            Log.i("veldanix gdpr", "country:  " + activity.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getCountry());
            Log.i("veldanix gdpr", "isFirstPopUpAvailable:  " + GdprHelper.getInstance().isFirstPopUpAvailable());

            // This code only ever writes true to isEu and never clears it.
            if (GdprHelper.getInstance().isFirstPopUpAvailable()) {
                editor.putBoolean("isEu", true);
                editor.apply();
            }

            // The native side receives 1 when the stored isEu flag is true and 2 otherwise.
            setShowGdpr(sharedPreferences.getBoolean("isEu", false) ? 1 : 2);

            CrossPromoManager.getInstance().ShowGdprOrCp(result -> {
                        Log.i("veldanix dgpr", "ShowGdprOrCp: " + result);
                        // Result 3 passes consent 1 and result 4 passes 0 to MJSDK.sGRRlt; any
                        // other result is only logged.
                        if (result == 3) {
                            MJSDK.sGRRlt(1);
                        }
                        if (result == 4) {
                            MJSDK.sGRRlt(0);
                        }
                    },
                    () -> {},
                    eventResultData -> {
                        // Only ImpressionInter and ClickInter events reach AppsFlyer's
                        // cross-promotion helper, and a click also opens the store; other event
                        // types are parsed and dropped.
                        EventResultCallback.EventResultData data = CrossPromoManager.getInstance().ParseAFResult(eventResultData);
                        Map<String, String> userParams = CrossPromoManager.getInstance().GetAFUserParams(data);
                        if (data.GetEventType().equals(EventType.ImpressionInter)) {
                            CrossPromotionHelper.logCrossPromoteImpression(
                                    AppActivity.this,
                                    data.GetDestinationStoreId(),
                                    data.GetWaterfallName(),
                                    userParams
                            );
                        }

                        if (data.GetEventType().equals(EventType.ClickInter)) {
                            CrossPromotionHelper.logAndOpenStore(
                                    AppActivity.this,
                                    data.GetDestinationStoreId(),
                                    data.GetWaterfallName(),
                                    userParams
                            );
                        }
                    }
            );
        });
    }


    private void showMediationDebugger() {
        AppLovinSdk.getInstance(getApplicationContext()).showMediationDebugger();
    }

    private void gameAnalyticsInit(String gameKey, String secretKey) {
        GameAnalytics.initialize(this, gameKey, secretKey);
        GameAnalytics.configureAutoDetectAppVersion(true);
        GameAnalytics.setEnabledInfoLog(true);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this.getApplicationContext());
        // Arguments are red, green, blue, alpha, depth and stencil bits: an RGB565 surface with no
        // alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach MJSDK after the framework's own handling.
        MJSDK.oMJAR(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle hook calls super first, then MJSDK, then MoPub; onRestart has no MJSDK
        // call, and onDestroy calls MoPub before MJSDK.
        MJSDK.MJSDKOnPause();
        MoPub.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MJSDK.MJSDKOnResume();
        MoPub.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MJSDK.oGCSa();
        MoPub.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MoPub.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MoPub.onDestroy(this);
        MJSDK.MJSDKOnAppExit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MJSDK.oGCSp();
        MoPub.onStop(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // MJSDK is told after the default back handling has run.
        MJSDK.MJSDKOnBackPressed();
    }
}
