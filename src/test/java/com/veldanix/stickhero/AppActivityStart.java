/*
 * Sends every log line to standard output, then moves AppActivity through its lifecycle up to
 * visible and back down to destroyed, so both start-up and shutdown code run once.
 */
package com.veldanix.stickhero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches AppActivity as Android would, in Robolectric (the host here), runs it
 * through its lifecycle and prints the program's log. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityStart {

    @Test
    public void launch() {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // postCreate(null) means there is no saved state, as on a fresh launch.
        controller.create().start().postCreate(null).resume().visible();
        System.out.println("--- AppActivity is running; leaving it");
        controller.pause().stop().destroy();
    }
}
