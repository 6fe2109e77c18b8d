/*
 * Settings screen: the constructor lays out a background, title, return button and three rows
 * (sound, music, vibration), each a label on a backing plate beside a two-image toggle. Each
 * toggle starts on index 0 (open image) when its GameSettings flag is on and index 1 (close image)
 * when off. The callbacks read the stored flag rather than the toggle index, flip it, and save, so
 * display and setting stay in step only because of that initial sync. createScene sets sceneState
 * to 4 and begins analytics event "0004", and returnCallBack ends that event, pops the scene and
 * sets sceneState back to 3.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;

/**
 * 设置界面
 */
public class SetLayer extends CCLayer {
	/**
	 * Kept so returnCallBack can disable the menu, so a second tap during the scene pop is
	 * ignored.
	 */
	private CCMenu menu;

	public SetLayer() {
		setIsTouchEnabled(true);
		//设置背景
		CCSprite background = CCSprite.sprite("back/main_back.jpg");
		// Anchored at the bottom-left and scaled from the origin; z -1 keeps it under every other
		// child, which use z 11.
		background.setAnchorPoint(0, 0);
		background.setPosition(0, 0);
		background.setScaleX(Constants.SCALE_X);
		background.setScaleY(Constants.SCALE_Y);
		addChild(background,-1);

		//标题
		HashMap titleMap = (HashMap) UITextureFactory.mainmenuFrames.get("set_title.png");
		// Every atlas entry stores its frame as a string, which is parsed into a rect and cut from
		// the shared menu texture; the same pattern repeats for each sprite below.
		String mapFrameStr = (String) titleMap.get("frame");
		CGRect titleFrame = GeometryUtil.CGRectFromString(mapFrameStr);
		CCSprite title = CCSprite.sprite(UITextureFactory.mainmenuImage, titleFrame);
		title.setAnchorPoint(0, 0);
		title.setPosition(275*Constants.SCALE_X, 385*Constants.SCALE_Y);
		title.setScaleX(Constants.SCALE_X);
		title.setScaleY(Constants.SCALE_Y);
		addChild(title,11);
		
		//返回按钮
		HashMap returnMap = (HashMap) UITextureFactory.buttonFrames.get("btnReturn.png");
		String returnMapFrameStr = (String) returnMap.get("frame");
		CGRect returnMapFrame = GeometryUtil.CGRectFromString(returnMapFrameStr);
		CCSprite normalSprite = CCSprite.sprite(UITextureFactory.buttonImage,returnMapFrame);
		
		HashMap returnPressedMap = (HashMap) UITextureFactory.buttonFrames.get("btnReturn-s.png");
		String returnPressedMapFrameStr = (String) returnPressedMap.get("frame");
		CGRect returnPressedMapFrame = GeometryUtil.CGRectFromString(returnPressedMapFrameStr);
		CCSprite selectedSprite = CCSprite.sprite(UITextureFactory.buttonImage,returnPressedMapFrame);
		
		// The callback is looked up by method name, so renaming returnCallBack silently
		// disconnects the button.
		CCMenuItemImage returnMenuItem = CCMenuItemImage.item(normalSprite,selectedSprite, this,"returnCallBack");
		returnMenuItem.setAnchorPoint(0, 0);
		returnMenuItem.setPosition(714*Constants.SCALE_X,394*Constants.SCALE_Y);
		returnMenuItem.setScaleX(Constants.SCALE_X);
		returnMenuItem.setScaleY(Constants.SCALE_Y);
		
		
		//背景及文字
		HashMap backMap = (HashMap) UITextureFactory.mainmenuFrames.get("set_lable_back.png");
		String backMapFrameStr = (String) backMap.get("frame");
		CGRect sound_back_Frame = GeometryUtil.CGRectFromString(backMapFrameStr);
		CCSprite sound_back = CCSprite.sprite(UITextureFactory.mainmenuImage, sound_back_Frame);
		// The three row plates share one frame rect but need distinct sprites, since each node can
		// have only one parent.
		CCSprite music_back = CCSprite.sprite(UITextureFactory.mainmenuImage, sound_back_Frame);
		CCSprite shock_back = CCSprite.sprite(UITextureFactory.mainmenuImage, sound_back_Frame);
		
		HashMap soundMap = (HashMap) UITextureFactory.mainmenuFrames.get("lable_sound.png");
		String soundMapFrameStr = (String) soundMap.get("frame");
		CGRect soundFrame = GeometryUtil.CGRectFromString(soundMapFrameStr);
		CCSprite sound = CCSprite.sprite(UITextureFactory.mainmenuImage, soundFrame);
		
		HashMap musicMap = (HashMap) UITextureFactory.mainmenuFrames.get("lable_music.png");
		String musicMapFrameStr = (String) musicMap.get("frame");
		CGRect musicFrame = GeometryUtil.CGRectFromString(musicMapFrameStr);
		CCSprite music = CCSprite.sprite(UITextureFactory.mainmenuImage, musicFrame);
		
		HashMap shockMap = (HashMap) UITextureFactory.mainmenuFrames.get("lable_shock.png");
		String shockMapFrameStr = (String) shockMap.get("frame");
		CGRect shockFrame = GeometryUtil.CGRectFromString(shockMapFrameStr);
		CCSprite shock = CCSprite.sprite(UITextureFactory.mainmenuImage, shockFrame);
		
		// The sound toggle builds its two items inline, the same way toggleItems does for music
		// and vibration.
		CCMenuItem[] msItems = new CCMenuItem[2];
		
		HashMap openMap = (HashMap) UITextureFactory.buttonFrames.get("btnOpen.png");
		String openMapFrameStr = (String) openMap.get("frame");
		CGRect openFrame = GeometryUtil.CGRectFromString(openMapFrameStr);
		CCSprite openNormalSprite = CCSprite.sprite(UITextureFactory.buttonImage,openFrame);
		// Using the same sprite for the normal and selected states means the toggle shows no
		// pressed look.
		msItems[0] = CCMenuItemImage.item(openNormalSprite,openNormalSprite);
		
		HashMap btnCloseMap = (HashMap) UITextureFactory.buttonFrames.get("btnClose.png");
		String closeMapFrameStr = (String) btnCloseMap.get("frame");
		CGRect closeFrame = GeometryUtil.CGRectFromString(closeMapFrameStr);
		CCSprite closeNormalSprite = CCSprite.sprite(UITextureFactory.buttonImage,closeFrame);
		msItems[1] = CCMenuItemImage.item(closeNormalSprite,closeNormalSprite);
		
		// Item order defines the meaning of the index: 0 is the open image and 1 is the close
		// image.
		CCMenuItemToggle soundMenuItem = CCMenuItemToggle.item(this,"soundCallBack", msItems);
		CCMenuItemToggle musicMenuItem = CCMenuItemToggle.item(this,"musicCallBack", toggleItems(openFrame, closeFrame));
		CCMenuItemToggle shockMenuItem = CCMenuItemToggle.item(this,"vibrateCallBack", toggleItems(openFrame, closeFrame));

		sound_back.setAnchorPoint(0, 0);
		// Rows step down by 100 and right by 60 (plates at x 10, 70, 130); each label sits 85
		// right and 20 up from its plate, and each toggle 340 right of it.
		sound_back.setPosition(10*Constants.SCALE_X, 255*Constants.SCALE_Y);
		sound_back.setScaleX(Constants.SCALE_X);
		sound_back.setScaleY(Constants.SCALE_Y);
		addChild(sound_back,11);
		
		sound.setAnchorPoint(0, 0);
		sound.setPosition(95*Constants.SCALE_X, 275*Constants.SCALE_Y);
		sound.setScaleX(Constants.SCALE_X);
		sound.setScaleY(Constants.SCALE_Y);
		addChild(sound,11);

		soundMenuItem.setAnchorPoint(0, 0);
		soundMenuItem.setPosition(350*Constants.SCALE_X,255*Constants.SCALE_Y);
		soundMenuItem.setScaleX(Constants.SCALE_X);
		soundMenuItem.setScaleY(Constants.SCALE_Y);
		// The initial index mirrors the stored flag, so a tap that advances the index and flips
		// the flag keeps both in step.
		if(GameSettings.getInstance().isSoundOn()) {
			soundMenuItem.setSelectedIndex(0);
		} else {
			soundMenuItem.setSelectedIndex(1);
		}
		
		music_back.setAnchorPoint(0, 0);
		music_back.setPosition(70*Constants.SCALE_X,155*Constants.SCALE_Y);
		music_back.setScaleX(Constants.SCALE_X);
		music_back.setScaleY(Constants.SCALE_Y);
		addChild(music_back,11);
		
		music.setAnchorPoint(0, 0);
		music.setPosition(155*Constants.SCALE_X, 175*Constants.SCALE_Y);
		music.setScaleX(Constants.SCALE_X);
		music.setScaleY(Constants.SCALE_Y);
		addChild(music,11);
		
		
		musicMenuItem.setAnchorPoint(0, 0);
		musicMenuItem.setPosition(410*Constants.SCALE_X,155*Constants.SCALE_Y);
		musicMenuItem.setScaleX(Constants.SCALE_X);
		musicMenuItem.setScaleY(Constants.SCALE_Y);
		if(GameSettings.getInstance().isMusicOn()) {
			musicMenuItem.setSelectedIndex(0);
		} else {
			musicMenuItem.setSelectedIndex(1);
		}
		
		shock_back.setAnchorPoint(0, 0);
		shock_back.setPosition(130*Constants.SCALE_X, 55*Constants.SCALE_Y);
		shock_back.setScaleX(Constants.SCALE_X);
		shock_back.setScaleY(Constants.SCALE_Y);
		addChild(shock_back,11);
		
		shock.setAnchorPoint(0, 0);
		shock.setPosition(215*Constants.SCALE_X, 75*Constants.SCALE_Y);
		shock.setScaleX(Constants.SCALE_X);
		shock.setScaleY(Constants.SCALE_Y);
		addChild(shock,11);

		shockMenuItem.setAnchorPoint(0, 0);
		shockMenuItem.setPosition(470*Constants.SCALE_X,55*Constants.SCALE_Y);
		shockMenuItem.setScaleX(Constants.SCALE_X);
		shockMenuItem.setScaleY(Constants.SCALE_Y);
		if(GameSettings.getInstance().isVibrateOn()) {
			shockMenuItem.setSelectedIndex(0);
		} else {
			shockMenuItem.setSelectedIndex(1);
		}
		
		// The menu sits at the origin, so each item's position above is effectively a screen
		// position.
		menu = CCMenu.menu(returnMenuItem,soundMenuItem,musicMenuItem,shockMenuItem);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		addChild(menu,11);
	}
	
	/**
	 * Returns new open and close items with fresh sprites on each call, so the toggles never share
	 * nodes.
	 */
	private CCMenuItem[] toggleItems(CGRect openFrame, CGRect closeFrame) {
		CCMenuItem[] items = new CCMenuItem[2];
		CCSprite openSprite = CCSprite.sprite(UITextureFactory.buttonImage, openFrame);
		items[0] = CCMenuItemImage.item(openSprite, openSprite);
		CCSprite closeSprite = CCSprite.sprite(UITextureFactory.buttonImage, closeFrame);
		items[1] = CCMenuItemImage.item(closeSprite, closeSprite);
		return items;
	}
	
	/**
	 * 创建设置场景
	 * 
	 * @return	CCScene：设置界面场景
	 */
	public static CCScene createScene() {
		CCScene s = CCScene.node();
		SetLayer l = new SetLayer();
		// Adds the layer at z -1 with tag 3.
		s.addChild(l, -1, 3);

		Constants.sceneState = 4;
		//呈现统计
		try {
			// Analytics errors are caught and printed so they cannot stop the scene from being
			// created.
			MobclickAgent.onEventBegin(Main.instance, "0004");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * 背景音乐开关事件回应方法
	 */
	public void musicCallBack() {
		// Switching off stops playback immediately, switching on restarts the menu track, and the
		// new state is saved in either case.
		MusicMange.playEffect(MusicMange.CLICK_EFFECT);
		if(GameSettings.getInstance().isMusicOn()) {
			GameSettings.getInstance().setMusicOn(false);
			MusicMange.stopMusic();
		} else {
			GameSettings.getInstance().setMusicOn(true);
			MusicMange.playMusic(MusicMange.MENU_MUSIC);
		}
		GameSettings.getInstance().save();
	}
	
	/**
	 * 返回事件回应方法
	 */
	public void returnCallBack() {
		MusicMange.playEffect(MusicMange.CLICK_EFFECT);
		// Disabling the menu before popping blocks a repeated tap from popping a second scene.
		menu.setIsTouchEnabled(false);
		//返回统计
		try {
			MobclickAgent.onEventEnd(Main.instance, "0004");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// popScene returns to the scene underneath, so this scene must have been pushed rather
		// than used as a replacement.
		CCDirector.sharedDirector().popScene();
		Constants.sceneState = 3;
	}
	
	/**
	 * 音效开关事件回应方法
	 */
	public void soundCallBack() {
		MusicMange.playEffect(MusicMange.CLICK_EFFECT);
		// Only the stored flag changes and is saved; no playback is started or stopped here.
		if(GameSettings.getInstance().isSoundOn()) {
			GameSettings.getInstance().setSoundOn(false);
		} else {
			GameSettings.getInstance().setSoundOn(true);
		}
		GameSettings.getInstance().save();
	}
	
	/**
	 * 震动开关事件回应方法
	 */
	public void vibrateCallBack() {
		MusicMange.playEffect(MusicMange.CLICK_EFFECT);
		// Flips and saves the vibration flag; nothing here vibrates the device.
		if(GameSettings.getInstance().isVibrateOn()) {
			GameSettings.getInstance().setVibrateOn(false);
		} else {
			GameSettings.getInstance().setVibrateOn(true);
		}
		GameSettings.getInstance().save();
	}
}
