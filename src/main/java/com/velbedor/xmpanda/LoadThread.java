/*
 * Runs the slow start-up loading off the UI thread: resources, save data, settings, then music,
 * with preloading last. LogoTimerTask polls isAlive to learn when this work is done.
 */
package com.velbedor.xmpanda;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Tools;

final class LoadThread extends Thread {
	final LogoActivity activity;

	LoadThread(LogoActivity activity) {
		this.activity = activity;
	}

	@Override 		
	public final void run() {
		Tools.initResources(activity);			
		GameSaveData.init(activity);		
		GameSaveData.getInstance();
		GameSettings.setContext(activity);
		GameSettings.getInstance();
		MusicMange.init(activity);
		MusicMange.getInstance();
		MusicMange.preload();
	}
}
