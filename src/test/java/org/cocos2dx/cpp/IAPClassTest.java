/*
 * Drives IAPClass the way the native game calls it, against IabHelper. IabHelper's catalogue,
 * owned purchases and pass-through switch are static, and launch() resets them before each test.
 * What the game receives is read back, in order, from log lines under the tag "cocos2dcpp", each a
 * native method name followed by comma-separated values. A purchase opens a buy screen whose
 * result comes back through AppActivity's onActivityResult. Whether a paid purchase succeeds
 * depends on IabHelper.letPurchasesThrough. The consumer types the tests use are 1 for "coins", 0
 * for the declared non-consumable "noads" and 2 for the subscription "vip".
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.veldanix.stickhero.AppActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.utils.IabHelper;
import org.cocos2dx.utils.IabResult;
import org.cocos2dx.utils.Purchase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** IAPClass as the native game calls it, with AppActivity and MJSDK around it. */
@RunWith(RobolectricTestRunner.class)
public class IAPClassTest {

    private AppActivity activity;
    private final IAPClass iap = IAPClass.getInstance();

    @Before
    public void launch() {
        // IabHelper keeps its state in statics, so it is reset before the products are added
        // again.
        IabHelper.reset();
        // The last argument is the price in micros: 990000 micros is 0.99, or 99 cents, as the
        // first test checks.
        IabHelper.addProduct(IabHelper.ITEM_TYPE_INAPP, "coins", "$0.99", "USD", 990000);
        IabHelper.addProduct(IabHelper.ITEM_TYPE_INAPP, "noads", "$2.99", "USD", 2990000);
        IabHelper.addProduct(IabHelper.ITEM_TYPE_SUBS, "vip", "$4.99", "USD", 4990000);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The count 1 matches the length of the array; "noads" is declared after the activity
        // exists.
        iap.declareNoneConsumbleProducts(new String[] {"noads"}, 1);
        // Clears the log lines written during setup, so nativeCalls() sees only what the test
        // causes.
        ShadowLog.clear();
    }

    /** What the native game stand-in received, in order. */
    private static List<String> nativeCalls() {
        // ShadowLog keeps every log line; filtering by tag leaves only the calls to the game, in
        // the order they were made.
        return ShadowLog.getLogsForTag("cocos2dcpp").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The native game buys; the store's buy screen returns RESULT_OK to AppActivity. */
    private void buy(String sku, int consumerType) {
        iap.purchase(sku, consumerType);
        // The intent must have been started for a result; passing the same intent back lets
        // AppActivity match the request code.
        Intent buyScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IabHelper.ACTION_BUY, buyScreen.getAction());
        shadowOf(activity).receiveResult(buyScreen, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void pricesOfKnownSkusReachTheGameAndAnUnknownSkuIsInvalid() {
        // The count 2 matches the length of the array.
        iap.getAllProductsInfo(new String[] {"coins", "unknown"}, 2);
        List<String> calls = nativeCalls();
        assertEquals(2, calls.size());
        // contains() is used because the order of the two answers is not checked; the values are
        // the sku, an empty field, the price and true for a known product.
        assertTrue(calls.contains("nativeGetProductPrice coins,,$0.99,true"));
        // For an unknown sku every value is INVALID and the flag is false.
        assertTrue(calls.contains("nativeGetProductPrice INVALID,INVALID,INVALID,false"));
        // 990000 micros divided by 10000 gives 99 cents.
        assertEquals(99, iap.inventorymap.get("coins").sku_priceIncents);
    }

    @Test
    public void subscriptionsAreReportedOwnedOrNotWithTheirPrices() {
        iap.getAllProductsInfoNew(new String[] {"coins"}, 1, new String[] {"vip"}, 1);
        assertTrue(nativeCalls().contains("nativeGetProductPrice vip,,$4.99,true"));
        // A subscription that is not owned is reported with false, with true as its third value.
        assertTrue(nativeCalls().contains("nativePurchaseID vip,false,true"));

        ShadowLog.clear();
        // The payload given here is the one the app accepts; a different payload is rejected, as
        // the forged-purchase test shows.
        IabHelper.addOwnedPurchase(IabHelper.ITEM_TYPE_SUBS, "vip", "ExampleStudioPayload123");
        iap.getAllProductsInfoNew(new String[] {"coins"}, 1, new String[] {"vip"}, 1);
        assertTrue(nativeCalls().contains("nativePurchaseID vip,true,true"));
    }

    @Test
    public void ownedConsumableIsConsumedWhenPricesAreQueriedAndNonConsumableIsRestored() {
        IabHelper.addOwnedPurchase(IabHelper.ITEM_TYPE_INAPP, "coins", "ExampleStudioPayload123");
        IabHelper.addOwnedPurchase(IabHelper.ITEM_TYPE_INAPP, "noads", "ExampleStudioPayload123");
        iap.getAllProductsInfo(new String[] {"coins", "noads"}, 2);

        // The owned consumable "coins" is consumed during the query and reported as true,false.
        assertTrue(nativeCalls().contains("nativePurchaseID coins,true,false"));
        // The owned non-consumable "noads" is restored and reported as true,true.
        assertTrue(nativeCalls().contains("nativePurchaseID noads,true,true"));
        assertFalse(IabHelper.ownedPurchases().containsKey("coins"));
        assertTrue(IabHelper.ownedPurchases().containsKey("noads"));
        // item2purchasemap keeps an entry for "coins" even after it has been consumed.
        assertTrue(iap.item2purchasemap.containsKey("coins"));
    }

    @Test
    public void unpaidStoreReportsAFailedPurchase() {
        // letPurchasesThrough is not set after reset, so a buy screen that returns RESULT_OK is
        // still reported as a failure.
        buy("coins", 1);
        assertEquals(List.of("nativePurchaseID coins,false,false"), nativeCalls());
        assertTrue(IabHelper.ownedPurchases().isEmpty());
    }

    @Test
    public void paidPurchaseIsConsumedForAConsumableAndKeptOtherwise() {
        // From here on, the store treats each buy as paid.
        IabHelper.letPurchasesThrough(true);

        buy("coins", 1);
        assertEquals(List.of("nativePurchaseID coins,true,false"), nativeCalls());
        assertFalse(IabHelper.ownedPurchases().containsKey("coins"));

        ShadowLog.clear();
        // Consumer type 0 keeps the purchase owned instead of consuming it.
        buy("noads", 0);
        assertEquals(List.of("nativePurchaseID noads,true,false"), nativeCalls());
        assertTrue(IabHelper.ownedPurchases().containsKey("noads"));

        ShadowLog.clear();
        buy("vip", 2);
        assertEquals(List.of("nativePurchaseID vip,true,false"), nativeCalls());
        // Consumer type 2 keeps "vip" owned as a subscription.
        assertEquals(IabHelper.ITEM_TYPE_SUBS, IabHelper.ownedPurchases().get("vip").getItemType());
    }

    @Test
    public void anItemAlreadyOwnedIsReportedAsSuccess() {
        IabHelper.addOwnedPurchase(IabHelper.ITEM_TYPE_INAPP, "noads", "ExampleStudioPayload123");
        // No buy screen opens: the purchase is already owned, so success is reported at once.
        iap.purchase("noads", 0);
        assertEquals(List.of("nativePurchaseID noads,true,true"), nativeCalls());
    }

    @Test
    public void aPurchaseWhosePayloadDoesNotMatchIsReportedAsFailed() throws Exception {
        // The developerPayload does not match the one the app accepts, and the signature is empty.
        Purchase forged = new Purchase(IabHelper.ITEM_TYPE_INAPP,
                "{\"productId\":\"coins\",\"developerPayload\":\"someone else's\"}", "");
        // The listener is called directly, without going through the store.
        iap.purchase_finished_listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "ok"), forged);
        assertEquals(List.of("nativePurchaseID coins,false,false"), nativeCalls());
    }

    @Test
    public void purchasesUpdatedBroadcastQueriesTheInventoryAgain() {
        iap.getAllProductsInfo(new String[] {"coins"}, 1);
        ShadowLog.clear();

        IabHelper.addOwnedPurchase(IabHelper.ITEM_TYPE_INAPP, "coins", "ExampleStudioPayload123");
        // The receiver for this broadcast is registered by the activity and queries the inventory
        // again.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        // Robolectric delivers broadcasts on the main looper, so it must be idled before the
        // result can be checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The re-query found "coins" owned and consumed it.
        assertTrue(nativeCalls().contains("nativePurchaseID coins,true,false"));
        assertFalse(IabHelper.ownedPurchases().containsKey("coins"));
    }
}
