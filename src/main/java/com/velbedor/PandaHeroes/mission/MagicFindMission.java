/*
 * Mission whose magic-find tracker is set to a new MagicFindImpl when it is built.
 */
package com.velbedor.PandaHeroes.mission;

public class MagicFindMission extends Mission {
	public MagicFindMission() {
		super();
		magicFinder = new MagicFindImpl();
	}
}
