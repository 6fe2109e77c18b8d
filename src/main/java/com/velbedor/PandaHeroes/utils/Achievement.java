/*
 * Declares one private static unlocked flag, false from class initialization, and no methods.
 */
package com.velbedor.PandaHeroes.utils;

public class Achievement{
	private static boolean isUnlocked = false;
}
