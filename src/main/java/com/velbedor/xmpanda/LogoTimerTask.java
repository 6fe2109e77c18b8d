/*
 * Polls the loading thread on each timer tick and opens Main once loading has ended, or after
 * three extra ticks even if it hasn't.
 */
package com.velbedor.xmpanda;

import android.content.Intent;
import android.util.Log;

import java.util.TimerTask;

final class LogoTimerTask extends TimerTask {
	final LogoActivity activity;

	LogoTimerTask(LogoActivity activity) {
		this.activity = activity;
	}

	@Override 		
	public final void run() {
		if (activity.loadThread == null) {
			return;
		}

		if (!activity.loadThread.isAlive()) {

			/* destroy timer */
			activity.timer.cancel();

			activity.startActivity(new Intent(activity, Main.class));

			activity.finish();
		} else {
			// Example: first tick at 3 s; if loading is still running, waitCount becomes 1, 2 and
			// 3 at 3, 4 and 5 s, and Main starts at 6 s with preloading possibly unfinished.
			if (activity.waitCount < 3) {
				activity.waitCount++;
			} else {
				// no sound
				activity.timer.cancel();
				activity.startActivity(new Intent(activity, Main.class));
				activity.finish();
				Log.d("aaaaa", "startGame without sound");
			}
		}
	}
}
