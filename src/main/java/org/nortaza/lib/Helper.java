/*
 * Holds the static state and entry points that link the game's engine side to its Android
 * activity: prices, purchases, ad banners, leaderboard scores, sharing and screenshots. init must
 * run first, because most methods use the stored context, activity and game-services object.
 * setRecord stores the scores that later calls use: setGameState(4) submits bestscore, and the
 * share methods put score into their text. The two native methods pass price strings and purchase
 * counts back to the engine.
 */
package org.nortaza.lib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.google.games.a;
import com.veldanix.stickhero.R;
import com.veldanix.stickhero.stickhero;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.cocos2dx.lib.Cocos2dxHelper;

public class Helper {
	/**
	 * Last value given to setGameState and returned by getGameState; setRecord writes the separate
	 * game_result field, not this one.
	 */
	public static int gameresult;
	private static int phonestate;
	/**
	 * Stays -1 until the first setButtonState call.
	 */
	public static int  buttonstate = -1;
	/**
	 * These three references stay null until init, so any method that uses them before then throws
	 * a NullPointerException.
	 */
	private static Context sContext = null;
	/**
	 * Filled by setRecord; casting to long for the leaderboard submit truncates, so 87.9 is sent
	 * as 87.
	 */
	public static float bestscore = 0;
	public static float score = 0;

	static a GHelper_ = null;

	static stickhero activity_ = null;

	public static String iap_price_low;
	public static String iap_price_medium;
	public static String iap_price_big;
	public static String iap_price_huge;

	// ================================================================
	// = ADS MANAGMENT
	// ================================================================

	private static int ads_counter = 0;

	/**
	 * Copies the engine's screenshot.png from the Cocos2dx writable path to Arcade_SH on external
	 * storage. It returns false only when decoding fails; write errors are swallowed, so any
	 * decoded bitmap yields true.
	 */
	public static boolean ScreenShot() {
		// get file path of the screenshot
		Bitmap map = BitmapFactory.decodeFile(Cocos2dxHelper.getCocos2dxWritablePath() + "/screenshot.png");
		if(null == map){
			return false;
		}else{
			// The directory must exist before FileOutputStream can open a file inside it.
			if(!(new File(Environment.getExternalStorageDirectory().getPath() + "/Arcade_SH").exists())){
				new File(Environment.getExternalStorageDirectory().getPath() + "/Arcade_SH").mkdirs();
			}
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Arcade_SH" + "/screenshot.png");
			try {
				// createNewFile returns false if the file exists; the stream below overwrites it
				// anyway.
				file.createNewFile();
				FileOutputStream ostream = new FileOutputStream(file);
				map.compress(Bitmap.CompressFormat.PNG, 100, ostream);
				ostream.close();
			} catch (Exception e) {
			}
		}
			return true;
	}

	public static int getGameState() {
		return gameresult;
	}

	public static int getPhoneState() {
		return phonestate;
	}

	public static void get_AndroidIAP_ObjectInfo() {

		// The prices are logged and sent in low, medium, big, huge order, the order the native
		// setter expects.
		Log.d("price", "SKU_400=" + stickhero.priceLow);
		Log.d("price", "SKU_1000=" + stickhero.priceMedium);
		Log.d("price", "SKU_3000=" + stickhero.priceBig);
		Log.d("price", "SKU_5000=" + stickhero.priceHuge);

		Helper.nativeSetIAPString(stickhero.priceLow, stickhero.priceMedium,
				stickhero.priceBig, stickhero.priceHuge);
	}

	public static void gotodownload_Android() {
		Uri uri = Uri.parse("");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		activity_.startActivity(intent);
	}

	/**
	 * Returns 1 if com.veldanix.circlethedot is installed and 0 if not. Needs sContext from init.
	 */
	public static int ifInstallCTD_Android() {
		boolean installed = false;
		PackageManager pkManager = sContext.getPackageManager();
		// Detection rests on getPackageInfo throwing NameNotFoundException for a package that is
		// not installed.
		try {
			pkManager.getPackageInfo(
					"com.veldanix.circlethedot",
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		if (installed == false)
			return 0;
		else
			return 1;
	}

	/**
	 * Must be called once before the other methods that use the context, activity or game-services
	 * object.
	 */
	public static void init(Context context, a GameHelper, stickhero act) {
		sContext = context;
		GHelper_ = GameHelper;
		activity_ = act;
	}

	public static native void nativeSetIAPString(String str1, String str2,
			String str3, String str4);

	public static native void nativeSetPurchaseCount(int count);

	public static void purchaseIAP(final int pro_id2) {
		
		activity_.purchaseItem(pro_id2);
	}

	/**
	 * Stores the value, then acts on it; values other than 1 to 5 are only stored.
	 */
	public static void setButtonState(int buttonstate) {

		Helper.buttonstate = buttonstate;

		switch (buttonstate) {
		case 1:
			// Posting to the activity's handler runs the call on the UI thread rather than on the
			// caller's thread.
			stickhero.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					GHelper_.e();
				}
			});

			break;
		case 2:// for download
			Uri uri = Uri.parse("");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity_.startActivity(intent);
			break;
		case 3:// share win en
			share_en_win();
			break;
		case 4:// share win zh
			share_zh_win();
			break;
		case 5:// share win fr
			share_fr_win();
			break;
		}
	}

	public static void setGameState(int gamestate) {
		gameresult = gamestate;

		switch (gamestate) {
		case 1:// hide ad banners
			// Android views may only be changed on the UI thread, so the visibility updates are
			// queued there.
			activity_.runOnUiThread(new Runnable() {
				public void run() {
					activity_.getAdView().setVisibility(View.GONE);
					activity_.getFacebookBanner().setVisibility(View.GONE);
				}
			});

			break;

		case 2:// show the active ad banner
			activity_.runOnUiThread(new Runnable() {
				public void run() {
					// adState 0 shows the AdView, 1 shows the other banner, and any other value
					// leaves both hidden.
					if (stickhero.adState == 0) {
						activity_.getAdView().setVisibility(View.VISIBLE);
						stickhero.adLayout.requestLayout();
					} else if (stickhero.adState == 1) {
						activity_.getFacebookBanner().setVisibility(
								View.VISIBLE);
						activity_.getFacebookBanner().requestLayout();
					}
				}
			});

			break;

		case 4: // set Score
			// The score is submitted only while GHelper_.c() is true; the ad counting below runs
			// either way.
			if (GHelper_.c()) {
				GHelper_.b().a(
						"YOUR_LEADERBOARD_ID",
						(long) bestscore);
			}

			// On the 5th, 10th and 15th calls ads_counter % 5 is 0, so an interstitial loads; on
			// the 1st to 4th it does not.
			ads_counter++;
			if ((ads_counter % 5) == 0) {
				activity_.loadInterstitial();
			}
			break;

		}
	}

	public static void setPhoneState(int status) {
		phonestate = status;
	}

	/**
	 * Keeps mode, best score and gained score; the other three values are not stored.
	 */
	public static void setRecord(int mode, float bestscoreval,
			float gainscoreval, float distanceval, float shootscoreval,
			float killscoreval) {

		game_result = mode;
		bestscore = bestscoreval;
		score = gainscoreval;

	}

	/**
	 * Writes the drawable share image to Arcade_SH/share_icon.png and opens a send chooser with
	 * text and image. The three share methods differ only in text and chooser title, and all of
	 * them overwrite the same file.
	 */
	public static void share_en_win() {
		Bitmap bitmap = BitmapFactory.decodeResource(activity_.getResources(),
				R.drawable.share);
		File root = Environment.getExternalStorageDirectory();
		File path = new File(root.getAbsolutePath() + "/Arcade_SH/");
		path.mkdirs();
		File file = new File(path, "share_icon.png");

		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			// The cast truncates, so a score of 42.9 is shown as 42.
			share.putExtra(Intent.EXTRA_TEXT, "OMG! I got "+(int)score+" points in Stick Hero game. ");
			share.setType("image/*");

			OutputStream fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();

			// The URI is added only after the stream is closed, so the receiving app reads a
			// complete PNG.
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			activity_.startActivity(Intent.createChooser(share, "SHARE"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as share_en_win, with the French text and chooser title.
	 */
	public static void share_fr_win() {
		Bitmap bitmap = BitmapFactory.decodeResource(activity_.getResources(),
				R.drawable.share);
		File root = Environment.getExternalStorageDirectory();
		File path = new File(root.getAbsolutePath() + "/Arcade_SH/");
		path.mkdirs();
		File file = new File(path, "share_icon.png");

		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_TEXT,  "OMG ! J'ai fait "+(int)score+" points \u00e0 Stick Hero. ");
			share.setType("image/*");

			OutputStream fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();

			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			activity_.startActivity(Intent.createChooser(share, "PARTAGER"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as share_en_win, with the Chinese text and chooser title.
	 */
	public static void share_zh_win() {
		Bitmap bitmap = BitmapFactory.decodeResource(activity_.getResources(),
				R.drawable.share);
		File root = Environment.getExternalStorageDirectory();
		File path = new File(root.getAbsolutePath() + "/Arcade_SH/");
		path.mkdirs();
		File file = new File(path, "share_icon.png");

		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.putExtra(Intent.EXTRA_TEXT,  "\u6211\u5728\u82f1\u96c4\u96be\u8fc7\u68cd\u5b50\u5173\u4e2d\u73a9\u4e86"+(int)score+"\u6b65\uff0c\u4f60\u4e5f\u6765\u8bd5\u8bd5\uff01");
			share.setType("image/*");

			OutputStream fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();

			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			activity_.startActivity(Intent.createChooser(share, "\u5206\u4eab\u597d\u53cb"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Form-encodes with UTF-8, so "a b/c" becomes "a+b%2Fc". The checked exception is rethrown
	 * unchecked, and every Java platform supports UTF-8.
	 */
	public static String urlEncode(String path) {
		String enc = null;
		try {
			enc = URLEncoder.encode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("URLEncoder.encode() failed for " + path);
		}
		return enc;
	}

	/**
	 * Holds -1 until setRecord stores a mode.
	 */
	private static int game_result = -1;

}
