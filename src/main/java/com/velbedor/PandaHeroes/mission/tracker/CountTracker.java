package com.velbedor.PandaHeroes.mission.tracker;

/**
 * Empty interface for count trackers, used as the type of Mission's counter.
 */
public interface CountTracker {
}
