/*
 * Shows the splash layout, picks the language index, starts LoadThread and schedules LogoTimerTask
 * to poll it; the task later opens Main and finishes this activity. The timer, waitCount and the
 * thread reference are the state shared with LogoTimerTask.
 */
package com.velbedor.xmpanda;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.velbedor.PandaHeroes.utils.Constants;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LogoActivity extends Activity {
	Timer timer;
	private TimerTask timerTask;
	int waitCount;
	LoadThread loadThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(2130903047);
		String currentLanguage = Locale.getDefault().getLanguage();

		String ChineseLanguage = Locale.CHINESE.getLanguage();
		// languageIndex is 0 only for a Chinese default locale and 1 otherwise; Main.onResume
		// repeats the same rule.
		if (currentLanguage == null || ChineseLanguage == null
				|| !currentLanguage.equals(ChineseLanguage))
			Constants.languageIndex = 1;
		else
			Constants.languageIndex = 0;
		
		waitCount = 0;
		loadThread = new LoadThread(this);
		loadThread.setPriority(Thread.MAX_PRIORITY - 1);
		loadThread.start();

		timer = new Timer();
		timerTask = new LogoTimerTask(this);
		// First poll after 3 seconds, then one every second until the task cancels the timer.
		timer.schedule(timerTask, 3000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (loadThread != null && loadThread.isAlive()) {
			// Dropping the reference makes any LogoTimerTask run still pending return at once.
			loadThread = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed so the splash can't be left while loading runs.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
