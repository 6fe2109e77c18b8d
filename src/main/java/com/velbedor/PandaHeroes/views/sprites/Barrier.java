/*
 * Static sprite that joins collision group 7 and does nothing when run.
 */
package com.velbedor.PandaHeroes.views.sprites;

public class Barrier extends BodySprite{

	public Barrier(){
		super("empty.png");
	}
	public Barrier(String image){
		super(image);
	}
	@Override
	public final void initialize() {
		setGroup((short)7);
	}
	@Override
	public void run() {}
}
