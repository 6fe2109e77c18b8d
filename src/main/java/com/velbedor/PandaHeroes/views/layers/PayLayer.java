/*
 * Shop screen offering eight gold packages in a two-column grid, plus a return button. Each
 * package item is made by createItemImage with the selector "good(int)" and its slot number as the
 * argument. good passes that number to a PayTask run on the Android UI thread. updateLabels fills
 * a price label beside each slot from Constants.payGoldAmounts and payPrices, going through
 * itemIndices. showDialog shows a text dialog under tag 27 and blocks touches, and removeDialog
 * clears it 1.5 seconds later. returnCallBack detaches the layer and re-enables the menus of a
 * ShopLayer parent.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public class PayLayer extends CCLayer {
	/**
	 * Created on the first showDialog call and reused afterwards, so its title stays the first one
	 * given.
	 */
	private TextDialogLayer dialog;

	private CCMenu menu;

	/**
	 * Maps each on-screen slot to a package index in the Constants price tables; the mapping is
	 * currently one-to-one.
	 */
	static final int itemIndices[] = new int[] { 0, 1, 2, 3, 4, 5, 6, 7 };

	/**
	 * Each label position is the matching item position shifted 15 scaled units right and up, e.g.
	 * item 0 at (158,330) gets its label at (173,345).
	 */
	private float itemPositions[][] = new float[][] { { 173 * Constants.SCALE_X, 345 * Constants.SCALE_Y }, { 438 * Constants.SCALE_X, 345 * Constants.SCALE_Y }, { 173 * Constants.SCALE_X, 277 * Constants.SCALE_Y }, { 438 * Constants.SCALE_X, 277 * Constants.SCALE_Y }, { 173 * Constants.SCALE_X, 206 * Constants.SCALE_Y }, { 438 * Constants.SCALE_X, 206 * Constants.SCALE_Y }, { 173 * Constants.SCALE_X, 131 * Constants.SCALE_Y }, { 438 * Constants.SCALE_X, 131 * Constants.SCALE_Y } };

	private CCLabel priceLabels[];
	private int selectedIndex = 0;
	private int amount = 1000;
	private String title = "";
	private String message = "";

	/**
	 * Holds the eight package items in slot order, followed by the return button at index 8;
	 * updateLabels relies on this order.
	 */
	CCMenuItem items[];

	public PayLayer() {
		{//页面背景
			CCSprite background = CCSprite.sprite("back/back_base.jpg");
			background.setAnchorPoint(0.5f, 0.5f);
			background.setPosition(400 * Constants.SCALE_X,
			240 * Constants.SCALE_Y);
			background.setScaleX(Constants.SCALE_X);
			background.setScaleY(Constants.SCALE_Y);
			this.addChild(background, -1);

			CCSprite challenge = CCSprite.sprite("back/challenge_back.png");
			challenge.setAnchorPoint(0.5f, 0.5f);
			challenge.setPosition(400 * Constants.SCALE_X,
			240 * Constants.SCALE_Y);
			challenge.setScaleX(Constants.SCALE_X);
			challenge.setScaleY(Constants.SCALE_Y);
			this.addChild(challenge, -1);

		}
		// The menu calls good(int) with the values in this array as arguments, so each slot
		// reports its own index.
		CCMenuItemImage item0 = createItemImage("payitem.png", "payitem.png",

		"good(int)", new Object[] { 0 },
		158 * Constants.SCALE_X,
		330 * Constants.SCALE_Y);
		CCMenuItemImage item1 = createItemImage("payitem.png", "payitem.png",

		"good(int)", new Object[] { 1 },
		423 * Constants.SCALE_X,
		330 * Constants.SCALE_Y);
		CCMenuItemImage item2 = createItemImage("payitem.png", "payitem.png",

		"good(int)", new Object[] { 2 },
		158 * Constants.SCALE_X,
		262 * Constants.SCALE_Y);
		CCMenuItemImage item3 = createItemImage("payitem.png", "payitem.png",

		"good(int)", new Object[] { 3 },
		423 * Constants.SCALE_X,
		262 * Constants.SCALE_Y);
		CCMenuItemImage item4 = createItemImage("payitem.png", "payitem.png",

		"good(int)", new Object[] { 4 },
		158 * Constants.SCALE_X,
		191 * Constants.SCALE_Y);
		CCMenuItemImage item5 = createItemImage("payitem.png", "payitem.png",

		"good(int)", new Object[] { 5 },
		423 * Constants.SCALE_X,
		191 * Constants.SCALE_Y);
		CCMenuItemImage item6 = createItemImage("payitem.png", "payitem.png",

		"good(int)", new Object[] { 6 },
		158 * Constants.SCALE_X,
		116 * Constants.SCALE_Y);
		CCMenuItemImage item7 = createItemImage("payitem.png", "payitem.png",

		"good(int)", new Object[] { 7 },
		423 * Constants.SCALE_X,
		116 * Constants.SCALE_Y);
		{//返回按钮
			float x = 714 * Constants.SCALE_X;
			float y = 394 * Constants.SCALE_Y;

			@SuppressWarnings("unchecked")
			HashMap<String, String> frameStat = (HashMap<String, String>) UITextureFactory.buttonFrames.get("btnReturn.png");
			CGRect frame = GeometryUtil.CGRectFromString(frameStat.get("frame"));

			CCSprite returnButtonSprite = CCSprite.sprite(UITextureFactory.buttonImage, frame);
			@SuppressWarnings("unchecked")
			HashMap<String, String> frameStat0 = (HashMap<String, String>) UITextureFactory.buttonFrames.get("btnReturn-s.png");
			CGRect frame0 = GeometryUtil.CGRectFromString(frameStat0.get("frame"));

			CCMenuItemImage item = CCMenuItemImage.item(returnButtonSprite, CCSprite.sprite(UITextureFactory.buttonImage, frame0), this, "returnCallBack");
			item.setAnchorPoint(0, 0);
			item.setPosition(x, y);
			item.setScaleX(Constants.SCALE_X);
			item.setScaleY(Constants.SCALE_Y);

			items = new CCMenuItem[] { item0, item1, item2, item3, item4, item5, item6, item7, item };
			// The array order fixes which entry of items is which, so the return button must stay
			// last.
			menu = CCMenu.menu(items);
			menu.setAnchorPoint(0, 0);
			menu.setPosition(0,

			0);
			this.addChild(menu, 11);
		}

		priceLabels = new CCLabel[8];
		for (int i = 0; i < priceLabels.length; i++) {
			// Fixed 220x25 box, left-aligned, font size 20, then scaled by the screen factors like
			// the items.
			priceLabels[i] = CCLabel.makeLabel("", CGSize.make(220, 25),

			CCLabel.TextAlignment.LEFT, "DroidSans", 20f);
			priceLabels[i].setColor(ccColor3B.ccWHITE);
			priceLabels[i].setAnchorPoint(0.0f, 0.0f);
			priceLabels[i].setScaleX(Constants.SCALE_X);
			priceLabels[i].setScaleY(Constants.SCALE_Y);
			priceLabels[i].setPosition(itemPositions[i][0], itemPositions[i][1]);
			this.addChild(priceLabels[i], 11);
		}
		updateLabels();
	}

	private CCMenuItemImage createItemImage(String imgName, String selImgName, String callBack, Object[] objects, float x, float y) {
		@SuppressWarnings("unchecked")
		HashMap<String, String> frameStat = (HashMap<String, String>) UITextureFactory.buttonFrames.get(imgName);
		CGRect frame = GeometryUtil.CGRectFromString(frameStat.get("frame"));

		CCSprite sprite = CCSprite.sprite(UITextureFactory.buttonImage, frame);
		@SuppressWarnings("unchecked")
		HashMap<String, String> frameStatSel = (HashMap<String, String>) UITextureFactory.buttonFrames.get(selImgName);
		CGRect frameSel = GeometryUtil.CGRectFromString(frameStatSel.get("frame"));

		CCMenuItemImage item = CCMenuItemImage.item(sprite, CCSprite.sprite(UITextureFactory.buttonImage, frameSel), this, callBack, objects);
		item.setAnchorPoint(0, 0);
		item.setPosition(x, y);
		item.setScaleX(Constants.SCALE_X);
		item.setScaleY(Constants.SCALE_Y);
		return item;
	}

	private void updateLabels() {
		for (int i = 0; i < itemIndices.length; i++) {
			// Each item is tagged with its package index, and its label is built from the two
			// tables at that index.
			items[i].setVisible(true);
			items[i].setTag(itemIndices[i]);
			// Text is the gold amount, the localized gold word, then the price formatted into the
			// direction string, inside parentheses.
			priceLabels[i].setString(Constants.payGoldAmounts[itemIndices[i]] + Main.instance.getString(R.string.gold) + "(" + String.format(Main.instance.getString(R.string.fg_direction), Constants.payPrices[itemIndices[i]]) + ")");
			priceLabels[i].setVisible(true);
		}
	}

	public final void showDialog(String title, String body) {
		// Removes any dialog already showing, so tag 27 is never attached twice.
		removeChildByTag(27, true);
		if (dialog != null) {
			// Only the body changes on later calls; the title passed here is ignored once the
			// dialog exists.
			dialog.setText(body);
		} else {
			dialog = TextDialogLayer.createDialog(title, body, ccColor3B.ccWHITE);

			dialog.setPosition(
			getContentSizeRef().width / 2,
			getContentSizeRef().height / 2);
		}
		addChild(dialog, 13, 27);
		// Touches stay off while the dialog is up and come back on in removeDialog.
		setIsTouchEnabled(false);
		// The selector would repeat every 1.5 s, but removeDialog unschedules itself, so it runs
		// once.
		schedule("removeDialog", 1.5f);
	}

	public void removeDialog(float dt) {
		unschedule("removeDialog");
		removeChildByTag(27, true);
		setIsTouchEnabled(true);
	}

	public void good(int i) {
		// Hands the chosen index to PayTask on the Android UI thread, not on the thread that
		// delivered the menu callback.
		Main.instance.runOnUiThread(new PayTask(this, i));
	}

	public void returnCallBack() {
		MusicMange.playEffect(MusicMange.CLICK_SOUND);
		// Only a ShopLayer parent gets its menus re-enabled; other parents just lose this child.
		if (parent_ instanceof ShopLayer) {
			((ShopLayer) parent_).setMenusTouchEnabled(true);
		}
		parent_.removeChild(this, true);
	}
}
