/*
 * Collectible drop whose look depends on its tier. Only a Panda can collide with it, and it
 * destroys itself 40 seconds after setType.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;

public class Coin extends BodySprite{
	
	private int tier;
	public Coin(){
		super("empty.png");
	}
	@Override
	public final void initialize(){
		setRecoil(15.0f);
		// A mask of 1 lets it meet only category-1 bodies, and markDead puts state at -1 from the
		// start.
		setTarget((short)1);
		markDead((short)-1);
	}
	/**
	 * Indexed by tier, but only tiers below 16 read it here, each compared against thresholds[2],
	 * which is 24.
	 */
	public static final int[] thresholds = {
		12,42,24,
		30,42,32,48,
		30,30,10,24,
		22,36,20,20,
		20,120,220,260,
		260,320,320,380,
		400,0};
	public final void setType(int tier){
		this.tier = tier;
		if(tier>24){
			// A gift tier maps to an image by subtracting 34, so tier 35 loads
			// new_year_gift_1.png, and the stored tier then becomes 10.
			int index = tier-24-10;
			String name = "new_year_gift_"+index+".png";
			this.tier = 10;
			HashMap baoxiang = (HashMap)UITextureFactory.itemsSkillsFrames.get(name);
			CGRect rect = GeometryUtil.CGRectFromString((String)baoxiang.get("frame"));
			CCSprite sprite = CCSprite.sprite(UITextureFactory.itemsSkillsImage,rect);
			sprite.setScaleX(Constants.SCALE_X);
			sprite.setScaleY(Constants.SCALE_Y);
			this.addChild(sprite);
		}else{
			if(this.tier<16){
				// For example, tier 1 has 42, which is at least 24, so it gets silver, while tier
				// 0 has 12 and gets copper. Tiers 16 through 24 get gold.
				if(thresholds[this.tier]>=thresholds[2]){
					CCAnimate coin = (CCAnimate)AnimateFactory.getAction("coinsilver");
					this.runAction(CCRepeatForever.action(coin));
				}else{
					CCAnimate coin = (CCAnimate)AnimateFactory.getAction("coincopper");
					this.runAction(CCRepeatForever.action(coin));
				}
			}else{
				CCAnimate coin = (CCAnimate)AnimateFactory.getAction("coingold");
				this.runAction(CCRepeatForever.action(coin));
			}
		}
		// Every tier starts the timeout, and timeOut unschedules itself, so it fires once.
		schedule("timeOut",40.0f);
	}
	public final int getTier(){
		return tier;
	}

	public void timeOut(float t){
		this.unschedule("timeOut");
		removeAllChildren(true);
		destroy();
	}
	@Override
	public final boolean canCollideWith(BodySprite s) {
		if(s instanceof Panda)return true;
		else return false;
	}
	@Override
	public final void run() {
	}
}
