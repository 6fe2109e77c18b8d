/*
 * Layer stacking a scaled background sprite and a fill sprite made from the whole fill texture,
 * both anchored bottom-left at the given origin, with the fill drawn above. The constructor
 * records the fill size along its orientation: span runs along the width and extent along the
 * height. getPosition reports the background's position instead of the layer's.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.Constants;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;

public class ProgressBar extends CCLayer {
	/**
	 * Height-wise size of the fill; in a vertical bar it is the height minus bottomInset.
	 */
	float extent;
	private float fullWidth;
	private float fullHeight;
	private float leftInset;
	private float bottomInset;
	private CCTexture2D fillTexture;
	private CCSprite fill;
	private CCSprite background;

	private float originX;
	private float originY;
	private boolean horizontal;
	/**
	 * Width-wise size of the fill; in a horizontal bar it is the width minus leftInset.
	 */
	float span;

	public ProgressBar(String backgroundSpriteFrame, String fillSpriteFrame,
			float originX, float originY) {
		this(backgroundSpriteFrame, fillSpriteFrame, originX, originY, true);
	}

	public ProgressBar(String backgroundImagePath, String fillPath,
			float originX, float originY, boolean horizontal) {
		this.horizontal = horizontal;
		background = CCSprite.sprite(backgroundImagePath);
		// Layer content size comes from the background before SCALE_X and SCALE_Y are applied.
		this.setContentSize(background.getContentSizeRef());

		fillTexture = CCTextureCache.sharedTextureCache().addImage(fillPath);

		this.originX = originX;
		this.originY = originY;
		background.setAnchorPoint(0, 0);
		background.setPosition(this.originX, this.originY);
		background.setScaleX(Constants.SCALE_X);
		background.setScaleY(Constants.SCALE_Y);
		this.addChild(background, -1);

		fill = CCSprite.sprite(fillTexture);
		fill.setAnchorPoint(0, 0);
		fill.setPosition(this.originX, this.originY);
		fill.setScaleX(Constants.SCALE_X);
		fill.setScaleY(Constants.SCALE_Y);
		// Z 11 keeps the fill above the background at -1.
		this.addChild(fill, 11);

		if (horizontal) {
			fullWidth = fillTexture.getContentSize().width;
			span = fullWidth - leftInset;
			extent = fillTexture.getContentSize().height;
		} else {
			fullHeight = fillTexture.getContentSize().height;
			extent = fullHeight - bottomInset;
			span = fillTexture.getContentSize().width;
		}
	}

	/**
	 * Returns the background's position, which is the origin passed to the constructor.
	 */
	@Override
	public CGPoint getPosition() {
		return background.getPositionRef();
	}
}
