package com.velbedor.PandaHeroes.utils;

/**
 * Shared helper for the map sprites; BattleLayer only makes sure its one instance exists before it
 * builds the bodies of a map.
 */
public class SpriteHelper {
	private static SpriteHelper instance;

	public static SpriteHelper getInstance() {
		if (instance == null) {
			instance = new SpriteHelper();
		}
		return instance;
	}
}
