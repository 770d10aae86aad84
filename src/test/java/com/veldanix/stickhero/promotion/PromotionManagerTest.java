/*
 * Drives PromotionManager end to end. Each test serves a campaign XML and a banner image from an
 * HttpServer on loopback, loads the campaign and then checks two things: what was written to the
 * promotion SharedPreferences, and which activity show() starts. load() turns the listener's
 * asynchronous callbacks into a CompletableFuture, so the listener is always set before
 * loadCampaign runs. Stored entries use keys of the form "default-<id>-<field>", which the tests
 * read directly through stored(). campaignUrl registers a context on the running server and reads
 * base, so it only works after serve().
 */
package com.veldanix.stickhero.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PromotionManager as a caller uses it, against a campaign served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PromotionManagerTest {

    /**
     * Body served for /banner.png; the first test compares the downloaded temp file with exactly
     * these bytes.
     */
    private static final byte[] IMAGE = "image bytes".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String base;
    private Activity activity;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound;
        // a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/banner.png", exchange -> {
            // Passing IMAGE.length as the length makes a fixed-length response, so the client
            // knows where the body ends.
            exchange.sendResponseHeaders(200, IMAGE.length);
            exchange.getResponseBody().write(IMAGE);
            // Closing the exchange ends the response; without it the client would wait for more
            // data.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // setup() takes the activity through create, start and resume, so it can start activities
        // and open preferences.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // A delay of 0 releases the port at once instead of waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Values go into the XML unescaped, so ids, URLs and package names must not contain XML
     * special characters.
     */
    private static String app(String id, int repeat, String image, String packageName) {
        return "<app><id>" + id + "</id><repeat>" + repeat + "</repeat><image>" + image + "</image><package>"
                + packageName + "</package></app>";
    }

    /**
     * HttpServer.createContext throws IllegalArgumentException for a path that is already
     * registered, so each test can call this only once.
     */
    private String campaignUrl(String... apps) {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><campaign>" + String.join("", apps) + "</campaign>")
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/campaign.xml", exchange -> {
            exchange.sendResponseHeaders(200, xml.length);
            exchange.getResponseBody().write(xml);
            exchange.close();
        });
        return base + "/campaign.xml";
    }

    /** Loads the campaign; true when the listener is told a promotion is ready, false when unavailable. */
    private boolean load(PromotionManager manager, String url) throws Exception {
        // Whichever callback fires first decides the result; a later complete() call has no
        // effect.
        CompletableFuture<Boolean> outcome = new CompletableFuture<>();
        manager.setListener(new PromotionListener() {
            public void onPromotionUnavailable() {
                outcome.complete(false);
            }

            public void onPromotionReady(PromotionManager promotionManager) {
                outcome.complete(true);
            }
        });
        manager.loadCampaign(url);
        // If neither callback fires within 20 seconds, get throws TimeoutException, so the test
        // fails instead of hanging.
        return outcome.get(20, TimeUnit.SECONDS);
    }

    private SharedPreferences stored() {
        // The file name is the package name plus ".promotion"; the assertions below show that
        // PromotionManager writes its entries here.
        return activity.getSharedPreferences(activity.getPackageName() + ".promotion", Context.MODE_PRIVATE);
    }

    @Test
    public void campaignIsStoredItsImageDownloadedAndShowOpensThePromotion() throws Exception {
        PromotionManager manager = new PromotionManager(activity);
        // App a1 with repeat 2 should be stored with a display limit of 2 and no count yet.
        assertTrue(load(manager, campaignUrl(app("a1", 2, base + "/banner.png", "com.example.first"))));

        assertEquals("a1", stored().getString("default-a1-id", null));
        assertEquals("com.example.first", stored().getString("default-a1-package", null));
        // The <repeat> element ends up as displayLimit.
        assertEquals(2, stored().getInt("default-a1-displayLimit", 0));
        assertTrue(manager.hasPromotion());

        manager.show();
        // show() raised the count from 0 to 1 before starting the screen.
        assertEquals(1, stored().getInt("default-a1-displayCount", 0));
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("com.example.first", shown.getStringExtra("com.veldanix.EXTRA_PACKAGE_NAME"));
        // This extra holds the path of a temp file written from the downloaded image.
        String imagePath = shown.getStringExtra("com.veldanix.EXTRA_TMP_IMAGE_PATH");
        assertTrue(java.util.Arrays.equals(IMAGE, Files.readAllBytes(new File(imagePath).toPath())));
    }

    @Test
    public void appsAtTheirLimitOrInstalledAreSkipped() throws Exception {
        // Count 3 against a repeat of 3 puts a1 already at its limit.
        stored().edit().putInt("default-a1-displayCount", 3).commit();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Registering com.example.installed as installed on the device makes a2 skipped as well.
        shadowOf(activity.getPackageManager()).installPackage(installed);

        PromotionManager manager = new PromotionManager(activity);
        assertTrue(load(manager, campaignUrl(
                app("a1", 3, base + "/banner.png", "com.example.seen"),
                app("a2", 3, base + "/banner.png", "com.example.installed"),
                app("a3", 3, base + "/banner.png", "com.example.third"))));

        // Only a3 is left: a1 has used 3 of 3 displays and a2 is installed.
        manager.show();
        // The count of a1, which was skipped, stays at 3 instead of becoming 4.
        assertEquals(3, stored().getInt("default-a1-displayCount", 0));
        assertEquals(1, stored().getInt("default-a3-displayCount", 0));
        assertEquals("com.example.third",
                shadowOf(activity).getNextStartedActivity().getStringExtra("com.veldanix.EXTRA_PACKAGE_NAME"));
    }

    @Test
    public void campaignWithEveryAppSkippedMakesThePromotionUnavailable() throws Exception {
        // Count 2 equals repeat 2, so the only app is skipped and nothing can be shown.
        stored().edit().putInt("default-a1-displayCount", 2).commit();
        PromotionManager manager = new PromotionManager(activity);
        assertFalse(load(manager, campaignUrl(app("a1", 2, base + "/banner.png", "com.example.seen"))));
        assertFalse(manager.hasPromotion());
    }

    @Test
    public void unreachableCampaignOrImageMakesThePromotionUnavailable() throws Exception {
        // Nothing listens on loopback port 1 in this setup, so the campaign fetch fails.
        assertFalse(load(new PromotionManager(activity), "http://127.0.0.1:1/campaign.xml"));

        PromotionManager manager = new PromotionManager(activity);
        // No context matches /missing.png, so HttpServer answers 404 and the image download fails.
        assertFalse(load(manager, campaignUrl(app("a1", 2, base + "/missing.png", "com.example.first"))));
        manager.show();
        // After a failed load, show() starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
