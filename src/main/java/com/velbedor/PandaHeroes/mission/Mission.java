/*
 * Base for missions. It holds a magic-find tracker and a count tracker that subclasses fill in
 * from their constructors, and both stay null otherwise.
 */
package com.velbedor.PandaHeroes.mission;

import com.velbedor.PandaHeroes.mission.tracker.CountTracker;
import com.velbedor.PandaHeroes.mission.tracker.MagicFindTracker;

public abstract class Mission {
	protected MagicFindTracker magicFinder;
	protected CountTracker counter;
}
