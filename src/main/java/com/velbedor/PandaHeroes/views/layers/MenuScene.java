/*
 * Builds the in-game menu screen and handles its buttons. A root layer holds the background, the
 * weapon toggle, the shop and return buttons and a bottom tab bar. Above it, one of four panel
 * layers is shown: status, skills, settings or a confirm-return-to-main-menu panel. Each tab
 * callback removes every panel, adds the chosen one under tag 3 and records it in currentPanel (0
 * status, 2 skills, 3 settings, 4 confirm). Toggles write straight into the GameSaveData and
 * GameSettings singletons. The screen is left either by returnCallBack, which pops the director's
 * scene stack and restores state chosen by the sceneId given at creation, or by replacing the
 * scene with the shop or the submenu.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.PandaHeroes.views.sprites.Panda;
import com.velbedor.xmpanda.Main;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.menus.CCRadioMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;

/**
 * 游戏菜单场景
 */
public class MenuScene extends CCScene {
	/**
	 * 内根容节点
	 */
	private CCLayer rootLayer;
	/**
	 * 武器序号
	 */
	private short weaponIndex;
	/**
	 * 装备武器切换
	 */
	private CCMenu weaponMenu;
	/**
	 * 武器按钮图片
	 */
	public CCSprite weaponSprite0;
	/**
	 * weaponSprite0 draws the equipped slot-0 weapon and weaponSprite1 the slot-1 weapon. Each is
	 * both the normal and the selected image of its toggle item, and updateWeaponTextures changes
	 * their texture rects in place.
	 */
	public CCSprite weaponSprite1;
	/**
	 * 顶部菜单
	 */
	private CCMenu topMenu;
	/**
	 * 底部菜单
	 */
	private CCRadioMenu bottomMenu;
	/**
	 * 底部菜单项
	 */
	private CCMenuItem[] bottomItems;
	/**
	 * 当前面板索引
	 */
	private int currentPanel;
	/**
	 * 状态面板
	 */
	private StatusLayer statusLayer;
	/**
	 * 技能面板
	 */
	private SkillLayer skillLayer;
	/**
	 * 设置面板
	 */
	private CCLayer settingsLayer;
	/**
	 * 主菜单面板
	 */
	private CCLayer mainMenuLayer;
	
	/**
	 * 场景id
	 */
	private int sceneId;

	/**
	 * Factory used instead of the constructor. It starts the analytics event "3002", which
	 * returnCallBack, shopCallBack and mainMenuOkCallBack end again. It then posts message 106 to
	 * the Main handler and builds the scene. Any exception from the analytics call is printed and
	 * ignored, so creation still goes on.
	 */
	public static MenuScene create(int sceneId) {
		try {
			MobclickAgent.onEventBegin(Main.instance, "3002");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 通知主界面 (消息 106)
		Main.instance.handler.sendEmptyMessage(106);
		return new MenuScene(sceneId);
	}

	/**
	 * Builds every panel up front but attaches only the root layer and the status panel. The other
	 * panels wait, detached, until their tab callback adds them.
	 */
	public MenuScene(int sceneId) {
		this.sceneId = sceneId;
		// The saved attack type picks the weapon the toggle starts on, and it is read again by the
		// skill panel and the battle HUD.
		this.weaponIndex = GameSaveData.getInstance().getAttackType();
		// Starts at 0 because the status panel is the one attached at the end of the constructor.
		currentPanel = 0;

		rootLayer = CCLayer.node();
		rootLayer.setIsTouchEnabled(true);

		// 背景图片
		CCSprite back_base = CCSprite.sprite("back/back_base.jpg");
		// Every element is anchored bottom-left and scaled by SCALE_X and SCALE_Y. Positions are
		// design coordinates times the same factors, so a button at 714 keeps its place relative
		// to the background on any screen.
		back_base.setAnchorPoint(0, 0);
		back_base.setPosition(0, 0);
		back_base.setScaleX(Constants.SCALE_X);
		back_base.setScaleY(Constants.SCALE_Y);
		// z -1 keeps the background under the menus, which all use z 11.
		rootLayer.addChild(back_base, -1);

		/** 装备武器切换 */
		CCMenuItem[] changWeaponItems = new CCMenuItem[2];
		// Each weapon frame is looked up by slot (0 or 1) and by the item id saved in that slot of
		// getEquipment(), then parsed from its "frame" string into a rect. The equipment array
		// therefore needs at least two entries.
		CGRect rect0;
		rect0 = GeometryUtil.CGRectFromString((String) UITextureFactory
				.getWeaponFrame(0, GameSaveData.getInstance().getEquipment()[0]).get("frame"));
		weaponSprite0 = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect0);
		// Passing the same sprite as normal and selected image means the weapon icon shows no
		// pressed state.
		changWeaponItems[0] = CCMenuItemImage.item(weaponSprite0,
				weaponSprite0);
		CGRect rect1;
		rect1 = GeometryUtil.CGRectFromString((String) UITextureFactory
				.getWeaponFrame(1, GameSaveData.getInstance().getEquipment()[1]).get("frame"));
		weaponSprite1 = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect1);
		changWeaponItems[1] = CCMenuItemImage.item(weaponSprite1,
				weaponSprite1);

		// The toggle calls changeWeaponCallBack by method name, so that method must stay public
		// under that exact name. Each tap moves to the next item; with two items it alternates
		// between 0 and 1.
		CCMenuItemToggle changeWeapon = CCMenuItemToggle.item(this,
				"changeWeaponCallBack", changWeaponItems);

		changeWeapon.setAnchorPoint(0, 0);
		changeWeapon.setPosition(9 * Constants.SCALE_X, 396 * Constants.SCALE_Y);
		changeWeapon.setScaleX(Constants.SCALE_X);
		changeWeapon.setScaleY(Constants.SCALE_Y);

		// Any nonzero saved attack type shows item 1.
		if (weaponIndex == 0) {
			changeWeapon.setSelectedIndex(0);
		} else {
			changeWeapon.setSelectedIndex(1);
		}

		// Button frames are HashMap entries whose "frame" string gives the rect. The "-s" variant
		// is passed as the selected (pressed) image.
		CGRect rect3 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnShop.png")).get("frame"));
		CCSprite shop0 = CCSprite.sprite(UITextureFactory.buttonImage, rect3);
		CGRect rect4 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnShop-s.png")).get("frame"));
		CCSprite shop1 = CCSprite.sprite(UITextureFactory.buttonImage, rect4);
		// The shop button is built here but goes into topMenu with the return button, not into
		// weaponMenu.
		CCMenuItemImage shop = CCMenuItemImage.item(shop0, shop1, this,
				"shopCallBack");
		shop.setAnchorPoint(0, 0);
		shop.setPosition(98 * Constants.SCALE_X, 392 * Constants.SCALE_Y);
		shop.setScaleX(Constants.SCALE_X);
		shop.setScaleY(Constants.SCALE_Y);

		// The weapon toggle sits alone in weaponMenu so its touch can be switched apart from the
		// other buttons. setCallBack and mainMenuCallBack turn it off; stateCallBack and
		// skillCallBack turn it back on.
		weaponMenu = CCMenu.menu(changeWeapon);
		weaponMenu.setAnchorPoint(0, 0);
		weaponMenu.setPosition(0, 0);
		rootLayer.addChild(weaponMenu, 11);

		/** 顶部按钮 */
		CGRect rect5 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnReturn.png")).get("frame"));
		CCSprite return0 = CCSprite.sprite(UITextureFactory.buttonImage, rect5);
		CGRect rect6 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnReturn-s.png")).get("frame"));
		CCSprite return1 = CCSprite.sprite(UITextureFactory.buttonImage, rect6);
		CCMenuItemImage return2 = CCMenuItemImage.item(return0, return1, this,
				"returnCallBack");
		return2.setAnchorPoint(0, 0);
		return2.setPosition(714 * Constants.SCALE_X, 394 * Constants.SCALE_Y);
		return2.setScaleX(Constants.SCALE_X);
		return2.setScaleY(Constants.SCALE_Y);
		// Menus sit at 0,0, so the item positions set above act as absolute layer coordinates.
		topMenu = CCMenu.menu(return2, shop);
		topMenu.setAnchorPoint(0, 0);
		topMenu.setPosition(0, 0);
		topMenu.setIsTouchEnabled(true);
		rootLayer.addChild(topMenu, 11);

		/** 底部按钮 */
		CGRect rect7 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get(
						"menu_down_btn_back.png")).get("frame"));
		CCSprite smallBtnBg = CCSprite.sprite(UITextureFactory.mainmenuImage, rect7);
		smallBtnBg.setAnchorPoint(0, 0);
		smallBtnBg.setPosition(-8 * Constants.SCALE_X, 8 * Constants.SCALE_Y);
		smallBtnBg.setScaleX(Constants.SCALE_X);
		smallBtnBg.setScaleY(Constants.SCALE_Y);
		rootLayer.addChild(smallBtnBg, 11);

		CGRect rect8 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnState.png")).get("frame"));
		CCSprite info0 = CCSprite.sprite(UITextureFactory.buttonImage, rect8);
		CGRect rect9 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnState-s.png")).get("frame"));
		CCSprite info1 = CCSprite.sprite(UITextureFactory.buttonImage, rect9);
		CCMenuItemImage info = CCMenuItemImage.item(info0, info1, this,
				"stateCallBack");
		// A vertical anchor of 0.5 centres all four tab buttons on y 50 times SCALE_Y.
		info.setAnchorPoint(0, 0.5f);
		info.setPosition(55 * Constants.SCALE_X, 50 * Constants.SCALE_Y);
		info.setScaleX(Constants.SCALE_X);
		info.setScaleY(Constants.SCALE_Y);

		CGRect rect10 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnSkill2.png")).get("frame"));
		CCSprite skill0 = CCSprite.sprite(UITextureFactory.buttonImage, rect10);
		CGRect rect11 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnSkill2-s.png")).get("frame"));
		CCSprite skill1 = CCSprite.sprite(UITextureFactory.buttonImage, rect11);
		CCMenuItemImage skill = CCMenuItemImage.item(skill0, skill1, this,
				"skillCallBack");
		skill.setAnchorPoint(0, 0.5f);
		skill.setPosition(250 * Constants.SCALE_X, 50 * Constants.SCALE_Y);
		skill.setScaleX(Constants.SCALE_X);
		skill.setScaleY(Constants.SCALE_Y);

		CGRect rect12 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("btnSet2.png")).get("frame"));
		CCSprite set0 = CCSprite.sprite(UITextureFactory.buttonImage, rect12);
		CGRect rect13 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnSet2-s.png")).get("frame"));
		CCSprite set1 = CCSprite.sprite(UITextureFactory.buttonImage, rect13);
		CCMenuItemImage set = CCMenuItemImage.item(set0, set1, this,
				"setCallBack");
		set.setAnchorPoint(0, 0.5f);
		set.setPosition(445 * Constants.SCALE_X, 50 * Constants.SCALE_Y);
		set.setScaleX(Constants.SCALE_X);
		set.setScaleY(Constants.SCALE_Y);

		CGRect rect14 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnMainMenu2.png")).get("frame"));
		CCSprite mainMenu0 = CCSprite.sprite(UITextureFactory.buttonImage, rect14);
		CGRect rect15 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnMainMenu2-s.png")).get("frame"));
		CCSprite mainMenu1 = CCSprite.sprite(UITextureFactory.buttonImage, rect15);
		CCMenuItemImage mainMenu = CCMenuItemImage.item(mainMenu0, mainMenu1,
				this, "mainMenuCallBack");
		mainMenu.setAnchorPoint(0, 0.5f);
		mainMenu.setPosition(630 * Constants.SCALE_X, 50 * Constants.SCALE_Y);
		mainMenu.setScaleX(Constants.SCALE_X);
		mainMenu.setScaleY(Constants.SCALE_Y);

		// Array order is not the panel code: set is item 2 but panel 3, and main menu is item 3
		// but panel 4.
		bottomItems = new CCMenuItem[4];
		bottomItems[0] = info;
		bottomItems[1] = skill;
		bottomItems[2] = set;
		bottomItems[3] = mainMenu;

		// The radio menu starts with info as the selected item, and info is also put in its
		// selected look. This matches currentPanel 0.
		bottomMenu = new CCRadioMenu(bottomItems);
		bottomMenu.setAnchorPoint(0, 0);
		bottomMenu.setPosition(0, 0);
		bottomMenu.setSelectedItem(info);
		info.selected();
		rootLayer.addChild(bottomMenu, 11);

		// Frame drawn behind the panel layers. Those are added to the scene at z 11, while
		// rootLayer sits at z -1.
		CCSprite menuBack = CCSprite.sprite("back/menu_back.png");
		menuBack.setAnchorPoint(0, 0);
		menuBack.setPosition(72 * Constants.SCALE_X, 90 * Constants.SCALE_Y);
		menuBack.setScaleX(Constants.SCALE_X);
		menuBack.setScaleY(Constants.SCALE_Y);
		rootLayer.addChild(menuBack, 11);

		// rootLayer uses tag 3, the same tag the tab callbacks give to each panel they attach.
		this.addChild(rootLayer, -1, 3);

		// The status panel is refreshed before first display and added under tag 23. Later re-adds
		// in stateCallBack use tag 3.
		statusLayer = new StatusLayer();
		statusLayer.refresh();
		this.addChild(statusLayer, 11, 23);

		// Built here but only attached by skillCallBack.
		skillLayer = new SkillLayer();

		/** 设置界面 */
		settingsLayer = CCLayer.node();
		settingsLayer.setIsTouchEnabled(true);

		CGRect rect16 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get(
						"set_title.png")).get("frame"));
		CCSprite setTip = CCSprite.sprite(UITextureFactory.mainmenuImage, rect16);
		setTip.setAnchorPoint(0, 0);
		setTip.setPosition(275 * Constants.SCALE_X, 385 * Constants.SCALE_Y);
		setTip.setScaleX(Constants.SCALE_X);
		setTip.setScaleY(Constants.SCALE_Y);
		settingsLayer.addChild(setTip, 11);

		// One backdrop rect is reused for three rows at y 300, 210 and 120. Each label sits 16
		// higher (316, 226, 136) and each toggle 5 lower (295, 205, 115).
		CGRect rect17 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get(
						"set_lable_back2.png")).get("frame"));
		CCSprite backTip0 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect17);
		backTip0.setAnchorPoint(0, 0);
		backTip0.setPosition(125 * Constants.SCALE_X, 300 * Constants.SCALE_Y);
		backTip0.setScaleX(Constants.SCALE_X);
		backTip0.setScaleY(Constants.SCALE_Y);
		settingsLayer.addChild(backTip0, 11);

		CCSprite backTip1 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect17);
		backTip1.setAnchorPoint(0, 0);
		backTip1.setPosition(125 * Constants.SCALE_X, 210 * Constants.SCALE_Y);
		backTip1.setScaleX(Constants.SCALE_X);
		backTip1.setScaleY(Constants.SCALE_Y);
		settingsLayer.addChild(backTip1, 11);

		CCSprite backTip2 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect17);
		backTip2.setAnchorPoint(0, 0);
		backTip2.setPosition(125 * Constants.SCALE_X, 120 * Constants.SCALE_Y);
		backTip2.setScaleX(Constants.SCALE_X);
		backTip2.setScaleY(Constants.SCALE_Y);
		settingsLayer.addChild(backTip2, 11);

		CGRect rect20 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get(
						"lable_set_sound.png")).get("frame"));
		CCSprite loable0 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect20);
		loable0.setAnchorPoint(0, 0);
		loable0.setPosition(210 * Constants.SCALE_X, 316 * Constants.SCALE_Y);
		loable0.setScaleX(Constants.SCALE_X);
		loable0.setScaleY(Constants.SCALE_Y);
		settingsLayer.addChild(loable0, 11);

		CGRect rect21 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get(
						"lable_set_music.png")).get("frame"));
		CCSprite loable1 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect21);
		loable1.setAnchorPoint(0, 0);
		loable1.setPosition(210 * Constants.SCALE_X, 226 * Constants.SCALE_Y);
		loable1.setScaleX(Constants.SCALE_X);
		loable1.setScaleY(Constants.SCALE_Y);
		settingsLayer.addChild(loable1, 11);

		CGRect rect22 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get(
						"lable_set_shock.png")).get("frame"));
		CCSprite loable2 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect22);
		loable2.setAnchorPoint(0, 0);
		loable2.setPosition(210 * Constants.SCALE_X, 136 * Constants.SCALE_Y);
		loable2.setScaleX(Constants.SCALE_X);
		loable2.setScaleY(Constants.SCALE_Y);
		settingsLayer.addChild(loable2, 11);

		// Sound builds its items inline, while music and vibrate get theirs from createToggleItems
		// with the same rects. Each toggle needs its own sprite instances, because a cocos2d node
		// can have only one parent.
		CCMenuItem[] itemsForToggle = new CCMenuItem[2];
		CGRect rect23 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnOpen.png")).get("frame"));
		CCSprite toggle00 = CCSprite.sprite(UITextureFactory.buttonImage, rect23);
		itemsForToggle[0] = CCMenuItemImage.item(toggle00, toggle00);

		CGRect rect24 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnClose.png")).get("frame"));
		CCSprite toggle01 = CCSprite.sprite(UITextureFactory.buttonImage, rect24);
		itemsForToggle[1] = CCMenuItemImage.item(toggle01, toggle01);

		// Item 0 is the open image and item 1 the closed image, so "on" must map to index 0.
		CCMenuItemToggle soundToggle = CCMenuItemToggle.item(this,
				"soundCallBack", itemsForToggle);
		CCMenuItemToggle musicToggle = CCMenuItemToggle.item(this,
				"musicCallBack", createToggleItems(rect23, rect24));
		CCMenuItemToggle vibrateToggle = CCMenuItemToggle.item(this,
				"vibrateCallBack", createToggleItems(rect23, rect24));
		soundToggle.setAnchorPoint(0, 0);
		soundToggle.setPosition(500 * Constants.SCALE_X, 295 * Constants.SCALE_Y);
		soundToggle.setScaleX(Constants.SCALE_X);
		soundToggle.setScaleY(Constants.SCALE_Y);
		// The toggle advances its own index on each tap, and the callback flips the stored flag on
		// its own. Display and setting stay in step only because the starting index is taken from
		// the stored flag here.
		if (GameSettings.getInstance().isSoundOn()) {
			soundToggle.setSelectedIndex(0);
		} else {
			soundToggle.setSelectedIndex(1);
		}
        
		musicToggle.setAnchorPoint(0, 0);
		musicToggle.setPosition(500 * Constants.SCALE_X, 205 * Constants.SCALE_Y);
		musicToggle.setScaleX(Constants.SCALE_X);
		musicToggle.setScaleY(Constants.SCALE_Y);
		
		if (GameSettings.getInstance().isMusicOn()) {
			musicToggle.setSelectedIndex(0);
		} else {
			musicToggle.setSelectedIndex(1);
		}

		vibrateToggle.setAnchorPoint(0, 0);
		vibrateToggle.setPosition(500 * Constants.SCALE_X, 115 * Constants.SCALE_Y);
		vibrateToggle.setScaleX(Constants.SCALE_X);
		vibrateToggle.setScaleY(Constants.SCALE_Y);
		
		if (GameSettings.getInstance().isVibrateOn()) {
			vibrateToggle.setSelectedIndex(0);
		} else {
			vibrateToggle.setSelectedIndex(1);
		}

		CCMenu option = CCMenu.menu(soundToggle, musicToggle, vibrateToggle);
		option.setAnchorPoint(0, 0);
		option.setPosition(0, 0);
		settingsLayer.addChild(option, 11);

		/** 主菜单界面 */
		mainMenuLayer = CCLayer.node();
		mainMenuLayer.setIsTouchEnabled(true);

		CGRect rect25 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get(
						"mainmenu_title.png")).get("frame"));
		CCSprite mainMenuTip = CCSprite.sprite(UITextureFactory.mainmenuImage, rect25);
		mainMenuTip.setAnchorPoint(0, 0);
		mainMenuTip.setPosition(275 * Constants.SCALE_X, 385 * Constants.SCALE_Y);
		mainMenuTip.setScaleX(Constants.SCALE_X);
		mainMenuTip.setScaleY(Constants.SCALE_Y);
		mainMenuLayer.addChild(mainMenuTip, 11);

		CGRect rect26 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get(
						"lable_return_info.png")).get("frame"));
		CCSprite mainMenuTip2 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect26);
		mainMenuTip2.setAnchorPoint(0, 0);
		mainMenuTip2.setPosition(180 * Constants.SCALE_X, 255 * Constants.SCALE_Y);
		mainMenuTip2.setScaleX(Constants.SCALE_X);
		mainMenuTip2.setScaleY(Constants.SCALE_Y);
		mainMenuLayer.addChild(mainMenuTip2, 11);

		CGRect rect27 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnBack2.png")).get("frame"));
		// The yes and no plates share one frame and sit behind OK and Cancel. Each button is
		// offset 20 right and 18 up from its plate: 166,134 becomes 186,152.
		CCSprite yes = CCSprite.sprite(UITextureFactory.buttonImage, rect27);
		yes.setAnchorPoint(0, 0);
		yes.setPosition(166 * Constants.SCALE_X, 134 * Constants.SCALE_Y);
		yes.setScaleX(Constants.SCALE_X);
		yes.setScaleY(Constants.SCALE_Y);
		mainMenuLayer.addChild(yes, 11);

		CCSprite no = CCSprite.sprite(UITextureFactory.buttonImage, rect27);
		no.setAnchorPoint(0, 0);
		no.setPosition(446 * Constants.SCALE_X, 134 * Constants.SCALE_Y);
		no.setScaleX(Constants.SCALE_X);
		no.setScaleY(Constants.SCALE_Y);
		mainMenuLayer.addChild(no, 11);

		CGRect rect28 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnOk2.png")).get("frame"));
		CCSprite itemYes0 = CCSprite.sprite(UITextureFactory.buttonImage, rect28);
		CGRect rect29 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnOk2-s.png")).get("frame"));
		CCSprite itemYes1 = CCSprite.sprite(UITextureFactory.buttonImage, rect29);
		CCMenuItemImage itemYes = CCMenuItemImage.item(itemYes0, itemYes1, this,
				"mainMenuOkCallBack");
		itemYes.setAnchorPoint(0, 0);
		itemYes.setPosition(186 * Constants.SCALE_X, 152 * Constants.SCALE_Y);
		itemYes.setScaleX(Constants.SCALE_X);
		itemYes.setScaleY(Constants.SCALE_Y);

		CGRect rect30 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnCancel2.png")).get("frame"));
		CCSprite itemNo0 = CCSprite.sprite(UITextureFactory.buttonImage, rect30);
		CGRect rect31 = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get(
						"btnCancel2-s.png")).get("frame"));
		CCSprite itemNo1 = CCSprite.sprite(UITextureFactory.buttonImage, rect31);
		CCMenuItemImage itemNo = CCMenuItemImage.item(itemNo0, itemNo1, this,
				"mainMenuCancelCallBack");
		itemNo.setAnchorPoint(0, 0);
		itemNo.setPosition(466 * Constants.SCALE_X, 152 * Constants.SCALE_Y);
		itemNo.setScaleX(Constants.SCALE_X);
		itemNo.setScaleY(Constants.SCALE_Y);

		CCMenu itemYes_No = CCMenu.menu(itemYes, itemNo);
		itemYes_No.setAnchorPoint(0, 0);
		itemYes_No.setPosition(0, 0);
		mainMenuLayer.addChild(itemYes_No, 11);

		// Tutorial case: first level, unlock progress 1, the equipment-strengthening intro not yet
		// seen, and the screen opened with sceneId 21. The status panel then shows a hand pointer,
		// and every touch target is turned off. No method in this class calls
		// setAllTouchEnabled(true).
		if (GameSaveData.getInstance().getUnlockLevelIndex() == 0
				&& GameSaveData.getInstance().getUnlockProgress() == 1) {
			if (!GameSaveData.getInstance().isIntroStrengEquip()
					&& this.sceneId == 21) {
				statusLayer.showHandPointer();
				this.setAllTouchEnabled(false);
			}
		}
		// The global scene state reads 9 while this menu is open, and returnCallBack writes
		// sceneId back into it.
		Constants.sceneState = 9;
	}

	/**
	 * The toggle has already advanced when this runs, so its selected index is the newly chosen
	 * weapon, and it is saved as the attack type at once. Only the visible panel is redrawn: the
	 * status panel is refreshed, or the skill panel reloads that weapon's skills and shows page 0.
	 * With sceneId 10 the battle HUD switches weapon right away as well.
	 */
	public void changeWeaponCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		weaponIndex = (short) ((CCMenuItemToggle) weaponMenu.getSelectedItem()).selectedIndex();
		GameSaveData.getInstance().setAttackType(weaponIndex);
		switch (currentPanel) {
		case 0:
			statusLayer.refresh();
			break;
		case 2:
			skillLayer.loadSkills(weaponIndex);
			skillLayer.showPage(weaponIndex, 0, true);
			break;
		}
		if (sceneId == 10) {
			BattleHudLayer.getInstance().switchWeapon(weaponIndex, true);
		}
	}

	/**
	 * Removes all four panels rather than tracking which one is attached, then adds the confirm
	 * panel. The currentPanel check makes repeated taps do nothing. The weapon toggle is turned
	 * off while this panel shows.
	 */
	public void mainMenuCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		weaponMenu.setIsTouchEnabled(false);
		if (currentPanel != 4) {
			this.removeChild(statusLayer, true);
			this.removeChild(skillLayer, true);
			this.removeChild(settingsLayer, true);
			this.removeChild(mainMenuLayer, true);
			currentPanel = 4;
			this.addChild(mainMenuLayer, 11, 3);

		}
	}

	/**
	 * Cancel resets the radio menu, then returns to the status panel through stateCallBack, as
	 * long as the bottom bar has been built.
	 */
	public void mainMenuCancelCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		if (bottomMenu != null && bottomItems != null && bottomItems[0] != null) {
			bottomMenu.resetItem();
			stateCallBack();
		}
	}

	/**
	 * Posts message 401 to the Main handler, ends the analytics event and replaces the running
	 * scene with the submenu. With sceneId 10 this scene is first removed from the BattleHudLayer
	 * singleton and a garbage collection is requested. Both branches then end the same way.
	 */
	public void mainMenuOkCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		// 通知主界面 (消息 401)
		Main.instance.handler.sendEmptyMessage(401);
		if (sceneId == 10) {
			BattleHudLayer.getInstance().removeChild(this, true);
			System.gc();
			try {
				MobclickAgent.onEventEnd(Main.instance, "3002");
			} catch (Exception e) {
				e.printStackTrace();
			}
			CCDirector.sharedDirector().replaceScene(
					SubMenuLayer.create());
		} else {
			try {
				MobclickAgent.onEventEnd(Main.instance, "3002");
			} catch (Exception e) {
				e.printStackTrace();
			}
			CCDirector.sharedDirector().replaceScene(
					SubMenuLayer.create());
		}
	}

	/**
	 * Flips the music flag. Turning it off stops playback; turning it on starts the battle track
	 * when sceneId is 10 and the menu track otherwise. The setting is saved on every tap.
	 */
	public void musicCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		if (GameSettings.getInstance().isMusicOn()) {
			GameSettings.getInstance().setMusicOn(false);
			MusicMange.stopMusic();
		} else {
			GameSettings.getInstance().setMusicOn(true);
			if (sceneId == 10) {
				MusicMange.playMusic(MusicMange.MUSIC_BATTLE);
			} else {
				MusicMange.playMusic(MusicMange.MUSIC_MENU);
			}
		}
		GameSettings.getInstance().save();
	}

	/**
	 * Turning topMenu touch off first stops a second tap from popping the scene stack twice.
	 */
	public void returnCallBack() {
		topMenu.setIsTouchEnabled(false);
		MusicMange.playSound(MusicMange.SOUND_CLICK);		
		try {
			MobclickAgent.onEventEnd(Main.instance, "3002");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Works with the CCScene that popScene returns, and sets the global scene state back to
		// the id this menu was created with.
		CCScene current = CCDirector.sharedDirector().popScene();
		Constants.sceneState = sceneId;
		
		// For sceneId 7 or 8, the level chooser found under tag 7 of that scene gets its buttons
		// turned back on.
		if(sceneId == 7 || sceneId == 8){
			if(current != null && current.getChildByTag(7) != null && current.getChildByTag(7) instanceof LevelChooseLayer){
				((LevelChooseLayer) current.getChildByTag(7)).setButtonsEnabled(true);
			}	
		}
		

		// Returning to battle pushes any changes made here back to the game. The HUD icons and
		// skill buttons are refreshed, the chosen weapon is selected, the hero's damage is set
		// from GameSaveData.getSpeed(), and the battle resumes.
		if (sceneId == 10 || (current instanceof GamePlayScene)) {
			BattleHudLayer.getInstance().refreshWeaponIcons();
			BattleHudLayer.getInstance().refreshSkillButtons(true);
			BattleHudLayer.getInstance().switchWeapon(weaponIndex, true);
			Panda hero = BattleLayer.getInstance().getHero();
			GameSaveData.getInstance();
			hero.setDamage(GameSaveData.getSpeed());
			BattleHudLayer.getInstance().resumeBattle();
		}
		
		// Returning to a challenge turns its menu back on and resumes the game.
		if (sceneId == 18 || (current instanceof ChallengeScene)) {
			((ChallengeScene) current).setMenuEnabled(true);
			((ChallengeScene) current).resumeGame();
		}
	}

	/**
	 * Shows the settings panel, using the same remove-all-then-add pattern as the other tabs. The
	 * weapon toggle is turned off while it shows.
	 */
	public void setCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		weaponMenu.setIsTouchEnabled(false);
		if (currentPanel != 3) {
			this.removeChild(statusLayer, true);
			this.removeChild(skillLayer, true);
			this.removeChild(settingsLayer, true);
			this.removeChild(mainMenuLayer, true);
			currentPanel = 3;
			this.addChild(settingsLayer, 11, 3);
		}
	}

	/**
	 * Replaces this scene rather than popping it, so returnCallBack's restore steps do not run on
	 * this path. It passes 9, the same value the constructor stores in Constants.sceneState.
	 */
	public void shopCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		try {
			MobclickAgent.onEventEnd(Main.instance, "3002");
		} catch (Exception e) {
			e.printStackTrace();
		}
		CCDirector.sharedDirector().replaceScene(
				ShopLayer.create(9));
	}

	/**
	 * The weapon toggle stays active here because switching weapons changes the listed skills.
	 * After attaching, the panel's hint blinks, it loads the current weapon's skills, shows page 0
	 * with false (changeWeaponCallBack passes true) and starts its hand animation.
	 */
	public void skillCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		weaponMenu.setIsTouchEnabled(true);
		if (currentPanel != 2) {
			this.removeChild(statusLayer, true);
			this.removeChild(skillLayer, true);
			this.removeChild(settingsLayer, true);
			this.removeChild(mainMenuLayer, true);
			currentPanel = 2;
			this.addChild(skillLayer, 11, 3);
			skillLayer.blinkHint();
			skillLayer.loadSkills(weaponIndex);
			skillLayer.showPage(weaponIndex, 0, false);
			skillLayer.startHandAnimation();
		}
	}

	/**
	 * Flips the sound-effect flag and saves it. The click above plays under the old setting.
	 */
	public void soundCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		if (GameSettings.getInstance().isSoundOn()) {
			GameSettings.getInstance().setSoundOn(false);
		} else {
			GameSettings.getInstance().setSoundOn(true);
		}
		GameSettings.getInstance().save();
	}

	/**
	 * Returns to the status panel and refreshes it, so changes made on other panels show up.
	 * mainMenuCancelCallBack also ends here.
	 */
	public void stateCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		weaponMenu.setIsTouchEnabled(true);
		if (currentPanel != 0) {
			this.removeChild(statusLayer, true);
			this.removeChild(skillLayer, true);
			this.removeChild(settingsLayer, true);
			this.removeChild(mainMenuLayer, true);
			currentPanel = 0;
			this.addChild(statusLayer, 11, 3);
			statusLayer.refresh();
		}
	}

	/**
	 * Flips the vibration flag and saves it, matching the toggle at 115.
	 */
	public void vibrateCallBack() {
		MusicMange.playSound(MusicMange.SOUND_CLICK);
		if (GameSettings.getInstance().isVibrateOn()) {
			GameSettings.getInstance().setVibrateOn(false);
		} else {
			GameSettings.getInstance().setVibrateOn(true);
		}
		GameSettings.getInstance().save();
	}

	/**
	 * Makes two fresh items on each call: index 0 from openRect, index 1 from closeRect. Each uses
	 * one sprite as both its normal and selected image.
	 */
	private static CCMenuItem[] createToggleItems(CGRect openRect, CGRect closeRect) {
		CCMenuItem[] items = new CCMenuItem[2];
		CCSprite open = CCSprite.sprite(UITextureFactory.buttonImage, openRect);
		items[0] = CCMenuItemImage.item(open, open);
		CCSprite close = CCSprite.sprite(UITextureFactory.buttonImage, closeRect);
		items[1] = CCMenuItemImage.item(close, close);
		return items;
	}

	/**
	 * Rereads both equipment slots and swaps the weapon sprites' texture rects in place. The
	 * toggle keeps its items and selected index; only the pictures change.
	 */
	public final void updateWeaponTextures() {
		CGRect cgr1 = GeometryUtil.CGRectFromString((String) UITextureFactory.getWeaponFrame(0,
				GameSaveData.getInstance().getEquipment()[0]).get("frame"));
		weaponSprite0.setTextureRect(cgr1);
		CGRect cgr2 = GeometryUtil.CGRectFromString((String) UITextureFactory.getWeaponFrame(1,
				GameSaveData.getInstance().getEquipment()[1]).get("frame"));
		weaponSprite1.setTextureRect(cgr2);
	}
	
	/**
	 * Covers seven touch targets, including panels that may not be attached at the moment. The
	 * constructor calls it with false in the tutorial case.
	 */
	public final void setAllTouchEnabled(boolean enabled){
		topMenu.setIsTouchEnabled(enabled);
		weaponMenu.setIsTouchEnabled(enabled);
		mainMenuLayer.setIsTouchEnabled(enabled);
		settingsLayer.setIsTouchEnabled(enabled);
		skillLayer.setIsTouchEnabled(enabled);
		statusLayer.setIsTouchEnabled(enabled);
		bottomMenu.setIsTouchEnabled(enabled);
	}
}
