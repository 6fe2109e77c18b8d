/*
 * Builds a static PK result screen. It shows a base background, a success or failure banner chosen
 * by PkManager.isPlayerWin(), and a points icon next to a label with the saved PK win count times
 * three. An empty-image placeholder the size of the points icon sits at the bottom centre. All
 * content is built in the constructor, and touches are only passed on to the superclass.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.view.MotionEvent;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public class PkResultLayer extends CCLayer{
	private CCSprite backgroundSprite,resultSprite,pointSprite;
	private CCLabel pointLabel;
	private CCSprite placeholderSprite;
	private float posX,posY;
	
	public PkResultLayer(){
		// The background is anchored at the origin and scaled to fit the screen.
		backgroundSprite=CCSprite.sprite("back/back_base.jpg");
		backgroundSprite.setAnchorPoint(0,0);
		backgroundSprite.setPosition(0,0);
		backgroundSprite.setScaleX(Constants.SCALE_X);
		backgroundSprite.setScaleY(Constants.SCALE_Y);
		addChild(backgroundSprite);

		CGRect frame;
		HashMap map;
		if(PkManager.isPlayerWin())
		{
			map = (HashMap) UITextureFactory.vsFrames.get("challenge_success.png");
			frame=GeometryUtil.CGRectFromString((String) map.get("frame"));
			resultSprite=CCSprite.sprite(UITextureFactory.vsImage, frame);
		}
		else
		{
			map = (HashMap) UITextureFactory.vsFrames.get("challenge_fail.png");
			frame=GeometryUtil.CGRectFromString((String) map.get("frame"));
			resultSprite=CCSprite.sprite(UITextureFactory.vsImage, frame);
		}
		// The banner is horizontally centred; its Y is half of the screen height minus its scaled
		// height, so a height of 480 and a scaled height of 100 give 190.
		resultSprite.setPosition(Constants.screenWidth/2, (Constants.screenHeight-resultSprite.getContentSizeRef().height*Constants.SCALE_Y)/2);
		resultSprite.setScaleX(Constants.SCALE_X);
		resultSprite.setScaleY(Constants.SCALE_Y);
		addChild(resultSprite);
		
		map = (HashMap) UITextureFactory.vsFrames.get("challenge_point.png");
		frame=GeometryUtil.CGRectFromString((String) map.get("frame"));
		pointSprite=CCSprite.sprite(UITextureFactory.vsImage, frame);
		pointSprite.setAnchorPoint(0, 0);
		pointSprite.setPosition(300.0f*Constants.SCALE_X, 160.0f*Constants.SCALE_Y);
		addChild(pointSprite);

		// The value shown is three times the saved PK win count, so 4 wins show "12".
		pointLabel=CCLabel.makeLabel(String.valueOf(GameSaveData.getInstance().getPkWin() * 3), "DroidSans", 25f*Constants.SCALE);
		pointLabel.setColor(ccColor3B.ccWHITE);
		pointLabel.setAnchorPoint(0,0);
		pointLabel.setPosition(360.0f*Constants.SCALE_X, 166.0f*Constants.SCALE_Y);
		addChild(pointLabel);
		
		placeholderSprite=CCSprite.sprite("empty.png");
		float pointWidth=pointSprite.getContentSizeRef().width;
		float scaleX=Constants.SCALE_X;
		float placeholderWidth=placeholderSprite.getContentSizeRef().width;
		float pointHeight=pointSprite.getContentSizeRef().height;
		float scaleY=Constants.SCALE_Y;
		float placeholderHeight=placeholderSprite.getContentSizeRef().height;
		// The placeholder takes the points icon's content size, not the size of its own image.
		placeholderSprite.setContentSize(pointSprite.getContentSize());
		placeholderSprite.setPosition(Constants.screenWidth/2, 16.0f*Constants.SCALE_Y);
		addChild(placeholderSprite);
		
		setIsTouchEnabled(true);
		posX=200*Constants.SCALE_X;
		posY=40*Constants.SCALE_Y;
	}
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Touches are forwarded unchanged.
		return super.ccTouchesBegan(event);
	}
}
