/*
 * Drives the video popup through Robolectric, with a prepared ShadowMediaPlayer held in h, and
 * checks its layout, playback and what closing does. Closing a local video pauses, rewinds and
 * keeps the player, and the close is reported through a main-looper post: to the native method for
 * caller type 2, to callbackUnity for type 3. Closing a remote video releases and drops the
 * player. Each test gets a fresh player from holdPlayer, since the remote path leaves h empty.
 */
package com.calratec.sdk.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.calratec.sdk.base.MJSDK;
import com.facebook.m.t.s.h;
import com.veldanix.stickhero.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** The video popup opened by intent, as the SDK opens it, on a 500 x 1000 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w500dp-h1000dp-mdpi")
public class VideoActivityTest {

    private MediaPlayer player;

    @Before
    public void holdPlayer() throws Exception {
        // nativeLocalVideoClose is a native method, so the library must be loaded before any
        // close. Its calls appear as log messages under the tag cocos2dcpp.
        System.loadLibrary("cocos2dcpp");
        // A 10000 ms clip with zero preparation delay, so prepare() returns with the player ready.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("video.mp4"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        player = new MediaPlayer();
        player.setDataSource("video.mp4");
        player.prepare();
        // The SDK's side hands the popup its player through h; nothing in this build does.
        Field held = h.class.getDeclaredField("player");
        held.setAccessible(true);
        held.set(h.getInstance(), player);
        // 2 selects the Cocos caller, so closes go to the native method.
        MJSDK.callType = 2;
        // Clears the log so nativeCalls sees only this test's calls.
        ShadowLog.clear();
    }

    private static VideoActivity open(boolean local, int width, int height) {
        Intent intent = new Intent().putExtra("LocalVideo", local).putExtra("appname", "com.example.advertised")
                .putExtra("videowidth", width).putExtra("videoheight", height);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    private static FrameLayout.LayoutParams layout(VideoActivity activity, int id) {
        return (FrameLayout.LayoutParams) activity.findViewById(id).getLayoutParams();
    }

    private static List<String> nativeCalls() {
        // Runs posted main-looper work first, because the close call is posted, not made at once.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("cocos2dcpp").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void videoFitsNinetyPercentOfTheScreenAndPlaysOnItsSurface() {
        // Example on a 500 x 1000 px screen: a 1280 x 720 video is bounded by width, 0.9 x 500 =
        // 450, with height 450 x 720 / 1280 = 253 after truncation. The margins centre it: (500 -
        // 450) / 2 = 25 and (1000 - 253) / 2 = 373.
        VideoActivity wide = open(true, 1280, 720);
        FrameLayout.LayoutParams surface = layout(wide, R.id.videosurface);
        assertEquals(450, surface.width);
        assertEquals(253, surface.height);
        assertEquals(25, surface.leftMargin);
        assertEquals(373, surface.topMargin);
        // The close button is an eighth of the video width, 56 here.
        assertEquals(450 / 8, layout(wide, R.id.closeBtn).width);
        // The video popup hides validateBtn.
        assertEquals(View.GONE, wide.findViewById(R.id.validateBtn).getVisibility());

        SurfaceView view = wide.findViewById(R.id.videosurface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Fires the surface callbacks by hand, as a real surface would on creation, so
        // VideoSurfaceCallback starts the held player.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(player.isPlaying());

        // At 450 wide, a 400 x 1000 video would be 1125 high, more than 0.9 x 1000 = 900, so
        // height bounds it: 900 high, 900 x 400 / 1000 = 360 wide, left margin (500 - 360) / 2 =
        // 70.
        VideoActivity tall = open(true, 400, 1000);
        assertEquals(360, layout(tall, R.id.videosurface).width);
        assertEquals(900, layout(tall, R.id.videosurface).height);
        assertEquals(70, layout(tall, R.id.videosurface).leftMargin);
        assertEquals(360 / 8, layout(tall, R.id.closeBtn).width);
    }

    @Test
    public void backOnALocalVideoRewindsItAndTellsTheEngineOnTheMainLooper() {
        player.start();
        player.seekTo(4000);
        VideoActivity activity = open(true, 1280, 720);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(player.isPlaying());
        // The list is empty before the looper runs, which shows the native call is posted rather
        // than made inside onBackPressed.
        assertTrue(ShadowLog.getLogsForTag("cocos2dcpp").isEmpty());
        assertEquals(List.of("nativeLocalVideoClose"), nativeCalls());
        // Rewound to 0 and still held, so the same local video can play again.
        assertEquals(0, player.getCurrentPosition());
        assertEquals(player, h.getInstance().gPr());

        AtomicInteger unityCloses = new AtomicInteger();
        // With caller type 3 the close goes to callbackUnity. The log accumulates, so an unchanged
        // list shows that no second native call was made.
        MJSDK.callType = 3;
        MJSDK.callbackUnity = unityCloses::incrementAndGet;
        open(true, 1280, 720).onBackPressed();
        assertEquals(List.of("nativeLocalVideoClose"), nativeCalls());
        assertEquals(1, unityCloses.get());
        MJSDK.callbackUnity = null;
    }

    @Test
    public void backOnARemoteVideoReleasesAndDropsThePlayer() {
        player.start();
        VideoActivity activity = open(false, 1280, 720);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // END is the state after release(), so this player cannot be used again.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(h.getInstance().gPr());
        assertTrue(nativeCalls().isEmpty());
    }

    @Test
    public void closeButtonClosesAsBackDoesAndAClickOnAnAdvertOpensItsPage() {
        VideoActivity local = open(true, 1280, 720);
        local.findViewById(R.id.closeBtn).performClick();
        assertTrue(local.isFinishing());
        assertEquals(List.of("nativeLocalVideoClose"), nativeCalls());

        VideoActivity remote = open(false, 1280, 720);
        // A click on the video surface opens the appname as a view intent and closes the popup.
        // Because the video is remote, the player is also dropped.
        remote.findViewById(R.id.videosurface).performClick();
        Intent page = shadowOf(remote).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("com.example.advertised", page.getDataString());
        assertTrue(remote.isFinishing());
        assertNull(h.getInstance().gPr());
    }
}
