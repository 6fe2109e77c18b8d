/*
 * Dims the battle with a black overlay at alpha 140 of 255 and centres a pause panel on it. The
 * panel holds continue, restart and main-menu buttons, stacked vertically. Continue is left out of
 * the menu when the hero is dead. Opening the overlay saves game data. The menu calls each
 * callback by name; each plays a click and frees the panel texture from the cache. Continue and
 * main menu remove this layer from BattleHudLayer's instance, so the overlay must be added there.
 * Continue resumes the battle, while restart and main menu replace the scene.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;

import java.util.HashMap;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.utils.GeometryUtil;

public class PauseLayer extends CCColorLayer {

	public PauseLayer() {
		super(ccColor4B.ccc4(0, 0, 0, 140));

		CCSprite background = CCSprite.sprite("gameUIImgs/gamemenubg.png");
		// w is the left margin that centres the scaled panel: a layer 800 wide and a panel 400
		// wide at scale 1 give w = 200.
		float w = (getContentSizeRef().width - background.getContentSizeRef().width * Constants.SCALE_X) / 2;
		float h = (getContentSizeRef().height - background.getContentSizeRef().height * Constants.SCALE_Y) / 2;
		// Because the anchor is (0,1), the bottom margin is turned into the y of the panel's top
		// edge: height 480, panel 300, margin 90, h = 390.
		h = getContentSizeRef().height - h;
		background.setAnchorPoint(0, 1);
		background.setPosition(
		w,
		h
		);
		background.setScaleX(Constants.SCALE_X);
		background.setScaleY(Constants.SCALE_Y);
		addChild(background, -1);

		@SuppressWarnings("unchecked")
		HashMap<String, String> frameStat2 = (HashMap<String, String>) UITextureFactory.buttonFrames.get("btnContinue1.png");
		CGRect frame2 = GeometryUtil.CGRectFromString(frameStat2.get("frame"));
		CCSprite gameContinueSprite = CCSprite.sprite(UITextureFactory.buttonImage, frame2);
		@SuppressWarnings("unchecked")
		HashMap<String, String> frameStat3 = (HashMap<String, String>) UITextureFactory.buttonFrames.get("btnContinue1-s.png");
		CGRect frame3 = GeometryUtil.CGRectFromString(frameStat3.get("frame"));
		CCMenuItemImage gameContinue = CCMenuItemImage.item(gameContinueSprite,
				CCSprite.sprite(UITextureFactory.buttonImage, frame3),// btnContinue1-s.png
				this, "continueGameCallBack");

		@SuppressWarnings("unchecked")
		HashMap<String, String> frameStat4 = (HashMap<String, String>) UITextureFactory.buttonFrames.get("btnRestart.png");
		CGRect frame4 = GeometryUtil.CGRectFromString(frameStat4.get("frame"));
		CCSprite gameRestartSprite = CCSprite.sprite(UITextureFactory.buttonImage, frame4);
		@SuppressWarnings("unchecked")
		HashMap<String, String> frameStat5 = (HashMap<String, String>) UITextureFactory.buttonFrames.get("btnRestart-s.png");
		CGRect frame5 = GeometryUtil.CGRectFromString(frameStat5.get("frame"));
		CCMenuItemImage gameRestart = CCMenuItemImage.item(gameRestartSprite,
				CCSprite.sprite(UITextureFactory.buttonImage, frame5),// btnRestart-s.png
				this, "restartCallBack");

		@SuppressWarnings("unchecked")
		HashMap<String, String> frameStat6 = (HashMap<String, String>) UITextureFactory.buttonFrames.get("btnMenu.png");
		CGRect frame6 = GeometryUtil.CGRectFromString(frameStat6.get("frame"));
		CCSprite gameMenuSprite = CCSprite.sprite(UITextureFactory.buttonImage, frame6);
		@SuppressWarnings("unchecked")
		HashMap<String, String> frameStat7 = (HashMap<String, String>) UITextureFactory.buttonFrames.get("btnMenu-s.png");
		CGRect frame7 = GeometryUtil.CGRectFromString(frameStat7.get("frame"));
		CCMenuItemImage gameMenu = CCMenuItemImage.item(
		//btnMenu.png
		gameMenuSprite,
		//btnMenu-s.png
		CCSprite.sprite(UITextureFactory.buttonImage, frame7), this, "mainMenuCallBack");

		// no continue button once the hero can no longer go on
		CCMenu menu = null;
		// A dead hero can only restart or return to the menu, so only those two items go into the
		// menu.
		if (BattleLayer.getInstance().getHero().isDead()) {
			menu = CCMenu.menu(gameRestart,
			gameMenu);
		} else {
			menu = CCMenu.menu(gameContinue, gameRestart,
			gameMenu);
		}
		menu.setAnchorPoint(0, 1);
		// The menu sits at the origin, so the item positions set below act as layer coordinates.
		menu.setPosition(0, 0);
		addChild(menu, 11);

		// buttonW first holds the scaled continue width, then becomes the inset that centres a
		// button of that width in the panel; all three items share this x.
		float buttonW = gameContinue.getContentSizeRef().width * Constants.SCALE_X;

		buttonW = (background.getContentSizeRef().width * Constants.SCALE_X - buttonW) / 2;

		gameContinue.setAnchorPoint(0, 1);
		// Continue sits 120 scaled units below the panel top. Restart is placed from continue's y,
		// and menu from restart's y, so these three assignments must keep this order.
		gameContinue.setPosition(w + buttonW, h - 120 * Constants.SCALE_Y);
		gameContinue.setScaleX(Constants.SCALE_X);
		gameContinue.setScaleY(Constants.SCALE_Y);

		gameRestart.setAnchorPoint(0, 1);
		gameRestart.setPosition(w + buttonW, gameContinue.getPosition().y - 80 * Constants.SCALE_Y);
		gameRestart.setScaleX(Constants.SCALE_X);
		gameRestart.setScaleY(Constants.SCALE_Y);

		gameMenu.setAnchorPoint(0, 1);
		gameMenu.setPosition(w + buttonW, gameRestart.getPosition().y - 80 * Constants.SCALE_Y);
		gameMenu.setScaleX(Constants.SCALE_X);
		gameMenu.setScaleY(Constants.SCALE_Y);

		// Progress is saved as soon as the pause screen opens, whatever button is pressed next.
		GameSaveData.getInstance().save();
	}

	private static void removeBackgroundTexture() {
		// The panel image is loaded by path in the constructor, so it is released by the same path
		// once the overlay closes.
		CCTextureCache.sharedTextureCache().removeTexture("gameUIImgs/gamemenubg.png");
	}

	public void continueGameCallBack() {
		MusicMange.playEffect(MusicMange.CLICK_SOUND);
		BattleHudLayer.getInstance().resumeBattle();
		// Removing with cleanup true also stops this layer's actions and scheduled selectors.
		BattleHudLayer.getInstance().removeChild(this, true);
		removeBackgroundTexture();
		// The scene timer restarts at the moment play resumes.
		GamePlayScene.sceneStartTime = System.currentTimeMillis();
	}

	public void mainMenuCallBack() {
		MusicMange.playEffect(MusicMange.CLICK_SOUND);
		BattleHudLayer.getInstance().removeChild(this, true);
		removeBackgroundTexture();

		System.gc();

		CCDirector.sharedDirector().replaceScene(SubMenuLayer.create());
		// Posts message 103 to Main's handler after 300 ms and message 106 at once.
		Main.instance.handler.sendEmptyMessageDelayed(103, 300);
		Main.instance.handler.sendEmptyMessage(106);
	}

	public void restartCallBack() {
		MusicMange.playEffect(MusicMange.CLICK_SOUND);
		CCDirector.sharedDirector().replaceScene(new GamePlayScene());
		// Here the texture is freed after the new scene is requested, unlike the other two
		// callbacks.
		removeBackgroundTexture();
	}
}
