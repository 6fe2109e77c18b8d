/*
 * Builds the about screen: a full-screen background scaled to the device, a version label near the
 * top left, and a "more games" button cut from two frames of a shared button atlas. The button is
 * hidden when promotion is disabled, and tapping it opens a web activity with a fixed page.
 * Constructing the layer sets the shared scene state to 5.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.content.Intent;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.busiManager.WebActivity;
import com.velbedor.xmpanda.Main;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;

public class AboutLayer extends CCLayer {
	public AboutLayer() {
		CCSprite s = CCSprite.sprite("about.jpg");
		s.setScaleX(Constants.SCALE_X);
		s.setScaleY(Constants.SCALE_Y);
		s.setPosition(Constants.screenWidth / 2, Constants.screenHeight / 2);
		addChild(s);

		CCLabel version = CCLabel.makeLabel(com.velbedor.busiManager.utl.Constants.VERSION, "DroidSans",
				24 * Constants.SCALE);
		version.setAnchorPoint(0.0f, 0.0f);
		// The anchor is (0,0), so this position is the label's bottom-left corner. For example,
		// with SCALE_Y 1 the label sits 440 units up from the bottom.
		version.setPosition(10 * Constants.SCALE_X, 440 * Constants.SCALE_Y);
		
		this.addChild(version, 11);

		// Each atlas entry is a dictionary whose "frame" string is parsed into a rectangle. The
		// atlas must contain this key, or the cast and lookup have nothing to read.
		CGRect rect = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnMoregames.png")).get("frame"));
		final CCSprite btnNormal = CCSprite.sprite(UITextureFactory.buttonImage, rect);

		rect = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnMoregames-s.png")).get("frame"));
		final CCSprite btnDisable = CCSprite.sprite(UITextureFactory.buttonImage, rect);

		final CCMenuItemImage btnMoreGames = CCMenuItemImage.item(btnNormal,
				btnDisable, this, "moreGamesCallback");
		// With a bottom-centre anchor, the position below places the button's bottom edge 10
		// scaled units above the screen's bottom, and centres it 20 scaled units left of the
		// screen's middle.
		btnMoreGames.setAnchorPoint(0.5f, 0.0f);
		btnMoreGames.setScaleX(Constants.SCALE_X * 2);
		btnMoreGames.setScaleY(Constants.SCALE_Y * 2);
		btnMoreGames.setPosition(Constants.screenWidth / 2 - 20 * Constants.SCALE_X,
				10 * Constants.SCALE_Y);

		CCMenu menu = CCMenu.menu(btnMoreGames);
		menu.setPosition(0, 0);
		addChild(menu, 11);

		if(!Constants.promotionEnabled) btnMoreGames.setVisible(false);

		Constants.sceneState = 5;
	}

	/**
	 * The menu item calls this method through the selector string "moreGamesCallback", so renaming
	 * it breaks the button.
	 */
	public void moreGamesCallback() {
		Intent intent = new Intent(Main.instance, WebActivity.class);
		intent.putExtra("url", "http://www.moregames.example/more/more.html");
		Main.instance.startActivity(intent);
	}
}
