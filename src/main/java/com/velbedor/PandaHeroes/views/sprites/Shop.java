/*
 * Barrier that replaces run with an empty body; no-argument form uses empty.png.
 */
package com.velbedor.PandaHeroes.views.sprites;

public class Shop extends Barrier {
	public Shop() {
		super("empty.png");
	}

	public Shop(String spriteFrame) {
		super(spriteFrame);
	}

	@Override
	public final void run() {
	}
}
