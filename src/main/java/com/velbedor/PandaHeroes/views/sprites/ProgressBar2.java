/*
 * Bar whose background and fill are cut from texture rectangles; setProgress discards the fill
 * sprite and rebuilds it from a sub-rectangle of frameRect sized by a ratio. Horizontal bars are
 * cut from the left of the frame and drawn left-aligned, or right-aligned once flipSprites has
 * mirrored them; vertical bars take a slice starting partway up the frame. LifeSprite uses it as
 * healthBar, passing hp2 over maxHp.
 */
package com.velbedor.PandaHeroes.views.sprites;

import com.velbedor.PandaHeroes.utils.Constants;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class ProgressBar2 extends CCLayer
{
	float extent;
	private float fullWidth;
	private float fullHeight;
	private float leftInset;
	private float bottomInset;
	private CCTexture2D fillTexture;
	private CCSprite fill;
	private CCSprite background;
	/**
	 * Atlas rectangle of the full fill; every sub-rectangle in setProgress starts at its corner.
	 */
	private CGRect frameRect;
	private float originX;
	private float originY;
	private boolean horizontal;
	float span;

	public ProgressBar2(String backgroundImagePath, CGRect backgroundRect, String fillPath, CGRect frameRect, float originX, float originY)
	{
		this(backgroundImagePath, backgroundRect, fillPath, frameRect, originX, originY, true);
	}

	public ProgressBar2(String backgroundImagePath, CGRect backgroundRect, String fillPath, CGRect frameRect, float originX, float originY, boolean horizontal)
	{
		this.horizontal = horizontal;
		this.frameRect = frameRect;

		background = CCSprite.sprite(backgroundImagePath, backgroundRect);

		setContentSize(background.getContentSizeRef());

		fillTexture = CCTextureCache.sharedTextureCache().addImage(fillPath);

		this.originX = originX;
		this.originY = originY;
		background.setAnchorPoint(0, 0);
		background.setPosition(this.originX, this.originY);
		background.setScaleX(Constants.SCALE_X);
		background.setScaleY(Constants.SCALE_Y);
		addChild(background, -1);

		fill = CCSprite.sprite(fillTexture, frameRect);
		fill.setPosition(this.originX, this.originY);
		fill.setAnchorPoint(0, 0);
		fill.setScaleX(Constants.SCALE_X);
		fill.setScaleY(Constants.SCALE_Y);
		addChild(fill, 11);

		if (horizontal)
		{
			fullWidth = CGRect.width(frameRect);
			span = fullWidth - leftInset;
			extent = CGRect.height(frameRect);
		}
		else
		{
			fullHeight = CGRect.height(frameRect);
			extent = fullHeight - bottomInset;
			span = CGRect.width(frameRect);
		}
	}

	/**
	 * Mirrors both sprites; setProgress reads the background's flipX_ to right-align and flip
	 * every rebuilt fill.
	 */
	public final void flipSprites() {
		background.setFlipX(true);
		fill.setFlipX(true);
	}

	/**
	 * Recreates the fill rather than resizing it. Horizontally, span 100 and ratio 0.4 cut a
	 * 40-wide slice from the left of frameRect; when flipped it is placed at originX + 60 *
	 * SCALE_X so its right edge stays fixed.
	 */
	public final void setProgress(float ratio) {
		removeChild(fill, true);
		fill = null;

		if (horizontal)
		{
			float offset = ratio * span;
			float width = leftInset + offset;
			float height = extent;

			CGRect subRect = CGRect.make(CGRect.minX(frameRect) + 0, CGRect.minY(frameRect) + 0, width, height);
			fill = CCSprite.sprite(fillTexture, subRect);
			fill.setAnchorPoint(0, 0);

			if(background.flipX_){
				fill.setPosition(originX+(span-width)*Constants.SCALE_X,originY);
				fill.setFlipX(true);
			} else {
				fill.setPosition(originX,originY);
			}
		}
		else
		{
			// Extent 80 at ratio 0.25 gives offset 20 and height 60, cut 20 units into frameRect
			// and drawn at the origin.
			float width = span;
			float offset = ratio * extent + bottomInset;
			float height = extent - offset;

			CGRect subRect = CGRect.make(CGRect.minX(frameRect) + 0, CGRect.minY(frameRect) + offset, width, height);
			fill = CCSprite.sprite(fillTexture, subRect);
			fill.setAnchorPoint(0, 0);
			fill.setPosition(originX,originY);
		}
		
		// New sprites start unscaled, so the screen scale is applied again on each rebuild.
		fill.setScaleX(Constants.SCALE_X);
		fill.setScaleY(Constants.SCALE_Y);
		addChild(fill, 11);

		fullWidth = span * ratio;
	}

	@Override
	public CGPoint getPosition() {
		return background.getPositionRef();
	}

}
