/*
 * A full-screen tinted layer shown while something loads, with a centred background, a looping
 * "loading" animation below it and a hint text near the bottom edge. Every position is given on an
 * 800 by 480 design grid and multiplied by the screen scale factors, so the layout fits any screen
 * size. The layer takes itself off its parent through removeSelf.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.util.Log;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.xmpanda.Main;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGSize;

public final class LoadingOverlayLayer extends CCColorLayer
{
private CCSprite backgroundSprite;
private CCLabel hintLabel;
private CCSprite spinner;
private CCRepeatForever spinAction;

protected LoadingOverlayLayer()
{
	// The colour layer is filled with the shared mask colour, which dims whatever lies beneath it.
	super(Constants.MASK_COLOR);
	this.backgroundSprite = CCSprite.sprite("back/waittingBg.png");
	this.backgroundSprite.setAnchorPoint(0.5F, 0.5F);
	this.backgroundSprite.setPosition(400.0F * Constants.SCALE_X, 240.0F * Constants.SCALE_Y);
		this.backgroundSprite.setScaleX(Constants.SCALE_X);
		this.backgroundSprite.setScaleY(Constants.SCALE_Y);
	// Z order -1 keeps the background behind the spinner and the label.
	addChild(this.backgroundSprite, -1);
	// The cast assumes the factory stores the "loading" action as a repeat-forever action.
	this.spinAction = (CCRepeatForever)AnimateFactory.getAction("loading");
	this.spinner = new CCSprite();
	this.spinner.runAction(this.spinAction);
	this.spinner.setPosition(400.0F * Constants.SCALE_X, 80.0F * Constants.SCALE_Y);
	addChild(this.spinner);
	this.hintLabel = CCLabel.makeLabel(Main.instance.getString(2131034412), CGSize.make(460.0F, 125.0F), CCLabel.TextAlignment.LEFT, "DroidSans", 20.0F);
	this.hintLabel.setPosition(400.0F * Constants.SCALE_X, -20.0F * Constants.SCALE_Y);
		this.hintLabel.setScaleX(Constants.SCALE_X);
		this.hintLabel.setScaleY(Constants.SCALE_Y);
	addChild(this.hintLabel);
}

public final void removeSelf()
{
	// Passing true makes cocos2d clean up on removal, which stops the running actions and
	// schedules of this layer and its children.
	this.parent_.removeChild(this, true);
}

public final void rotateCallBack(float paramFloat)
{
	Log.e("panda", "rotate");
}
}
