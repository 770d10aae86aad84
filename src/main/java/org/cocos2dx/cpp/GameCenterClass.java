/*
 * Wraps a GameHelper for Google Play Games so the game can sign in, submit leaderboard scores,
 * unlock or increment achievements, and open the leaderboard and achievement screens through a
 * lazily created singleton. init must run first with the host activity, because every other method
 * uses the activity and helper it sets. The activity's start, stop and result callbacks are
 * forwarded to onGameCenterStart, onGameCenterStop and onActivityResult. Score and achievement
 * reports are posted to the UI thread and dropped when signed out, while showLeaderboard remembers
 * the requested board, starts sign-in and lets the sign-in listener open it on success.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.Games;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GameCenterClass {
	private Activity currentactivity = null;
    private static GameCenterClass instance = null;
    private GameHelper helper = null;
 	/**
 	 * ifresigned and chleaderboard hold one pending leaderboard request; showLeaderboard sets them
 	 * when signed out, and either sign-in callback clears the flag.
 	 */
 	private boolean ifresigned = false;
 	private String chleaderboard = "";
	// The game thread writes these and the UI thread reads them.
	private Map<String,Integer> mapNewScore = Collections.synchronizedMap(new HashMap<String, Integer>());
	private Map<String,Integer> mapNewStep = Collections.synchronizedMap(new HashMap<String, Integer>());
 	
	private final String getString(int resId){
		return  currentactivity.getResources().getString(resId);
	}
	
	public static GameCenterClass getInstance() { 
		if(instance == null) 
			instance = new GameCenterClass();
		return instance;
	}
	
	public void init(Activity activity){
		currentactivity = activity;
		helper = new GameHelper(currentactivity, 1);
		GameHelper.GameHelperListener gameListener = new GameHelper.GameHelperListener() {
			@Override
			public void onSignInSucceeded() {
				System.out.println("<=============>onSignInSucceeded" );
				// Show the leaderboard that was requested before signing in
				if(ifresigned){
					currentactivity.runOnUiThread(new Runnable() {
						public void run() {
							// Every screen here uses request code 9002, and its result reaches the
							// helper through onActivityResult.
							currentactivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(helper.getApiClient(),chleaderboard), 9002);
							}
					 });		         
					ifresigned = false;
				}
			}
			@Override
			public void onSignInFailed() {
				System.out.println("<============>onSignInFailed");
				ifresigned = false;
			}
		};
		helper.setup(gameListener);
		// With zero automatic attempts, sign-in starts only through authenticateLocalPlayer.
		helper.setMaxAutoSignInAttempts(0);
	}
	public void authenticateLocalPlayer()
	{
		currentactivity.runOnUiThread(new Runnable() {
			public void run() {
				helper.beginUserInitiatedSignIn();
			}
		});
	}
	
	public void onGameCenterStart() {
		helper.onStart(currentactivity);
	}
	
	public void onGameCenterStop() {
		helper.onStop();
		// The helper is disconnected right after being told the activity stopped.
		helper.disconnect();
	}
	
	public void onActivityResult(int request, int response, Intent data) {
	      helper.onActivityResult(request, response, data);
    }
	
	public void submitScoreToCatagory(int score,String chcat){
		// The score is parked in the map for the UI-thread runnable; if two submissions for one
		// category queue before either runs, both send the later score.
		mapNewScore.put(chcat, score);
		currentactivity.runOnUiThread(new Runnable() {
				public void run() {
					if (helper.isSignedIn())
						Games.Leaderboards.submitScore(helper.getApiClient(),chcat,mapNewScore.get(chcat));
				}
		 });
	}
	
	public void showLeaderboard(String leaderboard){
          if (helper.isSignedIn()) {
        	  currentactivity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(helper.getApiClient(),leaderboard), 9002);
          }
	      else{
	    	  // Only the latest requested board is kept; an earlier pending one is overwritten.
	    	  chleaderboard = leaderboard;
	    	  ifresigned = true;
	    	  authenticateLocalPlayer();
	      }
		
	}
	
    public void showGameCenter() {
	      if (helper.isSignedIn()) {
	    	  currentactivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(helper.getApiClient()), 9002);
	      }
	      else{
	    	  authenticateLocalPlayer();
	    	  // Sign-in is started here, but no screen opens once it succeeds.
	    	  System.out.println("Can't Show Leaderboard!");
	      }
    }
    
    public void reportAchievement(final String identifier)
    {
		currentactivity.runOnUiThread(new Runnable() {
				public void run() {
					if (helper.isSignedIn()) {
		    		Games.Achievements.unlock(helper.getApiClient(),identifier);
					}
				}
		 });
		
    }
    
    public void reportAchievementIncrement(final String identifier,int steps)
    {
    		// Steps are parked per identifier, like scores, so queued increments for one
    		// achievement all read the latest value.
    		mapNewStep.put(identifier, steps); 
			currentactivity.runOnUiThread(new Runnable() {
			public void run() {
				if (helper.isSignedIn())
		    	Games.Achievements.increment(helper.getApiClient(),identifier, mapNewStep.get(identifier));
			}
			 });
    }
    
    public void showAchievements(){
    	if (helper.isSignedIn()) {
    		  currentactivity.startActivityForResult(Games.Achievements.getAchievementsIntent(helper.getApiClient()), 9002);
          }else{
				currentactivity.runOnUiThread(new Runnable() {
					public void run() {
					}
				});
  	      }
    	
    	
    }
}
