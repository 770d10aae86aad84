/*
 * Shows a full-screen, titleless loading screen that runs MultiDex.install on a background task,
 * tells the application the install finished, then signals the Messenger passed in the launching
 * Intent under "MESSENGER". Back presses do nothing, and once the task ends the activity finishes
 * and the process exits.
 */
package com.calratec.sdk.base;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.calratec.sdk.R;

public class LoadResActivity extends Activity {
	public Messenger messenger;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_load);
		messenger = getIntent().getParcelableExtra("MESSENGER");
		new LoadDexTask().execute();
	}

	@Override
	public void onBackPressed() {
		// disable back button
	}

	public class LoadDexTask extends AsyncTask<Object, Object, Object> {
		@Override
		public final Object doInBackground(Object... params) {
			try {
				WfApp.logTest("LoadResActivity start MultiDex.install");
				MultiDex.install(getApplication());
				WfApp.logTest("LoadResActivity end MultiDex.install");
				((WfApp) getApplication()).installFinish(getApplication());
				// The Message carries no data; its arrival alone is the signal.
				messenger.send(new Message());
			} catch (Exception e) {
				Log.e("loadDex", e.getLocalizedMessage());
			}
			return null;
		}

		@Override
		public final void onPostExecute(Object result) {
			// Reached whether or not the install worked, because doInBackground only logs an
			// exception and still returns.
			finish();
			System.exit(0);
		}
	}
}
