/*
 * Launches AppActivity under Robolectric and checks what it wires up. Its extListener turns
 * ad-shown JSON into AppsFlyer events. Its consent flow chooses whether to show the popup from the
 * locale or a stored isEu flag, and tells the native game through setShowGdpr. Its cross-promotion
 * callbacks log events and open the store on clicks. Events are read from AppsFlyerLib's recorded
 * list and native calls from the log tag cocos2dcpp, and both are reset between checks.
 */
package com.veldanix.stickhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.calratec.sdk.base.MJSDK;
import com.veldanix.promotion.CrossPromoManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Before
    public void reset() {
        // Static state would carry over between tests, so the recorded events and the consent
        // answer are reset first.
        AppsFlyerLib.getInstance().events.clear();
        MJSDK.gdprResult = -1;
    }

    private static AppActivity launch() {
        // Clearing the log first makes nativeCalls show only this launch.
        ShadowLog.clear();
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static AppsFlyerLib.Event lastEvent() {
        List<AppsFlyerLib.Event> events = AppsFlyerLib.getInstance().events;
        return events.get(events.size() - 1);
    }

    /** What the native game stand-in received, in order. */
    private static List<String> nativeCalls() {
        return ShadowLog.getLogsForTag("cocos2dcpp").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Example: adShown("INTER") sends placement applovin, ecpm 0.25, ad unit unit-1 and country
     * fr, then returns the event this caused.
     */
    private static AppsFlyerLib.Event adShown(String adType) {
        MJSDK.extListener.onAdShown("{\"placement\":\"applovin\",\"ecpm\":0.25,\"adunit\":\"unit-1\","
                + "\"country\":\"fr\",\"adtype\":\"" + adType + "\"}");
        return lastEvent();
    }

    @Test
    public void shownAdsAreLoggedToAppsFlyerByAdType() {
        launch();

        AppsFlyerLib.Event inter = adShown("INTER");
        assertEquals("af_ads_watched", inter.name);
        // INTER maps to INTERSTITIAL, and the placement field fills both the placement name and
        // the network name.
        assertEquals("INTERSTITIAL", inter.values.get("af_placement"));
        assertEquals("applovin", inter.values.get("af_placement_name"));
        assertEquals("applovin", inter.values.get("af_network_name"));
        // The ecpm becomes the revenue value unchanged, compared with zero tolerance.
        assertEquals(0.25, (Double) inter.values.get("af_revenue"), 0.0);
        assertEquals("unit-1", inter.values.get("af_ad_unit_id"));
        assertEquals("fr", inter.values.get("af_country_code"));

        AppsFlyerLib.Event rewarded = adShown("REWARDED");
        assertEquals("af_ads_watched", rewarded.name);
        assertEquals("REWARDED_VIDEO", rewarded.values.get("af_placement"));

        AppsFlyerLib.Event banner = adShown("BANNER");
        // Banners get their own event name and no placement name.
        assertEquals("af_ads_banner_watched", banner.name);
        assertEquals("BANNER", banner.values.get("af_placement"));
        assertFalse(banner.values.containsKey("af_placement_name"));

        AppsFlyerLib.Event unknown = adShown("NATIVE");
        // An unknown ad type still counts as watched, with an empty placement.
        assertEquals("af_ads_watched", unknown.name);
        assertEquals("", unknown.values.get("af_placement"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentPopupInTheEuSendsItsAnswerToMjsdk() {
        launch();
        assertEquals(List.of("setShowGdpr 1"), nativeCalls());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The answer reaches MJSDK only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MJSDK.gdprResult);

        CrossPromoManager.GdprOrCpListener listener = CrossPromoManager.getInstance().gdprOrCpListener;
        // Answers from the cross-promotion consent listener: 4 and 5 set 0, and 3 sets 1.
        listener.onResult(4);
        assertEquals(0, MJSDK.gdprResult);
        listener.onResult(5);
        assertEquals(0, MJSDK.gdprResult);
        listener.onResult(3);
        assertEquals(1, MJSDK.gdprResult);

        // Answered: the popup is no longer offered, and the stored "isEu" still reports 1.
        ShadowAlertDialog.reset();
        // Relaunched after an answer: no popup appears, yet the native side is still told 1.
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(List.of("setShowGdpr 1"), nativeCalls());
    }

    @Test
    public void outsideTheEuNoPopupUnlessIsEuWasStored() {
        launch();
        // The default locale is outside the EU, so the native side receives 2, nothing is stored
        // and nothing is answered.
        assertEquals(List.of("setShowGdpr 2"), nativeCalls());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("is_gdpr_ccpa", Context.MODE_PRIVATE).contains("isEu"));
        assertEquals(-1, MJSDK.gdprResult);

        // A stored isEu of true overrides the locale and yields 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("is_gdpr_ccpa", Context.MODE_PRIVATE)
                .edit().putBoolean("isEu", true).commit();
        launch();
        assertEquals(List.of("setShowGdpr 1"), nativeCalls());
    }

    @Test
    public void nativeGamesShowGdprOpensTheWindowAndSendsTheAnswer() throws Exception {
        launch();
        // showGdpr is private and static, so it is called by reflection with a null target.
        Method showGdpr = AppActivity.class.getDeclaredMethod("showGdpr");
        showGdpr.setAccessible(true);

        showGdpr.invoke(null);
        // The negative button refuses and gives 0; the positive button below agrees and gives 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MJSDK.gdprResult);

        showGdpr.invoke(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MJSDK.gdprResult);
    }

    @Test
    public void crossPromotionImpressionIsLoggedAndClickAlsoOpensTheStore() {
        AppActivity activity = launch();
        // An impression logs the promoted app and the waterfall but opens nothing.
        CrossPromoManager.getInstance().eventResultCallback.onEventResult(
                "{\"event_type\":\"ImpressionInter\",\"destination_store_id\":\"com.example.other\",\"waterfall_name\":\"wf1\"}");
        assertEquals("af_cross_promotion_impression", lastEvent().name);
        assertEquals("com.example.other", lastEvent().values.get("af_promoted_app_id"));
        assertEquals("wf1", lastEvent().values.get("af_campaign"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        CrossPromoManager.getInstance().eventResultCallback.onEventResult(
                "{\"event_type\":\"ClickInter\",\"destination_store_id\":\"com.example.other\",\"waterfall_name\":\"wf1\"}");
        assertEquals("af_cross_promotion_click", lastEvent().name);
        // A click also opens the store page for destination_store_id as a market URI.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.other", store.getDataString());
    }
}
