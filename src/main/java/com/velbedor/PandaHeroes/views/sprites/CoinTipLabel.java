/*
 * Floating "+amount $" text in coinTips.fnt that rises 2*Constants.SCALE on every frame update and
 * removes itself from its parent after 40 updates.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.Constants;

import org.cocos2d.opengl.CCBitmapFontAtlas;

public final class CoinTipLabel extends CCBitmapFontAtlas
{
	private int ticks=0;
	
	private CoinTipLabel(String string, String fntFile) 
	{
		super(string, fntFile);
		this.schedule("update");
	}
	
	public static CoinTipLabel forAmount(String amount)
	{
		CoinTipLabel label=new CoinTipLabel("+"+amount+" $","coinTips.fnt");
		return label;
	}
	
	public final void update(float delta)
	{
		this.setPosition(this.getPositionRef().x, this.getPositionRef().y+2*Constants.SCALE);
		
		ticks++;
		// This is reached on the 40th frame, so the label must have a parent by then because
		// parent_ is used to detach it.
		if(ticks>=40)
		{
			this.unschedule("update");
			this.parent_.removeChild(this, true);
		}
	}

}
