/*
 * Builds and runs the in-battle heads-up display: health and mana bars, mini map, weapon toggle,
 * joystick, attack button, three skill slots, two potion slots, combo and enemy-count readouts, a
 * scrolling message banner and the tutorial overlay. One instance is kept in a static field. The
 * constructor reads the saved game state and lays out the sprites, then either starts enemy waves,
 * opens a conversation layer or starts the scheduled tutorial steps. Touches come in through
 * handleTouch, which hands them to attack, skill or potion handling; cooldowns run as repeating
 * 0.5-second actions on progress bars that call skillUnfreezeCallBack or potionUnfreezeCallBack
 * until the time is reached. pauseBattle and resumeBattle walk the node tree and forward to the
 * battle layer, while pause, finish, revive, gift and sub-level layers are stacked on top as
 * children.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.message.MessageApiHandler;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.TalkParser;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;
import com.velbedor.PandaHeroes.views.sprites.Joystick;
import com.velbedor.PandaHeroes.views.sprites.LifeSprite;
import com.velbedor.PandaHeroes.views.sprites.MiniMap;
import com.velbedor.PandaHeroes.views.sprites.Panda;
import com.velbedor.PandaHeroes.views.sprites.ProgressBar2;
import com.velbedor.PandaHeroes.views.sprites.enemys.Enemy;
import com.velbedor.PandaHeroes.views.sprites.enemys.Warrior;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCHide;
import org.cocos2d.actions.instant.CCShow;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

/**
 * The constructor is private, so instances come only from newInstance or getInstance. Both store
 * the new layer in currentInstance, so the static accessors, and code such as dismissReviveLayer,
 * reach whichever HUD was built last.
 */
public final class BattleHudLayer extends CCLayer {
	/**
	 * Design-space centers of the two potion slots, multiplied by SCALE_X and SCALE_Y wherever
	 * they are used. Slot 0 at x 445 is the red slot and slot 1 at x 530 the blue slot:
	 * handleTouch checks hit points for slot 0 and mana for slot 1.
	 */
	private static final int[][] potionSlotPositions = new int[][] { { 445, 40 }, { 530, 40 } };
	/**
	 * newInstance replaces it on every call, but getInstance fills it only when it is null, so
	 * getInstance builds a HUD lazily and otherwise returns the existing one.
	 */
	public static BattleHudLayer currentInstance = null;
	public static String[] skillIconNames = { "skillFlame.png", "skillShotgun.png",
		"skillFrost.png", "skillStun.png", "skillSummon.png",
		"skillScrBomb.png",
		"skillFlame.png", "skillShotgun.png",
		"skillFrost.png", "skillStun.png", "skillSummon.png",
		"skillScrBomb.png"
	};

	public static String[] skillSmallIconNames = { "skillFlame-s.png", "skillShotgun-s.png",
		"skillFrost-s.png", "skillStun-s.png", "skillSummon-s.png",
		"skillScrBomb-s.png",
		"skillFlame-s.png", "skillShotgun-s.png",
		"skillFrost-s.png", "skillStun-s.png", "skillSummon-s.png",
		"skillScrBomb-s.png"
	};

	public static String[] skillDisabledIconNames = { "skillFlame-d.png", "skillShotgun-d.png",
		"skillFrost-d.png", "skillStun-d.png", "skillSummon-d.png",
		"skillScrBomb-d.png",
		"skillFlame-d.png", "skillShotgun-d.png",
		"skillFrost-d.png", "skillStun-d.png", "skillSummon-d.png",
		"skillScrBomb-d.png"
	};

	public static String[] hackIconNames = { "hack_thump.png", "hack_defense.png",
		"hack_assult.png", "hack_baneblade.png", "hack_flankattack.png",
		"hack_summon.png",
		"hack_frozen.png",
		"hack_suckblood.png",
		"hack_flash.png", "hack_invincible.png", "hack_lightning.png",
		"hack_axkd.png" };

	public static String[] hackIconNamesDoubleExt = { "hack_thump.png.png", "hack_defense.png",
		"hack_assult.png", "hack_baneblade.png", "hack_flankattack.png",
		"hack_summon.png",
		"hack_frozen.png",
		"hack_suckblood.png",
		"hack_flash.png", "hack_invincible.png", "hack_lightning.png",
		"hack_axkd.png" };

	public static String[] hackIconNamesPlain = { "hack_thump.png", "hack_defense.png",
		"hack_assult.png", "hack_baneblade.png", "hack_flankattack.png",
		"hack_summon.png",
		"hack_frozen.png",
		"hack_suckblood.png",
		"hack_flash.png", "hack_invincible.png", "hack_lightning.png",
		"hack_axkd.png" };

	/**
	 * Indexed by item type: 0 and 1 are the small red and blue potions, 2 and 3 the big ones, so
	 * slot i shows type i or type i + 2. The constructor overwrites entries 0 and 1 when
	 * GIFT_EVENT is set, and because the array is static the change also holds for later HUD
	 * instances.
	 */
	public static String[] itemIconNames = { "item_small_red.png", "item_small_blue.png", "item_big_red.png",
		"item_big_blue.png" };

	/**
	 * Same names as itemIconNames but never overwritten here, so the small-potion fallback in
	 * useItemSlot looks up the regular small-potion frame even during the gift event.
	 */
	public static String[] itemIconNamesAlt = { "item_small_red.png", "item_small_blue.png",
		"item_big_red.png", "item_big_blue.png" };

	/**
	 * All four entries name the same frame, so in potionUnfreezeCallBack any potion item index
	 * from 0 to 3 maps to the empty-slot icon.
	 */
	public static String[] backIconNames = { "icon_back.png", "icon_back.png", "icon_back.png",
		"icon_back.png" };

	/**
	 * Seconds of cooldown elapsed per potion slot. Each potionUnfreezeCallBack tick raises it by
	 * 0.5, and it is compared with POTION_COOLDOWN.
	 */
	private float[] potionTimers;

	/**
	 * Cooldown covers for the two potion slots, attached under tags 11 and 12 so that useItemSlot
	 * and refreshSkillButtons can find and replace them by tag.
	 */
	private ProgressBar2[] potionBars;
	private CCSprite[] potionSprites;
	/**
	 * Four entries, filled as 0, 1, 2, 3 by refreshSkillButtons: entry i is the small item type of
	 * slot i and entry i + 2 the big one.
	 */
	private int[] potionItemIndices;
	/**
	 * True when a touch on the slot may use a potion; cleared while the slot cools down or has
	 * nothing left.
	 */
	private boolean[] potionAvailable;
	/**
	 * Count labels indexed by item type, not by slot. Only the label for the type a slot currently
	 * shows is attached, under tag 22 for slot 0 and tag 23 for slot 1.
	 */
	private CCBitmapFontAtlas[] potionCounters;
	private PauseLayer pauseLayer;
	private FinishLayer finishLayer;
	private GiftLayer giftLayer;
	private ReviveLayer reviveLayer;
	private CCSprite enemyLeftSprite;
	private CCBitmapFontAtlas enemyCountText;
	private CCSprite comboSeparatorSprite;
	private CCBitmapFontAtlas enemyTotalText;
	/**
	 * Row of LEVEL_ENEMIES for the current level, computed in initEnemyWave.
	 */
	private int waveIndex;
	/**
	 * Spawns still owed for each (type, count) pair of the wave row; entry w belongs to pair w.
	 */
	private int[] waveCounts;
	/**
	 * Spawns not yet made; the on-screen count adds the live enemies to this number.
	 */
	private int enemyRemaining;
	private int enemyTotal;
	private SubLevelPassLayer subLevelPassLayer;
	private TextDialogLayer alertDialog;
	/**
	 * Guards for the blink helpers, so each start adds the tagged blink once and each stop removes
	 * it once.
	 */
	private boolean firstPotionBlinking = false;
	private boolean secondPotionBlinking = false;
	/**
	 * Set while a nextInstructProc call is scheduled, so repeated triggers during the one-second
	 * wait schedule it only once.
	 */
	private boolean instructionPending = false;
	/**
	 * True while a tutorial tip waits for the player's action. handleTouch, changeWeaponCallBack
	 * and skillCallBack hide the tip or advance the step only while it is set.
	 */
	public boolean tutorialActive = false;
	private String currentRaceText;
	/**
	 * Elapsed cooldown seconds per skill slot, one array per attack type (A for type 0, B for type
	 * 1). rebuildSkillButtons allocates them only when null, so progress survives weapon switches.
	 */
	private float[] skillCooldownA;
	private float[] skillCooldownB;

	/**
	 * Recreated by every rebuildSkillButtons call. Only the array for the saved attack type gets
	 * bars; the other holds nulls until the weapon is switched.
	 */
	private ProgressBar2[] skillBarsA;
	private ProgressBar2[] skillBarsB;

	/**
	 * Skill id per slot for the saved attack type. A negative id marks an empty slot, which gets a
	 * placeholder and no bar.
	 */
	private int[] skillIds;
	private CCSprite[] skillSprites;
	/**
	 * Whether each slot can be pressed, kept per attack type. handleTouch and
	 * restoreButtonTextures read the array for the saved attack type.
	 */
	private boolean[] skillReadyA;
	private boolean[] skillReadyB;

	/**
	 * Banner texts, fetched once when the layer is built and picked at random by randomRaceStr.
	 */
	private Vector raceLampMessages = MessageApiHandler.getInstance().getMessages();
	/**
	 * Message code sent by adProc. It alternates between 107 and 106 on each tick that is not
	 * skipped.
	 */
	private int adMessageId = 107;
	private int screenWidth;
	private int screenHeight;
	private int score;
	private int killScore;
	/**
	 * Wall-clock milliseconds at the time the HUD was built, exposed through getStartTime.
	 */
	private long startTime;
	private CCSprite changeWeaponBackSprite;
	private CCSprite weaponSpriteA;
	private CCSprite weaponSpriteB;
	private CCMenuItemToggle weaponToggle;
	private CCMenu weaponMenu;
	private ProgressBar2 healthBar;
	private ProgressBar2 manaBar;
	private MiniMap miniMap;
	private CCMenuItemImage mainMenuItem;
	private CCMenuItemImage shopItem;
	private CCMenu bottomMenu;
	private CCSprite joystickBack;
	private Joystick joystick;
	private CCSprite attackButton;
	private CCSprite comboSprite;
	private CCSprite comboRecordSprite;
	private CCBitmapFontAtlas comboNumberText;
	private CCSprite raceLampBack;
	private CCLabel raceLampLabel;
	private TalkLayer talkLayer;
	private CCLabel tipLabel;
	private CCSprite tipBackground;
	private CCSprite handPointer;

	/**
	 * Always builds a new HUD and makes it the current one, unlike getInstance, which reuses an
	 * existing layer.
	 */
	public static BattleHudLayer newInstance() {
		currentInstance = new BattleHudLayer();
		return currentInstance;
	}

	/**
	 * Layout order matters here. rebuildSkillButtons must run before refreshSkillButtons and
	 * before the tutorial branch, because that branch hides the skillSprites, potionSprites and
	 * potionCounters those calls create. BattleLayer.getInstance() must already hold a hero, since
	 * its attack mode and mana are read during construction.
	 */
	private BattleHudLayer() {
		this.setIsTouchEnabled(true);
		this.setIsAccelerometerEnabled(false);
		this.setAnchorPoint(0.0f, 1.0f);

		final CGSize winSize = CCDirector.sharedDirector().winSize();
		this.screenWidth = (int) winSize.width;
		this.screenHeight = (int) winSize.height;
		this.score = 0;
		this.killScore = 0;
		this.startTime = System.currentTimeMillis();
		// Swaps the two small potion icons in the shared static array, which changes every later
		// lookup of types 0 and 1.
		if (Constants.GIFT_EVENT) {
			itemIconNames[0] = "gift/red_zongzi.png";
			itemIconNames[1] = "gift/blue_zongzi.png";
		}
		// On the first tutorial run, both attack types get skill entry 10 set and equipped in
		// their first slot, so tutorial step 3 has a skill to cast. finishInstruction later resets
		// these entries.
		if (!GameSettings.getInstance().isInstructionDone() && GameSaveData.getInstance().getMode() == 2) {
			GameSaveData.getInstance().setSkillValue(0, 10, 1);
			GameSaveData.getInstance().setEquippedSkill(0, 0, 10);
			GameSaveData.getInstance().setSkillValue(1, 10, 1);
			GameSaveData.getInstance().setEquippedSkill(1, 0, 10);
		}

		// Mode 2 starts the hero in attack mode 0, matching the first item of the toggle.
		if (GameSaveData.getInstance().getMode() == 2) {
			BattleLayer.getInstance().getHero().saveAttackMode((short) 0);
		}
		// Each atlas frame table maps a frame name to a map whose frame string parses into the
		// rectangle cut from the shared atlas texture. The same lookup pattern repeats for every
		// sprite below.
		HashMap map = (HashMap) UITextureFactory.gameuiFrames.get("line_back.png");
		CGRect rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
		CCSprite sprite = CCSprite.sprite(UITextureFactory.gameuiImage, rect);

		sprite.setAnchorPoint(0.0f, 0.0f);
		// Positions are design coordinates multiplied by SCALE_X and SCALE_Y, so the layout
		// stretches with the screen.
		sprite.setPosition(0.0f, 376.0f * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		addChild(sprite, 11);
		map = (HashMap) UITextureFactory.itemsSkillsFrames.get("changeweapon_back.png");
		rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
		changeWeaponBackSprite = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);

		changeWeaponBackSprite.setAnchorPoint(0.5f, 0.5f);
		changeWeaponBackSprite.setPosition(760.0f * Constants.SCALE_X, 260.0f * Constants.SCALE_Y);
		changeWeaponBackSprite.setScaleX(Constants.SCALE_X);
		changeWeaponBackSprite.setScaleY(Constants.SCALE_Y);
		addChild(changeWeaponBackSprite, 11);
		// Toggle item 0 shows the weapon for attack type 0 and item 1 the weapon for type 1. Each
		// item uses the same sprite for its normal and selected state.
		CCMenuItem[] items = new CCMenuItem[2];
		map = UITextureFactory.getWeaponFrame(0, GameSaveData.getInstance().getEquipment()[0]);
		rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
		this.weaponSpriteA = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);

		items[0] = CCMenuItemImage.item(this.weaponSpriteA, this.weaponSpriteA);

		map = UITextureFactory.getWeaponFrame(1, GameSaveData.getInstance().getEquipment()[1]);
		rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
		this.weaponSpriteB = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);

		items[1] = CCMenuItemImage.item(this.weaponSpriteB, this.weaponSpriteB);

		this.weaponToggle = CCMenuItemToggle.item(this, "changeWeaponCallBack", items);
		this.weaponToggle.setAnchorPoint(0.5f, 0.5f);
		this.weaponToggle.setPosition(760.0f * Constants.SCALE_X, 260.0f * Constants.SCALE_Y);
		this.weaponToggle.setScaleX(Constants.SCALE_X);
		this.weaponToggle.setScaleY(Constants.SCALE_Y);
		// Starts the toggle on the saved attack type, so changeWeaponCallBack, which reads the
		// selected index, stays in step with the save.
		if (GameSaveData.getInstance().getAttackType() == 0) {
			this.weaponToggle.setSelectedIndex(0);
		} else {
			this.weaponToggle.setSelectedIndex(1);
		}

		this.weaponMenu = CCMenu.menu(new CCMenuItem[] { this.weaponToggle });
		this.weaponMenu.setAnchorPoint(0.0f, 0.0f);
		this.weaponMenu.setPosition(0.0f, 0.0f);
		addChild(this.weaponMenu, 11);
		map = (HashMap) UITextureFactory.gameuiFrames.get("blood_line_back.png");
		rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
		map = (HashMap) UITextureFactory.gameuiFrames.get("blood_line.png");
		CGRect rect1 = GeometryUtil.CGRectFromString(((String) map.get("frame")));
		// The back frame and the fill frame share the UI atlas. Progress 1.0 shows a full bar
		// until the battle code updates it through getHealthBar.
		healthBar = new ProgressBar2(UITextureFactory.gameuiImage, rect, UITextureFactory.gameuiImage, rect1, 72.0f
				* Constants.SCALE_X, 434.0f * Constants.SCALE_Y);
		healthBar.setProgress(1.0f);
		this.addChild(healthBar, 12);
		map = (HashMap) UITextureFactory.gameuiFrames.get("mana_line_back.png");
		rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
		map = (HashMap) UITextureFactory.gameuiFrames.get("mana_line.png");
		rect1 = GeometryUtil.CGRectFromString((String) map.get("frame"));
		manaBar = new ProgressBar2(UITextureFactory.gameuiImage, rect, UITextureFactory.gameuiImage, rect1, 72.0f
				* Constants.SCALE_X, 407.0f * Constants.SCALE_Y);
		manaBar.setProgress(1.0f);
		this.addChild(manaBar, 12);
		miniMap = new MiniMap();
		miniMap.setPosition(420.0f * Constants.SCALE_X, 440.0f * Constants.SCALE_Y);
		this.addChild(miniMap, 11);
		map = (HashMap) UITextureFactory.buttonFrames.get("btnMainMenu.png");
		rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
		CCSprite sprite1 = CCSprite.sprite(UITextureFactory.buttonImage, rect);
		rect1 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnMainMenu-s.png")).get("frame"));
		CCSprite sprite2 = CCSprite.sprite(UITextureFactory.buttonImage, rect1);

		mainMenuItem = CCMenuItemImage.item(sprite1, sprite2, this, "mainMenuCallBack");
		mainMenuItem.setAnchorPoint(0.5f, 0.5f);
		mainMenuItem.setPosition(50.0f * Constants.SCALE_X, 432.0f * Constants.SCALE_Y);
		mainMenuItem.setScaleX(Constants.SCALE_X);
		mainMenuItem.setScaleY(Constants.SCALE_Y);
		rect = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnShop.png")).get("frame"));
		sprite1 = CCSprite.sprite(UITextureFactory.buttonImage, rect);
		rect = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnShop-s.png")).get("frame"));
		sprite2 = CCSprite.sprite(UITextureFactory.buttonImage, rect);
		this.shopItem = CCMenuItemImage.item(sprite1, sprite2, this, "shopCallBack");
		this.shopItem.setAnchorPoint(0.0f, 0.0f);
		this.shopItem.setPosition(690.0f * Constants.SCALE_X, 384.0f * Constants.SCALE_Y);
		this.shopItem.setScaleX(Constants.SCALE_X);
		this.shopItem.setScaleY(Constants.SCALE_Y);
		// Both buttons share one menu, so turning off bottomMenu's touch blocks main menu and shop
		// together, while mainMenuItem also has its own enabled flag.
		this.bottomMenu = CCMenu.menu(new CCMenuItem[] { mainMenuItem, shopItem });
		this.bottomMenu.setPosition(0, 0);

		addChild(this.bottomMenu, 11);

		GameSaveData.getInstance().getAttackType();

		// Creates the three skill slots for the saved attack type. It reads the hero's mana, so
		// BattleLayer must be ready by this point.
		rebuildSkillButtons();

		map = (HashMap) UITextureFactory.gameuiFrames.get("joystick_back.png");
		rect = GeometryUtil.CGRectFromString((String) map.get("frame"));

		this.joystickBack = CCSprite.sprite(UITextureFactory.gameuiImage, rect);
		this.joystickBack.setPosition(90.0f * Constants.SCALE_X, 90.0f * Constants.SCALE_Y);
		this.joystickBack.setScale(Constants.SCALE);
		this.addChild(this.joystickBack, 12);
		map = (HashMap) UITextureFactory.gameuiFrames.get("joystick_rocker.png");
		rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
		sprite1 = CCSprite.sprite(UITextureFactory.gameuiImage, rect);
		sprite1.setPosition(90.0f * Constants.SCALE_X, 90.0f * Constants.SCALE_Y);
		sprite1.setScale(Constants.SCALE);
		this.addChild(sprite1, 12);
		// The joystick moves the rocker over its back sprite and reports movement to BattleLayer,
		// which is set as its listener.
		joystick = new Joystick(joystickBack, sprite1, Constants.SCALE);
		joystick.setListener(BattleLayer.getInstance());
		map = (HashMap) UITextureFactory.gameuiFrames.get("btnAttack.png");
		rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
		attackButton = CCSprite.sprite(UITextureFactory.gameuiImage, rect);
		attackButton.setScaleX(Constants.SCALE_X);
		attackButton.setScaleY(Constants.SCALE_Y);
		attackButton.setPosition(730.0f * Constants.SCALE_X, 70.0f * Constants.SCALE_Y);
		this.addChild(attackButton, 12);

		// Creates both potion slots; passing false hides their cooldown bars at the start.
		refreshSkillButtons(false);

		map = (HashMap) UITextureFactory.gameuiFrames.get("combo.png");
		rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
		comboSprite = CCSprite.sprite(UITextureFactory.gameuiImage, rect);
		comboSprite.setAnchorPoint(0, 0);
		comboSprite.setPosition(525.0f * Constants.SCALE_X, 430.0f * Constants.SCALE_Y);
		comboSprite.setScaleX(Constants.SCALE_X);
		comboSprite.setScaleY(Constants.SCALE_Y);
		addChild(comboSprite, 12);
		comboSprite.setVisible(false);
		map = (HashMap) UITextureFactory.gameuiFrames.get("combonewrecord.png");
		rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
		comboRecordSprite = CCSprite.sprite(UITextureFactory.gameuiImage, rect);
		comboRecordSprite.setAnchorPoint(0, 0);
		// Places the new-record badge to the left of the combo sprite by exactly its own scaled
		// width, so the two edges meet.
		comboRecordSprite.setPosition(
				comboSprite.getPositionRef().x
				- comboRecordSprite.getContentSizeRef().width * Constants.SCALE_X,
				430.0f * Constants.SCALE_Y);
		comboRecordSprite.setScaleX(Constants.SCALE_X);
		comboRecordSprite.setScaleY(Constants.SCALE_Y);
		addChild(comboRecordSprite, 12);
		comboRecordSprite.setVisible(false);
		// updateComboText replaces this text before the label is first made visible, so the
		// initial coin count is not shown while the label stays hidden.
		comboNumberText = CCBitmapFontAtlas.bitmapFontAtlas(String.valueOf(GameSaveData.getInstance().getCoin()), "combonum.fnt");
		comboNumberText.setAnchorPoint(0, 0);
		comboNumberText.setPosition(CGPoint.ccp(comboSprite.getPositionRef().x
				+ comboSprite.getContentSizeRef().width * Constants.SCALE_X,
				465.0f * Constants.SCALE_Y));
		comboNumberText.setScaleX(Constants.SCALE_X);
		comboNumberText.setScaleY(Constants.SCALE_Y);
		addChild(comboNumberText, 12);
		comboNumberText.setVisible(false);
		// Any nonzero member type adds the badge at z order -1, below the other HUD nodes.
		if (GameSaveData.getInstance().getMemberType() != 0) {
			map = (HashMap) UITextureFactory.gameuiFrames.get("vip.png");
			rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
			final CCSprite vipSprite = CCSprite.sprite(UITextureFactory.gameuiImage, rect);
			vipSprite.setPosition(50.0f * Constants.SCALE_X, 355.0f * Constants.SCALE_Y);
			vipSprite.setScaleX(Constants.SCALE_X);
			vipSprite.setScaleY(Constants.SCALE_Y);
			this.addChild(vipSprite, -1);
		}
		this.raceLampBack = CCSprite.sprite("back/racelamp_back.png");
		this.raceLampBack.setAnchorPoint(0.0f, 0.0f);
		this.raceLampBack.setPosition(0.0f * Constants.SCALE_X, 350.0f * Constants.SCALE_Y);
		this.raceLampBack.setScaleX(Constants.SCALE_X);
		this.raceLampBack.setScaleY(Constants.SCALE_Y);
		this.raceLampBack.setVisible(false);
		this.addChild(this.raceLampBack, -1);
		// The banner label is 840 design units wide with centered text; raceLamp scrolls it to the
		// left.
		raceLampLabel = CCLabel.makeLabel(" ", CGSize.make(840.0f * Constants.SCALE_X, 30.0f * Constants.SCALE_Y), CCLabel.TextAlignment.CENTER, "DroidSans",
				20.0f * Constants.SCALE);
		raceLampLabel.setColor(ccColor3B.ccWHITE);
		raceLampLabel.setAnchorPoint(0.0f, 0.0f);
		raceLampLabel.setPosition(0.0f * Constants.SCALE_X, 350.0f * Constants.SCALE_Y);
		addChild(raceLampLabel, 11);
		// The first banner appears after 10 seconds; randomRaceStr then reschedules itself every
		// 40 seconds.
		schedule("randomRaceStr", 10.0f);
		if (Constants.GIFT_EVENT) {
			// During the gift event, the gift layer appears half a second after the HUD is built.
			schedule("createGiftLayer", 0.5f);
		}
		MusicMange.loadMusic(MusicMange.BATTLE_MUSIC);
		MusicMange.playMusic(MusicMange.BATTLE_MUSIC);
		if (GameSettings.getInstance().isInstructionDone()) {
			// A conversation runs only in mode 0, when the talk file loads and has an entry for
			// key unlockLevelIndex * 9 + unlockProgress; for example, chapter index 1 at progress
			// 3 gives key 12. In every other case the waves start at once.
			if (GameSaveData.getInstance().getMode() != 0 || !TalkParser.loadTalks("talk/data.txt") || !TalkParser.hasConversation(GameSaveData.getInstance().getUnlockLevelIndex() * 9 + GameSaveData.getInstance().getUnlockProgress())) {
				initEnemyWave();
				if (BattleLayer.getInstance() != null) {
					BattleLayer.getInstance().restoreState();
					BattleLayer.getInstance().setTalking(false);
				}
				if (GameSaveData.getInstance().getMode() == 0) {
					showLevelTitle();
				}
			} else {
				// The battle is halted and the menus locked until closeTalk removes the talk
				// layer, re-enables them and starts the waves.
				talkLayer = TalkLayer.getInstance(GameSaveData.getInstance().getUnlockLevelIndex() * 9 + GameSaveData.getInstance().getUnlockProgress());
				this.addChild(talkLayer, 13);
				if (BattleLayer.getInstance() != null) {
					BattleLayer.getInstance().haltBattle();
					BattleLayer.getInstance().setTalking(true);
				}
				bottomMenu.setIsTouchEnabled(false);
				mainMenuItem.setIsEnabled(false);
				weaponMenu.setIsTouchEnabled(false);
			}
		} else {
			// tutorial mode: hide the regular HUD until the instruction steps reveal it
			this.bottomMenu.setVisible(false);
			this.bottomMenu.setIsTouchEnabled(false);
			this.mainMenuItem.setVisible(false);
			this.mainMenuItem.setIsEnabled(false);
			this.weaponMenu.setVisible(false);
			this.weaponMenu.setIsTouchEnabled(false);
			// Every skill and potion slot starts hidden; instructionProc reveals them step by
			// step.
			int i = skillSprites.length;
			for (int j = 0; j < i; j++) {
				skillSprites[j].setVisible(false);
			}
			int k = potionSprites.length;
			for (int l = 0; l < k; l++) {
				potionSprites[l].setVisible(false);
				if (potionCounters[l] != null) {
					potionCounters[l].setVisible(false);
				}
			}
			this.attackButton.setVisible(false);
			BattleLayer.getInstance().getHero().saveAttackMode((short) 0);
			// The label is sized in unscaled units and then scaled like the other nodes.
			tipLabel = CCLabel.makeLabel("", CGSize.make(450.0f, 180.0f), CCLabel.TextAlignment.CENTER, "DroidSans",
					40.0f);
			tipLabel.setScaleX(Constants.SCALE_X);
			tipLabel.setScaleY(Constants.SCALE_Y);
			tipLabel.setPosition(Constants.screenWidth / 2.0f, Constants.screenHeight / 2.0f + 30.0f
					* Constants.SCALE_Y);
			addChild(tipLabel, 12);
			tipLabel.setVisible(false);
			// The tip background reuses the minimap frame; instructionProc stretches it to 1.1
			// times the size of the tip label.
			map = (HashMap) UITextureFactory.itemsSkillsFrames.get("minimap.png");
			rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
			tipBackground = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
			tipBackground.setPosition(Constants.screenWidth / 2.0f, Constants.screenHeight / 2.0f
					+ 30.0f * Constants.SCALE_Y);
			addChild(tipBackground, 11);
			tipBackground.setVisible(false);
			map = (HashMap) UITextureFactory.mainmenuFrames.get("hand_lu.png");
			rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
			handPointer = CCSprite.sprite(UITextureFactory.mainmenuImage, rect);
			handPointer.setAnchorPoint(0.0f, 1.0f);
			handPointer.setScaleX(Constants.SCALE_X);
			handPointer.setScaleY(Constants.SCALE_Y);
			handPointer.setPosition(10.0f * Constants.SCALE_X, 100.0f * Constants.SCALE_Y);
			handPointer.setVisible(false);
			addChild(handPointer, 12);
			// initEnemyWave is skipped on this path, so the enemy-count nodes are created here and
			// then hidden. With enemyRemaining at 0, they count only live enemies.
			createComboCounter();
			enemyTotalText.setVisible(false);
			comboSeparatorSprite.setVisible(false);
			enemyCountText.setVisible(false);
			enemyLeftSprite.setVisible(false);
			// The first tutorial step runs half a second later, starting from
			// Constants.INSTRUCTION_STEP.
			schedule("instructionProc", 0.5f);
		}

	}

	/**
	 * Shows the localized level prefix followed by unlockProgress + 1, so progress 0 reads as
	 * level 1. The title grows to 1.5 times its size over 1 second, fades for 0.6 seconds, waits 1
	 * second and hides; the node itself stays a child of the layer.
	 */
	private void showLevelTitle() {
		String levelStr = Main.instance.getString(R.string.level) + (GameSaveData.getInstance().getUnlockProgress() + 1);
		CCBitmapFontAtlas level = CCBitmapFontAtlas.bitmapFontAtlas(levelStr, "level.fnt");

		level.setPosition(this.getContentSizeRef().width / 2.f,
				this.getContentSizeRef().height / 2.f);
		addChild(level, 13);
		level.runAction(CCSequence.actions(CCScaleTo.action(1.0f, 1.5f),
				CCFadeTo.action(0.6f, 0), CCDelayTime.action(1.f), CCHide
				.action()));
	}

	private void initEnemyWave() {
		// Stops any earlier spawner first, so a repeated call does not run two updateEnemy
		// schedules.
		unschedule("updateEnemy");
		enemyRemaining = 0;

		// waveIndex is the sum of the level counts of all earlier chapters plus the progress in
		// this one. If the first two chapters each had 9 levels, chapter index 2 at progress 4
		// would give row 22.
		if (GameSaveData.getInstance().getMode() == 2 || GameSaveData.getInstance().getMode() == 0) {
			waveIndex = 0;
			int i = GameSaveData.getInstance().getUnlockLevelIndex();
			for (int j = 0; j < i; j++) {
				waveIndex += Constants.chapterLevelCounts[j];
			}

			waveIndex += GameSaveData.getInstance().getUnlockProgress();
			int k = Constants.LEVEL_ENEMIES[waveIndex].length;
			waveCounts = new int[k];
			// the wave table stores pairs of (enemy type, count)
			int pairCount = k / 2;
			// Only the first k / 2 entries of waveCounts are used. For a row {3, 5, 7, 2},
			// waveCounts starts as {5, 2, ...} and enemyRemaining and enemyTotal both become 7.
			for (int w = 0; w < pairCount; w++) {
				waveCounts[w] = Constants.LEVEL_ENEMIES[waveIndex][w * 2 + 1];
				enemyRemaining += waveCounts[w];
			}
			enemyTotal = enemyRemaining;
			// The spawn interval is chosen by chapter index i.
			schedule("updateEnemy", Constants.SPAWN_INTERVALS[i]);
			createComboCounter();
		} else if (GameSaveData.getInstance().getMode() == 1) {
			schedule("updateEnemy", 3.0f);
			createComboCounter();
		}
	}

	/**
	 * Builds the enemy readout from the right edge leftwards: the total at x 800, then the
	 * separator, the live count and the label sprite, each anchored at its right side. In mode 1
	 * both numbers show a tilde. Otherwise both start as spawns left plus live enemies, and
	 * refreshComboCount later updates only the left number.
	 */
	private void createComboCounter() {
		String totalCount = (GameSaveData.getInstance().getMode() == 1) ? "~" : String.valueOf(enemyRemaining + BattleLayer.getInstance().getEnemies()
				.size());

		enemyTotalText = CCBitmapFontAtlas.bitmapFontAtlas(totalCount, "combonum.fnt");
		enemyTotalText.setAnchorPoint(1.0f, 0.0f);
		enemyTotalText.setPosition(800.0f * Constants.SCALE_X, 378f * Constants.SCALE_Y);

		enemyTotalText.setScaleX(Constants.SCALE_X * 0.7071f);
		enemyTotalText.setScaleY(Constants.SCALE_Y * 0.7071f);
		addChild(enemyTotalText, 12);

		HashMap map = (HashMap) UITextureFactory.gameuiFrames.get("separator.png");
		CGRect rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
		comboSeparatorSprite = CCSprite.sprite(UITextureFactory.gameuiImage, rect);
		comboSeparatorSprite.setAnchorPoint(1.0f, 0.0f);
		// The separator is shifted back to the right by 10 design units per character of the
		// total, so for a two-character total it sits 20 units right of the total's scaled left
		// edge.
		comboSeparatorSprite.setPosition(
				enemyTotalText.getPositionRef().x
				- enemyTotalText.getContentSizeRef().width * Constants.SCALE_X + (totalCount
						.length() * 10) * Constants.SCALE_X,
				355.0f * Constants.SCALE_Y);
		comboSeparatorSprite.setScaleX(Constants.SCALE_X);
		comboSeparatorSprite.setScaleY(Constants.SCALE_Y);
		addChild(comboSeparatorSprite, 12);
		enemyCountText = CCBitmapFontAtlas.bitmapFontAtlas(totalCount, "combonum.fnt");
		enemyCountText.setAnchorPoint(1.0f, 0.0f);
		enemyCountText.setPosition(comboSeparatorSprite.getPositionRef().x
				- comboSeparatorSprite.getContentSizeRef().width * Constants.SCALE_X,
				378f * Constants.SCALE_Y);
		enemyCountText.setScaleX(Constants.SCALE_X * 0.7071f);
		enemyCountText.setScaleY(Constants.SCALE_Y * 0.7071f);
		addChild(enemyCountText, 12);
		map = (HashMap) UITextureFactory.gameuiFrames.get("mosterLeft.png");
		rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
		enemyLeftSprite = CCSprite.sprite(UITextureFactory.gameuiImage, rect);
		enemyLeftSprite.setAnchorPoint(1.f, 0.0f);
		// Same 10-units-per-character correction as for the separator; refreshComboCount repeats
		// this formula when the count changes length.
		enemyLeftSprite.setPosition(
				enemyCountText.getPositionRef().x
				- enemyCountText.getContentSizeRef().width * Constants.SCALE_X + 10
				* totalCount.length() * Constants.SCALE_X,
				352.0f * Constants.SCALE_Y);
		enemyLeftSprite.setScaleX(Constants.SCALE_X);
		enemyLeftSprite.setScaleY(Constants.SCALE_Y);
		addChild(enemyLeftSprite, 12);
	}

	/**
	 * Does nothing when the item count is zero. Otherwise it takes one item, applies it to the
	 * hero and updates the count label. It then does one of three things: restarts the slot's
	 * cooldown, falls back from a used-up big potion to the small one of the same color, or turns
	 * the slot into the empty icon and removes its counter and bar.
	 */
	private void useItemSlot(int type, int slot) {
		if (GameSaveData.getInstance().getTreasure(type) > 0) {
			GameSaveData.getInstance().setTreasure(type, GameSaveData.getInstance().getTreasure(type) - 1);
			BattleLayer.getInstance().getHero().useItem(type);
			potionCounters[type].setString(String.valueOf(GameSaveData.getInstance().getTreasure(type)));

			if (GameSaveData.getInstance().getTreasure(type) <= 0) {
				// a used-up big potion falls back to the small one of the same color
				if (type != 0 && type != 1 && GameSaveData.getInstance().getTreasure(type - 2) > 0) {

					// Type 2 falls back to type 0, and type 3 to type 1. For example, when the
					// last big blue potion in slot 1 is used and two small blue ones remain, the
					// slot switches to the small icon and the type 1 counter takes tag 23.
					HashMap map = (HashMap) UITextureFactory.itemsSkillsFrames.get(itemIconNamesAlt[(type - 2)]);
					CGRect rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));

					potionSprites[slot].setTextureRect(rect);
					if (slot == 0) {
						removeChildByTag(22, true);
						addChild(potionCounters[(type - 2)], 13, 22);
					} else if (slot == 1) {
						removeChildByTag(23, true);
						addChild(potionCounters[(type - 2)], 13, 23);
					}

					potionSprites[slot].setVisible(false);

					if (slot == 0) {
						removeChildByTag(11, true);
					} else if (slot == 1) {
						removeChildByTag(12, true);
					}

					map = (HashMap) UITextureFactory.itemsSkillsFrames.get(itemIconNames[(type - 2)]);
					rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));

					map = (HashMap) UITextureFactory.itemsSkillsFrames.get("skillmask.png");
					CGRect maskRect = GeometryUtil.CGRectFromString(((String) map.get("frame")));

					// The new bar's origin is the slot center minus half the icon size, so it
					// covers the icon exactly; it replaces the bar removed under tag 11 or 12.
					potionBars[slot] = new ProgressBar2(UITextureFactory.itemsSkillsImage,
							rect, UITextureFactory.itemsSkillsImage, maskRect,
							(potionSlotPositions[slot][0] - potionSprites[slot].getContentSizeRef().width / 2.0f)
							* Constants.SCALE_X, (potionSlotPositions[slot][1] - (potionSprites[slot].getContentSizeRef().height) / 2.0f)
							* Constants.SCALE_Y, false);
					potionBars[slot].setVisible(false);

					if (slot == 0) {
						addChild(potionBars[slot], 11, 11);
					} else if (slot == 1) {
						addChild(potionBars[slot], 11, 12);
					}

					// Starts the cooldown: the timer goes to zero, the icon is hidden, the bar is
					// shown empty and the slot is disabled. The repeating 0.5-second action calls
					// potionUnfreezeCallBack with the item type and slot until that callback stops
					// it.
					potionTimers[slot] = 0.0f;
					potionSprites[slot].setVisible(false);
					potionBars[slot].setVisible(true);
					potionBars[slot].setProgress(0.0f);
					potionAvailable[slot] = false;
					CCRepeatForever repeatForever = CCRepeatForever.action(CCSequence
							.actions(
									CCDelayTime.action(0.5f),
									CCCallFunc.action(
											this,
											"potionUnfreezeCallBack(int,int)",
											new Object[] {
													Integer.valueOf(type),
													Integer.valueOf(slot) })));

					potionBars[slot].runAction(repeatForever);

				} else {
					potionAvailable[slot] = false;

					// icon_back lives in the main-menu atlas, so the slot sprite takes that
					// atlas's texture from a throwaway sprite before its rectangle is set.
					HashMap map = (HashMap) UITextureFactory.mainmenuFrames.get("icon_back.png");
					CGRect rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
					CCSprite sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, rect);

					potionSprites[slot].setTexture(sprite.getTexture());
					potionSprites[slot].setTextureRect(rect);

					// Removes the slot's counter and cooldown bar by tag, leaving only the empty
					// icon.
					if (slot == 0) {
						removeChildByTag(22, true);
						removeChildByTag(11, true);
					} else if (slot == 1) {
						removeChildByTag(23, true);
						removeChildByTag(12, true);
					}
				}
			} else {
				// Items remain, so only the cooldown restarts, using the same steps as the
				// fallback branch.
				potionSprites[slot].setVisible(false);
				potionTimers[slot] = 0.0f;
				potionBars[slot].setVisible(true);
				potionBars[slot].setProgress(0.0f);
				potionAvailable[slot] = false;
				CCRepeatForever repeatForever = CCRepeatForever.action(CCSequence
						.actions(
								CCDelayTime.action(0.5f),
								CCCallFunc.action(
										this,
										"potionUnfreezeCallBack(int,int)",
										new Object[] {
												Integer.valueOf(type),
												Integer.valueOf(slot) })));

				potionBars[slot].runAction(repeatForever);
			}
		}
	}

	/**
	 * Pauses schedules and actions on the node and on each descendant. It recurses only into
	 * children whose child list is not null, since size() is called on that list directly.
	 */
	private void pauseNodeTree(CCNode node) {
		node.pauseSchedulerAndActions();
		int i = node.getChildren().size();
		for (int j = 0; j < i; j++) {
			CCNode child = (CCNode) node.getChildren().get(j);
			child.pauseSchedulerAndActions();
			if (child.getChildren() != null) {
				pauseNodeTree(child);
			}
		}
	}

	/**
	 * Mirror of pauseNodeTree; resumeBattle runs it on this layer, so cooldown ticks, blinks and
	 * spawning resume.
	 */
	private void resumeNodeTree(CCNode node) {
		node.resumeSchedulerAndActions();
		int i = node.getChildren().size();
		for (int j = 0; j < i; j++) {
			CCNode child = (CCNode) node.getChildren().get(j);
			child.resumeSchedulerAndActions();
			if (child.getChildren() != null) {
				resumeNodeTree(child);
			}
		}
	}

	/**
	 * Builds a HUD only when none exists; otherwise returns the current one.
	 */
	public static BattleHudLayer getInstance() {
		if (currentInstance == null) {
			currentInstance = new BattleHudLayer();
		}
		return currentInstance;
	}

	public static void warmUp() {
	}

	/**
	 * Removes and cleans up the child with tag 50, if there is one.
	 */
	public final void removeOverlay() {
		CCNode child = this.getChildByTag(50);
		if (child != null) {
			this.removeChild(child, true);
		}
	}

	public final TalkLayer getTalkLayer() {
		return this.talkLayer;
	}

	/**
	 * Ends the opening conversation. Menus come back and the battle resumes, and only then do the
	 * waves start, because the constructor skipped initEnemyWave on this path; mode 0 also shows
	 * the level title.
	 */
	public final void closeTalk() {
		removeChild(talkLayer, true);
		talkLayer = null;
		bottomMenu.setIsTouchEnabled(true);
		mainMenuItem.setIsEnabled(true);
		weaponMenu.setIsTouchEnabled(true);
		resumeBattle();
		initEnemyWave();
		if (GameSaveData.getInstance().getMode() == 0) {
			showLevelTitle();
		}
	}

	/**
	 * Ends a sub-level: the ad timer stops, the battle pauses and all HUD input is turned off.
	 * Coins are credited from the scaled attack count and saved before the pass layer goes on top
	 * at z order 14. While subLevelPassLayer is set, handleTouch swallows touches,
	 * restoreButtonTextures does nothing and onEnter keeps the battle paused.
	 */
	public final void passSubLevel() {
		unschedule("adProc");
		Main.instance.handler.sendEmptyMessage(106);

		pauseBattle();
		bottomMenu.setIsTouchEnabled(false);
		mainMenuItem.setIsEnabled(false);
		weaponMenu.setIsTouchEnabled(false);
		this.setIsTouchEnabled(false);

		GameSaveData.getInstance().addCoin(GameSaveData.getInstance().getScaledAttackCount());
		GameSaveData.getInstance().save();
		subLevelPassLayer = new SubLevelPassLayer();
		this.addChild(subLevelPassLayer, 14);

		// Scene state 12 is set here, and set again by onEnter while the pass layer exists;
		// message 103 follows 300 milliseconds later.
		Constants.sceneState = 12;
		Main.instance.handler.sendEmptyMessageDelayed(103, 300);

		MusicMange.loadMusic(MusicMange.PASS_MUSIC);
		MusicMange.playMusic(MusicMange.PASS_MUSIC);
	}

	/**
	 * The shown count is spawns left plus live enemies; with 5 waiting and 3 alive it shows 8. The
	 * label sprite moves by the same 10-units-per-character rule as in createComboCounter. Mode 1
	 * is skipped, since its readout shows a tilde.
	 */
	public final void refreshComboCount() {
		if (GameSaveData.getInstance().getMode() != 1) {
			String countStr = String.valueOf(enemyRemaining + BattleLayer.getInstance().getEnemies().size());

			enemyCountText.setString(countStr);
			this.enemyLeftSprite.setPosition(enemyCountText.getPositionRef().x
					- enemyCountText.getContentSizeRef().width * Constants.SCALE_X + 10
					* countStr.length() * Constants.SCALE_X,
					352 * Constants.SCALE_Y);
		}
	}

	/**
	 * Pauses the battle and opens a dialog whose OK button calls cfStrengEquip and whose cancel
	 * button calls removeDialog. If no hand pointer exists, one is built at 300, 170; otherwise
	 * the tutorial pointer is given the hand frame. Either way it pulses between scale 1.0 and
	 * 1.4.
	 */
	public final void showStrengthenDialog() {
		pauseBattle();
		bottomMenu.setIsTouchEnabled(false);
		mainMenuItem.setIsEnabled(false);
		weaponMenu.setIsTouchEnabled(false);
		String tip = String.format(Main.instance.getString(R.string.msgstrengtitle));
		String[] btn1 = new String[] { "btnOk.png", "btnOk-s.png", "cfStrengEquip" };
		String[] btn2 = new String[] { "btnCancel.png", "btnCancel-s.png", "removeDialog" };
		float size = 25.f * Constants.SCALE;
		alertDialog = TextDialogLayer.createMenuDialog("alertBg.png", tip,
				ccColor3B.ccWHITE, this, btn1, btn2,
				CCLabel.TextAlignment.LEFT, size);
		alertDialog.setPosition(this.getContentSizeRef().width / 2.f,
				this.getContentSizeRef().height / 2.f);
		addChild(alertDialog, 13);
		HashMap map = (HashMap) UITextureFactory.itemsSkillsFrames.get("minimap.png");
		CGRect rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
		map = (HashMap) UITextureFactory.mainmenuFrames.get("hand_lu.png");
		rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
		if (handPointer == null) {
			handPointer = CCSprite.sprite(UITextureFactory.mainmenuImage, rect);
			handPointer.setAnchorPoint(0.0f, 1.0f);
			handPointer.setScaleX(Constants.SCALE_X);
			handPointer.setScaleY(Constants.SCALE_Y);
			handPointer.setPosition(300.0f * Constants.SCALE_X, 170.0f * Constants.SCALE_Y);
		} else {
			handPointer.setTextureRect(rect);
		}
		addChild(handPointer, 14);
		CCRepeatForever repeatForever = CCRepeatForever
				.action(CCSequence.actions(CCScaleTo.action(0.5f, 1.4f),
						CCScaleTo.action(0.5f, 1.0f)));

		handPointer.runAction(repeatForever);
		handPointer.setVisible(true);
	}

	/**
	 * The step advances one second later. The flag stays set until nextInstructProc clears it, so
	 * taps in between do not stack calls.
	 */
	public final void scheduleNextInstruction() {
		if (!instructionPending) {
			instructionPending = true;
			schedule("nextInstructProc", 1.0f);
		}
	}

	/**
	 * Member types 1 and 2 double the amount, so 15 points add 30 to both the score and the saved
	 * coins.
	 */
	public final void addScore(int s) {
		if (GameSaveData.getInstance().getMemberType() == 2 || GameSaveData.getInstance().getMemberType() == 1) {
			s *= 2;
		}
		score += s;
		GameSaveData.getInstance().addCoin(s);
	}

	/**
	 * Only Enemy instances give experience. The amount is looked up by enemy type in EXP_REWARDS
	 * and added to killScore and to the saved experience.
	 */
	public final void onEnemyKilled(LifeSprite sprite) {
		if (sprite instanceof Enemy) {
			short exp = Constants.EXP_REWARDS[((Enemy) sprite).getEnemyType()];
			killScore += exp;
			GameSaveData.getInstance().addExperience((int) exp);
		}
	}

	/**
	 * Forwards msg to the open revive layer's dialog with the values 4 and false; when no revive
	 * layer is open, it does nothing.
	 */
	public final void showReviveMessage(String msg, float seconds,
			boolean autoDismiss) {
		if (reviveLayer != null) {
			reviveLayer.showDialog("alertBg.png", msg, 4f, false);
		}

	}

	/**
	 * Sets attack mode type on the hero and on each ally (types other than 0 and 1 change
	 * nothing), then rebuilds the skill slots. The rebuild reads the saved attack type, not type,
	 * so callers must save the type first, as changeWeaponCallBack does.
	 */
	public final void switchWeapon(short type, boolean selectToggle) {
		switch (type) {
		case 0:
			BattleLayer.getInstance().getHero().saveAttackMode((short) 0);
			ArrayList allies1 = BattleLayer.getInstance().getAllies();
			int size1 = allies1.size();
			for (int i = 0; i < size1; i++) {
				Panda panda = (Panda) allies1.get(i);
				panda.saveAttackMode((short) 0);
			}
			break;
		case 1:
			BattleLayer.getInstance().getHero().saveAttackMode((short) 1);
			ArrayList allies2 = BattleLayer.getInstance().getAllies();
			int size2 = allies2.size();
			for (int i = 0; i < size2; i++) {
				Panda panda = (Panda) allies2.get(i);
				panda.saveAttackMode((short) 1);
			}
			break;
		}
		CCSprite skillSprites[] = this.skillSprites;

		rebuildSkillButtons();
		// During tutorial step 2 the rebuilt slots are hidden again, since step 3 is the one that
		// reveals them.
		if (GameSaveData.getInstance().getMode() == 2 && Constants.INSTRUCTION_STEP == 2) {
			int i = this.skillSprites.length;
			for (int j = 0; j < i; j++) {
				this.skillSprites[j].setVisible(false);
			}
		}

		// Callers that come from the toggle itself pass false, because the toggle already shows
		// the new index.
		if (selectToggle) {
			weaponToggle.setSelectedIndex(type);
		}
	}

	/**
	 * Rebuilds both potion slots from the saved item counts. Slot i shows the big potion (type i +
	 * 2) if any are left, otherwise the small one (type i), otherwise the empty icon. Counters for
	 * both types are rebuilt, and the one matching the shown potion is attached under tag 22 or
	 * 23. With counts small red 0, small blue 3, big red 2, big blue 0, slot 0 shows big red with
	 * 2 and slot 1 shows small blue with 3.
	 */
	public final void refreshSkillButtons(boolean notCancelTouch) {
		int index[] = new int[] { 0, 1, 2, 3 };

		// The arrays are created on the first call only and reused afterwards.
		if (potionSprites == null) {
			potionSprites = new CCSprite[2];
		}

		if (potionBars == null) {
			potionBars = new ProgressBar2[2];
		}

		if (potionCounters == null) {
			potionCounters = new CCBitmapFontAtlas[index.length];
		}

		if (potionAvailable == null) {
			potionAvailable = new boolean[2];
		}

		if (potionItemIndices == null) {
			potionItemIndices = new int[index.length];
		}

		if (potionTimers == null) {
			potionTimers = new float[2];
		}

		for (int i = 0; i < 2; i++) {
			potionTimers[i] = 0.0f;

			potionItemIndices[i] = index[i];
			potionItemIndices[i + 2] = index[i + 2];

			if (GameSaveData.getInstance().getTreasure(index[i + 2]) > 0) {
				potionAvailable[i] = true;

				HashMap map = (HashMap) UITextureFactory.itemsSkillsFrames.get(itemIconNames[index[(i + 2)]]);
				CGRect rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));

				// Any existing sprite is removed before its replacement is made, so each call
				// leaves one sprite per slot attached.
				if (potionSprites[i] == null) {
					potionSprites[i] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
				} else {
					removeChild(potionSprites[i], true);
					potionSprites[i] = null;
					potionSprites[i] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
				}

				if (potionCounters[i] == null) {
					potionCounters[i] = CCBitmapFontAtlas.bitmapFontAtlas(String.valueOf(GameSaveData.getInstance()
							.getTreasure(index[i])),
							"blueberlin.fnt");
				} else {
					removeChild(potionCounters[i], true);
					potionCounters[i] = null;
					potionCounters[i] = CCBitmapFontAtlas.bitmapFontAtlas(String.valueOf(GameSaveData.getInstance()
							.getTreasure(index[i])),
							"blueberlin.fnt");
				}

				potionCounters[i].setScaleX(Constants.SCALE_X);
				potionCounters[i].setScaleY(Constants.SCALE_Y);
				potionCounters[i]
						.setPosition(
								(potionSlotPositions[i][0] + potionSprites[i].getContentSizeRef().width / 2.0f)
								* Constants.SCALE_X,
								(potionSlotPositions[i][1] - potionSprites[i].getContentSizeRef().height / 4.0f)
								* Constants.SCALE_Y);

				if (potionCounters[(i + 2)] == null) {
					potionCounters[(i + 2)] = CCBitmapFontAtlas
							.bitmapFontAtlas(
									String.valueOf(GameSaveData.getInstance()
											.getTreasure(index[(i + 2)])),
											"blueberlin.fnt");
				} else {
					removeChild(potionCounters[(i + 2)], true);
					potionCounters[(i + 2)] = null;
					potionCounters[(i + 2)] = CCBitmapFontAtlas
							.bitmapFontAtlas(
									String.valueOf(GameSaveData.getInstance()
											.getTreasure(index[(i + 2)])),
											"blueberlin.fnt");
				}

				potionCounters[(i + 2)].setScaleX(Constants.SCALE_X);
				potionCounters[(i + 2)].setScaleY(Constants.SCALE_Y);
				potionCounters[(i + 2)]
						.setPosition(
								(potionSlotPositions[i][0] + potionSprites[i].getContentSizeRef().width / 2.0f)
								* Constants.SCALE_X,
								(potionSlotPositions[i][1] - potionSprites[i].getContentSizeRef().height / 4.0f)
								* Constants.SCALE_Y);
				// The counter is attached only when the tag is free. Removing the old label just
				// above frees the tag when that label was the attached one.
				if (i == 0) {
					if (getChildByTag(22) == null) {
						addChild(potionCounters[(i + 2)], 13, 22);
					}
				} else if (i == 1) {
					if (getChildByTag(23) == null) {
						addChild(potionCounters[(i + 2)], 13, 23);
					}
				}
			} else if (GameSaveData.getInstance().getTreasure(index[i]) > 0) {
				potionAvailable[i] = true;

				HashMap map = (HashMap) UITextureFactory.itemsSkillsFrames.get(itemIconNames[index[i]]);
				CGRect rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));

				if (potionSprites[i] == null) {
					potionSprites[i] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
				} else {
					removeChild(potionSprites[i], true);
					potionSprites[i] = null;
					potionSprites[i] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
				}

				if (potionCounters[i] == null) {
					potionCounters[i] = CCBitmapFontAtlas.bitmapFontAtlas(String.valueOf(GameSaveData.getInstance()
							.getTreasure(index[i])),
							"blueberlin.fnt");
				} else {
					removeChild(potionCounters[i], true);
					potionCounters[i] = null;
					potionCounters[i] = CCBitmapFontAtlas.bitmapFontAtlas(String.valueOf(GameSaveData.getInstance()
							.getTreasure(index[i])),
							"blueberlin.fnt");
				}

				potionCounters[i].setScaleX(Constants.SCALE_X);
				potionCounters[i].setScaleY(Constants.SCALE_Y);
				potionCounters[i]
						.setPosition(
								(potionSlotPositions[i][0] + potionSprites[i].getContentSizeRef().width / 2.0f)
								* Constants.SCALE_X,
								(potionSlotPositions[i][1] - potionSprites[i].getContentSizeRef().height / 4.0f)
								* Constants.SCALE_Y);
				if (potionCounters[(i + 2)] == null) {
					potionCounters[(i + 2)] = CCBitmapFontAtlas
							.bitmapFontAtlas(
									String.valueOf(GameSaveData.getInstance()
											.getTreasure(index[(i + 2)])),
											"blueberlin.fnt");
				} else {
					removeChild(potionCounters[(i + 2)], true);
					potionCounters[(i + 2)] = null;
					potionCounters[(i + 2)] = CCBitmapFontAtlas
							.bitmapFontAtlas(
									String.valueOf(GameSaveData.getInstance()
											.getTreasure(index[(i + 2)])),
											"blueberlin.fnt");
				}

				potionCounters[(i + 2)].setScaleX(Constants.SCALE_X);
				potionCounters[(i + 2)].setScaleY(Constants.SCALE_Y);
				potionCounters[(i + 2)]
						.setPosition(
								(potionSlotPositions[i][0] + potionSprites[i].getContentSizeRef().width / 2.0f)
								* Constants.SCALE_X,
								(potionSlotPositions[i][1] - potionSprites[i].getContentSizeRef().height / 4.0f)
								* Constants.SCALE_Y);
				if (i == 0) {
					if (getChildByTag(22) == null) {
						addChild(potionCounters[i], 13, 22);
					}
				} else if (i == 1 && getChildByTag(23) == null) {
					addChild(potionCounters[i], 13, 23);
				}
			} else {
				// No potions of either size: the slot is disabled and shows the empty icon from
				// the main-menu atlas, with no counter attached.
				potionAvailable[i] = false;

				HashMap map = (HashMap) UITextureFactory.mainmenuFrames.get("icon_back.png");
				CGRect rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
				if (potionSprites[i] == null) {
					potionSprites[i] = CCSprite.sprite(UITextureFactory.mainmenuImage, rect);
				} else {
					removeChild(potionSprites[i], true);
					potionSprites[i] = null;
					potionSprites[i] = CCSprite.sprite(UITextureFactory.mainmenuImage, rect);
				}
			}
			// Placement shared by all three cases. The new sprite is always added, since any old
			// one was removed above.
			potionSprites[i].setScaleX(Constants.SCALE_X);
			potionSprites[i].setScaleY(Constants.SCALE_Y);
			potionSprites[i].setPosition(potionSlotPositions[i][0] * Constants.SCALE_X, potionSlotPositions[i][1] * Constants.SCALE_Y);
			this.addChild(potionSprites[i], 12);
			// The cooldown bar uses the big potion's frame when big ones remain, otherwise the
			// small one's.
			if (GameSaveData.getInstance().getTreasure(index[(i + 2)]) > 0) {
				HashMap map = (HashMap) UITextureFactory.itemsSkillsFrames.get(itemIconNames[(i + 2)]);
				CGRect rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
				CGRect frontCoverRect = null;
				map = (HashMap) UITextureFactory.itemsSkillsFrames.get("skillmask.png");
				frontCoverRect = GeometryUtil.CGRectFromString(((String) map.get("frame")));

				if (potionBars[i] == null) {
					potionBars[i] = new ProgressBar2(UITextureFactory.itemsSkillsImage, rect,
							UITextureFactory.itemsSkillsImage, frontCoverRect,
							(potionSlotPositions[i][0] - potionSprites[i].getContentSizeRef().width / 2.0f)
							* Constants.SCALE_X, (potionSlotPositions[i][1] - (potionSprites[i].getContentSizeRef().height) / 2.0f)
							* Constants.SCALE_Y, false);
				} else {
					removeChild(potionBars[i], true);
					potionBars[i] = null;
					potionBars[i] = new ProgressBar2(UITextureFactory.itemsSkillsImage, rect, UITextureFactory.itemsSkillsImage, frontCoverRect,
							(potionSlotPositions[i][0] - potionSprites[i].getContentSizeRef().width / 2.0f)
							* Constants.SCALE_X, (potionSlotPositions[i][1] - (potionSprites[i].getContentSizeRef().height) / 2.0f)
							* Constants.SCALE_Y, false);
				}
				// With notCancelTouch false, as in the constructor, the bar starts hidden.
				if (!notCancelTouch) {
					this.potionBars[i].setVisible(false);
				}
			} else {
				HashMap map = (HashMap) UITextureFactory.itemsSkillsFrames.get(itemIconNames[i]);
				CGRect rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
				CGRect frontCoverRect = null;
				map = (HashMap) UITextureFactory.itemsSkillsFrames.get("skillmask.png");
				frontCoverRect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
				if (potionBars[i] == null) {
					potionBars[i] = new ProgressBar2(UITextureFactory.itemsSkillsImage, rect,
							UITextureFactory.itemsSkillsImage, frontCoverRect,
							(potionSlotPositions[i][0] - potionSprites[i].getContentSizeRef().width / 2.0f)
							* Constants.SCALE_X, (potionSlotPositions[i][1] - (potionSprites[i].getContentSizeRef().height) / 2.0f)
							* Constants.SCALE_Y, false);
				} else {
					removeChild(potionBars[i], true);
					potionBars[i] = null;
					potionBars[i] = new ProgressBar2(UITextureFactory.itemsSkillsImage, rect,
							UITextureFactory.itemsSkillsImage, frontCoverRect,
							(potionSlotPositions[i][0] - potionSprites[i].getContentSizeRef().width / 2.0f)
							* Constants.SCALE_X, (potionSlotPositions[i][1] - (potionSprites[i].getContentSizeRef().height) / 2.0f)
							* Constants.SCALE_Y, false);
				}
				if (!notCancelTouch) {
					potionBars[i].setVisible(false);
				}
			}

			// Bars go under tags 11 and 12, which useItemSlot uses to remove them.
			if (i == 0) {
				if (getChildByTag(11) == null) {
					addChild(potionBars[i], 11, 11);
				}
			} else if (i == 1) {
				if (getChildByTag(12) == null) {
					addChild(potionBars[i], 11, 12);
				}
			}

		}

	}

	/**
	 * Returns true when the touch was used. Checks run in this order: pass layer open, tutorial
	 * gating, attack button, the three skill slots, then the two potion slots. A miss resets
	 * pressed textures and returns false.
	 */
	public final boolean handleTouch(CGPoint tar) {
		if (subLevelPassLayer != null) {
			return true;
		}
		// In mode 2, touches reaching this method are swallowed during tutorial step 0, and during
		// step 2 while attack type 0 is still selected.
		if (GameSaveData.getInstance().getMode() == 2
				&& (Constants.INSTRUCTION_STEP == 0 || Constants.INSTRUCTION_STEP == 2 && GameSaveData.getInstance().getAttackType() == 0)) {
			return true;
		}

		// The attack button is ignored during tutorial step 3. A hit starts continuous attack for
		// the hero and for every ally, then shows the pressed frame.
		if ((GameSaveData.getInstance().getMode() != 2 || Constants.INSTRUCTION_STEP != 3)
				&& Tools.isTouched(attackButton, tar)) {
			BattleLayer.getInstance().getHero().startContinuousAttack();
			ArrayList allies = BattleLayer.getInstance().getAllies();
			int i = allies.size();
			for (int j = 0; j < i; j++) {
				Panda panda = (Panda) allies.get(j);
				panda.startContinuousAttack();
			}
			HashMap map = (HashMap) UITextureFactory.gameuiFrames.get("btnAttack-s.png");
			CGRect rect = GeometryUtil.CGRectFromString(((String) map.get("frame")));
			this.attackButton.setTextureRect(rect);
			if (GameSaveData.getInstance().getMode() == 2 &&
					(Constants.INSTRUCTION_STEP == 1 || Constants.INSTRUCTION_STEP == 2)
					&& this.tutorialActive) {
				this.tipLabel.setVisible(false);
				this.tipBackground.setVisible(false);
			}
			return true;
		}

		boolean b[] = null;
		if (GameSaveData.getInstance().getAttackType() == 1) {
			b = skillReadyB;
		} else {
			b = skillReadyA;
		}

		// Only slots marked ready for the saved attack type react.
		for (int k = 0; k < 3; k++) {
			if (b[k] && Tools.isTouched(skillSprites[k], tar)) {
				HashMap map = UITextureFactory.getSkillFrame(GameSaveData.getInstance().getAttackType(), skillIds[k]);

				CGRect rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
				skillSprites[k].setTextureRect(rect);

				skillCallBack(skillIds[k], k);
				return true;
			}

		}

		int len = potionAvailable.length;

		// Slot 0 is used only below full hit points and slot 1 only below full mana, with the big
		// potion preferred. A touch at full value falls through and returns false.
		for (int k = 0; k < len; k++) {
			if (potionAvailable[k] && Tools.isTouched(potionSprites[k], tar)) {
				if (k == 0) {
					if (BattleLayer.getInstance().getHero().getHpRatio() < 1.f) {
						if (GameSaveData.getInstance().getTreasure(potionItemIndices[k + 2]) > 0) {
							useItemSlot(potionItemIndices[k + 2], k);
						} else {
							useItemSlot(potionItemIndices[k], k);
						}
						return true;
					}
				} else if (k == 1) {
					if (BattleLayer.getInstance().getHero().getManaRatio() < 1.f) {
						if (GameSaveData.getInstance().getTreasure(potionItemIndices[k + 2]) > 0) {
							useItemSlot(potionItemIndices[k + 2], k);
						} else {
							useItemSlot(potionItemIndices[k], k);
						}
						BattleLayer.getInstance().getHero().getAttackMode();

						// A mana potion can make more skills affordable, so the skill slots are
						// rebuilt.
						rebuildSkillButtons();
						return true;
					}
				}
			}
		}
		this.restoreButtonTextures();
		return false;
	}

	/**
	 * For member accounts it sends 106 once and stops the schedule. While the pause layer is open
	 * the tick is skipped without changing adMessageId. Otherwise the current id is sent and then
	 * flipped, so successive ticks send 107, 106, 107 and so on.
	 */
	public final void adProc(float f) {
		if (GameSaveData.getInstance().getMemberType() != 0) {
			Main.instance.handler.sendEmptyMessage(106);
			unschedule("adProc");
			return;
		}

		if (children_.contains(pauseLayer)) {
			return;
		} else {
			Main.instance.handler.sendEmptyMessage(adMessageId);
		}

		if (adMessageId == 107) {
			adMessageId = 106;
		} else {
			adMessageId = 107;
		}
	}

	/**
	 * Shows the combo count. The 2-second pulse carries tag 123 and starts only when none is
	 * running, so fast combos do not stack scale actions. When updateMaxCombo reports a new
	 * record, the badge blinks three times and hides, guarded by tag 124; otherwise the badge is
	 * stopped and hidden.
	 */
	public final void updateComboText(int combo) {
		this.comboNumberText.setString(String.valueOf(combo));
		comboNumberText.setVisible(true);
		comboSprite.setVisible(true);

		if (comboNumberText.getAction(123) == null) {
			CCSequence sequence = CCSequence.actions(CCScaleTo.action(1.f, 1.5f),
					CCScaleTo.action(1.f, 1.f));
			sequence.setTag(123);
			comboNumberText.runAction(sequence);
		}

		if (GameSaveData.getInstance().updateMaxCombo(combo)) {
			if (comboRecordSprite.getAction(124) == null) {
				CCSequence sequence = CCSequence.actions(CCShow.action(),
						CCRepeat.action(CCBlink.action(1.f, 1), 3),
						CCHide.action(),
						CCDelayTime.action(2.f)
						);
				sequence.setTag(124);
				comboRecordSprite.runAction(sequence);
			}
		} else {
			this.comboRecordSprite.stopAllActions();
			comboRecordSprite.setVisible(false);
		}
	}

	public final void disableMenus(boolean disable) {
		this.mainMenuItem.setIsEnabled(false);
		this.shopItem.setIsEnabled(false);
	}

	/**
	 * Marks each filled skill slot ready or not for attackType, based on mana. The cost is the
	 * table value times 200, so a value of 0.25 needs 50 mana. Slots still cooling down (bar
	 * visible and running actions, elapsed time below the cooldown) are skipped, so a change in
	 * mana cannot cut a cooldown short. attackType must be the saved type, since only that bar
	 * array is filled.
	 */
	public final void refreshSkillStates(int attackType) {
		int i = BattleLayer.getInstance().getHero().getMana();
		int j = skillSprites.length;

		for (int k = 0; k < j; k++) {
			if (skillIds[k] >= 0) {
				int cost = 0;
				if (attackType == 0) {
					cost = (int) ((float) (Constants.SHOOT_SKILL_MANA[skillIds[k]]) * 200.f);
					// still cooling down: leave the slot untouched
					if (skillBarsA[k].getVisible() && skillBarsA[k].numberOfRunningActions() > 0
							&& skillCooldownA[k] < Constants.SHOOT_SKILL_COOLDOWN[skillIds[k]]) {
						continue;
					}
				} else {
					cost = (int) ((float) (Constants.HACK_SKILL_MANA[skillIds[k]]) * 200.f);
					if (skillBarsB[k].getVisible() && skillBarsB[k].numberOfRunningActions() > 0
							&& skillCooldownB[k] < Constants.HACK_SKILL_COOLDOWN[skillIds[k]]) {
						continue;
					}
				}

				// If affordable, the slot is marked ready and its bar hidden; otherwise it is
				// marked not ready and the bar is shown at progress 0 over the icon.
				if (skillIds[k] >= 0 && i >= cost) {

					if (attackType == 0) {
						skillReadyA[k] = true;
					} else {
						skillReadyB[k] = true;
					}

					HashMap map = UITextureFactory.getSkillFrame(attackType, skillIds[k]);
					CGRect rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
					skillSprites[k].setTextureRect(rect);

					if (attackType == 0) {
						skillBarsA[k].setVisible(false);
					} else {
						skillBarsB[k].setVisible(false);
					}

				} else {

					if (attackType == 0) {
						skillReadyA[k] = false;
					} else {
						skillReadyB[k] = false;
					}

					HashMap map = UITextureFactory.getSkillFrame(attackType, skillIds[k]);
					CGRect rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
					skillSprites[k].setTextureRect(rect);

					if (attackType == 0) {
						skillBarsA[k].setVisible(true);
						skillBarsA[k].setProgress(0.0f);
					} else {
						skillBarsB[k].setVisible(true);
						skillBarsB[k].setProgress(0.0f);
					}

				}

			}

		}

	}

	/**
	 * Hides the pointer and dialog, restores menu input and pushes menu scene 21. The battle stays
	 * paused until onEnter resumes it on return.
	 */
	public final void cfStrengEquip() {
		handPointer.setVisible(false);
		alertDialog.setVisible(false);
		bottomMenu.setIsTouchEnabled(true);
		mainMenuItem.setIsEnabled(true);
		weaponMenu.setIsTouchEnabled(true);
		CCDirector.sharedDirector().pushScene(MenuScene.create(21));
	}

	/**
	 * Saves the attack type from the toggle before calling switchWeapon, because the skill rebuild
	 * reads the saved type. In tutorial step 2 the pointer then moves to the attack button and the
	 * toggle locks; with type 1 now saved, handleTouch lets the attack button through.
	 */
	public final void changeWeaponCallBack() {
		MusicMange.playSound(MusicMange.CLICK_SOUND);
		short toggleType = (short) ((CCMenuItemToggle) weaponMenu.getSelectedItem()).selectedIndex();
		GameSaveData.getInstance().setAttackType(toggleType);
		switchWeapon(toggleType, false);

		Panda hero = BattleLayer.getInstance().getHero();
		GameSaveData.getInstance();
		// After each switch, the hero's damage is set from the static GameSaveData.getSpeed().
		hero.setDamage(GameSaveData.getSpeed());
		if (GameSaveData.getInstance().getMode() == 2 &&
				Constants.INSTRUCTION_STEP == 2
				&& tutorialActive) {
			handPointer.setPosition(728.0f * Constants.SCALE_X, 70.0f * Constants.SCALE_Y);
			this.weaponMenu.setIsTouchEnabled(false);
			this.weaponToggle.setIsEnabled(false);
			tipLabel.setString(Main.instance.getString(2131034516));
		}

	}

	/**
	 * Unschedules itself so it runs only once, pauses the battle and centers the gift layer using
	 * its scaled size.
	 */
	public final void createGiftLayer(float f) {
		unschedule("createGiftLayer");
		pauseBattle();

		giftLayer = new GiftLayer();
		giftLayer.setAnchorPoint(0.0f, 0.0f);
		giftLayer.setPosition((this.getContentSizeRef().width - giftLayer.getContentSizeRef().width
				* Constants.SCALE_X) / 2.f,
				(this.getContentSizeRef().height - giftLayer.getContentSizeRef().height
						* Constants.SCALE_Y) / 2.f);
		addChild(giftLayer, 13);
	}

	/**
	 * Does nothing when a pause, pass, finish or gift layer is already a child, or when the hero
	 * is dead. Otherwise it sends message 106, pauses and adds the pause layer.
	 */
	public final void createPauseGameMenu() {
		if (children_.contains(pauseLayer)) {
			return;
		}
		if (children_.contains(subLevelPassLayer)) {
			return;
		}
		if (children_.contains(finishLayer)) {
			return;
		}
		if (children_.contains(giftLayer)) {
			return;
		}
		Panda hero = BattleLayer.getInstance().getHero();
		if (hero.isDead()) {
			return;
		}

		Main.instance.handler.sendEmptyMessage(106);

		pauseBattle();
		pauseLayer = new PauseLayer();
		addChild(pauseLayer, 13);

	}

	/**
	 * Removes the old skill slots and bars and builds three new slots at fixed design positions
	 * for the saved attack type; the cooldown and ready arrays are kept across calls. A cooldown
	 * in progress (elapsed between 0.1 seconds and the full time) gets its bar back at the elapsed
	 * fraction with a new 0.5-second tick; for a 6-second cooldown at 3 seconds, the bar shows
	 * 0.5. refreshSkillStates runs last and sets the final ready flags.
	 */
	public final void rebuildSkillButtons() {
		if (skillBarsA != null) {
			int i = skillBarsA.length;
			for (int j = 0; j < i; j++) {
				this.removeChild(skillBarsA[j], true);
			}
		}
		if (skillBarsB != null) {
			int i = skillBarsB.length;
			for (int j = 0; j < i; j++) {
				this.removeChild(skillBarsB[j], true);
			}
		}
		if (skillSprites != null) {
			int i = skillSprites.length;
			for (int j = 0; j < i; j++) {
				this.removeChild(skillSprites[j], true);
			}
		}

		final int spritePosition[][] = { { 623, 40 }, { 660, 133 }, { 760, 177 } };

		skillSprites = new CCSprite[3];
		skillBarsA = new ProgressBar2[3];
		skillBarsB = new ProgressBar2[3];
		if (skillIds == null) {
			skillIds = new int[3];
		}

		if (skillCooldownA == null) {
			skillCooldownA = new float[3];
			for (int j = 0; j < 3; j++) {
				skillCooldownA[j] = 0.0f;
			}
		}
		if (skillCooldownB == null) {
			skillCooldownB = new float[3];
			for (int j = 0; j < 3; j++) {
				skillCooldownB[j] = 0.0f;
			}
		}
		if (skillReadyA == null) {
			skillReadyA = new boolean[3];
		}
		if (skillReadyB == null) {
			skillReadyB = new boolean[3];
		}

		int positions[][] = spritePosition;
		// Mana is read once for all three slots.
		int j = BattleLayer.getInstance().getHero().getMana();
		for (int k = 0; k < 3; k++) {
			skillIds[k] = GameSaveData.getInstance().getSkillValueByType(GameSaveData.getInstance().getAttackType(), k);

			if (skillIds[k] >= 0) {
				HashMap map;
				if (GameSaveData.getInstance().getAttackType() == 1) {
					// On the first build the elapsed time is 0, so any skill with a positive
					// cooldown starts not ready here. refreshSkillStates at the end then decides
					// by mana alone, since no bar is running yet.
					if (j < Constants.HACK_SKILL_MANA[skillIds[k]] * 200.f
							|| skillCooldownB[k] < Constants.HACK_SKILL_COOLDOWN[skillIds[k]]) {
						skillReadyB[k] = false;
						map = UITextureFactory.getSkillFrame(GameSaveData.getInstance().getAttackType(), skillIds[k]);
					} else {
						skillReadyB[k] = true;
						map = UITextureFactory.getSkillFrame(GameSaveData.getInstance().getAttackType(), skillIds[k]);
					}
				} else {
					if (j < Constants.SHOOT_SKILL_MANA[skillIds[k]] * 200.f
							|| skillCooldownA[k] < Constants.SHOOT_SKILL_COOLDOWN[skillIds[k]]) {
						skillReadyA[k] = false;
						map = UITextureFactory.getSkillFrame(GameSaveData.getInstance().getAttackType(), skillIds[k]);
					} else {
						skillReadyA[k] = true;
						map = UITextureFactory.getSkillFrame(GameSaveData.getInstance().getAttackType(), skillIds[k]);
					}
				}
				CGRect rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
				skillSprites[k] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
			} else {
				// Empty slot: not ready for either type, a placeholder frame from the UI atlas,
				// and no bar.
				skillReadyB[k] = false;
				skillReadyA[k] = false;
				HashMap map = (HashMap) UITextureFactory.gameuiFrames.get("skill_back.png");
				CGRect rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
				skillSprites[k] = CCSprite.sprite(UITextureFactory.gameuiImage, rect);
			}
			skillSprites[k].setPosition(positions[k][0] * Constants.SCALE_X, positions[k][1] * Constants.SCALE_Y);
			skillSprites[k].setScaleX(Constants.SCALE_X);
			skillSprites[k].setScaleY(Constants.SCALE_Y);
			addChild(skillSprites[k], 11);
			if (skillIds[k] >= 0) {
				HashMap map = UITextureFactory.getSkillFrame(GameSaveData.getInstance().getAttackType(), skillIds[k]);
				CGRect rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
				map = (HashMap) UITextureFactory.itemsSkillsFrames.get("skillmask.png");
				CGRect maskRect = GeometryUtil.CGRectFromString((String) map.get("frame"));

				if (GameSaveData.getInstance().getAttackType() == 0) {
					skillBarsA[k] = new ProgressBar2(UITextureFactory.itemsSkillsImage, rect, UITextureFactory.itemsSkillsImage, maskRect, (positions[k][0] - (skillSprites[k]
							.getContentSizeRef().width) / 2.0f)
							* Constants.SCALE_X, (positions[k][1] - (skillSprites[k]
									.getContentSizeRef().height) / 2.0f) * Constants.SCALE_Y, false);
					// The bar is hidden when the cooldown has finished or has not started (elapsed
					// below 0.1 seconds).
					if (skillCooldownA[k] >= Constants.SHOOT_SKILL_COOLDOWN[GameSaveData.getInstance()
							.getEquippedShootSkill(k)] || skillCooldownA[k] < 0.1f) {
						skillBarsA[k].setVisible(false);
					} else {
						skillBarsA[k].setProgress(skillCooldownA[k] / Constants.SHOOT_SKILL_COOLDOWN[skillIds[k]]);
						skillBarsA[k].setVisible(true);
						CCRepeatForever repeatForever = CCRepeatForever
								.action(CCSequence
										.actions(
												CCDelayTime.action(0.5f),
												CCCallFunc.action(
														this,
														"skillUnfreezeCallBack(int,int)",
														new Object[] {
																Integer.valueOf(skillIds[k]),
																Integer.valueOf(k) })));
						if (GameSaveData.getInstance().getAttackType() == 0)
							skillBarsA[k].runAction(repeatForever);
						else
							skillBarsB[k].runAction(repeatForever);
					}
					this.addChild(skillBarsA[k], 11);
				} else {
					skillBarsB[k] = new ProgressBar2(UITextureFactory.itemsSkillsImage, rect, UITextureFactory.itemsSkillsImage, maskRect, (positions[k][0] - (skillSprites[k]
							.getContentSizeRef().width) / 2.0f)
							* Constants.SCALE_X, (positions[k][1] - (skillSprites[k]
									.getContentSizeRef().height) / 2.0f) * Constants.SCALE_Y, false);
					if (skillCooldownB[k] >= Constants.HACK_SKILL_COOLDOWN[GameSaveData.getInstance()
							.getEquippedHackSkill(k)] || skillCooldownB[k] < 0.1f) {
						skillBarsB[k].setVisible(false);
					} else {
						skillBarsB[k].setProgress(skillCooldownB[k] / Constants.HACK_SKILL_COOLDOWN[skillIds[k]]);
						skillBarsB[k].setVisible(true);
						CCRepeatForever repeatForever = CCRepeatForever
								.action(CCSequence
										.actions(
												CCDelayTime.action(0.5f),
												CCCallFunc.action(
														this,
														"skillUnfreezeCallBack(int,int)",
														new Object[] {
																Integer.valueOf(skillIds[k]),
																Integer.valueOf(k) })));
						if (GameSaveData.getInstance().getAttackType() == 0)
							skillBarsA[k].runAction(repeatForever);
						else
							skillBarsB[k].runAction(repeatForever);
					}
					this.addChild(skillBarsB[k], 11);
				}
			}
		}
		refreshSkillStates(GameSaveData.getInstance().getAttackType());

	}

	public final int getScore() {
		return this.score;
	}

	public final long getStartTime() {
		return startTime;
	}

	/**
	 * Leaves the tutorial. It marks instructions done, resets the tutorial skill entries for both
	 * attack types, forces attack mode 0, switches to mode 0 and replaces the scene with a new
	 * GamePlayScene, which builds a fresh HUD.
	 */
	public final void finishInstruction(float f) {
		GameSettings.getInstance().setInstructionDone();
		GameSaveData.getInstance().setSkillValue(0, 9, 0);
		GameSaveData.getInstance().setEquippedSkill(0, 0, 0);
		GameSaveData.getInstance().setSkillValue(0, 10, 0);
		GameSaveData.getInstance().setEquippedSkill(0, 1, -1);
		GameSaveData.getInstance().setSkillValue(0, 5, 0);
		GameSaveData.getInstance().setEquippedSkill(0, 2, -1);
		GameSaveData.getInstance().setSkillValue(1, 9, 0);
		GameSaveData.getInstance().setEquippedSkill(1, 0, 0);
		GameSaveData.getInstance().setSkillValue(1, 10, 0);
		GameSaveData.getInstance().setEquippedSkill(1, 1, -1);
		GameSaveData.getInstance().setSkillValue(1, 11, 0);
		GameSaveData.getInstance().setEquippedSkill(1, 2, -1);
		BattleLayer.getInstance().getHero().saveAttackMode((short) 0);
		GameSaveData.getInstance().setMode((short) 0);
		CCDirector.sharedDirector().replaceScene(new GamePlayScene());
	}

	/**
	 * Locks the weapon menu, pauses the battle and adds the revive layer under tag 21.
	 */
	public final void showReviveLayer() {
		weaponMenu.setIsTouchEnabled(false);
		pauseBattle();
		reviveLayer = new ReviveLayer();
		this.addChild(reviveLayer, 13, 21);
	}

	/**
	 * Revives the hero, resumes the battle through the current HUD instance, then removes the
	 * revive layer if present.
	 */
	public final void dismissReviveLayer() {
		BattleLayer.getInstance().getHero().revive();
		BattleHudLayer.getInstance().resumeBattle();
		if (reviveLayer != null) {
			removeChild(reviveLayer, true);
			reviveLayer = null;
		}

	}

	public final void dismissReviveDialog() {
		if (reviveLayer != null) {
			reviveLayer.removeDialog();
		}
	}

	/**
	 * Shows the tip and highlight for the current INSTRUCTION_STEP, and runs once per scheduling.
	 * The player's action then calls scheduleNextInstruction; nextInstructProc sets up the next
	 * scenario, raises the step and schedules this method again. The tip background is scaled to
	 * 1.1 times the label, so a 400-unit-wide label on a 200-unit frame gives scale 2.2.
	 */
	public final void instructionProc(float f) {
		changeWeaponBackSprite.setVisible(false);
		unschedule("instructionProc");
		switch (Constants.INSTRUCTION_STEP) {
		case 0:
			// Step 0: the joystick blinks and the hand slides back and forth between design x 10
			// and 160.
			CCRepeatForever repeatForever = CCRepeatForever
					.action(CCBlink.action(1.0f, 2));
			repeatForever.setTag(0);
			joystickBack.runAction(repeatForever);
			tipLabel.setVisible(true);
			String tip = Main.instance.getString(R.string.attacktip);
			tipLabel.setString(tip);
			tipBackground.setScaleX(tipLabel.getContentSizeRef().width * 1.1f
					/ tipBackground.getContentSizeRef().width);
			tipBackground.setScaleY(tipLabel.getContentSizeRef().height * 1.1f
					/ tipBackground.getContentSizeRef().height);
			tipBackground.setVisible(true);
			this.tutorialActive = true;
			CCRepeatForever handPointerAction = CCRepeatForever.action(CCSequence.actions(CCMoveTo.action(0.7f, CGPoint.make(160.0f * Constants.SCALE_X, 100.0f * Constants.SCALE_Y)), CCMoveTo.action(0.7f, CGPoint.make(10.0f * Constants.SCALE_X, 100.0f * Constants.SCALE_Y))));
			handPointer.runAction(handPointerAction);
			this.handPointer.setVisible(true);
			break;
		case 1:
			// Step 1: the attack button appears and blinks, and the hand pulses over it.
			repeatForever = CCRepeatForever.action(CCBlink.action(1.0f, 2));
			repeatForever.setTag(1);
			this.attackButton.runAction(repeatForever);
			this.attackButton.setVisible(true);
			this.tipLabel.setVisible(true);
			tip = Main.instance.getString(R.string.attack2tip);
			this.tipLabel.setString(tip);
			this.tipBackground.setScaleX(tipLabel.getContentSizeRef().width * 1.1f
					/ this.tipBackground.getContentSizeRef().width);
			this.tipBackground.setScaleY(tipLabel.getContentSizeRef().height * 1.1f
					/ this.tipBackground.getContentSizeRef().height);
			this.tipBackground.setVisible(true);
			this.tutorialActive = true;
			this.handPointer.stopAllActions();
			handPointerAction = CCRepeatForever.action(CCSequence.actions(CCScaleTo.action(0.5f, 1.4f), CCScaleTo.action(0.5f, 1.0f)));
			handPointerAction.setTag(1);
			this.handPointer.runAction(handPointerAction);
			this.handPointer.setPosition(728.0f * Constants.SCALE_X, 70.0f * Constants.SCALE_Y);
			this.handPointer.setVisible(true);
			break;
		case 2:
			// Step 2: the weapon toggle and its back are revealed, with the hand placed at the
			// toggle.
			this.tipLabel.setVisible(true);
			tip = Main.instance.getString(R.string.slideweapon);
			this.tipLabel.setString(tip);
			this.tutorialActive = true;
			this.tipBackground.setScaleX(tipLabel.getContentSizeRef().width * 1.1f
					/ tipBackground.getContentSizeRef().width);
			this.tipBackground.setScaleY(tipLabel.getContentSizeRef().height * 1.1f
					/ tipBackground.getContentSizeRef().height);
			this.tipBackground.setVisible(true);
			this.handPointer.setPosition(720.0f * Constants.SCALE_X, 260.0f * Constants.SCALE_Y);
			this.handPointer.setVisible(true);
			this.weaponMenu.setVisible(true);
			this.weaponMenu.setIsTouchEnabled(true);
			changeWeaponBackSprite.setVisible(true);
			break;
		case 3:
			// Step 3: skill slot 0 blinks, the other slots appear, and 1000 mana is granted so the
			// skill can be cast.
			repeatForever = CCRepeatForever.action(CCBlink.action(1.0f, 2));
			repeatForever.setTag(3);
			this.skillSprites[0].runAction(repeatForever);
			this.skillSprites[1].setVisible(true);
			this.skillSprites[2].setVisible(true);
			this.handPointer.setPosition(622.0f * Constants.SCALE_X, 40.0f * Constants.SCALE_Y);
			this.handPointer.setVisible(true);
			BattleLayer.getInstance().getHero().addMana(1000);
			this.tipLabel.setVisible(true);
			tip = Main.instance.getString(R.string.skilltip);
			this.tipLabel.setString(tip);
			this.tipBackground.setScaleX(tipLabel.getContentSizeRef().width * 1.1f
					/ this.tipBackground.getContentSizeRef().width);
			this.tipBackground.setScaleY(tipLabel.getContentSizeRef().height * 1.1f
					/ this.tipBackground.getContentSizeRef().height);
			this.tipBackground.setVisible(true);
			this.tutorialActive = true;
			break;
		case 4:
			// Step 4: a start button appears whose callback, touchStartCallBack, ends the
			// tutorial.
			HashMap map = (HashMap) UITextureFactory.buttonFrames.get("touchStart.png");
			CGRect rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
			CCSprite startSprite = CCSprite.sprite(UITextureFactory.buttonImage, rect);
			map = (HashMap) UITextureFactory.buttonFrames.get("touchStart-s.png");
			CGRect selectedRect = GeometryUtil.CGRectFromString((String) map.get("frame"));
			CCSprite startSprite_s = CCSprite.sprite(
					UITextureFactory.buttonImage, selectedRect);
			CCMenuItemImage startItem = CCMenuItemImage.item(startSprite,
					startSprite_s, this, "touchStartCallBack");
			map = (HashMap) UITextureFactory.buttonFrames.get("btnBack3.png");
			CGRect backRect = GeometryUtil.CGRectFromString((String) map.get("frame"));
			CCSprite backSprite = CCSprite.sprite(UITextureFactory.buttonImage, backRect);
			backSprite.setPosition(Constants.screenWidth / 2.0f, Constants.screenHeight / 3.0f
					- 50.0f * Constants.SCALE_Y);
			backSprite.setScaleX(Constants.SCALE_X);
			backSprite.setScaleY(Constants.SCALE_Y);
			addChild(backSprite, 11);
			startItem.setPosition(Constants.screenWidth / 2.0f, Constants.screenHeight / 3.0f
					- 40.0f * Constants.SCALE_Y);
			startItem.setScaleX(Constants.SCALE_X);
			startItem.setScaleY(Constants.SCALE_Y);
			CCMenu instructMenu = CCMenu.menu(new CCMenuItemImage[] { startItem });
			instructMenu.setAnchorPoint(0.0f, 0.0f);
			instructMenu.setPosition(0.0f, 0.0f);
			addChild(instructMenu, 11);
			tipLabel.setVisible(true);
			tip = Main.instance.getString(R.string.specialtip);
			tipLabel.setString(tip);
			tipBackground.setScaleX(tipLabel.getContentSizeRef().width * 1.1f
					/ tipBackground.getContentSizeRef().width);
			tipBackground.setScaleY(tipLabel.getContentSizeRef().height * 1.1f
					/ tipBackground.getContentSizeRef().height);
			tipBackground.setVisible(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Pauses, adds the finish layer centered horizontally at y -300, and slides it up 300 units
	 * over one second.
	 */
	public final void showFinishLayer() {
		weaponMenu.setIsTouchEnabled(false);
		pauseBattle();
		finishLayer = new FinishLayer();
		addChild(finishLayer, 13);

		float finishX = (this.getContentSizeRef().width - finishLayer.getWidth()) / 2.0f;
		finishLayer.setPosition(finishX, -300.0f);
		CCMoveBy moveAction = CCMoveBy.action(1.0f, CGPoint.ccp(0.0f, 300.0f));
		finishLayer.runAction(moveAction);
	}

	public final ProgressBar2 getHealthBar() {
		return healthBar;
	}

	public final ProgressBar2 getManaBar() {
		return manaBar;
	}

	/**
	 * When any big or small red potion remains, blinks slot 0 under tag 111 and hides its bar;
	 * stopFirstPotionBlink undoes both.
	 */
	public final void startFirstPotionBlink() {
		if (!firstPotionBlinking
				&& (GameSaveData.getInstance().getTreasure(2) > 0 || GameSaveData.getInstance().getTreasure(0) > 0)) {
			CCRepeatForever repeatForever = CCRepeatForever.action(CCBlink.action(1f, 2));
			repeatForever.setTag(111);
			potionSprites[0].runAction(repeatForever);
			potionBars[0].setVisible(false);
			firstPotionBlinking = true;
		}
	}

	/**
	 * Ignored while the hero is dead. The item stays disabled until onEnter re-enables it on
	 * return from menu scene 10.
	 */
	public final void mainMenuCallBack() {
		if (!BattleLayer.getInstance().getHero().isDead()) {
			pauseBattle();
			MusicMange.playSound(MusicMange.CLICK_SOUND);
			mainMenuItem.setIsEnabled(false);
			CCDirector.sharedDirector().pushScene(MenuScene.create(10));
		}
	}

	public final void stopFirstPotionBlink() {
		if (firstPotionBlinking) {
			potionSprites[0].stopAction(111);
			potionBars[0].setVisible(true);
			potionSprites[0].setVisible(true);
			firstPotionBlinking = false;
		}
	}

	/**
	 * Ends the current tutorial step, stages the next one, then increments INSTRUCTION_STEP; an
	 * unknown step only clears instructionPending. Steps 0 to 2 place stationary warriors and set
	 * their speed through getEnemies().get(i), so the indexing from 0 relies on the field being
	 * empty when the step begins.
	 */
	public final void nextInstructProc(float dT) {
		unschedule("nextInstructProc");

		switch (Constants.INSTRUCTION_STEP) {
		case 0:
			this.joystickBack.stopAction(0);
			this.joystickBack.setVisible(true);
			this.tipLabel.stopAction(0);
			this.tipLabel.setVisible(false);
			this.tipBackground.setVisible(false);
			// One warrior, 200 units left of the hero, held still but running.
			Warrior enemy = new Warrior(0);
			Panda hero = BattleLayer.getInstance().getHero();
			CGPoint heroPos = CGPoint.ccp(hero.getBodyX() - 200.0F * Constants.SCALE_X, hero.getBodyY());
			BattleLayer.getInstance().placeSprite(enemy, heroPos);
			((BodySprite) BattleLayer.getInstance().getEnemies().get(0)).setSpeed(0.0F);
			((BodySprite) BattleLayer.getInstance().getEnemies().get(0)).run();

			joystick.centerThumb();
			hero.run();

			this.schedule("instructionProc", 1.0F);
			this.tutorialActive = false;
			this.handPointer.setVisible(false);

			break;
		case 1:
			this.attackButton.stopAction(1);
			this.attackButton.setVisible(true);
			this.tipLabel.stopAction(1);
			this.tipLabel.setVisible(false);
			this.tipBackground.setVisible(false);
			// Three warriors 80 units left of the hero, with a vertical offset that halves each
			// time; at SCALE_X 1 they sit 8, 4 and 2 units above the hero.
			int yOffset = (int) (8.0F * Constants.SCALE_X);

			for (int i = 0; i < 3; i++) {
				enemy = new Warrior(0);
				hero = BattleLayer.getInstance().getHero();
				float enemyX = hero.getBodyX() - 80.0F * Constants.SCALE_X;
				float enemyY = yOffset + hero.getBodyY();
				yOffset /= 2;
				heroPos = CGPoint.ccp(enemyX, enemyY);
				BattleLayer.getInstance().placeSprite(enemy, heroPos);
				((BodySprite) BattleLayer.getInstance().getEnemies().get(i))
				.setSpeed(0.0F);
			}

			BattleLayer.getInstance().getHero().stopContinuousAttack();

			this.schedule("instructionProc", 1.0F);
			this.tutorialActive = false;
			this.handPointer.setVisible(false);

			break;
		case 2:
			this.weaponToggle.stopAction(2);
			this.weaponToggle.setVisible(true);
			changeWeaponBackSprite.setVisible(true);
			this.tipLabel.stopAction(2);
			this.tipLabel.setVisible(false);
			this.tipBackground.setVisible(false);

			// Six warriors placed around the hero at these design-unit offsets.
			int[][] positions = new int[][] { { -80, -10 }, { -80, 40 }, { -10, 80 },
											  { 160, 0 }, { 80, 20 }, { 100, -20 }
			};

			for (int i = 0; i < 6; i++) {
				enemy = new Warrior(0);
				hero = BattleLayer.getInstance().getHero();
				heroPos = CGPoint.ccp(hero.getBodyX() + positions[i][0] * Constants.SCALE_X, hero.getBodyY()
						+ positions[i][1] * Constants.SCALE_Y);
				BattleLayer.getInstance().placeSprite(enemy, heroPos);
				((BodySprite) BattleLayer.getInstance().getEnemies().get(i))
				.setSpeed(0.0F);
			}

			BattleLayer.getInstance().getHero().stopContinuousAttack();
			this.handPointer.setVisible(false);
			this.schedule("instructionProc", 0.5F);
			this.tutorialActive = false;
			break;
		case 3:
			for (int i = 0; i < 3; i++) {
				skillSprites[i].stopAction(3);
				skillSprites[i].setVisible(true);
			}
			this.tipLabel.stopAction(3);
			this.tipLabel.setVisible(false);
			this.tipBackground.setVisible(false);
			this.handPointer.setVisible(false);
			this.schedule("instructionProc", 1.0F);
			this.tutorialActive = false;
			break;
		// Last step: the tip is cleared and no further instructionProc is scheduled, so the start
		// button takes over.
		case 4:
			this.tipLabel.stopAction(4);
			this.tipLabel.setVisible(false);
			this.tipBackground.setVisible(false);
			break;
		default:
			instructionPending = false;
			return;
		}
		Constants.INSTRUCTION_STEP++;
		instructionPending = false;
	}

	public final void startSecondPotionBlink() {
		if (!secondPotionBlinking) {
			if (GameSaveData.getInstance().getTreasure(3) > 0 || GameSaveData.getInstance().getTreasure(1) > 0) {
				CCRepeatForever repeatForever = CCRepeatForever.action(CCBlink.action(1.0f, 2));
				repeatForever.setTag(111);
				potionSprites[1].runAction(repeatForever);
				potionBars[1].setVisible(false);
				secondPotionBlinking = true;
			}
		}
	}

	/**
	 * Runs when the layer enters the stage, including on return from pushed menu or shop scenes.
	 * With the finish layer shown, the battle stays paused. With the pass layer present, it stays
	 * paused and scene state 12 is set again. Otherwise the battle resumes and the main-menu item
	 * is enabled again.
	 */
	@Override
	public final void onEnter() {
		super.onEnter();
		if (this.children_.contains(finishLayer)) {
			pauseBattle();
		} else {
			if (this.subLevelPassLayer != null) {
				Constants.sceneState = 12;
				pauseBattle();
			} else {
				resumeBattle();
				mainMenuItem.setIsEnabled(true);
			}
		}
	}

	public final void stopSecondPotionBlink() {
		if (secondPotionBlinking) {
			potionSprites[1].stopAction(111);
			potionBars[1].setVisible(true);
			potionSprites[1].setVisible(true);
			secondPotionBlinking = false;
		}
	}

	/**
	 * Each tick adds 0.5 seconds, so for a 5-second cooldown the bar reads 0.1, 0.2 and so on, and
	 * the tenth tick ends it. At the end the tick action stops, the icon returns and the slot is
	 * enabled. Then every slot whose timer has passed its cooldown picks the big, small or empty
	 * icon from the current counts.
	 */
	public final void potionUnfreezeCallBack(int type, int slot) {

		this.potionTimers[slot] += 0.5F;

		if (this.potionTimers[slot] >= Constants.POTION_COOLDOWN[type]) {
			this.potionBars[slot].stopAllActions();
			this.potionBars[slot].setVisible(false);
			this.potionSprites[slot].setVisible(true);
			this.potionAvailable[slot] = true;
			int len = this.potionSprites.length;
			for (int i = 0; i < len; i++) {
				if (this.potionTimers[i] >= Constants.POTION_COOLDOWN[i]) {
					if (potionItemIndices[i + 2] >= 0 && GameSaveData.getInstance().getTreasure(potionItemIndices[(i + 2)]) > 0) {
						this.potionAvailable[i] = true;
						HashMap map = (HashMap) UITextureFactory.itemsSkillsFrames.get(itemIconNames[potionItemIndices[(i + 2)]]);
						CGRect rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
						this.potionSprites[i].setTextureRect(rect);
					} else if ((potionItemIndices[i] >= 0) && GameSaveData.getInstance().getTreasure(potionItemIndices[i]) > 0) {
						this.potionAvailable[i] = true;
						HashMap map = (HashMap) UITextureFactory.itemsSkillsFrames.get(itemIconNames[potionItemIndices[i]]);
						CGRect rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
						this.potionSprites[i].setTextureRect(rect);
					} else {
						this.potionAvailable[i] = false;
						HashMap map = (HashMap) UITextureFactory.mainmenuFrames.get(backIconNames[potionItemIndices[i]]);
						CGRect rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
						this.potionSprites[i].setTextureRect(rect);
						potionCounters[i].setVisible(false);
					}
				}
			}
		} else {
			potionBars[slot].setProgress(potionTimers[slot] / Constants.POTION_COOLDOWN[type]);
		}
	}

	/**
	 * Pauses everything on this layer, recenters the joystick thumb, turns off menu touches and
	 * pauses the battle layer; resumeBattle reverses each part.
	 */
	public final void pauseBattle() {
		pauseNodeTree(this);
		joystick.centerThumb();
		weaponMenu.setIsTouchEnabled(false);
		bottomMenu.setIsTouchEnabled(false);
		BattleLayer.getInstance().pauseGame();
	}

	/**
	 * Plays the congrat animation on a sprite placed at the screen center.
	 */
	public final void showCongratulations() {

		CCSprite sprite = CCSprite.sprite("empty.png");
		sprite.setPosition(screenWidth / 2.0f, screenHeight / 2.0f);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		this.addChild(sprite, 12);
		sprite.runAction(AnimateFactory.getAction("congrat"));
	}

	/**
	 * Scheduled without an interval, so it moves the banner 1 unit per frame regardless of elapsed
	 * time. Once x drops below -100, it hides the banner and stops.
	 */
	public final void raceLamp(float d) {
		raceLampLabel.setPosition(raceLampLabel.getPositionRef().x - 1.f,
				raceLampLabel.getPositionRef().y);

		if (raceLampLabel.getPositionRef().x < -100.f) {
			this.raceLampBack.setVisible(false);
			raceLampLabel.setVisible(false);
			unschedule("raceLamp");
		}
	}

	/**
	 * Runs once per scheduling. With no messages it does not reschedule, so the banner stays off.
	 * Otherwise it picks a random message and, outside mode 2, restarts the scroll at the right
	 * edge minus 50; it then schedules itself again in 40 seconds.
	 */
	public final void randomRaceStr(float f) {
		unschedule("randomRaceStr");

		if (raceLampMessages.size() != 0) {
			Random rand = new Random();
			int i = rand.nextInt(raceLampMessages.size());
			unschedule("raceLamp");
			currentRaceText = ((String) raceLampMessages.get(i));

			if (GameSaveData.getInstance().getMode() != 2) {
				raceLampBack.setVisible(true);
				currentRaceText = currentRaceText.trim();
				this.raceLampLabel.setString(currentRaceText);
				raceLampLabel.setVisible(true);
				raceLampLabel.setPosition(Constants.screenWidth - 50.f, raceLampLabel.getPositionRef().y);
				schedule("raceLamp");
			}
			schedule("randomRaceStr", 40.f);
		}

	}

	/**
	 * At unlock index 0 and progress 1, with the equipment intro not done, cancel does nothing and
	 * OK is the only way out. Otherwise it hides the dialog and resumes the battle.
	 */
	public final void removeDialog() {
		if (GameSaveData.getInstance().getUnlockLevelIndex() == 0 && GameSaveData.getInstance().getUnlockProgress() == 1 && !GameSaveData.getInstance().isIntroStrengEquip()) {
			return;
		}
		this.alertDialog.setVisible(false);
		this.resumeBattle();
	}

	/**
	 * Resumes every node on this layer, re-enables touches for the layer and both menus, and
	 * resumes the battle layer.
	 */
	public final void resumeBattle() {
		resumeNodeTree(this);
		this.setIsTouchEnabled(true);
		weaponMenu.setIsTouchEnabled(true);
		bottomMenu.setIsTouchEnabled(true);
		weaponMenu.setIsTouchEnabled(true);
		BattleLayer.getInstance().resumeGame();
	}

	/**
	 * Locks the bottom menu before pushing the shop scene; onEnter resumes the battle on return.
	 * An exception from the analytics call is printed and does not stop the shop from opening.
	 */
	public final void shopCallBack() {

		bottomMenu.setIsTouchEnabled(false);
		MusicMange.playSound(MusicMange.CLICK_SOUND);
		try {
			MobclickAgent.onEventEnd(Main.instance, "0002");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		CCDirector.sharedDirector().pushScene(ShopLayer.create(10));
	}

	/**
	 * Casts skillId from slot only when its value for the saved attack type is not negative, the
	 * hero has the mana (table value times 200) and useSkill succeeds. The icon is then hidden,
	 * the elapsed time reset, the bar shown at 0 and the slot marked not ready, while a 0.5-second
	 * tick drives skillUnfreezeCallBack. During tutorial step 3 this also advances the tutorial.
	 */
	public final void skillCallBack(int skillId, int slot) {
		Panda hero = BattleLayer.getInstance().getHero();
		if (GameSaveData.getInstance().getSkillValue(GameSaveData.getInstance().getAttackType(), skillId) >= 0) {
			int heroMana = hero.getMana();
			int mana = 0;
			switch (GameSaveData.getInstance().getAttackType()) {
			case 0:
				mana = (int) ((float) (Constants.SHOOT_SKILL_MANA[skillId]) * 200.0F);
				break;
			case 1:
				mana = (int) ((float) (Constants.HACK_SKILL_MANA[skillId]) * 200.0F);
				break;
			}
			if (heroMana >= mana && hero.useSkill(skillId, mana)) {
				skillSprites[slot].setVisible(false);

				if (GameSaveData.getInstance().getAttackType() == 0) {
					skillCooldownA[slot] = 0.f;
					skillBarsA[slot].setVisible(true);
					skillBarsA[slot].setProgress(0.f);
					skillReadyA[slot] = false;
				} else {
					skillCooldownB[slot] = 0.f;
					skillBarsB[slot].setVisible(true);
					skillBarsB[slot].setProgress(0.f);
					skillReadyB[slot] = false;
				}

				CCRepeatForever repeatForever = CCRepeatForever.action(CCSequence.actions(CCDelayTime.action(0.5f), CCCallFunc.action(this, "skillUnfreezeCallBack(int,int)", new Object[] { Integer.valueOf(skillId), Integer.valueOf(slot) })));

				if (GameSaveData.getInstance().getAttackType() == 0) {
					skillBarsA[slot].runAction(repeatForever);
				} else {
					skillBarsB[slot].runAction(repeatForever);
				}

				if (GameSaveData.getInstance().getMode() == 2 && Constants.INSTRUCTION_STEP == 3 && tutorialActive) {
					scheduleNextInstruction();
					tipLabel.setVisible(false);
					tipBackground.setVisible(false);
				}
			}

		}
	}

	/**
	 * Adds 0.5 seconds per tick for the saved attack type, so a 4-second cooldown ends on the
	 * eighth tick. Until then the bar shows the elapsed fraction. At the end the tick stops, the
	 * icon returns and refreshSkillStates decides readiness by current mana.
	 */
	public final void skillUnfreezeCallBack(int skillId, int slot) {
		switch (GameSaveData.getInstance().getAttackType()) {
		case 0:
			this.skillCooldownA[slot] += 0.5F;
			if (this.skillCooldownA[slot] >= Constants.SHOOT_SKILL_COOLDOWN[skillId]) {
				skillBarsA[slot].stopAllActions();
				skillBarsA[slot].setVisible(false);
				skillSprites[slot].setVisible(true);
				refreshSkillStates(GameSaveData.getInstance().getAttackType());
			} else {
				skillBarsA[slot].setProgress(this.skillCooldownA[slot] / Constants.SHOOT_SKILL_COOLDOWN[skillId]);
			}
			break;
		case 1:
			this.skillCooldownB[slot] += 0.5F;
			if (this.skillCooldownB[slot] >= Constants.HACK_SKILL_COOLDOWN[skillId]) {
				skillBarsB[slot].stopAllActions();
				skillBarsB[slot].setVisible(false);
				skillSprites[slot].setVisible(true);
				refreshSkillStates(GameSaveData.getInstance().getAttackType());
			} else {
				skillBarsB[slot].setProgress(this.skillCooldownB[slot] / Constants.HACK_SKILL_COOLDOWN[skillId]);
				System.out.println("mSkillUnfreezePercentHack[spriteId]:" + this.skillCooldownB[slot]);
			}
			break;
		}
	}

	/**
	 * Updates the rectangles of the two weapon sprites in place, so the toggle items show new
	 * equipment without being rebuilt.
	 */
	public final void refreshWeaponIcons() {

		HashMap map;
		CGRect rect;
		map = UITextureFactory.getWeaponFrame(0, GameSaveData.getInstance().getEquipment()[0]);
		rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
		weaponSpriteA.setTextureRect(rect);
		map = UITextureFactory.getWeaponFrame(1, GameSaveData.getInstance().getEquipment()[1]);
		rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
		weaponSpriteB.setTextureRect(rect);
	}

	/**
	 * Ends the tutorial 0.2 seconds after the start button is pressed; finishInstruction then
	 * replaces the scene.
	 */
	public final void touchStartCallBack() {
		schedule("finishInstruction", 0.2F);
	}

	/**
	 * Mode 1 spawns a random type from 0 to 23, skipping 13, whenever no enemy is alive. Modes 0
	 * and 2 keep at most 6 enemies alive by spawning from the wave table, and stop scheduling once
	 * nothing remains.
	 */
	public final void updateEnemy(float delta) {
		if (GameSaveData.getInstance().getMode() != 2 && GameSaveData.getInstance().getMode() != 0) {
			if (GameSaveData.getInstance().getMode() == 1
					&& BattleLayer.getInstance().getEnemies().size() <= 0) {
				int ranType;
				do {
					ranType = Tools.RANDOM.nextInt(24);
				} while (ranType == 13);
				BattleLayer.getInstance().spawnEnemy(ranType);
			}
		} else {
			if (BattleLayer.getInstance().getEnemies().size() < 6) {
				if (enemyRemaining <= 0) {
					unschedule("updateEnemy");
				} else {
					// The scan starts at a random pair. The first empty pair it meets sends the
					// scan back once to pair 0 (i becomes -1, then 0 after the loop step). Pairs
					// with type ids above 16 are passed over while getTargetSprite is set. With
					// counts {0, 2, 1} and start 0, pair 0 resets the scan, is found empty again,
					// and pair 1 spawns. If every remaining pair is passed over, nothing spawns
					// this tick.
					int waveSize = Constants.LEVEL_ENEMIES[this.waveIndex].length >> 1;
					int ranStart = Tools.RANDOM.nextInt(waveSize);
					int ranEnd = waveSize;
					boolean retrySpawn = false;
					// start at a random enemy type and wrap around once when the rest is used up
					for (int i = ranStart; i < ranEnd; i++) {
						if (waveCounts[i] > 0) {
							int ranId = Constants.LEVEL_ENEMIES[this.waveIndex][(i * 2)];
							if (BattleLayer.getInstance().getTargetSprite() == null || ranId <= 16) {
								BattleLayer.getInstance().spawnEnemy(ranId);
								waveCounts[i] = (waveCounts[i] - 1);
								this.enemyRemaining -= 1;
								break;
							}
						} else {
							if (!retrySpawn) {
								retrySpawn = true;
								i = -1;
							}
						}
					}
				}
			}
		}
	}

	public final int getEnemyRemaining() {
		return enemyRemaining;
	}

	public final int getEnemyTotal() {
		return enemyTotal;
	}

	public final Joystick getJoystick() {
		return joystick;
	}

	/**
	 * Resets the attack button to its normal frame, ready skill slots to their skill frame and
	 * available potion slots to their big or small icon. It does nothing while the pass layer is
	 * shown.
	 */
	public final void restoreButtonTextures() {
		if (subLevelPassLayer == null) {
			HashMap map = (HashMap) UITextureFactory.gameuiFrames.get("btnAttack.png");
			CGRect rect = GeometryUtil.CGRectFromString((String) map.get("frame"));
			attackButton.setTextureRect(rect);
			boolean[] ready = null;
			if (GameSaveData.getInstance().getAttackType() == 1) {
				ready = skillReadyB;
			} else {
				ready = skillReadyA;
			}

			for (int i = 0; i < 3; i++) {
				if (ready[i]) {
					HashMap skillMap = UITextureFactory.getSkillFrame(GameSaveData.getInstance().getAttackType(), skillIds[i]);
					CGRect skillRect = GeometryUtil.CGRectFromString((String) skillMap.get("frame"));
					skillSprites[i].setTextureRect(skillRect);
				}
			}
			int len = potionAvailable.length;
			for (int i = 0; i < len; i++) {
				if (potionAvailable[i]) {
					HashMap emptyMap;
					if (GameSaveData.getInstance().getTreasure(i + 2) > 0) {
						emptyMap = (HashMap) UITextureFactory.itemsSkillsFrames.get(itemIconNames[potionItemIndices[(i + 2)]]);
					} else {
						emptyMap = (HashMap) UITextureFactory.itemsSkillsFrames.get(itemIconNames[potionItemIndices[i]]);
					}
					CGRect emptyRect = GeometryUtil.CGRectFromString((String) emptyMap.get("frame"));
					potionSprites[i].setTextureRect(emptyRect);
				}
			}
		}
	}

	public final MiniMap getMiniMap() {
		return miniMap;
	}
}
