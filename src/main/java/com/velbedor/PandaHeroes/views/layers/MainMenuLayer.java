/*
 * Builds the title screen: a background scaled to the screen, a version label, a logo picked by
 * language, a blinking start sprite and a one-item share menu. createScene prepares the music,
 * wraps a new layer in a scene and records the scene state. The start sprite is not a menu item,
 * so ccTouchesBegan hit-tests it and calls startGameCallBack, which swaps in SubMenuLayer's scene.
 * The share item is wired to shareCallBack by name, and that method opens an Android send intent
 * carrying plain text.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.content.Intent;
import android.view.MotionEvent;

import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;

public class MainMenuLayer extends CCLayer {
	/**
	 * Kept as a field because ccTouchesBegan tests touches against it; it sits outside the menu,
	 * so nothing else reacts to presses on it.
	 */
	private CCSprite startButton;
	private CCMenu menu;

	public MainMenuLayer() {
		// Without touch enabled ccTouchesBegan is never delivered, and the start sprite could not
		// be pressed.
		setIsTouchEnabled(true);

		CCSprite back = CCSprite.sprite("back/main_back.jpg");
		back.setAnchorPoint(0, 0);
		back.setPosition(0, 0);
		back.setScaleX(Constants.SCALE_X);
		back.setScaleY(Constants.SCALE_Y);
		// z -1 keeps the background below the label, logo and buttons, which all use z 11.
		addChild(back, -1);

		// The label text is the localized prefix joined directly to the version constant, and the
		// font size scales with Constants.SCALE.
		CCLabel version = CCLabel.makeLabel(Main.instance.getString(R.string.vesion) + com.velbedor.busiManager.utl.Constants.VERSION, "DroidSans", 25f * Constants.SCALE);
		version.setAnchorPoint(0.0f, 1.0f);
		// Anchor (0,1) makes the position the label's top-left corner, placed 20 scaled units in
		// from the left and top edges.
		version.setPosition(Constants.SCALE_X * 20,

		Constants.screenHeight - Constants.SCALE_Y * 20);
		addChild(version, 11);

		CCSprite logo = CCSprite.sprite("back/logo_" + Constants.languageCodes[Constants.languageIndex] + ".png");
		logo.setAnchorPoint(0.5f, 1.0f);
		// Anchor (0.5,1) centres the logo horizontally and hangs it from the top edge of the
		// screen.
		logo.setPosition(Constants.screenWidth / 2.f,

		Constants.screenHeight);
		logo.setScaleX(Constants.SCALE_X);
		logo.setScaleY(Constants.SCALE_Y);
		addChild(logo, 11);



		@SuppressWarnings("unchecked")
		HashMap<String, String> frameStat = (HashMap<String, String>) UITextureFactory.buttonFrames.get("btnStart.png");
		CGRect frame = GeometryUtil.CGRectFromString(frameStat.get("frame"));
		startButton = CCSprite.sprite(UITextureFactory.buttonImage, frame);
		startButton.setAnchorPoint(0.0f, 0.0f);
		startButton.setPosition(0,

		150 * Constants.SCALE_Y);
		startButton.setScaleX(Constants.SCALE_X);
		startButton.setScaleY(Constants.SCALE_Y);
		// One blink per one-second cycle, repeated forever, so the sprite flashes once a second
		// until the scene is replaced.
		startButton.runAction(CCRepeatForever.action(CCBlink.action(1f, 1)));

		addChild(startButton, 11);

		@SuppressWarnings("unchecked")
		HashMap<String, String> frameStat0 = (HashMap<String, String>) UITextureFactory.buttonFrames.get("share_up.png");
		CGRect frame0 = GeometryUtil.CGRectFromString(frameStat0.get("frame"));
		CCSprite shareUpSprite = CCSprite.sprite(UITextureFactory.buttonImage, frame0);
		@SuppressWarnings("unchecked")
		HashMap<String, String> frameStat1 = (HashMap<String, String>) UITextureFactory.buttonFrames.get("share_down.png");
		CGRect frame1 = GeometryUtil.CGRectFromString(frameStat1.get("frame"));
		CCMenuItemImage shareButton = CCMenuItemImage.item(
				shareUpSprite, CCSprite.sprite(UITextureFactory.buttonImage, frame1), this, "shareCallBack");
		shareButton.setAnchorPoint(0, 0);
		shareButton.setPosition(650 * Constants.SCALE_X, 8 * Constants.SCALE_Y);
		shareButton.setScaleX(Constants.SCALE_X);
		shareButton.setScaleY(Constants.SCALE_Y);
		menu = CCMenu.menu(shareButton);


		menu.setAnchorPoint(0, 0);
		// With the menu at the origin, the item positions set above act directly as layer
		// coordinates.
		menu.setPosition(0, 0);
		addChild(menu, 11);
	}

	public static void preload() {
	}

	public static CCScene createScene() {
		// Releases the loading screen's textures before the menu sprites are created.
		LoadingLayer.unloadTextures();
		MusicMange.prepareMusic(MusicMange.MENU_MUSIC);
		MusicMange.playMusic(MusicMange.MENU_MUSIC);
		CCScene scene = CCScene.node();
		CCLayer layer = new MainMenuLayer();
		// The layer gets tag 2, and sceneState is set to the same value before the scene is
		// returned.
		scene.addChild(layer, -1, 2);
		Constants.sceneState = 2;
		return scene;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		final CGPoint location = CGPoint.make(event.getX(), event.getY());
		// MotionEvent coordinates start at the top-left, and convertToGL flips them into GL space
		// so they match node positions.
		CGPoint glLocation = CCDirector.sharedDirector().convertToGL(location);

		if (Tools.containsPoint(startButton, glLocation)) {
			startGameCallBack();
			// Returning true consumes the touch; any touch that misses the sprite goes to the
			// superclass handler.
			return true;
		}
		return super.ccTouchesBegan(event);
	}

	public void shareCallBack() {
		String content = null;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// For language index 1 the share text is formatted with the package name; for every other
		// language the string is used as it is.
		if (Constants.languageIndex == 1) {
			content = String.format(Main.instance.getString(R.string.share_content),

			Main.instance.getPackageName());
		} else {
			content = CCDirector.sharedDirector().getActivity().getString(R.string.share_content);
		}
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// ACTION_SEND with type text/plain lets Android offer any app that accepts shared text.
		CCDirector.sharedDirector().getActivity().startActivity(intent);
	}


	public void startGameCallBack() {
		MusicMange.playEffect(MusicMange.CLICK_SOUND);
		// replaceScene drops this scene, along with this layer, in favour of SubMenuLayer's scene.
		CCDirector.sharedDirector().replaceScene(SubMenuLayer.create());
	}


}
