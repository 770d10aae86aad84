/*
 * A shared executor posts tasks to the main looper after a delay, so callers on any thread can
 * schedule UI work.
 */
package sdkutil;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the app's main thread.
 */
public final class TaskScheduler {

	public static final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

	public static final class MainThreadExecutor {

		/** Runs the task on the main looper after the delay, in milliseconds. */
		public void runDelayed(Runnable task, long delayMillis) {
			// Every Handler made here feeds the one main-looper queue, so tasks run on the main
			// thread in order of their due time.
			new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
		}
	}
}
