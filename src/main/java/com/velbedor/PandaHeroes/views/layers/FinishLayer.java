/*
 * Builds the overlay shown when a level is failed: a dimming colour layer holding a panel image,
 * three buttons, and a blinking failure message. Images are cut from shared atlas textures using
 * frame rectangles that UITextureFactory keeps by file name. Game data is saved once, at the end
 * of construction. Each button callback plays a click sound. The callbacks then replace the scene
 * with the sub menu, push the shop scene on top of the current one, or start a new GamePlayScene.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.utils.GeometryUtil;

public class FinishLayer extends CCColorLayer {
	
	private CCSprite backgroundSprite;

	private CCMenu buttonMenu;

	public FinishLayer() {
		// The later setColor and setOpacity calls override this black at alpha 140, leaving the
		// layer white at opacity 128.
		super(ccColor4B.ccc4(0, 0, 0, 140));
		this.setIsTouchEnabled(true);
		this.setAnchorPoint(0, 1.0f);
		this.setColor(ccColor3B.ccWHITE);
		this.setOpacity(128);

		//背景
		@SuppressWarnings("unchecked")
		HashMap<String,String> map = (HashMap<String, String>) UITextureFactory.gameuiFrames.get("failed_bg.png");
		// Each atlas entry is a map whose "frame" string is parsed into the sprite's rectangle in
		// the shared texture. If the name is absent, map is null and this line throws a
		// NullPointerException.
		CGRect backFrame = GeometryUtil.CGRectFromString(map.get("frame"));

		backgroundSprite = CCSprite.sprite(UITextureFactory.gameuiImage,backFrame);
		// With the top-left anchor, the panel's top-left corner sits at design point (205, 443).
		backgroundSprite.setAnchorPoint(0, 1);
		backgroundSprite.setPosition(205*Constants.SCALE_X, 443*Constants.SCALE_Y);
		backgroundSprite.setScaleX(Constants.SCALE_X);
		backgroundSprite.setScaleY(Constants.SCALE_Y);
		this.addChild(backgroundSprite, 10);
		
		
		//商城
		@SuppressWarnings("unchecked")
		HashMap<String,String> b1f1Map=(HashMap<String,String>)UITextureFactory.buttonFrames.get("btnShopbtn.png");
		CGRect b1f1Frame = GeometryUtil.CGRectFromString(b1f1Map.get("frame"));
		CCSprite b1f1Sprite=CCSprite.sprite(UITextureFactory.buttonImage, b1f1Frame);
		
		@SuppressWarnings("unchecked")
		HashMap<String,String> b1f2Map=(HashMap<String,String>)UITextureFactory.buttonFrames.get("btnShopbtn-s.png");
		CGRect b1f2Frame = GeometryUtil.CGRectFromString(b1f2Map.get("frame"));
		CCSprite b1f2Sprite=CCSprite.sprite(UITextureFactory.buttonImage, b1f2Frame);
		
		// Each menu item pairs a normal and a pressed frame, and calls the named method on this
		// layer when tapped.
		CCMenuItemImage menuitem1 = CCMenuItemImage.item(b1f1Sprite,b1f2Sprite,this, "shopCallBack");
		
		//重新挑战
		@SuppressWarnings("unchecked")
		HashMap<String,String> b2f1Map=(HashMap<String,String>)UITextureFactory.buttonFrames.get("btnRestart.png");
		CGRect b2f1Frame = GeometryUtil.CGRectFromString(b2f1Map.get("frame"));
		CCSprite b2f1Sprite=CCSprite.sprite(UITextureFactory.buttonImage, b2f1Frame);
		
		@SuppressWarnings("unchecked")
		HashMap<String,String> b2f2Map=(HashMap<String,String>)UITextureFactory.buttonFrames.get("btnRestart-s.png");
		CGRect b2f2Frame = GeometryUtil.CGRectFromString(b2f2Map.get("frame"));
		CCSprite b2f2Sprite=CCSprite.sprite(UITextureFactory.buttonImage, b2f2Frame);

		CCMenuItemImage menuitem2 = CCMenuItemImage.item(b2f1Sprite,b2f2Sprite,this, "tryAgainCallBack");
		
		//菜单
		@SuppressWarnings("unchecked")
		HashMap<String,String> b3f1Map=(HashMap<String,String>)UITextureFactory.buttonFrames.get("btnMenu.png");
		CGRect b3f1Frame = GeometryUtil.CGRectFromString(b3f1Map.get("frame"));
		CCSprite b3f1Sprite=CCSprite.sprite(UITextureFactory.buttonImage, b3f1Frame);
		
		@SuppressWarnings("unchecked")
		HashMap<String,String> b3f2Map=(HashMap<String,String>)UITextureFactory.buttonFrames.get("btnMenu-s.png");
		CGRect b3f2Frame = GeometryUtil.CGRectFromString(b3f2Map.get("frame"));
		CCSprite b3f2Sprite=CCSprite.sprite(UITextureFactory.buttonImage, b3f2Frame);

		CCMenuItemImage menuitem3 = CCMenuItemImage.item(b3f1Sprite,b3f2Sprite,this, "mainMenuCallBack");
		buttonMenu = CCMenu.menu(menuitem1, menuitem2,menuitem3);

		// The menu sits at the origin, so the item positions below are layer coordinates.
		buttonMenu.setAnchorPoint(0, 0);
		buttonMenu.setPosition(0, 0);
		menuitem1.setAnchorPoint(0, 0);
		// Items are anchored at their bottom-left at y 64, which from left to right gives restart
		// at 151, shop at 321 and menu at 490.
		menuitem1.setPosition(321*Constants.SCALE_X, 64*Constants.SCALE_Y);
		menuitem1.setScaleX(Constants.SCALE_X);
		menuitem1.setScaleY(Constants.SCALE_Y);
		menuitem2.setAnchorPoint(0, 0);
		menuitem2.setPosition(151*Constants.SCALE_X, 64*Constants.SCALE_Y);
		menuitem2.setScaleX(Constants.SCALE_X);
		menuitem2.setScaleY(Constants.SCALE_Y);
		menuitem3.setAnchorPoint(0, 0);
		menuitem3.setPosition(490*Constants.SCALE_X, 64*Constants.SCALE_Y);
		menuitem3.setScaleX(Constants.SCALE_X);
		menuitem3.setScaleY(Constants.SCALE_Y);
		// The menu and label at z 11 draw above the panel at z 10.
		this.addChild(buttonMenu, 11);
		
		CCLabel failLabel = CCLabel.makeLabel(Main.instance.getString(R.string.failedlabel), "DroidSans", 32 * Constants.SCALE);
		failLabel.setColor(ccColor3B.ccRED);
		// Centred horizontally on the layer at a scaled height of 150.
		failLabel.setPosition(this.getContentSizeRef().width / 2, 150 * Constants.SCALE_Y);
		this.addChild(failLabel, 11);
		// Blinks once per second until the layer is removed.
		CCRepeatForever action = CCRepeatForever.action(CCBlink.action(1, 1));
		failLabel.runAction(action);
		
		
		// Saving here makes the data persist even if the player leaves through any of the three
		// buttons.
		GameSaveData.getInstance().save();
	}

	
	/**
	 * 回到菜单界面
	 */
	public void mainMenuCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		// Detaches the overlay from the battle HUD before the scene is replaced.
		BattleHudLayer.getInstance().removeChild(this, true);
		System.gc();
		CCDirector.sharedDirector().replaceScene(SubMenuLayer.create());
		// Posts message 103 to the activity's handler 300 ms after the scene change.
		Main.instance.handler.sendEmptyMessageDelayed(103, 300);
	}	
	
	
	/**
	 * 打开商店界面
	 */
	public void shopCallBack(){
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		// Pushing rather than replacing keeps the failed scene underneath, so leaving the shop
		// returns to this overlay.
		CCDirector.sharedDirector().pushScene(ShopLayer.create(10));
	}
	
	/**
	 * 重新挑战
	 */
	public void tryAgainCallBack(){
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		// Starts a new play scene in place of the current one; the overlay goes with the old
		// scene.
		CCDirector.sharedDirector().replaceScene(new GamePlayScene());
	}
}
