/*
 * Drives GameCenterClass the way the native game calls it, with a real AppActivity run by
 * Robolectric. Each sign-in screen is answered by passing a result back through the activity's
 * onActivityResult. Scores and achievements land in static collections on Games, which launch()
 * clears because they outlive each test. Sign-in screens are recognised by
 * GameHelper.ACTION_SIGN_IN, and game screens by their Games action and request code 9002. The
 * tests cover a request made before sign-in, the dropping of that request when sign-in fails, and
 * the sign-out that happens when the activity stops.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;
import com.veldanix.stickhero.AppActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** GameCenterClass as the native game calls it, with AppActivity's lifecycle driving MJSDK. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterClassTest {

    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * GameCenterClass is obtained through getInstance, not built per test; launch() resets only
     * the Games collections and the activity.
     */
    private final GameCenterClass gameCenter = GameCenterClass.getInstance();

    @Before
    public void launch() {
        // These static collections would otherwise still hold scores and achievements from an
        // earlier test in the same JVM.
        Games.bestScores.clear();
        Games.unlockedAchievements.clear();
        Games.achievementSteps.clear();
        // setup() runs create, start and resume; the first test checks that no sign-in screen
        // appears from this alone.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    private ShadowActivity.IntentForResult nextScreen() {
        // Removes and returns the oldest activity started for a result, or null when none is left,
        // so each screen can be checked only once.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers the sign-in screen that was opened last, through AppActivity's onActivityResult. */
    private void answerSignIn(int resultCode) {
        ShadowActivity.IntentForResult signIn = nextScreen();
        // Checking the action first makes the test fail here if some other screen was opened
        // instead of sign-in.
        assertEquals(GameHelper.ACTION_SIGN_IN, signIn.intent.getAction());
        // receiveResult delivers the result with the request code the sign-in intent was started
        // with, which routes it to AppActivity's onActivityResult.
        shadowOf(activity).receiveResult(signIn.intent, resultCode, new Intent());
    }

    private void assertScreen(String action, String leaderboard) {
        ShadowActivity.IntentForResult screen = nextScreen();
        assertEquals(action, screen.intent.getAction());
        assertEquals(leaderboard, screen.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        // Every game screen is expected to be started with request code 9002.
        assertEquals(9002, screen.requestCode);
    }

    @Test
    public void signedInPlayersShowLeaderboardOpensThatLeaderboard() {
        assertNull("no automatic sign-in on start", nextScreen());
        gameCenter.authenticateLocalPlayer();
        answerSignIn(Activity.RESULT_OK);
        // With no request pending, a successful sign-in opens nothing further.
        assertNull(nextScreen());

        gameCenter.showLeaderboard("best_distance");
        assertScreen(Games.ACTION_SHOW_LEADERBOARD, "best_distance");
    }

    @Test
    public void playerNotSignedInIsSignedInFirstThenSeesTheLeaderboard() {
        // While signed out, showLeaderboard first opens sign-in and opens the leaderboard only
        // after RESULT_OK.
        gameCenter.showLeaderboard("best_distance");
        answerSignIn(Activity.RESULT_OK);
        assertScreen(Games.ACTION_SHOW_LEADERBOARD, "best_distance");
    }

    @Test
    public void failedSignInDropsThePendingRequest() {
        gameCenter.showLeaderboard("best_distance");
        answerSignIn(Activity.RESULT_CANCELED);
        // After RESULT_CANCELED the pending leaderboard is not shown.
        assertNull(nextScreen());

        gameCenter.authenticateLocalPlayer();
        answerSignIn(Activity.RESULT_OK);
        // A later successful sign-in still opens nothing, which shows the request was discarded
        // rather than kept.
        assertNull(nextScreen());
    }

    @Test
    public void scoresAndAchievementsAreSentOnlyWhenSignedIn() {
        // Games throws IllegalStateException for a client that is not connected, so getting past
        // these calls without an exception means GameCenterClass skips them while the player is
        // signed out.
        gameCenter.submitScoreToCatagory(40, "best_distance");
        gameCenter.reportAchievement("first_bridge");
        gameCenter.reportAchievementIncrement("hundred_bridges", 3);
        assertTrue(Games.bestScores.isEmpty());
        assertTrue(Games.unlockedAchievements.isEmpty());
        assertTrue(Games.achievementSteps.isEmpty());

        gameCenter.authenticateLocalPlayer();
        answerSignIn(Activity.RESULT_OK);
        gameCenter.submitScoreToCatagory(120, "best_distance");
        // 80 is lower than 120, so the best score stays 120.
        gameCenter.submitScoreToCatagory(80, "best_distance");
        gameCenter.reportAchievement("first_bridge");
        gameCenter.reportAchievementIncrement("hundred_bridges", 3);
        // Steps add up: 3 + 2 = 5.
        gameCenter.reportAchievementIncrement("hundred_bridges", 2);
        assertEquals(Map.of("best_distance", 120L), Games.bestScores);
        assertTrue(Games.unlockedAchievements.contains("first_bridge"));
        assertEquals(Integer.valueOf(5), Games.achievementSteps.get("hundred_bridges"));

        // Stopping the activity signs the player out: nothing more is sent.
        controller.pause().stop();
        gameCenter.submitScoreToCatagory(500, "best_distance");
        assertEquals(Map.of("best_distance", 120L), Games.bestScores);
    }

    @Test
    public void gameCenterAndAchievementsOpenTheirScreensWhenSignedIn() {
        gameCenter.showAchievements();
        // While signed out, showAchievements opens nothing, not even sign-in.
        assertNull(nextScreen());
        gameCenter.showGameCenter();
        answerSignIn(Activity.RESULT_OK);
        assertNull("showGameCenter does not wait for the sign-in", nextScreen());

        gameCenter.showGameCenter();
        // The all-leaderboards screen carries no leaderboard extra, so null is expected.
        assertScreen(Games.ACTION_SHOW_ALL_LEADERBOARDS, null);
        gameCenter.showAchievements();
        assertScreen(Games.ACTION_SHOW_ACHIEVEMENTS, null);
    }
}
