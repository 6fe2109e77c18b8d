/*
 * Magic-find tracker that holds an untyped list, which starts empty.
 */
package com.velbedor.PandaHeroes.mission;

import com.velbedor.PandaHeroes.mission.tracker.MagicFindTracker;

import java.util.ArrayList;

public class MagicFindImpl implements MagicFindTracker {
	private ArrayList counts = new ArrayList();
}
