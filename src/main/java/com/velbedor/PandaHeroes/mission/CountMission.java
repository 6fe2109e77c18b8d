/*
 * Mission whose counter is set to a new CountImpl when it is built.
 */
package com.velbedor.PandaHeroes.mission;

public class CountMission extends Mission {
	public CountMission() {
		super();
		counter = new CountImpl();
	}
}
