/*
 * Builds an illustration screen with a localized full-screen background, two title plates and a
 * menu of five image buttons: one return button, and two pairs that open either the equipment or
 * the monster picture. createScene wraps a new layer in a scene. The constructor cuts button
 * images from the shared atlases held by UITextureFactory by looking up named frames, and scales
 * every node by Constants.SCALE_X and SCALE_Y. Either show callback removes the background, hides
 * the titles and show buttons, and adds a full-screen localized picture behind the menu. The
 * return button stays visible and pops this scene off the director's stack.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;

public class IllustrateLayer extends CCLayer {
	private CCSprite background;
	private CCSprite equipmentTitle;
	private CCSprite monsterTitle;
	private CCMenuItemImage returnItem;
	private CCMenu menu;
	private CCMenuItemImage equipmentButton;
	private CCMenuItemImage monsterButton;
	private CCMenuItemImage equipmentShowItem;
	private CCMenuItemImage monsterShowItem;
	private CCSprite equipmentShow;
	private CCSprite monsterShow;
	/**
	 * Stored from the constructor argument; no method shown reads it.
	 */
	private int index;

	public IllustrateLayer(int index) {
		// Writes the shared scene state before any sprite is built; 25 is also the tag createScene
		// gives this layer.
		Constants.sceneState = 25;
		this.index = index;

		setIsTouchEnabled(true);

		// The suffix comes from languageCodes indexed by languageIndex, so a background image is
		// needed for each code that index can reach.
		background = CCSprite.sprite("illustrate/illustrate_back_"
				+ Constants.languageCodes[Constants.languageIndex] + ".jpg");
		// Anchoring at the lower-left corner, placing at the origin and then scaling stretches the
		// design-size picture to fill the screen.
		background.setAnchorPoint(0f, 0f);
		background.setPosition(0f, 0f);
		background.setScaleX(Constants.SCALE_X);
		background.setScaleY(Constants.SCALE_Y);
		background.setVisible(true);
		// Z order -1 keeps the background under the titles and the menu, which are both added at
		// 11.
		addChild(background, -1);

		// The button frame is looked up by name in the atlas map, whose entry is itself a map; its
		// "frame" string is parsed into the rectangle cut from the shared button texture. If the
		// name is absent, get returns null and the chained get throws a NullPointerException.
		CGRect coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnReturn.png")).get("frame"));
		CCSprite object1 = CCSprite.sprite(UITextureFactory.buttonImage, coinStripeFrame);

		CGRect coinStripeFrame1 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnReturn-s.png")).get("frame"));
		CCSprite object2 = CCSprite
				.sprite(UITextureFactory.buttonImage, coinStripeFrame1);

		// The selector is passed as a string and invoked by name on tap, so it must match a public
		// no-argument method of this class; renaming returnCallBack without changing this string
		// breaks the button.
		returnItem = CCMenuItemImage.item(object1, object2, this,
				"returnCallBack");
		returnItem.setAnchorPoint(0.0f, 0.0f);
		// Positions are given in design coordinates and multiplied by the scale factors, e.g. with
		// SCALE_X at 1.5 the x of 714 becomes 1071; the item is scaled by the same factors so its
		// size follows.
		returnItem.setPosition(714 * Constants.SCALE_X, 394 * Constants.SCALE_Y);
		returnItem.setScaleX(Constants.SCALE_X);
		returnItem.setScaleY(Constants.SCALE_Y);

		coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
						.get("equipment_show.png")).get("frame"));
		object1 = CCSprite.sprite(UITextureFactory.mainmenuImage, coinStripeFrame);

		coinStripeFrame1 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
						.get("equipment_show_s.png")).get("frame"));
		object2 = CCSprite.sprite(UITextureFactory.mainmenuImage, coinStripeFrame1);

		// This picture button and equipmentButton both call createEquipmentCallback, giving two
		// tap targets for one action; the monster pair does the same with createMonsterCallback.
		equipmentShowItem = CCMenuItemImage.item(object1, object2, this,
				"createEquipmentCallback");
		equipmentShowItem.setAnchorPoint(0.0f, 0.0f);
		equipmentShowItem
				.setPosition(180 * Constants.SCALE_X, 135 * Constants.SCALE_Y);
		equipmentShowItem.setScaleX(Constants.SCALE_X);
		equipmentShowItem.setScaleY(Constants.SCALE_Y);
		
		coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
						.get("monster_show.png")).get("frame"));
		object1 = CCSprite.sprite(UITextureFactory.mainmenuImage, coinStripeFrame);

		coinStripeFrame1 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
						.get("monster_show_s.png")).get("frame"));
		object2 = CCSprite.sprite(UITextureFactory.mainmenuImage, coinStripeFrame1);

		monsterShowItem = CCMenuItemImage.item(object1, object2, this,
				"createMonsterCallback");
		monsterShowItem.setAnchorPoint(0.0f, 0.0f);
		monsterShowItem.setPosition(450 * Constants.SCALE_X, 130 * Constants.SCALE_Y);
		monsterShowItem.setScaleX(Constants.SCALE_X);
		monsterShowItem.setScaleY(Constants.SCALE_Y);

		// Both title plates reuse this one frame, so monsterTitle below shows the same image at a
		// different x.
		coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
						.get("challenge_title_back.png")).get("frame"));
		equipmentTitle = CCSprite.sprite(UITextureFactory.mainmenuImage,
				coinStripeFrame);
		equipmentTitle.setAnchorPoint(0f, 0f);
		equipmentTitle.setPosition(165 * Constants.SCALE_X,
				70 * Constants.SCALE_Y);
		equipmentTitle.setScaleX(Constants.SCALE_X);
		equipmentTitle.setScaleY(Constants.SCALE_Y);
		addChild(equipmentTitle, 11);
		
		monsterTitle = CCSprite.sprite(UITextureFactory.mainmenuImage,
				coinStripeFrame);
		monsterTitle.setAnchorPoint(0f, 0f);
		monsterTitle.setPosition(430 * Constants.SCALE_X,
				70 * Constants.SCALE_Y);
		monsterTitle.setScaleX(Constants.SCALE_X);
		monsterTitle.setScaleY(Constants.SCALE_Y);
		addChild(monsterTitle, 11);

		coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnequipment_ill.png")).get("frame"));
		object1 = CCSprite.sprite(UITextureFactory.buttonImage, coinStripeFrame);

		coinStripeFrame1 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnequipment_ill_s.png")).get("frame"));
		object2 = CCSprite.sprite(UITextureFactory.buttonImage, coinStripeFrame1);

		equipmentButton = CCMenuItemImage.item(object1, object2, this,
				"createEquipmentCallback");
		equipmentButton.setAnchorPoint(0.0f, 0.0f);
		equipmentButton.setPosition(187 * Constants.SCALE_X, 70 * Constants.SCALE_Y);
		equipmentButton.setScaleX(Constants.SCALE_X);
		equipmentButton.setScaleY(Constants.SCALE_Y);
		
		coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnmonster_ill.png")).get("frame"));
		object1 = CCSprite.sprite(UITextureFactory.buttonImage, coinStripeFrame);

		coinStripeFrame1 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnmonster_ill_s.png")).get("frame"));
		object2 = CCSprite.sprite(UITextureFactory.buttonImage, coinStripeFrame1);

		monsterButton = CCMenuItemImage.item(object1, object2, this,
				"createMonsterCallback");
		monsterButton.setAnchorPoint(0.0f, 0.0f);
		monsterButton.setPosition(452 * Constants.SCALE_X, 70 * Constants.SCALE_Y);
		monsterButton.setScaleX(Constants.SCALE_X);
		monsterButton.setScaleY(Constants.SCALE_Y);

		// All five items share one menu; placing the menu at the origin makes the item positions
		// above act as layer coordinates instead of offsets from the menu's default centred
		// position.
		menu = CCMenu.menu(returnItem, equipmentButton, monsterButton, equipmentShowItem, monsterShowItem);
		menu.setPosition(0f, 0f);
		addChild(menu, 11);
	}

	/**
	 * Builds a scene holding a fresh layer; the layer is constructed with 19 whatever num is
	 * passed, and is added at z -1 with tag 25.
	 */
	public static CCScene createScene(int num) {
		CCScene scene = CCScene.node();
		IllustrateLayer chstage = new IllustrateLayer(19);
		scene.addChild(chstage, -1, 25);
		return scene;
	}

	/**
	 * Switches from the choice view to the equipment picture: the background is removed with
	 * cleanup, the six choice nodes are hidden, and a localized picture is added at z -1 so the
	 * menu, whose return item stays visible, draws over it.
	 */
	public void createEquipmentCallback() {
		MusicMange.playEffect(MusicMange.buttonSound);

		removeChild(background, true);
		equipmentButton.setVisible(false);
		equipmentTitle.setVisible(false);
		equipmentShowItem.setVisible(false);
		monsterButton.setVisible(false);
		monsterTitle.setVisible(false);
		monsterShowItem.setVisible(false);

		equipmentShow = CCSprite.sprite("illustrate/equipment_show_"
				+ Constants.languageCodes[Constants.languageIndex]
				+ ".jpg");
		equipmentShow.setAnchorPoint(0.0f, 0.0f);
		equipmentShow.setPosition(0f, 0f);
		equipmentShow.setScaleX(Constants.SCALE_X);
		equipmentShow.setScaleY(Constants.SCALE_Y);
		equipmentShow.setVisible(true);
		addChild(equipmentShow, -1);
	}

	/**
	 * Takes the same steps as createEquipmentCallback with the monster_show image; whichever
	 * callback runs hides both pairs of buttons, so the return item is left as the only visible
	 * button.
	 */
	public void createMonsterCallback() {
		MusicMange.playEffect(MusicMange.buttonSound);

		removeChild(background, true);
		equipmentButton.setVisible(false);
		equipmentTitle.setVisible(false);
		equipmentShowItem.setVisible(false);
		monsterButton.setVisible(false);
		monsterTitle.setVisible(false);
		monsterShowItem.setVisible(false);
		
		monsterShow = CCSprite.sprite("illustrate/monster_show_"
				+ Constants.languageCodes[Constants.languageIndex]
				+ ".jpg");
		monsterShow.setAnchorPoint(0.0f, 0.0f);
		monsterShow.setPosition(0f, 0f);
		monsterShow.setScaleX(Constants.SCALE_X);
		monsterShow.setScaleY(Constants.SCALE_Y);
		monsterShow.setVisible(true);
		addChild(monsterShow, -1);
	}

	/**
	 * Plays the click sound, then pops this scene so the director shows the scene below it on its
	 * stack.
	 */
	public void returnCallBack() {
		MusicMange.playEffect(MusicMange.buttonSound);

		CCDirector.sharedDirector().popScene();
	}

}
