/*
 * Single-method hook that takes no arguments and returns nothing.
 */
package com.velbedor.PandaHeroes.views.sprites.callbacks;

public interface Callback {
	public void run();
}
