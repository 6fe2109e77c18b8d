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
	private int index;

	public IllustrateLayer(int index) {
		Constants.currentLayerTag = 25;
		this.index = index;

		setIsTouchEnabled(true);

		background = CCSprite.sprite("illustrate/illustrate_back_"
				+ Constants.resourceSuffixes[Constants.resourceSuffixIndex] + ".jpg");
		background.setAnchorPoint(0f, 0f);
		background.setPosition(0f, 0f);
		background.setScaleX(Constants.scaleX);
		background.setScaleY(Constants.scaleY);
		background.setVisible(true);
		addChild(background, -1);

		CGRect coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnReturn.png")).get("frame"));
		CCSprite object1 = CCSprite.sprite(UITextureFactory.buttonTexture, coinStripeFrame);

		CGRect coinStripeFrame1 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnReturn-s.png")).get("frame"));
		CCSprite object2 = CCSprite
				.sprite(UITextureFactory.buttonTexture, coinStripeFrame1);

		returnItem = CCMenuItemImage.item(object1, object2, this,
				"returnCallBack");
		returnItem.setAnchorPoint(0.0f, 0.0f);
		returnItem.setPosition(714 * Constants.scaleX, 394 * Constants.scaleY);
		returnItem.setScaleX(Constants.scaleX);
		returnItem.setScaleY(Constants.scaleY);
		addChild(returnItem, 12);

		coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.illustrateFrames
						.get("equipment_show.png")).get("frame"));
		object1 = CCSprite.sprite(UITextureFactory.illustrateTexture, coinStripeFrame);

		coinStripeFrame1 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.illustrateFrames
						.get("equipment_show_s.png")).get("frame"));
		object2 = CCSprite.sprite(UITextureFactory.illustrateTexture, coinStripeFrame1);

		equipmentShowItem = CCMenuItemImage.item(object1, object2, this,
				"createEquipmentCallback");
		equipmentShowItem.setAnchorPoint(0.0f, 0.0f);
		equipmentShowItem
				.setPosition(180 * Constants.scaleX, 135 * Constants.scaleY);
		equipmentShowItem.setScaleX(Constants.scaleX);
		equipmentShowItem.setScaleY(Constants.scaleY);
		addChild(equipmentShowItem, 11);
		
		coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.illustrateFrames
						.get("monster_show.png")).get("frame"));
		object1 = CCSprite.sprite(UITextureFactory.illustrateTexture, coinStripeFrame);

		coinStripeFrame1 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.illustrateFrames
						.get("monster_show_s.png")).get("frame"));
		object2 = CCSprite.sprite(UITextureFactory.illustrateTexture, coinStripeFrame1);

		monsterShowItem = CCMenuItemImage.item(object1, object2, this,
				"createMonsterCallback");
		monsterShowItem.setAnchorPoint(0.0f, 0.0f);
		monsterShowItem.setPosition(450 * Constants.scaleX, 130 * Constants.scaleY);
		monsterShowItem.setScaleX(Constants.scaleX);
		monsterShowItem.setScaleY(Constants.scaleY);
		addChild(monsterShowItem, 11);

		coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.challengeFrames
						.get("challenge_title_back.png")).get("frame"));
		equipmentTitle = CCSprite.sprite(UITextureFactory.challengeTexture,
				coinStripeFrame);
		equipmentTitle.setAnchorPoint(0f, 0f);
		equipmentTitle.setPosition(165 * Constants.scaleX,
				70 * Constants.scaleY);
		equipmentTitle.setScaleX(Constants.scaleX);
		equipmentTitle.setScaleY(Constants.scaleY);
		addChild(equipmentTitle, 11);
		
		monsterTitle = CCSprite.sprite(UITextureFactory.challengeTexture,
				coinStripeFrame);
		monsterTitle.setAnchorPoint(0f, 0f);
		monsterTitle.setPosition(430 * Constants.scaleX,
				70 * Constants.scaleY);
		monsterTitle.setScaleX(Constants.scaleX);
		monsterTitle.setScaleY(Constants.scaleY);
		addChild(monsterTitle, 11);

		coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnequipment_ill.png")).get("frame"));
		object1 = CCSprite.sprite(UITextureFactory.buttonTexture, coinStripeFrame);

		coinStripeFrame1 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnequipment_ill_s.png")).get("frame"));
		object2 = CCSprite.sprite(UITextureFactory.buttonTexture, coinStripeFrame1);

		equipmentButton = CCMenuItemImage.item(object1, object2, this,
				"createEquipmentCallback");
		equipmentButton.setAnchorPoint(0.0f, 0.0f);
		equipmentButton.setPosition(187 * Constants.scaleX, 70 * Constants.scaleY);
		equipmentButton.setScaleX(Constants.scaleX);
		equipmentButton.setScaleY(Constants.scaleY);
		
		coinStripeFrame = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnmonster_ill.png")).get("frame"));
		object1 = CCSprite.sprite(UITextureFactory.buttonTexture, coinStripeFrame);

		coinStripeFrame1 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnmonster_ill_s.png")).get("frame"));
		object2 = CCSprite.sprite(UITextureFactory.buttonTexture, coinStripeFrame1);

		monsterButton = CCMenuItemImage.item(object1, object2, this,
				"createMonsterCallback");
		monsterButton.setAnchorPoint(0.0f, 0.0f);
		monsterButton.setPosition(452 * Constants.scaleX, 70 * Constants.scaleY);
		monsterButton.setScaleX(Constants.scaleX);
		monsterButton.setScaleY(Constants.scaleY);

		menu = CCMenu.menu(returnItem, equipmentButton, monsterButton, equipmentShowItem, monsterShowItem);
		menu.setPosition(0f, 0f);
		addChild(menu, 11);
	}

	public static CCScene createScene(int num) {
		CCScene scene = CCScene.node();
		IllustrateLayer chstage = new IllustrateLayer(19);
		scene.addChild(chstage, -1, 25);
		return scene;
	}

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
				+ Constants.resourceSuffixes[Constants.resourceSuffixIndex]
				+ ".jpg");
		equipmentShow.setAnchorPoint(0.0f, 0.0f);
		equipmentShow.setPosition(0f, 0f);
		equipmentShow.setScaleX(Constants.scaleX);
		equipmentShow.setScaleY(Constants.scaleY);
		equipmentShow.setVisible(true);
		addChild(equipmentShow, -1);
	}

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
				+ Constants.resourceSuffixes[Constants.resourceSuffixIndex]
				+ ".jpg");
		monsterShow.setAnchorPoint(0.0f, 0.0f);
		monsterShow.setPosition(0f, 0f);
		monsterShow.setScaleX(Constants.scaleX);
		monsterShow.setScaleY(Constants.scaleY);
		monsterShow.setVisible(true);
		addChild(monsterShow, -1);
	}

	public void returnCallBack() {
		MusicMange.playEffect(MusicMange.buttonSound);

		CCDirector.sharedDirector().popScene();
	}

}
