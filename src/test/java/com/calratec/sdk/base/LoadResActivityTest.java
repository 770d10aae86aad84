/*
 * Checks that LoadResActivity, given a Messenger in the MESSENGER extra, starts exactly one
 * AsyncTask whose background work sets the dexInstalled flag and messages back. The task executor
 * is replaced by a list, so the work runs only when the test calls it. The reply lands on a
 * separate HandlerThread, which completes a future.
 */
package com.calratec.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The loading screen, opened with the opener's Messenger. */
@RunWith(RobolectricTestRunner.class)
public class LoadResActivityTest {

    @Test
    public void installsTellsWfAppAndMessagesTheOpener() throws Exception {
        List<Runnable> worker = new ArrayList<>();
        // Submitted tasks are collected in the list instead of run.
        ShadowPausedAsyncTask.overrideExecutor(worker::add);
        HandlerThread opener = new HandlerThread("opener");
        opener.start();
        CompletableFuture<Boolean> messaged = new CompletableFuture<>();
        // The handler completes the future on any message, so only that a message arrived is
        // checked, not its content.
        Messenger messenger = new Messenger(new Handler(opener.getLooper(), message -> messaged.complete(true)));

        Robolectric.buildActivity(LoadResActivity.class, new Intent().putExtra("MESSENGER", messenger)).create();
        assertEquals(1, worker.size());
        // The task's background work, run here. Its onPostExecute (finish, then System.exit of the
        // screen's own process) stays queued on the main looper, which is not run: it would end the test JVM.
        worker.get(0).run();

        // Waits up to ten seconds, because the reply is handled on the opener thread, not on this
        // one.
        assertTrue(messaged.get(10, TimeUnit.SECONDS));
        // Read with MODE_PRIVATE. The file and key are the same as the multi-process ones WfApp
        // writes.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("wfapp", Context.MODE_PRIVATE)
                .getBoolean("dexInstalled", false));
        // Stops the opener thread once its pending messages are handled.
        opener.quitSafely();
    }
}
