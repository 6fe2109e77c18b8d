/*
 * Runs a four-tab shop screen in cocos2d: props, skills, valuables and pay. Each tab shows a
 * six-slot page of goods, a detail panel and buy, paging and return buttons. tabIndex and
 * pageOffset pick the page, and refreshShop rebuilds the six slot sprites and their overlays from
 * GameSaveData. goodsCallBack records the chosen slot and updateDescription fills the labels for
 * the absolute id goodsIndex + pageOffset; buyCallBack uses the same id to check and charge
 * GameSaveData, then refreshes the slot and the currency labels. A guided first-skill purchase
 * runs as a small state machine on guideStep, spread across the constructor, updateDescription,
 * buyCallBack, changeWeaponCallBack and introBuySkillEnd. Alerts are child tag 28 and lock the
 * menus until removeDialog or dismissDialog restores them.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.PlayerApiHandle;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.PandaHeroes.views.sprites.Panda;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.menus.CCRadioMenu;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

/**
 * The background sits at z -1 and every other node at 11 or higher: labels at 12, dialogs and the
 * pay layer at 13, the guide hand at 14. That way overlays always draw above the item grid.
 */
public class ShopLayer extends CCLayer
{
	/**
	 * Code passed to createScene. returnCallBack compares it with 7, 9, 10 and 18 to pick how to
	 * leave, and copies it back into Constants.sceneState; changeWeaponCallBack also uses 10
	 * to switch the weapon in BattleHudLayer.
	 */
	private int sourceId;

	public CCBitmapFontAtlas priceLabels[];

	/**
	 * Member of tabMenu but placed top-right. It carries the repeating blink action (tag 101)
	 * while the gem balance is 10 or less.
	 */
	private CCMenuItemImage chargeButton;

	/**
	 * Radio group of the tab buttons plus chargeButton. Selecting one deselects the rest; touch is
	 * switched off while alerts are shown.
	 */
	public CCRadioMenu tabMenu;

	private CCMenuItemImage returnButton;

	/**
	 * Plate drawn behind the buy button; hideBuyButton and showBuyButton always toggle it together
	 * with bottomMenuItems[1].
	 */
	private CCSprite buyBackSprite;

	private CCMenuItemImage buyButton;

	private CCMenuItemImage leftButton;

	private CCMenuItemImage rightButton;

	/**
	 * Fixed order: 0 return, 1 buy, 2 left, 3 right. hideBuyButton and showBuyButton address index
	 * 1, so reordering this array changes which button they toggle.
	 */
	private CCMenuItem bottomMenuItems[];

	public CCMenu bottomMenu;

	/**
	 * Both labels are rewritten from GameSaveData after every successful purchase and by
	 * updateCoin and updateCoinLabels.
	 */
	private CCLabel goldLabel, gemLabel;

	/**
	 * Menu images for weapon 0 and 1 in the toggle; updateWeaponIcons retextures them after
	 * equipment entries 0 or 1 change.
	 */
	public CCSprite weaponIcon1;

	public CCSprite weaponIcon2;

	public CCMenu weaponMenu;

	public CCRadioMenu goodsMenu;

	/**
	 * Detail panel texts. updateDescription blanks all of them before filling in the ones that
	 * apply to the selected id.
	 */
	private CCLabel titleLabel, descLabel, subtitleLabel;

	private CCLabel priceLabel;

	/**
	 * Single shared overlay nodes added to whichever slot needs a mark, with tag 22 for owned and
	 * tag 22 or 26 for the lock. hideSprite detaches them whenever a slot is cleared.
	 */
	private CCSprite ownedSprite, lockSprite;

	public CCSprite levelPrefixSprite;

	/**
	 * Lazily created count labels, reused across refreshes by re-adding them to a slot after
	 * hideSprite strips its children. healthLabels cover props slots 2–5, attackLabels permanent
	 * items 0–4, skillLabels contest items 0–1, extraLabels crystal and stone, and costLabels are
	 * indexed by pay-tab slot.
	 */
	private CCBitmapFontAtlas healthLabels[], attackLabels[], skillLabels[], extraLabels[], costLabels[];

	private PayLayer payLayer;

	/**
	 * Slot 0–5 within the visible page; the absolute item id used by updateDescription and
	 * buyCallBack is goodsIndex + pageOffset.
	 */
	public int goodsIndex;

	/**
	 * 0 props, 1 skills, 2 valuables, 3 pay. It starts at 1 to match skillsItem being preselected
	 * in the constructor.
	 */
	public int tabIndex;

	/**
	 * 0 or 1, following the weapon toggle's selected index. It chooses which skill frames, unlock
	 * checks and price table apply.
	 */
	public short weaponIndex;

	/**
	 * Guide pointer, created only when the guided purchase starts; guide steps move it between the
	 * goods row, the buy button and the weapon toggle.
	 */
	private CCSprite handSprite;

	/**
	 * Guide progress. The constructor sets it to 1. Selecting skill id 3 adds 1, and so does each
	 * guided buy and the weapon switch; buyCallBack finishes the guide once it reaches 5.
	 */
	private int guideStep = 0;

	private boolean inGuide;

	/**
	 * Absolute id of the first slot on the page. It is 0 or a multiple of 6, changed only by the
	 * paging callbacks and reset to 0 when the tab or weapon changes.
	 */
	private int pageOffset = 0;

	/**
	 * Set by successful purchases. When true, returnCallBack replaces the scene with the menu
	 * scene instead of popping back.
	 */
	private boolean purchaseMade = false;

	/**
	 * Six slot sprites created on first use and later reused for other pages by swapping their
	 * texture rect. The slot for absolute id i is i % 6.
	 */
	public CCSprite itemSprites[];

	/**
	 * Bottom-left origin of each slot, scaled like every other node (cameraY on x, cameraZ on y).
	 * The x values match the icon_back plates added in the constructor.
	 */
	public float itemPositions[][] = {
			{ 96 * Constants.SCALE_X, 57 * Constants.SCALE_Y },
			{ 203 * Constants.SCALE_X, 57 * Constants.SCALE_Y },
			{ 309 * Constants.SCALE_X, 57 * Constants.SCALE_Y },
			{ 419 * Constants.SCALE_X, 57 * Constants.SCALE_Y },
			{ 525 * Constants.SCALE_X, 57 * Constants.SCALE_Y },
			{ 631 * Constants.SCALE_X, 57 * Constants.SCALE_Y } };

	/**
	 * Guards startCoinBlink so a second repeating blink is never started on chargeButton while one
	 * is running.
	 */
	private boolean coinBlinking;
	
	/**
	 * Most recent alert; it is also the child with tag 28 that showAlert, dismissDialog and
	 * removeDialog remove.
	 */
	private TextDialogLayer dialog;
	
	/**
	 * Builds every static node first, then calls refreshShop, which needs the label arrays,
	 * ownedSprite, lockSprite, goodsMenu and the bottom buttons to exist. Moving refreshShop
	 * earlier would hit null fields. The guide setup comes last so it can override the buy button
	 * state that refreshShop just set.
	 */
	public ShopLayer(int sourceId)
	{
		this.guideStep = 0;
		this.goodsIndex = 0;
		// Starts on the weapon saved as the attack type, so the skill page and the toggle open on
		// the weapon last used.
		this.weaponIndex = GameSaveData.getInstance().getAttackType();
		this.pageOffset = 0;
		coinBlinking = false;
		this.inGuide = false;
		this.tabIndex = 1;
		itemSprites = new CCSprite[6];
		// The constructor overwrites this global with 8; returnCallBack writes sourceId back into
		// it when it pops to the previous scene.
		Constants.sceneState = 8;
		this.sourceId = sourceId;
		priceLabels = new CCBitmapFontAtlas[4];
		setIsTouchEnabled(true);
		// all sprites
		CCSprite bg = CCSprite.sprite("back/back_base.jpg");
		bg.setAnchorPoint(0, 0);
		bg.setPosition(0, 0);
		bg.setScaleX(Constants.SCALE_X);
		bg.setScaleY(Constants.SCALE_Y);
		addChild(bg, -1);

		// Atlas frames are looked up by image name in a frame map whose entries are HashMaps
		// holding a "frame" string, which GeometryUtil parses into a CGRect. A missing name throws
		// a NullPointerException during construction.
		CGRect rect = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
				.get("shop_title.png")).get("frame"));
		CCSprite title = CCSprite.sprite(UITextureFactory.mainmenuImage, rect);
		title.setAnchorPoint(0, 0);
		title.setPosition(275 * Constants.SCALE_X, 385 * Constants.SCALE_Y);
		title.setScaleX(Constants.SCALE_X);
		title.setScaleY(Constants.SCALE_Y);
		addChild(title, 11);

		CCSprite shopBg1 = CCSprite.sprite("back/shop_back.png");
		shopBg1.setAnchorPoint(0, 0);
		shopBg1.setPosition(268 * Constants.SCALE_X, 140 * Constants.SCALE_Y);
		shopBg1.setScaleX(Constants.SCALE_X);
		shopBg1.setScaleY(Constants.SCALE_Y);
		addChild(shopBg1, 11);

		CGRect rect1 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnBack3.png")).get("frame"));
		CCSprite shopBg2 = CCSprite.sprite(UITextureFactory.buttonImage, rect1);
		shopBg2.setAnchorPoint(0, 0);
		// Four btnBack3 plates at y 315, 255, 195 and 135, 60 apart, sit behind the skill, props,
		// valuables and pay buttons placed at y 340, 280, 220 and 160.
		shopBg2.setPosition(10 * Constants.SCALE_X, 315 * Constants.SCALE_Y);
		shopBg2.setScaleX(Constants.SCALE_X);
		shopBg2.setScaleY(Constants.SCALE_Y);
		addChild(shopBg2, 11);

		CCSprite shopBg3 = CCSprite.sprite(UITextureFactory.buttonImage, rect1);
		shopBg3.setAnchorPoint(0, 0);
		shopBg3.setPosition(10 * Constants.SCALE_X, 255 * Constants.SCALE_Y);
		shopBg3.setScaleX(Constants.SCALE_X);
		shopBg3.setScaleY(Constants.SCALE_Y);
		addChild(shopBg3, 11);

		CCSprite shopBg4 = CCSprite.sprite(UITextureFactory.buttonImage, rect1);
		shopBg4.setAnchorPoint(0, 0);
		shopBg4.setPosition(10 * Constants.SCALE_X, 195 * Constants.SCALE_Y);
		shopBg4.setScaleX(Constants.SCALE_X);
		shopBg4.setScaleY(Constants.SCALE_Y);
		addChild(shopBg4, 11);

		CCSprite shopBg5 = CCSprite.sprite(UITextureFactory.buttonImage, rect1);
		shopBg5.setAnchorPoint(0, 0);
		shopBg5.setPosition(10 * Constants.SCALE_X, 135 * Constants.SCALE_Y);
		shopBg5.setScaleX(Constants.SCALE_X);
		shopBg5.setScaleY(Constants.SCALE_Y);
		addChild(shopBg5, 11);

		CGRect rect2 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnProps.png")).get("frame"));
		CCSprite props = CCSprite.sprite(UITextureFactory.buttonImage, rect2);
		CGRect rect3 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnProps-s.png")).get("frame"));
		CCMenuItemImage propsItem = CCMenuItemImage.item(props,
				CCSprite.sprite(UITextureFactory.buttonImage, rect3), this, "propsCallBack");
		propsItem.setAnchorPoint(0, 0);
		propsItem.setPosition(35 * Constants.SCALE_X, 280 * Constants.SCALE_Y);
		propsItem.setScaleX(Constants.SCALE_X);
		propsItem.setScaleY(Constants.SCALE_Y);

		CGRect rect4 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnSkill.png")).get("frame"));
		CCSprite skills = CCSprite.sprite(UITextureFactory.buttonImage, rect4);
		CGRect rect5 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnSkill-s.png")).get("frame"));
		CCMenuItemImage skillsItem = CCMenuItemImage.item(skills,
				CCSprite.sprite(UITextureFactory.buttonImage, rect5), this, "skillCallBack");
		skillsItem.setAnchorPoint(0, 0);
		skillsItem.setPosition(35 * Constants.SCALE_X, 340 * Constants.SCALE_Y);
		skillsItem.setScaleX(Constants.SCALE_X);
		skillsItem.setScaleY(Constants.SCALE_Y);

		CGRect rect6 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnValuables.png")).get("frame"));
		CCSprite vals = CCSprite.sprite(UITextureFactory.buttonImage, rect6);
		CGRect rect7 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnValuables-s.png")).get("frame"));
		CCMenuItemImage valsItem = CCMenuItemImage.item(vals,
				CCSprite.sprite(UITextureFactory.buttonImage, rect7), this, "valuablesCallBack");
		valsItem.setAnchorPoint(0, 0);
		valsItem.setPosition(35 * Constants.SCALE_X, 220 * Constants.SCALE_Y);
		valsItem.setScaleX(Constants.SCALE_X);
		valsItem.setScaleY(Constants.SCALE_Y);

		CGRect rect8 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("charge.png")).get("frame"));
		CCSprite charge = CCSprite.sprite(UITextureFactory.buttonImage, rect8);
		// The same sprite serves as normal and selected image, so the charge button shows no
		// pressed state.
		chargeButton = CCMenuItemImage.item(charge, charge, this, "chargeCallBack");
		chargeButton.setAnchorPoint(0, 0);
		chargeButton.setPosition(585 * Constants.SCALE_X, 395 * Constants.SCALE_Y);
		chargeButton.setScaleX(Constants.SCALE_X);
		chargeButton.setScaleY(Constants.SCALE_Y);

		CGRect rect9 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnPay.png")).get("frame"));
		CCSprite pay = CCSprite.sprite(UITextureFactory.buttonImage, rect9);
		CGRect rect10 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnPay-s.png")).get("frame"));
		CCMenuItemImage payItem = CCMenuItemImage.item(pay,
				CCSprite.sprite(UITextureFactory.buttonImage, rect10), this, "payCallBack");
		payItem.setAnchorPoint(0, 0);
		payItem.setPosition(35 * Constants.SCALE_X, 160 * Constants.SCALE_Y);
		payItem.setScaleX(Constants.SCALE_X);
		payItem.setScaleY(Constants.SCALE_Y);

		// Order of the radio group. Being one group, tapping chargeButton also takes the radio
		// selection from the current tab button.
		CCMenuItem[] ss = { propsItem, skillsItem, valsItem, payItem, chargeButton };

		tabMenu = new CCRadioMenu(ss);
		tabMenu.setAnchorPoint(0, 0);
		tabMenu.setPosition(0, 0);
		// Marks the skill tab as selected both in the radio menu and on the item, matching the
		// initial tabIndex of 1.
		tabMenu.setSelectedItem(skillsItem);
		skillsItem.selected();
		addChild(tabMenu, 11);

		CGRect rect11 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
				.get("menu_down_btn_back.png")).get("frame"));
		CCSprite bg02 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect11);
		bg02.setAnchorPoint(0, 0);
		bg02.setPosition(-8 * Constants.SCALE_X, 42 * Constants.SCALE_Y);
		bg02.setScaleX(Constants.SCALE_X);
		bg02.setScaleY(Constants.SCALE_Y);
		addChild(bg02, 11);

		CGRect rect12 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnReturn.png")).get("frame"));
		CCSprite returnButtonSprite = CCSprite.sprite(UITextureFactory.buttonImage, rect12);

		CGRect rect13 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnReturn-s.png")).get("frame"));

		returnButton = CCMenuItemImage.item(returnButtonSprite,
				CCSprite.sprite(UITextureFactory.buttonImage, rect13), this, "returnCallBack");
		returnButton.setAnchorPoint(0, 0);
		returnButton.setPosition(714 * Constants.SCALE_X, 394 * Constants.SCALE_Y);
		returnButton.setScaleX(Constants.SCALE_X);
		returnButton.setScaleY(Constants.SCALE_Y);

		CGRect rect14 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnBack2.png")).get("frame"));
		buyBackSprite = CCSprite.sprite(UITextureFactory.buttonImage, rect14);
		buyBackSprite.setAnchorPoint(0, 0);
		buyBackSprite.setPosition(582 * Constants.SCALE_X, 165 * Constants.SCALE_Y);
		buyBackSprite.setScaleX(Constants.SCALE_X);
		buyBackSprite.setScaleY(Constants.SCALE_Y);
		addChild(buyBackSprite, 11);

		CGRect rect15 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnBuyConfirm.png")).get("frame"));
		CCSprite buyButtonSprite = CCSprite.sprite(UITextureFactory.buttonImage, rect15);
		CGRect rect16 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnBuyConfirm-s.png")).get("frame"));
		buyButton = CCMenuItemImage.item(buyButtonSprite, CCSprite.sprite(UITextureFactory.buttonImage,
				rect16), this, "buyCallBack");
		buyButton.setAnchorPoint(0, 0);
		buyButton.setPosition(600 * Constants.SCALE_X, 180 * Constants.SCALE_Y);
		buyButton.setScaleX(Constants.SCALE_X);
		buyButton.setScaleY(Constants.SCALE_Y);

		CGRect rect17 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnLeft.png")).get("frame"));
		CCSprite leftButtonSprite = CCSprite.sprite(UITextureFactory.buttonImage, rect17);
		CGRect rect18 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnLeft-s.png")).get("frame"));
		CCSprite leftButtonSprite2 = CCSprite.sprite(UITextureFactory.buttonImage, rect18);

		CGRect rect19 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnLeft-d.png")).get("frame"));
		// Left and right take a third, disabled image, shown while paging past the first or last
		// page is blocked.
		leftButton = CCMenuItemImage.item(leftButtonSprite, leftButtonSprite2, CCSprite.sprite(
				UITextureFactory.buttonImage, rect19), this, "leftCallBack", null);
		leftButton.setAnchorPoint(0, 0);
		leftButton.setPosition(18 * Constants.SCALE_X, 62 * Constants.SCALE_Y);
		leftButton.setScaleX(Constants.SCALE_X);
		leftButton.setScaleY(Constants.SCALE_Y);

		CGRect rect20 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnRight.png")).get("frame"));
		CCSprite rightButtonSprite = CCSprite.sprite(UITextureFactory.buttonImage, rect20);
		CGRect rect21 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnRight-s.png")).get("frame"));
		CCSprite rightButtonSprite2 = CCSprite.sprite(UITextureFactory.buttonImage, rect21);

		CGRect rect22 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
				.get("btnRight-d.png")).get("frame"));
		rightButton = CCMenuItemImage.item(rightButtonSprite, rightButtonSprite2, CCSprite.sprite(
				UITextureFactory.buttonImage, rect22), this, "rightCallBack", null);
		rightButton.setAnchorPoint(0, 0);
		rightButton.setPosition(730 * Constants.SCALE_X, 62 * Constants.SCALE_Y);
		rightButton.setScaleX(Constants.SCALE_X);
		rightButton.setScaleY(Constants.SCALE_Y);

		CGRect rect23 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
				.get("shop_gold.png")).get("frame"));
		CCSprite goldAdd = CCSprite.sprite(UITextureFactory.mainmenuImage, rect23);
		goldAdd.setAnchorPoint(0, 0);
		goldAdd.setPosition(600 * Constants.SCALE_X, 0 * Constants.SCALE_Y);
		goldAdd.setScaleX(Constants.SCALE_X);
		goldAdd.setScaleY(Constants.SCALE_Y);
		addChild(goldAdd, 11);

		CGRect rect24 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
				.get("shop_vcoin.png")).get("frame"));
		CCSprite gemAdd = CCSprite.sprite(UITextureFactory.mainmenuImage, rect24);
		gemAdd.setAnchorPoint(0, 0);
		gemAdd.setPosition(390 * Constants.SCALE_X, 0 * Constants.SCALE_Y);
		gemAdd.setScaleX(Constants.SCALE_X);
		gemAdd.setScaleY(Constants.SCALE_Y);
		addChild(gemAdd, 11);

		bottomMenuItems = new CCMenuItem[4];
		bottomMenuItems[0] = returnButton;
		bottomMenuItems[1] = buyButton;
		bottomMenuItems[2] = leftButton;
		bottomMenuItems[3] = rightButton;

		// The return, buy and paging buttons are one menu so that setIsTouchEnabled on bottomMenu
		// locks them together during alerts.
		bottomMenu = CCMenu.menu(bottomMenuItems);
		bottomMenu.setAnchorPoint(0, 0);
		bottomMenu.setPosition(0, 0);
		// Gives this menu a priority value two above Integer.MIN_VALUE; in cocos2d's touch
		// dispatcher lower values are offered touches first.
		bottomMenu.setPriority(-2147483646);
		bottomMenu.setIsTouchEnabled(true);
		addChild(bottomMenu, 11);

		// Font sizes scale by Constants.SCALE while positions use cameraY and cameraZ, like the
		// rest of the layer.
		gemLabel = CCLabel.makeLabel(String.valueOf(GameSaveData.getInstance().getVcoin()), "DroidSans", 23
				* Constants.SCALE);
		gemLabel.setAnchorPoint(0, 0);
		gemLabel.setColor(ccColor3B.ccYELLOW);
		gemLabel.setPosition(480 * Constants.SCALE_X, 6 * Constants.SCALE_Y);
		addChild(gemLabel, 11);

		// The charge button blinks only when the gem balance is 10 or less: 10 starts the blink,
		// 11 does not.
		if (GameSaveData.getInstance().getVcoin() <= 10)
			startCoinBlink();

		goldLabel = CCLabel.makeLabel(String.valueOf(GameSaveData.getInstance().getCoin()), 
				"DroidSans", 24 * Constants.SCALE);
		goldLabel.setAnchorPoint(0, 0);
		goldLabel.setPosition(680 * Constants.SCALE_X, 6 * Constants.SCALE_Y);
		addChild(goldLabel, 11);

		// Two menu images for the toggle, one per weapon, each showing the icon chosen by
		// equipment entry 0 or 1.
		CCMenuItem[] ws = new CCMenuItem[2];
		CGRect rect25 = GeometryUtil.CGRectFromString((String) UITextureFactory.getWeaponFrame(0,
				GameSaveData.getInstance().getEquipment()[0]).get("frame"));
		weaponIcon1 = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect25);
		ws[0] = CCMenuItemImage.item(weaponIcon1, weaponIcon1);

		CGRect rect26 = GeometryUtil.CGRectFromString((String) UITextureFactory.getWeaponFrame(1,
				GameSaveData.getInstance().getEquipment()[1]).get("frame"));
		weaponIcon2 = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect26);
		ws[1] = CCMenuItemImage.item(weaponIcon2, weaponIcon2);

		// Each tap cycles the toggle to its other item and then calls changeWeaponCallBack, which
		// reads the new selected index.
		CCMenuItemToggle item = CCMenuItemToggle.item(this, "changeWeaponCallBack", ws);
		item.setAnchorPoint(0, 0);
		item.setPosition(9 * Constants.SCALE_X, 396 * Constants.SCALE_Y);
		item.setScaleX(Constants.SCALE_X);
		item.setScaleY(Constants.SCALE_Y);

		// Any weaponIndex other than 0 selects item 1, so the toggle always shows one of its two
		// images.
		if (weaponIndex == 0)
			item.setSelectedIndex(0);
		else
			item.setSelectedIndex(1);
		weaponMenu = CCMenu.menu(item);
		weaponMenu.setAnchorPoint(0, 0);
		weaponMenu.setPosition(0, 0);
		weaponMenu.setIsTouchEnabled(true);
		addChild(weaponMenu, 11);

		// Six identical plates at the x values of itemPositions form the visible goods row behind
		// the slot sprites.
		CGRect rect27 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
				.get("icon_back.png")).get("frame"));
		CCSprite shopItemBg1 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect27);
		shopItemBg1.setAnchorPoint(0, 0);
		shopItemBg1.setPosition(96 * Constants.SCALE_X, 57 * Constants.SCALE_Y);
		shopItemBg1.setScaleX(Constants.SCALE_X);
		shopItemBg1.setScaleY(Constants.SCALE_Y);
		addChild(shopItemBg1, 11);

		CCSprite shopItemBg2 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect27);
		shopItemBg2.setAnchorPoint(0, 0);
		shopItemBg2.setPosition(203 * Constants.SCALE_X, 57 * Constants.SCALE_Y);
		shopItemBg2.setScaleX(Constants.SCALE_X);
		shopItemBg2.setScaleY(Constants.SCALE_Y);
		addChild(shopItemBg2, 11);

		CCSprite shopItemBg3 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect27);
		shopItemBg3.setAnchorPoint(0, 0);
		shopItemBg3.setPosition(309 * Constants.SCALE_X, 57 * Constants.SCALE_Y);
		shopItemBg3.setScaleX(Constants.SCALE_X);
		shopItemBg3.setScaleY(Constants.SCALE_Y);
		addChild(shopItemBg3, 11);

		CCSprite shopItemBg4 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect27);
		shopItemBg4.setAnchorPoint(0, 0);
		shopItemBg4.setPosition(419 * Constants.SCALE_X, 57 * Constants.SCALE_Y);
		shopItemBg4.setScaleX(Constants.SCALE_X);
		shopItemBg4.setScaleY(Constants.SCALE_Y);
		addChild(shopItemBg4, 11);

		CCSprite shopItemBg5 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect27);
		shopItemBg5.setAnchorPoint(0, 0);
		shopItemBg5.setPosition(525 * Constants.SCALE_X, 57 * Constants.SCALE_Y);
		shopItemBg5.setScaleX(Constants.SCALE_X);
		shopItemBg5.setScaleY(Constants.SCALE_Y);
		addChild(shopItemBg5, 11);

		CCSprite shopItemBg6 = CCSprite.sprite(UITextureFactory.mainmenuImage, rect27);
		shopItemBg6.setAnchorPoint(0, 0);
		shopItemBg6.setPosition(631 * Constants.SCALE_X, 57 * Constants.SCALE_Y);
		shopItemBg6.setScaleX(Constants.SCALE_X);
		shopItemBg6.setScaleY(Constants.SCALE_Y);
		addChild(shopItemBg6, 11);

		// One sprite instance is passed as the normal image to all six goods items; each item's
		// selected image is its own icon_select sprite.
		CCSprite emptyGoodsNormal = CCSprite.sprite("empty_big.png");

		emptyGoodsNormal.setScaleX(107 * Constants.SCALE_X);
		emptyGoodsNormal.setScaleY(100 * Constants.SCALE_Y);

		CGRect rect28 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
				.get("icon_select.png")).get("frame"));

		// Each goods item calls goodsCallBack(int) with its fixed slot number 0–5. Items sit 16
		// units left of and 9 below their slot origin, e.g. slot 0 at (80, 48) against
		// itemPositions (96, 57), so the selection frame surrounds the icon.
		CCMenuItemImage emptyGoods0 = CCMenuItemImage.item(emptyGoodsNormal, CCSprite.sprite(
				UITextureFactory.mainmenuImage, rect28), this, "goodsCallBack(int)", 0);
		emptyGoods0.setAnchorPoint(0, 0);
		emptyGoods0.setPosition(80 * Constants.SCALE_X, 48 * Constants.SCALE_Y);
		emptyGoods0.setScaleX(Constants.SCALE_X);
		emptyGoods0.setScaleY(Constants.SCALE_Y);

		CCMenuItemImage emptyGoods1 = CCMenuItemImage.item(emptyGoodsNormal, CCSprite.sprite(
				UITextureFactory.mainmenuImage, rect28), this, "goodsCallBack(int)", 1);
		emptyGoods1.setAnchorPoint(0, 0);
		emptyGoods1.setPosition(187 * Constants.SCALE_X, 48 * Constants.SCALE_Y);
		emptyGoods1.setScaleX(Constants.SCALE_X);
		emptyGoods1.setScaleY(Constants.SCALE_Y);

		CCMenuItemImage emptyGoods2 = CCMenuItemImage.item(emptyGoodsNormal, CCSprite.sprite(
				UITextureFactory.mainmenuImage, rect28), this, "goodsCallBack(int)", 2);
		emptyGoods2.setAnchorPoint(0, 0);
		emptyGoods2.setPosition(293 * Constants.SCALE_X, 48 * Constants.SCALE_Y);
		emptyGoods2.setScaleX(Constants.SCALE_X);
		emptyGoods2.setScaleY(Constants.SCALE_Y);

		CCMenuItemImage emptyGoods3 = CCMenuItemImage.item(emptyGoodsNormal, CCSprite.sprite(
				UITextureFactory.mainmenuImage, rect28), this, "goodsCallBack(int)", 3);
		emptyGoods3.setAnchorPoint(0, 0);
		emptyGoods3.setPosition(403 * Constants.SCALE_X, 48 * Constants.SCALE_Y);
		emptyGoods3.setScaleX(Constants.SCALE_X);
		emptyGoods3.setScaleY(Constants.SCALE_Y);

		CCMenuItemImage emptyGoods4 = CCMenuItemImage.item(emptyGoodsNormal, CCSprite.sprite(
				UITextureFactory.mainmenuImage, rect28), this, "goodsCallBack(int)", 4);
		emptyGoods4.setAnchorPoint(0, 0);
		emptyGoods4.setPosition(509 * Constants.SCALE_X, 48 * Constants.SCALE_Y);
		emptyGoods4.setScaleX(Constants.SCALE_X);
		emptyGoods4.setScaleY(Constants.SCALE_Y);

		CCMenuItemImage emptyGoods5 = CCMenuItemImage.item(emptyGoodsNormal, CCSprite.sprite(
				UITextureFactory.mainmenuImage, rect28), this, "goodsCallBack(int)", 5);
		emptyGoods5.setAnchorPoint(0, 0);
		emptyGoods5.setPosition(615 * Constants.SCALE_X, 48 * Constants.SCALE_Y);
		emptyGoods5.setScaleX(Constants.SCALE_X);
		emptyGoods5.setScaleY(Constants.SCALE_Y);

		CCMenuItem[] gs = { emptyGoods0, emptyGoods1, emptyGoods2, emptyGoods3, emptyGoods4, emptyGoods5 };
		// Radio behaviour keeps exactly one slot highlighted; refreshShop calls resetItem and sets
		// goodsIndex to 0 so the highlight and goodsIndex agree after every rebuild.
		goodsMenu = new CCRadioMenu(gs);
		goodsMenu.setAnchorPoint(.5f, .5f);
		goodsMenu.setPosition(0, 0);
		goodsMenu.setSelectedItem(emptyGoods0);
		emptyGoods0.selected();
		addChild(goodsMenu, 11);

		// Created with a single space and filled by updateDescription.
		titleLabel = CCLabel.makeLabel(" ", "DroidSans", 35 * Constants.SCALE);
		titleLabel.setColor(ccColor3B.ccBLACK);
		titleLabel.setAnchorPoint(0, 0);
		titleLabel.setPosition(334 * Constants.SCALE_X, 320 * Constants.SCALE_Y);

		subtitleLabel = CCLabel.makeLabel(" ", "DroidSans", 25 * Constants.SCALE);
		subtitleLabel.setColor(ccColor3B.ccBLACK);
		subtitleLabel.setAnchorPoint(0, 0);
		// Placed just right of the title's current width. updateDescription repositions it each
		// time it sets a title that has a subtitle, because the title width changes.
		subtitleLabel.setPosition((334 + titleLabel.getContentSize().width) * Constants.SCALE_X, 320
				* Constants.SCALE_Y);

		// Fixed 440 by 90 box, left aligned, so long descriptions and the appended membership
		// period line wrap inside the panel.
		descLabel = CCLabel.makeLabel("", CGSize.make(440 * Constants.SCALE_X, 90 * Constants.SCALE_Y),
				CCLabel.TextAlignment.LEFT, "DroidSans", 20 * Constants.SCALE);
		descLabel.setColor(ccColor3B.ccBLACK);
		descLabel.setAnchorPoint(0, 0);
		descLabel.setPosition(334 * Constants.SCALE_X, 225 * Constants.SCALE_Y);

		priceLabel = CCLabel.makeLabel("", CGSize.make(250 * Constants.SCALE_X, 40 * Constants.SCALE_Y),
				CCLabel.TextAlignment.LEFT, "DroidSans", 30 * Constants.SCALE);
		priceLabel.setColor(ccColor3B.ccBLACK);
		priceLabel.setAnchorPoint(0, 0);
		priceLabel.setPosition(334 * Constants.SCALE_X, 170 * Constants.SCALE_Y);

		addChild(titleLabel, 12);
		addChild(descLabel, 12);
		addChild(priceLabel, 12);
		addChild(subtitleLabel, 12);

		CGRect rect29 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.gameuiFrames
				.get("skill_bought.png")).get("frame"));
		// Positioned at the parent's origin, so once added as a child it covers the slot's
		// bottom-left corner.
		ownedSprite = CCSprite.sprite(UITextureFactory.gameuiImage, rect29);
		ownedSprite.setAnchorPoint(0, 0);
		ownedSprite.setPosition(0, 0);

		levelPrefixSprite = CCSprite.sprite("levelnum_prefix.png");
		levelPrefixSprite.setAnchorPoint(0, 0);
		levelPrefixSprite.setPosition(0, 0);

		CGRect rect30 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.gameuiFrames
				.get("skill_lock.png")).get("frame"));
		lockSprite = CCSprite.sprite(UITextureFactory.gameuiImage, rect30);
		lockSprite.setAnchorPoint(0, 0);
		// Offset 16,12 inside the parent slot sprite.
		lockSprite.setPosition(16, 12);

		// Sizes follow the slots they serve: 4 props counters, 5 permanent item levels (ids 2–6),
		// 2 contest items, 2 upgrade materials, 6 pay slots.
		healthLabels = new CCBitmapFontAtlas[4];
		attackLabels = new CCBitmapFontAtlas[5];
		skillLabels = new CCBitmapFontAtlas[2];
		extraLabels = new CCBitmapFontAtlas[2];
		costLabels = new CCBitmapFontAtlas[6];

		// Fills the first skill page and sets goodsIndex 0 with its description; with the guide
		// not yet active it also shows and enables the buy button.
		refreshShop(true);

		// Built once and added as a child only when the player opens charging via chargeCallBack
		// or pay id 0.
		payLayer = new PayLayer();

		PlayerApiHandle.getInstance().startTask(3);

		// guided purchase of the first skill
		if (GameSaveData.getInstance().getUnlockLevelIndex() == 0
				&& GameSaveData.getInstance().getUnlockProgress() == 2
				&& !GameSaveData.getInstance().isIntroBuySkill()
				&& GameSaveData.getInstance().isIntroCompleted()) {
			// The guide runs only on a save with unlock level index 0, unlock progress 2, the
			// skill-purchase intro not done and the intro completed. It disables all menus and
			// then reopens only goods selection. The bottom menu takes touches but every button in
			// it is disabled, and so are charge and the weapon toggle, so the player must pick an
			// item next.
			inGuide = true;
			guideStep++;
			setMenusTouchEnabled(false);
			goodsMenu.setIsTouchEnabled(true);
			bottomMenu.setIsTouchEnabled(true);
			buyButton.setIsEnabled(false);
			leftButton.setIsEnabled(false);
			rightButton.setIsEnabled(false);
			returnButton.setIsEnabled(false);
			chargeButton.setIsEnabled(false);
			weaponMenu.setIsTouchEnabled(false);

			GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.itemsSkillsFrames
					.get("minimap.png")).get("frame"));

			CGRect rect32 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames
					.get("hand_lu.png")).get("frame"));
			// handSprite is still null in a new layer, so this always builds the hand. Anchor (0,
			// 1) makes every later setPosition place its top-left corner.
			if (handSprite == null) {
				handSprite = CCSprite.sprite(UITextureFactory.mainmenuImage, rect32);
				handSprite.setAnchorPoint(0, 1);
				handSprite.setScaleX(Constants.SCALE_X);
				handSprite.setScaleY(Constants.SCALE_Y);
				handSprite.setPosition(450 * Constants.SCALE_X, 90 * Constants.SCALE_Y);
			} else
				handSprite.setTextureRect(rect32);
			addChild(handSprite, 14);

			// Pulses the hand forever, scaling to 1.4 and back to 1 over half a second each.
			CCRepeatForever repeat1 = CCRepeatForever.action(CCSequence.actions(CCScaleTo.action(.5f, 1.4f), CCScaleTo
					.action(.5f, 1)));
			handSprite.runAction(repeat1);
			handSprite.setVisible(true);

		}

	}

	/**
	 * Unloads SubMenuLayer textures, sends message 106 to the main handler and wraps a new
	 * ShopLayer in a scene (z -1, tag 8). It then opens analytics event "3001", which
	 * returnCallBack closes with onEventEnd. Analytics failures are printed and do not stop the
	 * scene from being returned.
	 */
	public static CCScene create(int i)
	{
		SubMenuLayer.unloadTextures();
		Main.instance.handler.sendEmptyMessage(106);
		CCScene scene = CCScene.node();
		scene.addChild(new ShopLayer(i), -1, 8);
		try {
			//友盟统计
			com.umeng.analytics.MobclickAgent.onEventBegin(Main.instance, "3001");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return scene;
	}
	
	/**
	 * Shortcut for an alert that dismisses itself after 1.5 seconds through removeDialog.
	 */
	private void showDialog(String filename, String text)
	{
		showAlert(filename, text, 1.5f, true);
	}

	/**
	 * Null-safe, because slots are created lazily. Removing all children with cleanup detaches the
	 * shared overlays and labels, so the caller can re-add them to whichever slot needs them.
	 */
	private static void hideSprite(CCSprite s)
	{
		if (s != null) {
			s.setVisible(false);
			s.removeAllChildren(true);
		}
	}

	/**
	 * Redraws the overlays of one slot after a purchase without rebuilding the page. Offsets
	 * outside 0–5 are ignored, and a slot whose sprite was never created is left alone after the
	 * hide. Each tab branch mirrors what refreshShop adds to the same slot.
	 */
	private void refreshItems(int offset)
	{
		if (offset > 5 || offset < 0)
			return;
		hideSprite(itemSprites[offset]);
		if (itemSprites[offset] == null)
			return;
		itemSprites[offset].setVisible(true);
		switch (tabIndex) {
			case 0: {
				if (pageOffset == 0) {
					// Props page 0: slots 2–5 show the treasure counts 0–3, so slot 4 shows
					// getTreasure(2).
					if (offset >= 2 && offset < 6) {
						if (healthLabels[offset - 2] == null) {
							healthLabels[offset - 2] = CCBitmapFontAtlas.bitmapFontAtlas(
									String.valueOf(GameSaveData.getInstance().getTreasure(offset - 2)),
									"blueberlin.fnt");
							healthLabels[offset - 2].setAnchorPoint(0, 0);
							healthLabels[offset - 2].setPosition(50, 0);
							itemSprites[offset].addChild(healthLabels[offset - 2], 11, 21);
						} else {
							healthLabels[offset - 2].setString(String.valueOf(GameSaveData.getInstance()
									.getTreasure(offset - 2)));
							itemSprites[offset].addChild(healthLabels[offset - 2], 11, 21);
						}
					}
				} else {
					// Later props page: slots 0 and 1 show contest items 0 and 1, slot 2 the
					// upgrade crystal count and slot 3 the stone count. Other slots get no
					// overlay.
					if (offset == 0) {
						if (skillLabels[0] == null) {
							skillLabels[0] = CCBitmapFontAtlas.bitmapFontAtlas(
									String.valueOf(GameSaveData.getInstance().getContestItem()[0]), "blueberlin.fnt");
							skillLabels[0].setAnchorPoint(0, 0);
							skillLabels[0].setPosition(50, 0);
							itemSprites[offset].addChild(skillLabels[0], 11, 27);
						} else {
							skillLabels[0].setString(String.valueOf(GameSaveData.getInstance().getContestItem()[0]));
							itemSprites[offset].addChild(skillLabels[0], 11, 27);
						}
					}
					if (offset == 1) {
						if (skillLabels[1] == null) {
							skillLabels[1] = CCBitmapFontAtlas.bitmapFontAtlas(
									String.valueOf(GameSaveData.getInstance().getContestItem()[1]), "blueberlin.fnt");
							skillLabels[1].setAnchorPoint(0, 0);
							skillLabels[1].setPosition(50, 0);
							itemSprites[offset].addChild(skillLabels[1], 11, 27);
						} else {
							skillLabels[1].setString(String.valueOf(GameSaveData.getInstance().getContestItem()[1]));
							itemSprites[offset].addChild(skillLabels[1], 11, 27);
						}
					}
					if (offset == 2) {
						if (extraLabels[0] == null) {
							extraLabels[0] = CCBitmapFontAtlas.bitmapFontAtlas(
									String.valueOf(GameSaveData.getInstance().getUpgradeCrystal()), "blueberlin.fnt");
							extraLabels[0].setAnchorPoint(0, 0);
							extraLabels[0].setPosition(50, 0);
							itemSprites[offset].addChild(extraLabels[0], 11, 27);
						} else {
							extraLabels[0].setString(String.valueOf(GameSaveData.getInstance().getUpgradeCrystal()));
							itemSprites[offset].addChild(extraLabels[0], 11, 27);
						}
					}
					if (offset == 3) {
						if (extraLabels[1] == null) {
							extraLabels[1] = CCBitmapFontAtlas.bitmapFontAtlas(
									String.valueOf(GameSaveData.getInstance().getUpgradeStone()), "blueberlin.fnt");
							extraLabels[1].setAnchorPoint(0, 0);
							extraLabels[1].setPosition(50, 0);
							itemSprites[offset].addChild(extraLabels[1], 11, 27);
						} else {
							extraLabels[1].setString(String.valueOf(GameSaveData.getInstance().getUpgradeStone()));
							itemSprites[offset].addChild(extraLabels[1], 11, 27);
						}
					}
				}
				break;
			}

			case 1: {
				// Skill slots take the lock mark when the skill is neither unlockable nor owned,
				// and the owned mark when its value is above 0. On page 0 slot offset maps to
				// skill offset - 2, so slot 5 is skill 3.
				if (pageOffset == 0) {
					if (offset >= 2 && offset < 6) {
						if (GameSaveData.getInstance().canUnlock(weaponIndex, offset - 2) == false
								&& GameSaveData.getInstance().getSkillValue(weaponIndex, offset - 2) <= 0) {
							itemSprites[offset].addChild(lockSprite, 11, 22);
						}
						if (GameSaveData.getInstance().getSkillValue(weaponIndex, offset - 2) > 0) {
							itemSprites[offset].addChild(ownedSprite, 11, 22);
						}
					}
				} else if(pageOffset == 1) {
					// Maps the slot to skill offset + 4, e.g. slot 3 to skill 7, with the same
					// lock and owned rules as page 0.
					if (GameSaveData.getInstance().canUnlock(weaponIndex, offset + 4) == false
							&& GameSaveData.getInstance().getSkillValue(weaponIndex, offset + 4) <= 0) {
						itemSprites[offset].addChild(lockSprite, 11, 22);
					}
					if (GameSaveData.getInstance().getSkillValue(weaponIndex, offset + 4) > 0) {
						itemSprites[offset].addChild(ownedSprite, 11, 22);
					}
				} else if (offset >= 0 && offset < 2) {
					// Only slots 0 and 1 are redrawn here, as skills 10 and 11.
					if (GameSaveData.getInstance().canUnlock(weaponIndex, offset + 10) == false
							&& GameSaveData.getInstance().getSkillValue(weaponIndex, offset + 10) <= 0) {
						itemSprites[offset].addChild(lockSprite, 11, 22);
					}
					if (GameSaveData.getInstance().getSkillValue(weaponIndex, offset + 10) > 0) {
						itemSprites[offset].addChild(ownedSprite, 11, 22);
					}
				}
			}
				break;

			case 2: {
				if (pageOffset == 0) {
					if (offset >= 2 && offset < 6) {
						// Valuables page 0: slots 2–5 show the level of permanent items 0–3. The
						// description is refreshed afterwards because the displayed price depends
						// on that level.
						if (attackLabels[offset - 2] == null) {
							attackLabels[offset - 2] = CCBitmapFontAtlas.bitmapFontAtlas(
									String.valueOf(GameSaveData.getInstance().getPermanentItem()[offset - 2]),
									"blueberlin.fnt");
							attackLabels[offset - 2].setAnchorPoint(0, 0);
							attackLabels[offset - 2].setPosition(50, 0);
							itemSprites[offset].addChild(attackLabels[offset - 2], 11, 21);
						} else {
							attackLabels[offset - 2].setString(String.valueOf(GameSaveData.getInstance()
									.getPermanentItem()[offset - 2]));
							itemSprites[offset].addChild(attackLabels[offset - 2], 11, 21);
						}
						updateDescription(offset);
					}
				} else if (pageOffset == 6) {
					// Page 6 slot 0 is id 6, permanent item 4, whose label is attackLabels[4].
					if (offset == 0) {
						if (attackLabels[4] == null) {
							attackLabels[4] = CCBitmapFontAtlas.bitmapFontAtlas(
									String.valueOf(GameSaveData.getInstance().getPermanentItem()[4]),
									"blueberlin.fnt");
							attackLabels[4].setAnchorPoint(0, 0);
							attackLabels[4].setPosition(50, 0);
							itemSprites[offset].addChild(attackLabels[4], 11, 21);
						} else {
							attackLabels[4].setString(String.valueOf(GameSaveData.getInstance().getPermanentItem()[4]));
							itemSprites[offset].addChild(attackLabels[4], 11, 21);
						}
						updateDescription(offset);
					}
					if (offset == 1) {
						// Slots 1 and 5 on this page are tiers 9 and 10 of equipment entry 0,
						// which holds one tier at a time. Redrawing either first clears the
						// other's owned mark.
						itemSprites[offset + 4].removeChildByTag(22, true);
						if (GameSaveData.getInstance().getEquipment()[0] == 9) {
							// Owned marks on this page follow the same tiers buyCallBack writes:
							// slot 1 entry 0 = 9, slot 2 entry 1 = 9, slot 3 entry 2 = 8, slot 4
							// entry 3 = 8, slot 5 entry 0 = 10.
							itemSprites[offset].addChild(ownedSprite, 11, 22);
						}
					}
					if (offset == 2) {
						if (GameSaveData.getInstance().getEquipment()[1] == 9) {
							itemSprites[offset].addChild(ownedSprite, 11, 22);
						}
					}
					if (offset == 3) {
						if (GameSaveData.getInstance().getEquipment()[2] == 8) {
							itemSprites[offset].addChild(ownedSprite, 11, 22);
						}
					}
					if (offset == 4) {
						if (GameSaveData.getInstance().getEquipment()[3] == 8) {
							itemSprites[offset].addChild(ownedSprite, 11, 22);
						}
					}
					if (offset == 5) {
						itemSprites[offset - 4].removeChildByTag(22, true);
						if (GameSaveData.getInstance().getEquipment()[0] == 10) {
							itemSprites[offset].addChild(ownedSprite, 11, 22);
						}
					}
				} else if (pageOffset == 12) {
					// Page 12 holds tier 10 of entry 1 and tiers 9 and 10 of entries 2 and 3. When
					// one tier of an entry is owned, the mark on its sibling slot two places away
					// is cleared, e.g. slot 1 clears slot 3.
					if (offset == 0 && GameSaveData.getInstance().getEquipment()[1] == 10) {
						itemSprites[offset].addChild(ownedSprite, 11, 22);
					}
					if (offset == 1 && GameSaveData.getInstance().getEquipment()[2] == 9) {
						itemSprites[offset + 2].removeChildByTag(22, true);
						itemSprites[offset].addChild(ownedSprite, 11, 22);
					}
					if (offset == 2 && GameSaveData.getInstance().getEquipment()[3] == 9) {
						itemSprites[offset + 2].removeChildByTag(22, true);
						itemSprites[offset].addChild(ownedSprite, 11, 22);
					}
					if (offset == 3 && GameSaveData.getInstance().getEquipment()[2] == 10) {
						itemSprites[offset - 2].removeChildByTag(22, true);
						itemSprites[offset].addChild(ownedSprite, 11, 22);
					}
					if (offset == 4 && GameSaveData.getInstance().getEquipment()[3] == 10) {
						itemSprites[offset - 2].removeChildByTag(22, true);
						itemSprites[offset].addChild(ownedSprite, 11, 22);
					}
					if (offset == 5 && GameSaveData.getInstance().getEquipment()[0] == 11) {
						itemSprites[offset].addChild(ownedSprite, 11, 22);
					}
				} else {
					// Last page: slots 0–2 are tier 11 of equipment entries 1, 2 and 3.
					if (offset == 0 && GameSaveData.getInstance().getEquipment()[1] == 11) {
						itemSprites[offset].addChild(ownedSprite, 11, 22);
					}
					if (offset == 1 && GameSaveData.getInstance().getEquipment()[2] == 11) {
						itemSprites[offset].addChild(ownedSprite, 11, 22);
					}
					if (offset == 2 && GameSaveData.getInstance().getEquipment()[3] == 11) {
						itemSprites[offset].addChild(ownedSprite, 11, 22);
					}
				}
			}
				break;
		}

	}

	/**
	 * Clears all six slots, rebuilds the page for the current tab and pageOffset, then selects
	 * slot 0 and refreshes the description. Every tab switch, page change and some purchases end
	 * here, so ids shown always follow the save data.
	 */
	private void refreshShop(boolean isReset)
	{
		for (int i = 0; i < 6; i++) {
			hideSprite(itemSprites[i]);
		}

		// Left is only usable past the first page.
		if (pageOffset <= 0)
			leftButton.setIsEnabled(false);
		else
			leftButton.setIsEnabled(true);
		// Right is enabled on every rebuild. rightCallBack disables it after calling this method
		// once it reaches the tab's last page, so that call order matters.
		rightButton.setIsEnabled(true);

		switch (tabIndex) {
		
			case 0: { // props
				if (pageOffset == 0) {
					
					// Props page 0 slots 0 and 1 show item frames 0 and 1, the same two gem-priced
					// items (Constants.milestoneIds) that open page 0 of the skills and valuables
					// tabs.
					CGRect rect = GeometryUtil.CGRectFromString((String) UITextureFactory.getItemFrame(0).get("frame"));
					if (itemSprites[0] == null) {
						itemSprites[0] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
						itemSprites[0].setAnchorPoint(0, 0);
						itemSprites[0].setPosition(itemPositions[0][0], itemPositions[0][1]);
						itemSprites[0].setScaleX(Constants.SCALE_X);
						itemSprites[0].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[0], 11);
					} else {
						itemSprites[0].setTextureRect(rect);
						itemSprites[0].setVisible(true);
					}

					CGRect rect1 = GeometryUtil.CGRectFromString((String) UITextureFactory.getItemFrame(1).get("frame"));
					if (itemSprites[1] == null) {
						itemSprites[1] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect1);
						itemSprites[1].setAnchorPoint(0, 0);
						itemSprites[1].setPosition(itemPositions[1][0], itemPositions[1][1]);
						itemSprites[1].setScaleX(Constants.SCALE_X);
						itemSprites[1].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[1], 11);
					} else {
						itemSprites[1].setTextureRect(rect1);
						itemSprites[1].setVisible(true);
					}
					// Item 1 counts as owned only when all four equipment entries are 11.
					// buyCallBack reads this tag-22 mark to refuse a second purchase.
					if (GameSaveData.getInstance().getEquipment()[0] == 11
							&& GameSaveData.getInstance().getEquipment()[1] == 11
							&& GameSaveData.getInstance().getEquipment()[2] == 11
							&& GameSaveData.getInstance().getEquipment()[3] == 11) {
						itemSprites[1].addChild(ownedSprite, 11, 22);
					}
					// Slots 2–5 use the four named potion frames, each with a count label from
					// getTreasure(slot - 2).
					CGRect rect2 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.itemsSkillsFrames
							.get("item_small_red.png")).get("frame"));
					if (itemSprites[2] == null) {
						itemSprites[2] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect2);
						itemSprites[2].setAnchorPoint(0, 0);
						itemSprites[2].setPosition(itemPositions[2][0], itemPositions[2][1]);
						itemSprites[2].setScaleX(Constants.SCALE_X);
						itemSprites[2].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[2], 11);
					} else {
						itemSprites[2].setTextureRect(rect2);
						itemSprites[2].setVisible(true);
					}
					if (healthLabels[0] == null) {
						healthLabels[0] = CCBitmapFontAtlas.bitmapFontAtlas(
								String.valueOf(GameSaveData.getInstance().getTreasure(0)), "blueberlin.fnt");
						healthLabels[0].setAnchorPoint(0, 0);
						healthLabels[0].setPosition(50, 0);
						itemSprites[2].addChild(healthLabels[0], 11, 21);
					} else {
						healthLabels[0].setString(String.valueOf(GameSaveData.getInstance().getTreasure(0)));
						itemSprites[2].addChild(healthLabels[0], 11, 21);
					}

					CGRect rect3 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.itemsSkillsFrames
							.get("item_small_blue.png")).get("frame"));
					if (itemSprites[3] == null) {
						itemSprites[3] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect3);
						itemSprites[3].setAnchorPoint(0, 0);
						itemSprites[3].setPosition(itemPositions[3][0], itemPositions[3][1]);
						itemSprites[3].setScaleX(Constants.SCALE_X);
						itemSprites[3].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[3], 11);
					} else {
						itemSprites[3].setTextureRect(rect3);
						itemSprites[3].setVisible(true);
					}
					if (healthLabels[1] == null) {
						healthLabels[1] = CCBitmapFontAtlas.bitmapFontAtlas(
								String.valueOf(GameSaveData.getInstance().getTreasure(1)), "blueberlin.fnt");
						healthLabels[1].setAnchorPoint(0, 0);
						healthLabels[1].setPosition(50, 0);
						itemSprites[3].addChild(healthLabels[1], 11, 21);
					} else {
						healthLabels[1].setString(String.valueOf(GameSaveData.getInstance().getTreasure(1)));
						itemSprites[3].addChild(healthLabels[1], 11, 21);
					}

					CGRect rect4 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.itemsSkillsFrames
							.get("item_big_red.png")).get("frame"));
					if (itemSprites[4] == null) {
						itemSprites[4] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect4);
						itemSprites[4].setAnchorPoint(0, 0);
						itemSprites[4].setPosition(itemPositions[4][0], itemPositions[4][1]);
						itemSprites[4].setScaleX(Constants.SCALE_X);
						itemSprites[4].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[4], 11);
					} else {
						itemSprites[4].setTextureRect(rect4);
						itemSprites[4].setVisible(true);
					}
					if (healthLabels[2] == null) {
						healthLabels[2] = CCBitmapFontAtlas.bitmapFontAtlas(
								String.valueOf(GameSaveData.getInstance().getTreasure(2)), "blueberlin.fnt");
						healthLabels[2].setAnchorPoint(0, 0);
						healthLabels[2].setPosition(50, 0);
						itemSprites[4].addChild(healthLabels[2], 11, 21);
					} else {
						healthLabels[2].setString(String.valueOf(GameSaveData.getInstance().getTreasure(2)));
						itemSprites[4].addChild(healthLabels[2], 11, 21);
					}

					CGRect rect5 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.itemsSkillsFrames
							.get("item_big_blue.png")).get("frame"));
					if (itemSprites[5] == null) {
						itemSprites[5] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect5);
						itemSprites[5].setAnchorPoint(0, 0);
						itemSprites[5].setPosition(itemPositions[5][0], itemPositions[5][1]);
						itemSprites[5].setScaleX(Constants.SCALE_X);
						itemSprites[5].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[5], 11);
					} else {
						itemSprites[5].setTextureRect(rect5);
						itemSprites[5].setVisible(true);
					}
					if (healthLabels[3] == null) {
						healthLabels[3] = CCBitmapFontAtlas.bitmapFontAtlas(
								String.valueOf(GameSaveData.getInstance().getTreasure(3)), "blueberlin.fnt");
						healthLabels[3].setAnchorPoint(0, 0);
						healthLabels[3].setPosition(50, 0);
						itemSprites[5].addChild(healthLabels[3], 11, 21);
					} else {
						healthLabels[3].setString(String.valueOf(GameSaveData.getInstance().getTreasure(3)));
						itemSprites[5].addChild(healthLabels[3], 11, 21);
					}

				} else {
					// Later props page: slots 0–3 use item frames 21, 22, 29 and 30 with their
					// stock counts. Slots 4 and 5 stay hidden from the loop at the top.
					CGRect rect = GeometryUtil.CGRectFromString((String) UITextureFactory.getItemFrame(21).get("frame"));
					if (itemSprites[0] == null) {
						itemSprites[0] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
						itemSprites[0].setAnchorPoint(0, 0);
						itemSprites[0].setPosition(itemPositions[0][0], itemPositions[0][1]);
						itemSprites[0].setScaleX(Constants.SCALE_X);
						itemSprites[0].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[0], 11);
					} else {
						itemSprites[0].setTextureRect(rect);
						itemSprites[0].setVisible(true);
					}
					if (skillLabels[0] == null) {
						skillLabels[0] = CCBitmapFontAtlas.bitmapFontAtlas(
								String.valueOf(GameSaveData.getInstance().getContestItem()[0]), "blueberlin.fnt");
						skillLabels[0].setAnchorPoint(0, 0);
						skillLabels[0].setPosition(50, 0);
						itemSprites[0].addChild(skillLabels[0], 11, 27);
					} else {
						skillLabels[0].setString(String.valueOf(GameSaveData.getInstance().getContestItem()[0]));
						itemSprites[0].addChild(skillLabels[0], 11, 27);
					}

					CGRect rect1 = GeometryUtil.CGRectFromString((String) UITextureFactory.getItemFrame(22).get("frame"));
					if (itemSprites[1] == null) {
						itemSprites[1] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect1);
						itemSprites[1].setAnchorPoint(0, 0);
						itemSprites[1].setPosition(itemPositions[1][0], itemPositions[1][1]);
						itemSprites[1].setScaleX(Constants.SCALE_X);
						itemSprites[1].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[1], 11);
					} else {
						itemSprites[1].setTextureRect(rect1);
						itemSprites[1].setVisible(true);
					}
					if (skillLabels[1] == null) {
						skillLabels[1] = CCBitmapFontAtlas.bitmapFontAtlas(
								String.valueOf(GameSaveData.getInstance().getContestItem()[1]), "blueberlin.fnt");
						skillLabels[1].setAnchorPoint(0, 0);
						skillLabels[1].setPosition(50, 0);
						itemSprites[1].addChild(skillLabels[1], 11, 27);
					} else {
						skillLabels[1].setString(String.valueOf(GameSaveData.getInstance().getContestItem()[1]));
						itemSprites[1].addChild(skillLabels[1], 11, 27);
					}

					CGRect rect2 = GeometryUtil.CGRectFromString((String) UITextureFactory.getItemFrame(29).get("frame"));
					if (itemSprites[2] == null) {
						itemSprites[2] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect2);
						itemSprites[2].setAnchorPoint(0, 0);
						itemSprites[2].setPosition(itemPositions[2][0], itemPositions[2][1]);
						itemSprites[2].setScaleX(Constants.SCALE_X);
						itemSprites[2].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[2], 11);
					} else {
						itemSprites[2].setTextureRect(rect2);
						itemSprites[2].setVisible(true);
					}
					if (extraLabels[0] == null) {
						extraLabels[0] = CCBitmapFontAtlas.bitmapFontAtlas(
								String.valueOf(GameSaveData.getInstance().getUpgradeCrystal()), "blueberlin.fnt");
						extraLabels[0].setAnchorPoint(0, 0);
						extraLabels[0].setPosition(50, 0);
						itemSprites[2].addChild(extraLabels[0], 11, 27);
					} else {
						extraLabels[0].setString(String.valueOf(GameSaveData.getInstance().getUpgradeCrystal()));
						itemSprites[2].addChild(extraLabels[0], 11, 27);
					}

					CGRect rect3 = GeometryUtil.CGRectFromString((String) UITextureFactory.getItemFrame(30).get("frame"));
					if (itemSprites[3] == null) {
						itemSprites[3] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect3);
						itemSprites[3].setAnchorPoint(0, 0);
						itemSprites[3].setPosition(itemPositions[3][0], itemPositions[3][1]);
						itemSprites[3].setScaleX(Constants.SCALE_X);
						itemSprites[3].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[3], 11);
					} else {
						itemSprites[3].setTextureRect(rect3);
						itemSprites[3].setVisible(true);
					}
					if (extraLabels[1] == null) {
						extraLabels[1] = CCBitmapFontAtlas.bitmapFontAtlas(
								String.valueOf(GameSaveData.getInstance().getUpgradeStone()), "blueberlin.fnt");
						extraLabels[1].setAnchorPoint(0, 0);
						extraLabels[1].setPosition(50, 0);
						itemSprites[3].addChild(extraLabels[1], 11, 27);
					} else {
						extraLabels[1].setString(String.valueOf(GameSaveData.getInstance().getUpgradeStone()));
						itemSprites[3].addChild(extraLabels[1], 11, 27);
					}
				}
			}
				break;

			case 1: { // skills
				if (pageOffset == 0) {
					// Skills page 0 repeats the two shared items in slots 0 and 1 before the
					// weapon's first four skills.
					CGRect rect = GeometryUtil.CGRectFromString((String) UITextureFactory.getItemFrame(0).get("frame"));
					if (itemSprites[0] == null) {
						itemSprites[0] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
						itemSprites[0].setAnchorPoint(0, 0);
						itemSprites[0].setPosition(itemPositions[0][0], itemPositions[0][1]);
						itemSprites[0].setScaleX(Constants.SCALE_X);
						itemSprites[0].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[0], 11);
					} else {
						itemSprites[0].setTextureRect(rect);
						itemSprites[0].setVisible(true);
					}
					CGRect rect1 = GeometryUtil.CGRectFromString((String) UITextureFactory.getItemFrame(1).get("frame"));
					if (itemSprites[1] == null) {
						itemSprites[1] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect1);
						itemSprites[1].setAnchorPoint(0, 0);
						itemSprites[1].setPosition(itemPositions[1][0], itemPositions[1][1]);
						itemSprites[1].setScaleX(Constants.SCALE_X);
						itemSprites[1].setScaleY(Constants.SCALE_Y);
						addChild(itemSprites[1], 11);
					} else {
						itemSprites[1].setTextureRect(rect1);
						itemSprites[1].setVisible(true);
					}
					if (GameSaveData.getInstance().getEquipment()[0] == 11
							&& GameSaveData.getInstance().getEquipment()[1] == 11
							&& GameSaveData.getInstance().getEquipment()[2] == 11
							&& GameSaveData.getInstance().getEquipment()[3] == 11) {
						itemSprites[1].addChild(ownedSprite, 11, 22);
					}
					
					// Slot r equals i on this page. A null frame from getSkillFrame leaves that
					// slot hidden.
					for (int i = 2; i < 6; i++) {
						HashMap cf = UITextureFactory.getSkillFrame(weaponIndex, i - 2);
						if (cf == null)
							continue;
						int r = i % 6;
						CGRect rect2 = GeometryUtil.CGRectFromString((String) cf.get("frame"));
						if (itemSprites[r] == null) {
							itemSprites[r] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect2);
							itemSprites[r].setAnchorPoint(0, 0);
							itemSprites[r].setPosition(itemPositions[r][0], itemPositions[r][1]);
							itemSprites[r].setScaleX(Constants.SCALE_X);
							itemSprites[r].setScaleY(Constants.SCALE_Y);
							addChild(itemSprites[r], 11);
						} else {
							itemSprites[r].setTextureRect(rect2);
							itemSprites[r].setVisible(true);
						}

						// The lock uses tag 26 here, while owned uses tag 22, the tag buyCallBack
						// and refreshItems test or clear.
						if (GameSaveData.getInstance().canUnlock(weaponIndex, i - 2) == false
								&& GameSaveData.getInstance().getSkillValue(weaponIndex, i - 2) <= 0) {
							itemSprites[r].addChild(lockSprite, 11, 26);
						}
						if (GameSaveData.getInstance().getSkillValue(weaponIndex, i - 2) > 0) {
							itemSprites[r].addChild(ownedSprite, 11, 22);
						}
					}
				} else {
					// Later skill pages show ids pageOffset to pageOffset + 5 as skills i - 2 in
					// slot i % 6. On page 12, ids 12–17 become skills 10–15 in slots 0–5; a null
					// frame leaves the slot hidden.
					for (int i = pageOffset; i < pageOffset + 6; i++) {
						HashMap cf = UITextureFactory.getSkillFrame(weaponIndex, i - 2);
						if (cf == null)
							continue;
						int r = i % 6;
						CGRect rect = GeometryUtil.CGRectFromString((String) cf.get("frame"));
						if (itemSprites[r] == null) {
							itemSprites[r] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
							itemSprites[r].setAnchorPoint(0, 0);
							itemSprites[r].setPosition(itemPositions[r][0], itemPositions[r][1]);
							itemSprites[r].setScaleX(Constants.SCALE_X);
							itemSprites[r].setScaleY(Constants.SCALE_Y);
							addChild(itemSprites[r], 11);
						} else {
							itemSprites[r].setTextureRect(rect);
							itemSprites[r].setVisible(true);
						}

						if (GameSaveData.getInstance().canUnlock(weaponIndex, i - 2) == false
								&& GameSaveData.getInstance().getSkillValue(weaponIndex, i - 2) <= 0) {
							itemSprites[r].addChild(lockSprite, 11, 26);
						}
						if (GameSaveData.getInstance().getSkillValue(weaponIndex, i - 2) > 0) {
							itemSprites[r].addChild(ownedSprite, 11, 22);
						}
					}
				}
			}
				break;

			case 2: {
				// Valuables ids are drawn only while below Constants.levelIndices.length; slots
				// for ids past it stay hidden.
				for (int i = pageOffset; i < (pageOffset + 6); i++) {
					if (i < Constants.levelIndices.length) {
						int r = i % 6;
						CGRect rect = GeometryUtil.CGRectFromString((String) UITextureFactory.getItemFrame(i).get(
								"frame"));
						if (itemSprites[r] == null) {
							itemSprites[r] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
							itemSprites[r].setAnchorPoint(0, 0);
							itemSprites[r].setPosition(itemPositions[r][0], itemPositions[r][1]);
							itemSprites[r].setScaleX(Constants.SCALE_X);
							itemSprites[r].setScaleY(Constants.SCALE_Y);
							addChild(itemSprites[r], 11);
						} else {
							itemSprites[r].setTextureRect(rect);
							itemSprites[r].setVisible(true);
						}

						// Overlay by absolute id. 0 has none. 1 is owned when all four equipment
						// entries are 11. Ids 2–6 show permanent item levels. Ids 7–20 are owned
						// marks for one equipment entry and tier each, the same pairs buyCallBack
						// sets with setEquipment.
						switch (i) {
							case 0:
								break;
							case 1:
								if (GameSaveData.getInstance().getEquipment()[0] == 11
										&& GameSaveData.getInstance().getEquipment()[1] == 11
										&& GameSaveData.getInstance().getEquipment()[2] == 11
										&& GameSaveData.getInstance().getEquipment()[3] == 11) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
								if (attackLabels[i - 2] == null) {
									attackLabels[i - 2] = CCBitmapFontAtlas.bitmapFontAtlas(
											String.valueOf(GameSaveData.getInstance().getPermanentItem()[i - 2]),
											"blueberlin.fnt");
									attackLabels[i - 2].setAnchorPoint(0, 0);
									attackLabels[i - 2].setPosition(50, 0);
									itemSprites[r].addChild(attackLabels[i - 2], 11, 21);
								} else {
									attackLabels[i - 2].setString(String.valueOf(GameSaveData.getInstance()
											.getPermanentItem()[i - 2]));
									itemSprites[r].addChild(attackLabels[i - 2], 11, 21);
								}
								break;
							case 7:
								if (GameSaveData.getInstance().getEquipment()[0] == 9) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 8:
								if (GameSaveData.getInstance().getEquipment()[1] == 9) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 9:
								if (GameSaveData.getInstance().getEquipment()[2] == 8) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 10:
								if (GameSaveData.getInstance().getEquipment()[3] == 8) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 11:
								if (GameSaveData.getInstance().getEquipment()[0] == 10) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 12:
								if (GameSaveData.getInstance().getEquipment()[1] == 10) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 13:
								if (GameSaveData.getInstance().getEquipment()[2] == 9) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 14:
								if (GameSaveData.getInstance().getEquipment()[3] == 9) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 15:
								if (GameSaveData.getInstance().getEquipment()[2] == 10) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 16:
								if (GameSaveData.getInstance().getEquipment()[3] == 10) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 17:
								if (GameSaveData.getInstance().getEquipment()[0] == 11) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 18:
								if (GameSaveData.getInstance().getEquipment()[1] == 11) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 19:
								if (GameSaveData.getInstance().getEquipment()[2] == 11) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
							case 20:
								if (GameSaveData.getInstance().getEquipment()[3] == 11) {
									itemSprites[r].addChild(ownedSprite, 11, 22);
								}
								break;
						}
					}
				}
			}
				break;

			case 3: {// pay
				for (int i = pageOffset; i < (pageOffset + 6); i++) {
					// Pay ids are drawn only while below Constants.tierIndices.length, each with
					// its coin frame.
					if (i < Constants.tierIndices.length) {
						int r = i % 6;
						CGRect rect = GeometryUtil.CGRectFromString((String) UITextureFactory.getCoinFrame(i).get(
								"frame"));
						if (itemSprites[r] == null) {
							itemSprites[r] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
							itemSprites[r].setAnchorPoint(0, 0);
							itemSprites[r].setPosition(itemPositions[r][0], itemPositions[r][1]);
							itemSprites[r].setScaleX(Constants.SCALE_X);
							itemSprites[r].setScaleY(Constants.SCALE_Y);
							addChild(itemSprites[r], 11);
						} else {
							itemSprites[r].setTextureRect(rect);
							itemSprites[r].setVisible(true);
						}

						// Ids 0–2 get no amount label. Ids 3 and up show
						// Constants.rechargeAmounts[i], the coins buyCallBack adds when that id is
						// bought; the label is stored per slot, not per id.
						if (i != 0 && i != 2 && i != 1) {
							if (costLabels[r] == null) {
								costLabels[r] = CCBitmapFontAtlas.bitmapFontAtlas("" + Constants.rechargeAmounts[i],
										"blueberlin.fnt");
								costLabels[r].setAnchorPoint(0, 0);
								costLabels[r].setPosition(0, 0);
								itemSprites[r].addChild(costLabels[r], 11, 23);
							} else {
								costLabels[r].setString("" + Constants.rechargeAmounts[i]);
								itemSprites[r].addChild(costLabels[r], 11, 23);
							}
						}
					}
				}
			}
				break;
		}
		// After a rebuild the page always starts on slot 0, keeping the radio highlight,
		// goodsIndex and the detail panel in step.
		goodsMenu.resetItem();
		goodsIndex = 0;
		updateDescription(goodsIndex);

	}

	/**
	 * Blanks the four detail labels, then fills them for the tab and item and shows or hides the
	 * buy button. Props use the index argument directly. Tabs 1–3 switch on goodsIndex +
	 * pageOffset, though tab 2 indexes milestoneIds for ids 0 and 1 with the argument.
	 */
	private void updateDescription(int index)
	{

		titleLabel.setString(" ");
		descLabel.setString(" ");
		priceLabel.setString(" ");
		subtitleLabel.setString(" ");

		switch (tabIndex) {
		
			case 0:

				if (pageOffset == 0)
				{

					// Props page 0: slots 2–5 are priced in coins from shopPrices[index - 2] and
					// slots 0–1 in gems from milestoneIds.
					if (index >= 2 && index < 6) {

						if (index == 2) {
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop1_1));
							descLabel.setString(Main.instance.getString(R.string.text_shop1_1_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_coin_prefix) + Constants.shopPrices[0]);
						} else if (index == 3) {
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop1_2));
							descLabel.setString(Main.instance.getString(R.string.text_shop1_2_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_coin_prefix)+ Constants.shopPrices[1]);
							
						} else if (index == 4) {
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop1_3));
							descLabel.setString(Main.instance.getString(R.string.text_shop1_3_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_coin_prefix) + Constants.shopPrices[2]);
							showBuyButton();
						} else if (index == 5) {
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop1_4));
							descLabel.setString(Main.instance.getString(R.string.text_shop1_4_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_coin_prefix) +Constants.shopPrices[3]);
							showBuyButton();
						}

					} else {
						if (index == 0) {
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop2_1));
							descLabel.setString(Main.instance.getString(R.string.text_shop2_1_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_gem_postfix)
									+ Constants.milestoneIds[index]);
							// Placed after the new title's width; a title 120 units wide puts the
							// subtitle at 334 * cameraY + 120.
							subtitleLabel.setPosition(
									(334 * Constants.SCALE_X)+titleLabel.getContentSize().width,
									320 * Constants.SCALE_Y);
							subtitleLabel.setString(Main.instance.getString(R.string.text_shop2_1_subtitle));
						} else if (index == 1) {
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop2_2));
							descLabel.setString(Main.instance.getString(R.string.text_shop2_2_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_gem_postfix) + Constants.milestoneIds[index]);
							subtitleLabel.setPosition(
									(334 * Constants.SCALE_X)+titleLabel.getContentSize().width,
									320 * Constants.SCALE_Y);
							subtitleLabel.setString(Main.instance.getString(R.string.text_shop2_1_subtitle));
						} 
					}
					// Every props page 0 slot keeps the buy button visible.
					showBuyButton();

				} else {
					// Later props page slot to price: 0 and 1 gems from levelRewards, 2 coins from
					// timerDurations[0], 3 gems from timerDurations[1]. buyCallBack handles them
					// as ids 6–9, and slots 4 and 5 hide the buy button.
					if (index == 0) {
						titleLabel.setString(Main.instance.getString(R.string.text_shop_lr_1));
						descLabel.setString(Main.instance.getString(R.string.text_shop_lr_1_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_gem_postfix) + Constants.CONTEST_PRICES[0]);
						showBuyButton();

					} else if (index == 1) {
						titleLabel.setString(Main.instance.getString(R.string.text_shop_lr_2));
						descLabel.setString(Main.instance.getString(R.string.text_shop_lr_2_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_gem_postfix) + Constants.CONTEST_PRICES[1]);
						showBuyButton();

					} else if (index == 2) {
						titleLabel.setString(Main.instance.getString(R.string.text_shop_timer_1));
						descLabel.setString(Main.instance.getString(R.string.text_shop_timer_1_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_coin_prefix) + Constants.timerDurations[0]);
						showBuyButton();

					} else if (index == 3) {
						titleLabel.setString(Main.instance.getString(R.string.text_shop_timer_2));
						descLabel.setString(Main.instance.getString(R.string.text_shop_timer_2_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_gem_postfix) + Constants.timerDurations[1]);
						showBuyButton();

					} else {
						hideBuyButton();
					}
				}

				break;
			case 1:
				// During the guide the buy button's state is left to the guide steps, so showing a
				// description never re-enables it early.
				if (!inGuide)
					showBuyButton();
				// Branches on the saved attack type rather than weaponIndex; changeWeaponCallBack
				// writes one into the other so they agree.
				if (GameSaveData.getInstance().getAttackType() == 0) {
					switch (goodsIndex + pageOffset) {
						case 0:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop2_1));
							descLabel.setString(Main.instance.getString(R.string.text_shop2_1_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_gem_postfix) + Constants.milestoneIds[0]);
							subtitleLabel.setPosition(
									(334 * Constants.SCALE_X)+titleLabel.getContentSize().width,
									320 * Constants.SCALE_Y);
							subtitleLabel.setString(Main.instance.getString(R.string.text_shop2_1_subtitle));
							break;
						case 1:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop2_2));
							descLabel.setString(Main.instance.getString(R.string.text_shop2_2_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_gem_postfix) + Constants.milestoneIds[1]);
							subtitleLabel.setPosition(
									(334 * Constants.SCALE_X)+titleLabel.getContentSize().width,
									320 * Constants.SCALE_Y);
							subtitleLabel.setString(Main.instance.getString(R.string.text_shop2_1_subtitle));
							break;

						// Weapon 0 skills, ids 2–13, are priced in coins from scoreTargets[id -
						// 2], the same table buyCallBack charges for weaponIndex 0.
						case 2:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun1));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun1_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[0]);
							break;
						case 3:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun2));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun2_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[1]);
							// Guide: showing skill id 3 advances the step, moves the hand onto the
							// buy button, enables buy and locks goods selection, so the only
							// action left is buying this skill.
							if (inGuide) {
								guideStep++;
								handSprite.setPosition(650 * Constants.SCALE_X, 200 * Constants.SCALE_Y);
								buyButton.setIsEnabled(true);
								goodsMenu.setIsTouchEnabled(false);
							}
							break;
						case 4:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun3));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun3_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[2]);
							break;
						case 5:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun4));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun4_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[3]);
							break;
						case 6:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun5));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun5_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[4]);
							break;
						case 7:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun6));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun6_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[5]);
							break;
						case 8:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun7));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun7_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[6]);
							break;
						case 9:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun8));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun8_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[7]);
							break;
						case 10:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun9));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun9_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[8]);
							break;
						case 11:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun10));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun10_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[9]);
							break;
						case 12:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun11));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun11_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[10]);
							break;
						case 13:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_gun12));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_gun12_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix)
									+ Constants.scoreTargets[11]);
							break;
						// Ids past 13 have no skill and hide the buy button.
						default:
							hideBuyButton();
							break;

					}
				} else if (GameSaveData.getInstance().getAttackType() == 1) {
					// Weapon 1 uses scoreThresholds for the same ids. This switch has no default,
					// so ids past 13 leave the buy button as set above.
					switch (goodsIndex + pageOffset) {
						case 0:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop2_1));
							descLabel.setString(Main.instance.getString(R.string.text_shop2_1_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_gem_postfix) + Constants.milestoneIds[0]);
							subtitleLabel.setPosition(
									(334 * Constants.SCALE_X)+titleLabel.getContentSize().width,
									320 * Constants.SCALE_Y);
							subtitleLabel.setString(Main.instance.getString(R.string.text_shop2_1_subtitle));
							break;
						case 1:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop2_2));
							descLabel.setString(Main.instance.getString(R.string.text_shop2_2_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_gem_postfix) + Constants.milestoneIds[1]);
							subtitleLabel.setPosition(
									(334 * Constants.SCALE_X)+titleLabel.getContentSize().width,
									320 * Constants.SCALE_Y);
							subtitleLabel.setString(Main.instance.getString(R.string.text_shop2_1_subtitle));
							break;
						case 2:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe1));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe1_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[0]);
							break;
						case 3:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe2));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe2_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[1]);
							// Same guide step as for weapon 0, so either weapon can drive the
							// guide forward.
							if (inGuide) {
								guideStep++;
								handSprite.setPosition(650 * Constants.SCALE_X, 200 * Constants.SCALE_Y);
								buyButton.setIsEnabled(true);
								goodsMenu.setIsTouchEnabled(false);
							}
							break;
						case 4:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe3));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe3_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[2]);
							break;
						case 5:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe4));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe4_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[3]);
							break;
						case 6:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe5));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe5_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[4]);
							break;
						case 7:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe6));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe6_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[5]);
							break;
						case 8:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe7));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe7_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[6]);
							break;
						case 9:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe8));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe8_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[7]);
							break;
						case 10:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe9));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe9_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[8]);
							break;
						case 11:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe10));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe10_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[9]);
							break;
						case 12:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe11));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe11_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[10]);
							break;
						case 13:
							titleLabel.setString(Main.instance.getResources().getString(R.string.text_skill_axe12));
							descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
									.getString(R.string.text_skill_axe12_desc));
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_coin_prefix) + Constants.scoreThresholds[11]);
							break;
					}

				}
				break;

			case 2:
				showBuyButton();

				// Valuables detail by absolute id; ids past 20 hide the buy button.
				switch (goodsIndex + pageOffset) {
					case 0:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop2_1));
						descLabel.setString(Main.instance.getString(R.string.text_shop2_1_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_gem_postfix) + Constants.milestoneIds[index]);
						subtitleLabel.setPosition(
								(334 * Constants.SCALE_X)+titleLabel.getContentSize().width,
								320 * Constants.SCALE_Y);
						subtitleLabel.setString(Main.instance.getString(R.string.text_shop2_1_subtitle));
						break;
					case 1:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop2_2));
						descLabel.setString(Main.instance.getString(R.string.text_shop2_2_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) + Main.instance.getString(R.string.text_gem_postfix) + Constants.milestoneIds[index]);
						subtitleLabel.setPosition(
								(334 * Constants.SCALE_X)+titleLabel.getContentSize().width,
								320 * Constants.SCALE_Y);
						subtitleLabel.setString(Main.instance.getString(R.string.text_shop2_1_subtitle));
						break;
					case 2:
						// Level 0 is priced as level 1. Up to level 12 the price is
						// waveTable[0][level]; above it is (level - 9) * 2, so level 13 costs 8
						// gems and level 20 costs 22. buyCallBack charges the same amount.
						int hp = GameSaveData.getInstance().getPermanentItem()[0];
						if (hp == 0)
							hp = 1;

						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop3_1));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop3_1_desc));
						if (hp <= 12)
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_gem_postfix)
									+ Constants.waveTable[0][hp]);
						else
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_gem_postfix)
									+ ((hp - 9) * 2));
						break;
					case 3:
						int pp = GameSaveData.getInstance().getPermanentItem()[1];
						if (pp == 0)
							pp = 1;

						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop3_2));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop3_2_desc));
						if (pp <= 12)
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_gem_postfix)
									+ Constants.waveTable[1][pp]);
						else
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_gem_postfix)
									+ ((pp - 9) * 2));
						break;

					case 4:
						int dp = GameSaveData.getInstance().getPermanentItem()[2];
						if (dp == 0)
							dp = 1;

						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop3_3));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop3_3_desc));
						if (dp <= 12)
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_gem_postfix)
									+ Constants.waveTable[2][dp]);
						else
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_gem_postfix)
									+ ((dp - 9) * 2));
						break;

					case 5:

						int direction = GameSaveData.getInstance().getPermanentItem()[3];
						if (direction == 0)
							direction = 1;

						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop3_4));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop3_4_desc));
						if (direction <= 12)
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_gem_postfix)
									+ Constants.waveTable[3][direction]);
						else
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_gem_postfix)
									+ ((direction - 9) * 2));
						break;
					case 6:
						int level = GameSaveData.getInstance().getPermanentItem()[4];
						if (level == 0)
							level = 1;

						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop3_5));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop3_5_desc));
						if (level <= 12)
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_gem_postfix)
									+ Constants.waveTable[4][level]);
						else
							priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
									+ Main.instance.getString(R.string.text_gem_postfix)
									+ ((level - 9) * 2));

						break;
					// Equipment ids 7–20 are priced in gems from equipmentPrices[entry][tier];
					// buyCallBack checks and charges the same cells.
					case 7:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_1));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_1_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[0][9]);
						break;
					case 8:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_2));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_2_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[1][9]);
						break;
					case 9:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_3));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_3_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[2][8]);
						break;
					case 10:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_4));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_4_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[3][8]);
						break;

					case 11:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_5));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_5_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[0][10]);
						break;
					case 12:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_6));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_6_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[1][10]);
						break;
					case 13:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_7));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_7_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[2][9]);
						break;
					case 14:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_8));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_8_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[3][9]);
						break;

					case 15:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_9));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_9_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[2][9]);
						break;
					case 16:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_10));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_10_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[3][9]);
						break;
					case 17:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_11));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_11_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[0][11]);
						break;
					case 18:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_12));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_12_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[1][11]);
						break;
					case 19:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_13));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_13_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[2][10]);
						break;
					case 20:
						titleLabel.setString(Main.instance.getResources().getString(R.string.text_shop4_14));
						descLabel.setString(CCDirector.sharedDirector().getActivity().getResources()
								.getString(R.string.text_shop4_14_desc));
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost)
								+ Main.instance.getString(R.string.text_gem_postfix)
								+ Constants.equipmentPrices[3][10]);
						break;
					default:
						hideBuyButton();
						break;
				}

				break;

			case 3: // pay
				// The three recharge strings are loaded before the switch and used only by ids 0
				// and 3–6.
				String rechargeTitleFormat = CCDirector.sharedDirector().getActivity().getResources()
						.getString(R.string.text_recharge_title);
				String rechargeTitleFormat2 = Main.instance.getResources().getString(
						R.string.text_recharge_title2);
				String rechargeDesc = CCDirector.sharedDirector().getActivity().getResources()
						.getString(R.string.text_recharge_desc);

				showBuyButton();
				int id = goodsIndex + pageOffset;
				switch (id) {
					// Id 0 opens PayLayer when bought, so it shows no price.
					case 0:
						titleLabel.setString(Main.instance.getString(R.string.text_package_1));
						descLabel.setString(rechargeTitleFormat);

						priceLabel.setString("");

						break;
					// Membership package 1. When the saved member type is nonzero, the formatted
					// remaining days go on a second description line.
					case 1:
						titleLabel.setString(Main.instance.getString(R.string.text_package_2));
						
						StringBuilder oDesc = new StringBuilder();
						oDesc.append(Main.instance.getString(R.string.text_package_2_desc));
						if(GameSaveData.getInstance().getMemberType()!=0)
						{
							oDesc.append('\n');
							oDesc.append(String.format(Main.instance.getString(R.string.text_package_period_formater), 
									GameSaveData.getInstance().getMemberRemainDays()));
						}
						descLabel.setString(oDesc.toString());
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) +Main.instance.getString(R.string.text_gem_postfix) + Constants.dropChances[id]);
						break;

					case 2:
						titleLabel.setString(Main.instance.getString(R.string.text_package_3));
						StringBuilder tDesc = new StringBuilder();
						tDesc.append(Main.instance.getString(R.string.text_package_3_desc));
						if(GameSaveData.getInstance().getMemberType()!=0)
						{
							tDesc.append('\n');
							tDesc.append(String.format(Main.instance.getString(R.string.text_package_period_formater), 
									GameSaveData.getInstance().getMemberRemainDays()));
						}
						descLabel.setString(tDesc.toString());
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) +Main.instance.getString(R.string.text_gem_postfix) + Constants.dropChances[id]);
						break;
					// Ids 3–6 trade gems for coins: the title shows rechargeAmounts[id] and the
					// price is dropChances[id] gems, the same pair buyCallBack moves.
					case 3:
					case 4:
					case 5:
					case 6:
						titleLabel.setString(String.format(rechargeTitleFormat2, Constants.rechargeAmounts[id]));
						descLabel.setString(rechargeDesc);
						priceLabel.setString(Main.instance.getString(R.string.text_shop_cost) +Main.instance.getString(R.string.text_gem_postfix) + Constants.dropChances[id]);
						break;
					default:
						hideBuyButton();
						break;

				}

				break;
		}
	}

	/**
	 * Retextures both toggle images from equipment entries 0 and 1. Purchases changing only
	 * entries 2 or 3 skip this call because neither icon shows them.
	 */
	private void updateWeaponIcons()
	{
		CGRect rect = GeometryUtil.CGRectFromString((String) UITextureFactory.getWeaponFrame(0,
				GameSaveData.getInstance().getEquipment()[0]).get("frame"));
		weaponIcon1.setTextureRect(rect);
		CGRect rect1 = GeometryUtil.CGRectFromString((String) UITextureFactory.getWeaponFrame(1,
				GameSaveData.getInstance().getEquipment()[1]).get("frame"));
		weaponIcon2.setTextureRect(rect1);
	}

	/**
	 * Hiding the buy button disables it too, so no purchase can be made for an empty or unsold id.
	 */
	private void hideBuyButton()
	{
		buyBackSprite.setVisible(false);
		bottomMenuItems[1].setIsEnabled(false);
		bottomMenuItems[1].setVisible(false);
	}

	private void showBuyButton()
	{
		buyBackSprite.setVisible(true);
		bottomMenuItems[1].setIsEnabled(true);
		bottomMenuItems[1].setVisible(true);
	}

	/**
	 * Tag 101 lets updateCoin stop exactly this action later; coinBlinking prevents stacking
	 * several blinks.
	 */
	private void startCoinBlink()
	{
		if (coinBlinking != true) {
			CCRepeatForever repeat = CCRepeatForever.action(CCBlink.action(2f, 2));
			repeat.setTag(101);
			chargeButton.runAction(repeat);
			coinBlinking = true;
		}
	}

	/**
	 * Reopens the bottom menu and calls updateCoin directly to refresh balances and the blink
	 * state at once.
	 */
	public final void onBuyCoinClosed()
	{
		bottomMenu.setIsTouchEnabled(true);
		updateCoin(0);
	}
	
	/**
	 * Replaces any existing tag-28 dialog, centres the new one and locks all four menus. With exit
	 * true, removeDialog runs after s seconds and restores touch; with exit false the caller must
	 * call dismissDialog.
	 */
	public final void showAlert(String filename, String text, float s, boolean exit)
	{
		removeChildByTag(28, true);
		dialog = TextDialogLayer.createDialog(filename, text, ccColor3B.ccWHITE);
		dialog.setPosition(getContentSizeRef().width / 2, getContentSizeRef().height / 2);
		dialog.setText(text);
		addChild(dialog, 13, 28);

		bottomMenu.setIsTouchEnabled(false);
		tabMenu.setIsTouchEnabled(false);
		goodsMenu.setIsTouchEnabled(false);
		weaponMenu.setIsTouchEnabled(false);
		if(exit)
			schedule("removeDialog", s);	
	}
	
	/**
	 * Removes the alert. Menus are re-enabled only when asked, and the weapon toggle only on the
	 * skills tab, where it is used.
	 */
	public final void dismissDialog(boolean restoreTouch)
	{
		removeChildByTag(28, true);
		if(restoreTouch)
		{
			bottomMenu.setIsTouchEnabled(true);
			tabMenu.setIsTouchEnabled(true);
			goodsMenu.setIsTouchEnabled(true);
			if (tabIndex == 1)
				weaponMenu.setIsTouchEnabled(true);				
		}
	}
	
	public final void showNotice()
	{
		showDialog("alertBg.png", Main.instance.getResources().getString(R.string.text_notice_payment_system));
	}

	
	/**
	 * Two-second alert with the count inserted into a formatted string.
	 */
	public final void showCountMessage(int count)
	{
		showAlert("alertBg.png", String.format(Main.instance.getString(R.string.text_reset_skill_formater), count), 2, true);
	}
	
	/**
	 * Disabling leaves weaponMenu unchanged. Enabling turns it on only when tabIndex is 1, since
	 * the other tab callbacks keep it off.
	 */
	public final void setMenusTouchEnabled(boolean f)
	{
		bottomMenu.setIsTouchEnabled(f);
		tabMenu.setIsTouchEnabled(f);
		goodsMenu.setIsTouchEnabled(f);
		if (f != false && tabIndex == 1)
			weaponMenu.setIsTouchEnabled(f);
	}
	
	
	/**
	 * Works on the absolute id goodsIndex + pageOffset, e.g. page 6 slot 2 is id 8. The guide path
	 * runs first; otherwise each tab checks ownership and balance and returns early after an error
	 * alert. Only paths that leave the tab switch with break reach the shared tail that refreshes
	 * balances and shows the success alert.
	 */
	public void buyCallBack()
	{
		MusicMange.playEffect(MusicMange.clickEffect);
		int idx = goodsIndex + pageOffset;
		if (inGuide == true) {
			guideStep++;
			// The second guided buy (step 5 becoming 6) finishes the guide. It equips skill 2 for
			// both weapons, advances unlock progress, saves, marks the skill owned, locks all
			// menus and schedules introBuySkillEnd after 3 seconds.
			if (guideStep >= 5) {
				guideStep = 0;
				inGuide = false;
				GameSaveData.getInstance().setEquippedSkill(0, 2, 1);
				GameSaveData.getInstance().setEquippedSkill(1, 2, 1);
				GameSaveData.getInstance().addUnlockProgress(GameSaveData.getInstance().getUnlockProgress() + 1);
				GameSaveData.getInstance().save();
				setMenusTouchEnabled(false);
				GameSaveData.getInstance().setSkillValue(weaponIndex, idx - 2, 1);
				itemSprites[idx % 6].addChild(ownedSprite, 11, 22);
				buyButton.setIsEnabled(false);
				showDialog("alertBg.png", Main.instance.getString(R.string.text_dialog_weapon_mission));
				schedule("introBuySkillEnd", 3.0f);

			} else {
				// First guided buy (step 2 becoming 3): the skill is set owned without any coin
				// check or charge. The hand then moves to the weapon toggle, which alone is
				// enabled, so the player switches weapons next.
				handSprite.setPosition(30 * Constants.SCALE_X, 400 * Constants.SCALE_Y);
				weaponMenu.setIsTouchEnabled(true);
				goodsMenu.setIsTouchEnabled(false);
				buyButton.setIsEnabled(false);
				GameSaveData.getInstance().setSkillValue(weaponIndex, idx - 2, 1);
				itemSprites[idx % 6].addChild(ownedSprite, 11, 22);
			}

		} else if (idx == -1) {
			showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_ok));
		} else {
			switch (tabIndex) {
				case 0:
					switch (pageOffset) {
						case 0:
							// Props slots 2–5 add one to treasure idx - 2 and charge coins. Only
							// this slot is redrawn, since the rest of the page is unchanged.
							if (idx >= 2 && idx < 6) {
								if (GameSaveData.getInstance().getCoin() < Constants.shopPrices[idx - 2]) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_coin_insufficient));
									return; // not enough coin
								}
								GameSaveData.getInstance()
										.setTreasure(idx - 2, GameSaveData.getInstance().getTreasure(idx - 2) + 1);
								GameSaveData.getInstance().spendCoin(Constants.shopPrices[idx - 2]);

								refreshItems(goodsIndex);
								purchaseMade = true;
							} else if (idx == 0) {
								if (GameSaveData.getInstance().getVcoin() < Constants.milestoneIds[idx]) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
									return; // not enough gem
								} else {
									GameSaveData.getInstance().spendVcoin(Constants.milestoneIds[idx]);
									GameSaveData.getInstance().upgradeAllSkills();
									refreshShop(true);
									purchaseMade = true;
								}
							} else if (idx == 1) {
								// Id 1 counts as already bought when its slot carries the tag-22
								// owned mark that refreshShop adds.
								if (itemSprites[idx].getChildByTag(22) != null) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								if (GameSaveData.getInstance().getVcoin() < Constants.milestoneIds[idx]) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
									return; // not enough gem
								} else {
									GameSaveData.getInstance().spendVcoin(Constants.milestoneIds[idx]);
									GameSaveData.getInstance().resetAllSkills();
									itemSprites[idx].addChild(ownedSprite, 11, 22);
									updateWeaponIcons();
									refreshShop(true);
									purchaseMade = true;
								}
							}
							break;

						default:
							// Later props page: ids 6 and 7 add contest items 21 and 22 for gems,
							// id 8 adds an upgrade crystal for coins, id 9 an upgrade stone for
							// gems. Each saves at once and leaves purchaseMade unchanged.
							if (idx == 6) {
								if (GameSaveData.getInstance().getVcoin() >= Constants.CONTEST_PRICES[0]) {
									GameSaveData.getInstance().incrementContestItem(21);
									GameSaveData.getInstance().spendVcoin(Constants.CONTEST_PRICES[0]);
									GameSaveData.getInstance().save();
									refreshItems(goodsIndex);
								} else {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
									return;
								}
							} else if (idx == 7) {
								if (GameSaveData.getInstance().getVcoin() >= Constants.CONTEST_PRICES[1]) {
									GameSaveData.getInstance().incrementContestItem(22);
									GameSaveData.getInstance().spendVcoin(Constants.CONTEST_PRICES[1]);
									GameSaveData.getInstance().save();
									refreshItems(goodsIndex);
								} else {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
									return;
								}
							} else if (idx == 8) {
								if (GameSaveData.getInstance().getCoin() >= Constants.timerDurations[0]) {
									GameSaveData
											.getInstance()
											.setUpgradeCrystal(GameSaveData.getInstance().getUpgradeCrystal() + 1);
									GameSaveData.getInstance().spendCoin(Constants.timerDurations[0]);
									GameSaveData.getInstance().save();
									refreshItems(goodsIndex);
								} else {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_coin_insufficient));
									return;
								}
							} else if (idx == 9) {
								if (GameSaveData.getInstance().getVcoin() >= Constants.timerDurations[1]) {
									GameSaveData
											.getInstance()
											.setUpgradeStone(GameSaveData.getInstance().getUpgradeStone() + 1);
									GameSaveData.getInstance().spendVcoin(Constants.timerDurations[1]);
									GameSaveData.getInstance().save();
									refreshItems(goodsIndex);
								} else {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
									return;
								}
							}
							break;
					}
					break;
				case 1:
					// Skills tab ids 0 and 1 repeat the shared gem purchases, without rebuilding
					// the page.
					if (idx == 0) {
						if (GameSaveData.getInstance().getVcoin() < Constants.milestoneIds[idx]) {
							showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
							return; // not enough gem
						}
						GameSaveData.getInstance().spendVcoin(Constants.milestoneIds[idx]);
						GameSaveData.getInstance().upgradeAllSkills();
						purchaseMade = true;
						break;
					}
					if (idx == 1) {
						if (itemSprites[idx].getChildByTag(22) != null) {
							showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
							return;
						}
						if (GameSaveData.getInstance().getVcoin() < Constants.milestoneIds[idx]) {
							showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
							return; // not enough gem
						}
						GameSaveData.getInstance().spendVcoin(Constants.milestoneIds[idx]);
						GameSaveData.getInstance().resetAllSkills();
						itemSprites[idx].addChild(ownedSprite, 11, 22);
						updateWeaponIcons();
						purchaseMade = true;
						break;
					}

					// Turns the id into a skill index, so id 3 is skill 1. Checks run in order:
					// already owned, then unlockable, then coin balance. A weaponIndex other than
					// 0 or 1 leaves the price at 0.
					idx -= 2;
					if (GameSaveData.getInstance().getSkillValue(weaponIndex, idx) > 0) {
						showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
						return;
					}

					if (GameSaveData.getInstance().canUnlock(weaponIndex, idx) == false) {
						showDialog("alertBg.png", Main.instance.getString(R.string.text_ins_skill_missing));
						return;
					}

					int price = 0;
					if (weaponIndex == 0) {
						price = Constants.scoreTargets[idx];
					} else if (weaponIndex == 1) {
						price = Constants.scoreThresholds[idx];
					}

					if (GameSaveData.getInstance().getCoin() < price) {
						showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_coin_insufficient));
						return;
					}
  
                    for(int i = 0;i < 12;i++)
                    	GameSaveData.getInstance().getSkillValue(weaponIndex, i);
					GameSaveData.getInstance().setSkillValue(weaponIndex, idx, 1);
					// The owned mark goes on slot (skill + 2) % 6, so skill 7 marks slot 3 of page
					// 6.
					itemSprites[(idx + 2) % 6].addChild(ownedSprite, 11, 22);
					GameSaveData.getInstance().spendCoin(price);
					purchaseMade = true;
					break;

				case 2:
					// Ids 2–6 raise permanent item idx - 2 by one level. The charge uses the level
					// read before the increment, matching the price updateDescription displayed.
					if (idx >= 2 && idx < 7) {

						int currentLevel = GameSaveData.getInstance().getPermanentItem()[idx - 2];
						if (currentLevel == 0)
							currentLevel = 1;

						if (currentLevel <= 12) {
							if (GameSaveData.getInstance().getVcoin() < Constants.waveTable[idx - 2][currentLevel]) {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
						} else {
							if (GameSaveData.getInstance().getVcoin() < ((currentLevel - 9) * 2)) {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}					
						}

						GameSaveData.getInstance().incrementPermanentItem(idx - 2);

						if (currentLevel <= 12) {
							GameSaveData.getInstance().spendVcoin(Constants.waveTable[idx - 2][currentLevel]);
						} else {
							GameSaveData.getInstance().spendVcoin((currentLevel - 9) * 2);
						}
						refreshItems(goodsIndex);
						purchaseMade = true;
						break;
					} else if (idx == 0) {
						if (GameSaveData.getInstance().getVcoin() < Constants.milestoneIds[idx]) {
							showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
							return;
						}
						GameSaveData.getInstance().spendVcoin(Constants.milestoneIds[idx]);
						GameSaveData.getInstance().upgradeAllSkills();
						purchaseMade = true;
						break;
					} else if (idx == 1) {
						if (itemSprites[idx].getChildByTag(22) != null) {
							showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
							return;
						}
						if (GameSaveData.getInstance().getVcoin() < Constants.milestoneIds[idx]) {
							showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
							return;
						}
						GameSaveData.getInstance().spendVcoin(Constants.milestoneIds[idx]);
						GameSaveData.getInstance().resetAllSkills();
						itemSprites[idx].addChild(ownedSprite, 11, 22);
						updateWeaponIcons();
						purchaseMade = true;
						break;
					}

					// Equipment ids 7–20: the gem balance is checked first, then whether the entry
					// already holds that tier. Then the tier is set, gems charged, the save
					// written, and the slot redrawn, which also clears the sibling tier's mark.
					switch (idx) {
						case 7:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[0][9]) {
								if (GameSaveData.getInstance().getEquipment()[0] == 9) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(0, 9);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[0][9]);
								// Only purchases that change equipment entries 0 or 1 refresh the
								// toggle icons, since those entries are what they display.
								updateWeaponIcons();
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;

						case 8:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[1][9]) {
								if (GameSaveData.getInstance().getEquipment()[1] == 9) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(1, 9);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[1][9]);
								updateWeaponIcons();
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;
						case 9:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[2][8]) {
								if (GameSaveData.getInstance().getEquipment()[2] == 8) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(2, 8);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[2][8]);
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;
						case 10:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[3][8]) {
								if (GameSaveData.getInstance().getEquipment()[3] == 8) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(3, 8);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[3][8]);
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;
						case 11:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[0][10]) {
								if (GameSaveData.getInstance().getEquipment()[0] == 10) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(0, 10);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[0][10]);
								updateWeaponIcons();
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;

						case 12:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[1][10]) {
								if (GameSaveData.getInstance().getEquipment()[1] == 10) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(1, 10);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[1][10]);
								updateWeaponIcons();
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;

						case 13:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[2][9]) {
								if (GameSaveData.getInstance().getEquipment()[2] == 9) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(2, 9);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[2][9]);
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;
						case 14:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[3][9]) {
								if (GameSaveData.getInstance().getEquipment()[3] == 9) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(3, 9);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[3][9]);
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;
						case 15:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[2][9]) {
								if (GameSaveData.getInstance().getEquipment()[2] == 10) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(2, 10);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[2][9]);
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;

						case 16:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[3][9]) {
								if (GameSaveData.getInstance().getEquipment()[3] == 10) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(3, 10);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[3][9]);
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;

						case 17:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[0][11]) {
								if (GameSaveData.getInstance().getEquipment()[0] == 11) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(0, 11);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[0][11]);
								GameSaveData.getInstance().save();
								updateWeaponIcons();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;

						case 18:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[1][11]) {
								if (GameSaveData.getInstance().getEquipment()[1] == 11) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(1, 11);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[1][11]);
								GameSaveData.getInstance().save();
								updateWeaponIcons();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;

						case 19:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[2][10]) {
								if (GameSaveData.getInstance().getEquipment()[2] == 11) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(2, 11);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[2][10]);
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;

						case 20:
							if (GameSaveData.getInstance().getVcoin() >= Constants.equipmentPrices[3][10]) {
								if (GameSaveData.getInstance().getEquipment()[3] == 11) {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_already_bought));
									return;
								}
								GameSaveData.getInstance().setEquipment(3, 11);
								GameSaveData.getInstance().spendVcoin(Constants.equipmentPrices[3][10]);
								GameSaveData.getInstance().save();
								refreshItems(goodsIndex);
								purchaseMade = true;
							} else {
								showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								return;
							}
							break;
					}
					break;

				case 3:
					// Pay ids 0–2 always return, so the shared tail with its success alert never
					// runs for them. Ids 1 and 2 refresh the description and balances themselves
					// after buying membership 1 or 2.
					if (idx < 3) {
						
						MobclickAgent.onEvent(Main.instance, "4006");
						switch (idx) {
							case 0:
								// Charging needs a network. Otherwise an alert explains why
								// nothing opened, and the shop stays usable.
								if (Equipment.isNetworkAvailable(Main.instance)) {
									addChild(payLayer, 13);
									setMenusTouchEnabled(false);
								} else {
									showDialog("alertBg.png", Main.instance.getResources().getString(
											R.string.text_alert_fmm_network_unavaiable));
								}
								return;
							case 1:
								if (GameSaveData.getInstance().getVcoin() >= Constants.dropChances[idx]) {
									GameSaveData.getInstance().spendVcoin(Constants.dropChances[idx]);
									GameSaveData.getInstance().addMembership(1);
									Main.instance.handler.sendEmptyMessage(106);
									GameSaveData.getInstance().save();
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_ok));

									StringBuilder tDesc = new StringBuilder();
									tDesc.append(Main.instance.getString(R.string.text_package_2_desc));
									if(GameSaveData.getInstance().getMemberType()!=0)
									{
										tDesc.append('\n');
										tDesc.append(String.format(Main.instance.getString(R.string.text_package_period_formater), 
												GameSaveData.getInstance().getMemberRemainDays()));
									}
									descLabel.setString(tDesc.toString());
									goldLabel.setString(String.valueOf(GameSaveData.getInstance().getCoin()));
									gemLabel.setString(String.valueOf(GameSaveData.getInstance().getVcoin()));
								} else {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								}
								return;
							case 2:
								if (GameSaveData.getInstance().getVcoin() >= Constants.dropChances[idx]) {
									GameSaveData.getInstance().spendVcoin(Constants.dropChances[idx]);
									GameSaveData.getInstance().addMembership(2);
									Main.instance.handler.sendEmptyMessage(106);
									GameSaveData.getInstance().save();
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_ok));

									StringBuilder oDesc = new StringBuilder();
									oDesc.append(Main.instance.getString(R.string.text_package_3_desc));
									if(GameSaveData.getInstance().getMemberType()!=0)
									{
										oDesc.append('\n');
										oDesc.append(String.format(Main.instance.getString(R.string.text_package_period_formater), 
												GameSaveData.getInstance().getMemberRemainDays()));
									}
									descLabel.setString(oDesc.toString());
									goldLabel.setString(String.valueOf(GameSaveData.getInstance().getCoin()));
									gemLabel.setString(String.valueOf(GameSaveData.getInstance().getVcoin()));
								} else {
									showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
								}
								return;
							default:
								break;
						}

					} else { // exchange gems for coins
						
						MobclickAgent.onEvent(Main.instance, "4005");
						// Ids 3–6 exchange dropChances[idx] gems for rechargeAmounts[idx] coins,
						// e.g. id 4 spends dropChances[4] and adds rechargeAmounts[4]. An id past
						// 6 passes the balance check but moves nothing.
						if (GameSaveData.getInstance().getVcoin() >= Constants.dropChances[idx]) {

							switch (idx) {
								case 3:
								case 4:
								case 5:
								case 6:
									GameSaveData.getInstance().spendVcoin(Constants.dropChances[idx]);
									GameSaveData.getInstance().addCoin(Constants.rechargeAmounts[idx]);
									break;

								default:
									break;
							}
						} else {
							showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_gem_insufficient));
							return;
						}

					}
					break;
			}
			// Shared success tail: restart the blink if gems fell to 10 or below, show both
			// balances and confirm.
			if (GameSaveData.getInstance().getVcoin() <= 10) {
				startCoinBlink();
			}
			goldLabel.setString(String.valueOf(GameSaveData.getInstance().getCoin()));
			gemLabel.setString(String.valueOf(GameSaveData.getInstance().getVcoin()));
			showDialog("alertBg.png", Main.instance.getString(R.string.text_shop_ok));
		}
	}
	
	
	public final void showWarning()
	{
		showDialog("alertBg.png", Main.instance.getResources().getString(R.string.text_warning_module_notification));
	}
	
	/**
	 * Reads the toggle's new index as the weapon, saves it as the attack type and returns to the
	 * first page. From source 10 it also switches the weapon in BattleHudLayer. Only the skills
	 * tab is rebuilt, because only its contents depend on the weapon.
	 */
	public void changeWeaponCallBack()
	{
		MusicMange.playEffect(MusicMange.clickEffect);
		pageOffset = 0;
		weaponIndex = (short) (((CCMenuItemToggle) weaponMenu
				.getSelectedItem()).selectedIndex());
		GameSaveData.getInstance().setAttackType(weaponIndex);
		short wt = weaponIndex;
		if (sourceId == 10) {
			BattleHudLayer.getInstance().switchWeapon(weaponIndex, true);
		}
		switch (tabIndex) {
			case 1:
				refreshShop(true);
				break;
			case 3:
				break;
		}
		

		// Guide step 3 becoming 4: the hand returns to the goods row and goods selection reopens
		// so the player picks the same skill for the new weapon.
		if (inGuide == true) {
			guideStep++;
			weaponMenu.setIsTouchEnabled(false);
			goodsMenu.setIsTouchEnabled(true);
			buyButton.setIsEnabled(false);
			handSprite.setPosition(450 * Constants.SCALE_X, 90 * Constants.SCALE_Y);
		}
	}
	
	/**
	 * Opens PayLayer above the shop and locks the menus, or shows a network alert when offline.
	 */
	public void chargeCallBack()
	{
		MusicMange.playEffect(MusicMange.clickEffect);
		if (Equipment.isNetworkAvailable(Main.instance)) {
			addChild(payLayer, 13);
			setMenusTouchEnabled(false);
		} else {
			showDialog("alertBg.png", Main.instance.getResources().getString(R.string.text_alert_fmm_network_unavaiable));
		}
	}
	
	public final void updateCoinLabels()
	{
		goldLabel.setString(String.valueOf(GameSaveData.getInstance().getCoin()));
		gemLabel.setString(String.valueOf(GameSaveData.getInstance().getVcoin()));
	}

	/**
	 * Only records the slot and refreshes the panel; buying needs a separate tap on the buy
	 * button.
	 */
	public void goodsCallBack(int idx)
	{
		MusicMange.playEffect(MusicMange.clickEffect);
		goodsIndex = idx;
		updateDescription(goodsIndex);
	}

	
	/**
	 * Ends the guide: clears the alert, records the skill-buy intro as done, re-enables buy, calls
	 * setIntroCompleted(false) and replaces the whole scene with a new GamePlayScene.
	 */
	public void introBuySkillEnd(float dt)
	{
		removeDialog(0);
		GameSaveData.getInstance().setIntroBuySkill(true);
		buyButton.setIsEnabled(true);
		GameSaveData.getInstance().setIntroCompleted(false);
		GamePlayScene scene = new GamePlayScene();
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
	
	/**
	 * Steps back one page of 6. At the first page it keeps pageOffset at 0 and disables left.
	 * Right is re-enabled, since going back always leaves a later page.
	 */
	public void leftCallBack()
	{
		MusicMange.playEffect(MusicMange.clickEffect);
		rightButton.setIsEnabled(true);
		if (pageOffset > 0) {
			pageOffset -= 6;
			refreshShop(true);
			if (pageOffset <= 0) {
				leftButton.setIsEnabled(false);
			}
		} else {
			pageOffset = 0;
			leftButton.setIsEnabled(false);
		}
		// On the props tab the slot selection and description are reset again after paging.
		if (tabIndex == 0) {
			goodsMenu.resetItem();
			goodsIndex = 0;
			updateDescription(goodsIndex);
		}
	}
	
	/**
	 * Each tab button sends its analytics event and sets the weapon toggle's touch state. It
	 * rebuilds from the first page only when the tab actually changes, so tapping the current tab
	 * keeps the page.
	 */
	public void payCallBack()
	{
		MusicMange.playEffect(MusicMange.clickEffect);
		
		try {
			MobclickAgent.onEvent(Main.instance, "4004");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		weaponMenu.setIsTouchEnabled(false);

		if (tabIndex != 3) {
			tabIndex = 3;
			pageOffset = 0;
			refreshShop(true);
		}
	}
	
	public void propsCallBack()
	{
		MusicMange.playEffect(MusicMange.clickEffect);
		
		try {
			MobclickAgent.onEvent(Main.instance, "4001");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		weaponMenu.setIsTouchEnabled(false);
		if (tabIndex != 0) {
			tabIndex = 0;
			pageOffset = 0;
			refreshShop(true);
		}
	}
	
	/**
	 * Scheduled callbacks repeat until unscheduled, so this is unscheduled first to make the alert
	 * timeout fire once. Then the dialog is removed and the menus reopened, with the weapon toggle
	 * only on the skills tab.
	 */
	public void removeDialog(float dt)
	{
		unschedule("removeDialog");
		removeChildByTag(28, true);
		bottomMenu.setIsTouchEnabled(true);
		tabMenu.setIsTouchEnabled(true);
		goodsMenu.setIsTouchEnabled(true);
		if (tabIndex == 1)
			weaponMenu.setIsTouchEnabled(true);
	}
	
	/**
	 * Bottom menu touch is cut first so a second tap cannot leave twice. After a purchase, or when
	 * opened from source 9, it replaces the scene with MenuScene.create(8). Otherwise it pops back
	 * and refreshes the caller named by sourceId.
	 */
	public void returnCallBack()
	{
		MusicMange.playEffect(MusicMange.clickEffect);
		bottomMenu.setIsTouchEnabled(false);
		try {
			MobclickAgent.onEventEnd(Main.instance, "3001");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (purchaseMade || sourceId == 9) {
			CCDirector.sharedDirector().replaceScene(MenuScene.create(8));
		} else {
			CCScene scene = CCDirector.sharedDirector().popScene();
			// Restores the value the constructor replaced with 8.
			Constants.sceneState = sourceId;
			if (sourceId == 10) {
				// Back in battle (source 10): refresh the HUD weapon icons and current weapon, set
				// the hero's damage from the saved speed value, refresh the skill buttons and
				// pause the battle.
				BattleHudLayer.getInstance().refreshWeaponIcons();
				BattleHudLayer.getInstance().switchWeapon(weaponIndex, true);
				Panda hero = BattleLayer.getInstance().getHero();
				hero.setDamage(GameSaveData.getInstance().getSpeed());
				BattleHudLayer.getInstance().refreshSkillButtons(true);
				BattleHudLayer.getInstance().pauseBattle();
			}
			// Level chooser (source 7) and challenge scene (source 18) are refreshed only when the
			// popped scene really holds them.
			if (sourceId == 7 && scene != null && scene.getChildByTag(7) != null && scene.getChildByTag(7) instanceof LevelChooseLayer)
				((LevelChooseLayer) scene.getChildByTag(7)).setButtonsEnabled(true);
			if (sourceId == 18 && scene != null && scene instanceof ChallengeScene) {
				((ChallengeScene) scene).refreshContestInfo(true);
				((ChallengeScene) scene).refreshMyLabels();
			}
		}
		
		// Runs on both exit paths: rank points are set to 2 and task 0 is started.
		GameSaveData.getInstance().setRankPoints(2);
		PlayerApiHandle.getInstance().startTask(0);
		
	}
	
	/**
	 * Per-tab paging limits: props 8 ids (pages 0 and 6), skills 18 (0, 6, 12), valuables 24 (0 to
	 * 18) and pay 12 (0 and 6). E.g. skills on page 6: 12 < 18 moves to page 12, then 18 >= 18
	 * disables right.
	 */
	public void rightCallBack()
	{
		MusicMange.playEffect(MusicMange.clickEffect);
		leftButton.setIsEnabled(true);
		switch (tabIndex) {
			case 0:
				if (pageOffset + 6 < 8) {
					pageOffset += 6;
					refreshShop(true);
					if ((pageOffset + 6) >= 8) {
						rightButton.setIsEnabled(false);
					}
				} else {
					rightButton.setIsEnabled(false);
				}
				break;
			case 1:
				if ((pageOffset + 6) < 18) {

					pageOffset += 6;
					refreshShop(true);
					if ((pageOffset + 6) >= 18) {
						rightButton.setIsEnabled(false);
					}
				} else {
					rightButton.setIsEnabled(false);
				}
				break;
			case 2:
				if ((pageOffset + 6) < 24) {

					pageOffset += 6;
					refreshShop(true);
					if ((pageOffset + 6) >= 24) {
						rightButton.setIsEnabled(false);
					}
				} else {
					rightButton.setIsEnabled(false);
				}
				break;
			case 3:
				if (pageOffset + 6 < 12) {
					pageOffset += 6;
					refreshShop(true);
					if ((pageOffset + 6) >= 12) {
						rightButton.setIsEnabled(false);
					}
				} else {
					rightButton.setIsEnabled(false);
				}
				break;
		}
		// Props get the same extra selection reset as in leftCallBack.
		if (tabIndex == 0) {
			goodsMenu.resetItem();
			goodsIndex = 0;
			updateDescription(goodsIndex);
		}
	}
	
	public void skillCallBack()
	{
		MusicMange.playEffect(MusicMange.clickEffect);
		
		try {
			MobclickAgent.onEvent(Main.instance, "4002");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The skills tab is the only one that enables the weapon toggle, since only skill pages
		// change with the weapon.
		weaponMenu.setIsTouchEnabled(true);
		if (tabIndex != 1) {
			tabIndex = 1;
			pageOffset = 0;
			refreshShop(true);
		}
	}
	
	/**
	 * Unschedules itself first so it can also serve as a one-shot scheduled callback. Above 10
	 * gems it stops the tag-101 blink and forces the button visible, because CCBlink toggles
	 * visibility and can stop while hidden.
	 */
	public void updateCoin(float dt)
	{
		unschedule("updateCoin");
		if (GameSaveData.getInstance().getVcoin() <= 10) {
			startCoinBlink();
		} else {
			if (coinBlinking) {
				chargeButton.stopAction(101);
				chargeButton.setVisible(true);
			}
			coinBlinking = false;
		}
		goldLabel.setString(String.valueOf(GameSaveData.getInstance().getCoin()));
		gemLabel.setString(String.valueOf(GameSaveData.getInstance().getVcoin()));
	}
	
	public void valuablesCallBack()
	{
		MusicMange.playEffect(MusicMange.clickEffect);
		try {
			MobclickAgent.onEvent(Main.instance, "4003");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The valuables tab does not depend on the weapon, so the toggle is locked while it is
		// shown.
		weaponMenu.setIsTouchEnabled(false);
		if (tabIndex != 2) {
			tabIndex = 2;
			pageOffset = 0;
			refreshShop(true);
		}
	}
	

}
