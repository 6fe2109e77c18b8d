/*
 * Floating "+amount" text followed by a suffix from the app's string resources, drawn with
 * expTips.fnt; each frame update raises it by 2*Constants.SCALE, and after 40 updates it
 * unschedules itself and leaves its parent.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import org.cocos2d.opengl.CCBitmapFontAtlas;

public final class ExpTipLabel extends CCBitmapFontAtlas
{
	private int ticks=0;
	
	private ExpTipLabel(String string, String fntFile) 
	{
		super(string, fntFile);
		this.schedule("update");
	}
	
	public static ExpTipLabel forAmount(String amount)
	{
		// Main.instance must already exist, since the suffix is read through it.
		ExpTipLabel label=new ExpTipLabel("+"+amount+Main.instance.getString(R.string.exp_tips_label_suffix),"expTips.fnt");
		return label;
	}
	
	public final void update(float dt)
	{
		this.setPosition(this.getPositionRef().x, this.getPositionRef().y+2*Constants.SCALE);
		
		ticks++;
		if(ticks>=40)
		{
			this.unschedule("update");
			this.parent_.removeChild(this, true);
		}
	}

}
