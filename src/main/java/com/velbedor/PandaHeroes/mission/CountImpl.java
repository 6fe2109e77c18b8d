/*
 * Count tracker that holds an untyped list, empty when created.
 */
package com.velbedor.PandaHeroes.mission;

import com.velbedor.PandaHeroes.mission.tracker.CountTracker;

import java.util.ArrayList;

public class CountImpl implements CountTracker {
	private ArrayList counts = new ArrayList();
}
