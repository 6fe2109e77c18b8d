package com.velbedor.PandaHeroes.mission.tracker;

/**
 * Empty interface for magic-find trackers, used as the type of Mission's magicFinder.
 */
public interface MagicFindTracker {
}
