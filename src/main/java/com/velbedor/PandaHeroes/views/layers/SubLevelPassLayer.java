/*
 * Builds the level-complete screen: it works out elapsed time, coins, combo count, a 0–3 star
 * rating and a coin reward, writes the stars and reward into GameSaveData, and adds labels and
 * buttons that start hidden. A chain of CCCallFunc callbacks then reveals them in a fixed order
 * (passlevel animation, movePassLevel, showData, showStart, showCostTime, showGetCoin, showCombo,
 * showPass), moving and replaying the shared line sprite at each step. showPass shows the menu,
 * and actionChoose handles restart, next and shop, with a tutorial branch that only lets the shop
 * through. starAni reveals earned stars on its own half-second schedule.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.PandaHeroes.views.sprites.Coin;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRepeat;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public class SubLevelPassLayer extends CCColorLayer {

	private CCLabel coinLabel;
	private CCLabel passScoreLabel;
	private CCLabel comboLabel;
	private CCLabel costTimeLabel;
	private CCSprite passLevelSprite;
	private CCSprite line;
	private CCMenu menu;
	/**
	 * Tutorial text created in showPass and removed by removeDialog.
	 */
	private TextDialogLayer dialog;
	/**
	 * Holds one sprite per earned star, so its length is the star rating and may be zero.
	 */
	private CCSprite[] stars;
	/**
	 * Next star for starAni to reveal; it advances once per tick.
	 */
	private int starIndex = 0;
	/**
	 * Pointer created in showPass only on the tutorial level; actionChoose hides it when the shop
	 * is chosen there.
	 */
	private CCSprite hand;

	public SubLevelPassLayer() {
		super(Constants.MASK_COLOR);
		Main.instance.handler.sendEmptyMessage(106);
		setIsTouchEnabled(true);
		CCSprite bg = CCSprite.sprite("level/bg_pass.png");
		bg.setPosition(Constants.screenWidth / 2, Constants.screenHeight / 2 - 20
				* Constants.SCALE_Y);
		bg.setScaleX(Constants.SCALE_X);
		bg.setScaleY(Constants.SCALE_Y);
		addChild(bg);
		
		CCSprite pnaju = CCSprite.sprite("level/bg_pass_panda.png");
		pnaju.setAnchorPoint(0, 0);
		pnaju.setPosition(0, 0);
		pnaju.setScaleX(Constants.SCALE_X);
		pnaju.setScaleY(Constants.SCALE_Y);
		addChild(pnaju);
		
		float passX = 520 * Constants.SCALE_X;
		
		CGRect passRect = GeometryUtil
				.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
						.get("pass_list.png")).get("frame"));
		
		CCSprite pass = CCSprite.sprite(UITextureFactory.buttonImage,passRect);
		pass.setAnchorPoint(1, 0);
		pass.setPosition(passX, 185 * Constants.SCALE_Y);
		pass.setScaleX(Constants.SCALE_X);
		pass.setScaleY(Constants.SCALE_Y);
		addChild(pass);
		// menu
		String[] normal = new String[] { "btnRestart.png", "btnNext.png",
				"btnShopbtn.png" };
		String[] selected = new String[] { "btnRestart-s.png", "btnNext-s.png",
				"btnShopbtn-s.png" };
		// Chapter index and position inside that chapter, as the bound on
		// chapterLevelCounts[maxLevel] in actionChoose shows; together they give the flat level
		// number below.
		int maxLevel = GameSaveData.getInstance().getUnlockLevelIndex();
		int maxLevelProgress = GameSaveData.getInstance().getUnlockProgress();
		CCMenuItemImage[] images = new CCMenuItemImage[normal.length];

		CCMenuItem[] items = new CCMenuItem[normal.length];
		CCSprite sprite;
		for (int i = 0; i < images.length; ++i) {
			CGRect rect = GeometryUtil
					.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
							.get(normal[i])).get("frame"));
			sprite = CCSprite.sprite(UITextureFactory.buttonImage, rect);
			rect = GeometryUtil
					.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames
							.get(selected[i])).get("frame"));

			// Each button passes its array index to actionChoose, so 0 is restart, 1 next and 2
			// shop, matching the order of the name arrays.
			images[i] = CCMenuItemImage.item(sprite,
					CCSprite.sprite(UITextureFactory.buttonImage, rect), this,
					"actionChoose(int)", new Integer[] { i });
			images[i].setScaleX(Constants.SCALE_X);
			images[i].setScaleY(Constants.SCALE_Y);
			items[i] = images[i];
		}
		menu = CCMenu.menu(items);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		// Stays hidden until showPass, the last step of the reveal chain, makes it visible.
		menu.setVisible(false);
		addChild(menu, 12);

		float btnStartY = 8;
		float[] btnStartx = new float[3];
		btnStartx[0] = 274;
		btnStartx[1] = 452;
		btnStartx[2] = 630;
		images[0].setAnchorPoint(0, 0);
		images[0].setPosition(btnStartx[0] * Constants.SCALE_X,
				btnStartY * Constants.SCALE_Y);
		images[1].setAnchorPoint(0, 0);
		images[1].setPosition(btnStartx[1] * Constants.SCALE_X,
				btnStartY * Constants.SCALE_Y);
		images[2].setAnchorPoint(0, 0);
		images[2].setPosition(btnStartx[2] * Constants.SCALE_X,
				btnStartY * Constants.SCALE_Y);

		int coin = BattleHudLayer.getInstance().getScore();
		coinLabel = CCLabel.makeLabel(String.valueOf(coin), "DroidSans",
				24 * Constants.SCALE);
		coinLabel.setColor(ccColor3B.ccWHITE);
		coinLabel.setAnchorPoint(0, 0);
		coinLabel.setPosition(passX, 265 * Constants.SCALE_Y);
		coinLabel.setVisible(false);
		addChild(coinLabel, 11);

		// Whole seconds since the battle started; 125 s becomes min 2, sec 5 and is shown as
		// "2:05" plus the localized seconds word.
		long costTime = (System.currentTimeMillis() - BattleHudLayer.getInstance().getStartTime()) / 1000;
		int min = (int) (costTime / 60);
		int sec = (int) (costTime % 60);
		StringBuilder builder = new StringBuilder();
		builder.append(min).append(":").append(sec < 10 ? "0" : "").append(sec).append(" ").append(Main.instance.getString(R.string.text_second));
		costTimeLabel = CCLabel.makeLabel(builder.toString(),
				"DroidSans", 24 * Constants.SCALE);
		costTimeLabel.setColor(ccColor3B.ccWHITE);
		costTimeLabel.setAnchorPoint(0, 0);
		costTimeLabel.setPosition(passX, 305 * Constants.SCALE_Y);
		costTimeLabel.setVisible(false);
		addChild(costTimeLabel, 11);
		
		int combo = GameSaveData.getInstance().getScaledAttackCount();
		// The shown combo is doubled when memberType is 1 or 2, the same rule the coin reward
		// uses.
		comboLabel = CCLabel.makeLabel(
				String.valueOf(GameSaveData.getInstance().getMemberType()==2 || GameSaveData.getInstance().getMemberType()==1 ? combo*2 : combo), "DroidSans",
				24 * Constants.SCALE);
		comboLabel.setColor(ccColor3B.ccWHITE);
		comboLabel.setAnchorPoint(0, 0);
		comboLabel.setPosition(passX, 225 * Constants.SCALE_Y);
		comboLabel.setVisible(false);
		addChild(comboLabel, 11);

		int totalCan = BattleHudLayer.getInstance().getEnemyTotal() * 5;
		int level = 0;
		// Flat level number is the level counts of all earlier chapters plus the progress; with
		// counts {10, 12}, chapter 1 and progress 3 it is 13, the row read from LEVEL_ENEMIES.
		for (int i = 0; i < maxLevel; i++) {
			level += Constants.chapterLevelCounts[i];
		}
		level = level + maxLevelProgress;
		int maxProgressEx = 0;
		int[] commonEx = Constants.LEVEL_ENEMIES[level];
		int id = 0;
		// Each LEVEL_ENEMIES row is a list of (enemy id, count) pairs, so half its length is the
		// pair count.
		int count = commonEx.length / 2;
		for (int i = 0; i < count; i++) {
			id = commonEx[2 * i];
			// The product is a float but maxProgressEx is an int, so each compound add truncates;
			// 5 enemies with threshold 30 add 0.4 × 5 × 30 = 60.
			maxProgressEx += 0.4f * commonEx[2 * i + 1]
					* Coin.thresholds[id];
		}
		// star rating: 55% time, 45% collected coins, each capped at 1
		float time = costTime;
		// Time score is totalCan per second, capped at 1; with float division a zero time gives
		// infinity, which the cap turns into 1.
		float ratio2 = 1.0f * totalCan / time;
		ratio2 = (ratio2 > 1) ? 1 : ratio2;
		float ratio3 = 0.55f * ratio2;
		ratio2 = 1.0f * coin / maxProgressEx;
		ratio2 = (ratio2 > 1) ? 1 : ratio2;
		// Example: 20 enemies give totalCan 100; over 125 s that is 0.8 × 0.55 = 0.44, and 300
		// coins of a 500 maximum add 0.6 × 0.45 = 0.27, so the total is 0.71.
		ratio2 = ratio3 + 0.45f * ratio2;
		int starLevell = 0;
		// Bands: below 0.1 gives no star, 0.1 up to 0.5 one, 0.5 up to 0.8 two, 0.8 and above
		// three; the 0.71 example earns two.
		if (ratio2 >= 0.1f && ratio2 < 0.5f) {
			starLevell = 1;
		} else if (ratio2 >= 0.5f && ratio2 < 0.8f) {
			starLevell = 2;
		} else if (ratio2 >= 0.8f) {
			starLevell = 3;
		}else{
			starLevell = 0;
		}
		// Stored under the chapter and in-chapter position of the level just played.
		GameSaveData.getInstance().setStarLevel(maxLevel, maxLevelProgress, starLevell);
		// 显示星星
		float[][] starXY = new float[3][2];
		starXY[0][0] = 546 * Constants.SCALE_X;
		starXY[0][1] = 350 * Constants.SCALE_Y;
		starXY[1][0] = 628 * Constants.SCALE_X;
		starXY[1][1] = 386* Constants.SCALE_Y;
		starXY[2][0] = 700 * Constants.SCALE_X;
		starXY[2][1] = 348* Constants.SCALE_Y;
		// Sized to the rating; with zero stars the array is empty and starAni is never scheduled.
		stars = new CCSprite[starLevell];
		String prefix = "star_yellow.png";
		for (int i = 0; i < starLevell; i++) {
			CGRect rect = GeometryUtil
					.CGRectFromString((String) ((HashMap) UITextureFactory.gameuiFrames
							.get(prefix)).get("frame"));
			stars[i] = CCSprite.sprite(UITextureFactory.gameuiImage,
					rect);
			stars[i].setScaleX(Constants.SCALE_X);
			stars[i].setScaleY(Constants.SCALE_Y);
			stars[i].setAnchorPoint(0, 0);
			stars[i].setPosition(starXY[i][0], starXY[i][1]);
			addChild(stars[i], 12);
			stars[i].setVisible(false);
		}
		if(starLevell>0)
			schedule("starAni", 0.5f);

		// 下一关解锁技能
		int totalProgress = 0;
		// totalProgress is the same flat level number as level above, read again from the save
		// data.
		maxLevel = GameSaveData.getInstance().getUnlockLevelIndex();
		for (int i = 0; i < maxLevel; i++) {
			totalProgress += Constants.chapterLevelCounts[i];
		}
		totalProgress = totalProgress + GameSaveData.getInstance().getUnlockProgress();
		CCSprite heroSkill = null, petSkill = null;
		// Index 0 is skipped; if several entries matched, the last one's skill icon would be kept.
		for (int i = 1; i < Constants.HERO_SKILL_LEVELS.length; i++) {
			if (totalProgress == Constants.HERO_SKILL_LEVELS[i]) {
				CGRect rect = GeometryUtil
						.CGRectFromString((String) UITextureFactory.getSkillFrame(0,i).get(
								"frame"));
				heroSkill = CCSprite.sprite(UITextureFactory.itemsSkillsImage,
						rect);
				heroSkill.setAnchorPoint(0, 0);
				heroSkill.setScaleX(Constants.SCALE_X);
				heroSkill.setScaleY(Constants.SCALE_Y);
			}
		}
		for (int i = 1; i < Constants.PET_SKILL_LEVELS.length; i++) {
			if (totalProgress == Constants.PET_SKILL_LEVELS[i]) {
				CGRect rect = GeometryUtil
						.CGRectFromString((String) UITextureFactory.getSkillFrame(1,i).get(
								"frame"));
				petSkill = CCSprite.sprite(UITextureFactory.itemsSkillsImage,
						rect);
				petSkill.setAnchorPoint(0, 0);
				petSkill.setScaleX(Constants.SCALE_X);
				petSkill.setScaleY(Constants.SCALE_Y);
			}
		}
		// The skill panel appears only when the level unlocks both a hero skill and a pet skill.
		if (heroSkill != null && petSkill != null) {
			CCSprite skillback = CCSprite.sprite("back/levelpass_skillback.png");
			skillback.setAnchorPoint(0, 0);
			skillback.setPosition(155 * Constants.SCALE_X, 0 * Constants.SCALE_Y);
			skillback.setScaleX(Constants.SCALE_X);
			skillback.setScaleY(Constants.SCALE_Y);
			addChild(skillback, 11);

			heroSkill.setPosition(321 * Constants.SCALE_X, 83 * Constants.SCALE_Y);
			addChild(heroSkill, 11);
			petSkill.setPosition(436 * Constants.SCALE_X, 83 * Constants.SCALE_Y);
			addChild(petSkill, 11);

			CCLabel nextSkill = CCLabel.makeLabel(Main.instance.getString(R.string.text_next_pass_gift), CGSize.make(270, 100),
					CCLabel.TextAlignment.CENTER, "DroidSans", 25);
			nextSkill.setAnchorPoint(0, 0);
			nextSkill.setPosition(525 * Constants.SCALE_X, 72 * Constants.SCALE_Y);
			nextSkill.setScaleX(Constants.SCALE_X);
			nextSkill.setScaleY(Constants.SCALE_Y);
			addChild(nextSkill, 11);
		}

		// Integer math with the division last: level 4 with two stars gives 80 × 5 × 2 = 800, then
		// 800 / 3 = 266; zero stars give no coins.
		int addCoin = 80 * (level + 1) * starLevell/3;
		if(GameSaveData.getInstance().getMemberType()==2 || GameSaveData.getInstance().getMemberType()==1)
			addCoin *=2;
		GameSaveData.getInstance().addCoin(addCoin);
		passScoreLabel = CCLabel.makeLabel(String.valueOf(addCoin), "DroidSans",
				24 * Constants.SCALE);
		passScoreLabel.setColor(ccColor3B.ccWHITE);
		passScoreLabel.setAnchorPoint(0, 0);
		passScoreLabel.setPosition(passX, 187 * Constants.SCALE_Y);
		passScoreLabel.setVisible(false);
		addChild(passScoreLabel, 11);
		
		// Pulses to double size and back five times, 2 s per pulse, even while still hidden.
		passScoreLabel.runAction(CCRepeat.action(CCSequence.actions(CCScaleTo.action(1, 2), CCScaleTo.action(1, 1)), 5));

		// Shared underline sprite; it starts blank and gets its frames from the pass_line
		// animation each reveal step replays.
		line = CCSprite.sprite("empty.png");
		line.setAnchorPoint(0.5f, 0.5f);
		line.setPosition(480 * Constants.SCALE_X, 300 * Constants.SCALE_Y);
		line.setScaleX(Constants.SCALE_X);
		line.setScaleY(Constants.SCALE_Y);
		addChild(line, 11);

		passLevelSprite = CCSprite.sprite("empty.png");
		passLevelSprite.setAnchorPoint(0.5f, 0.5f);
		passLevelSprite.setPosition(400 * Constants.SCALE_X, 240 * Constants.SCALE_Y);
		passLevelSprite.setScaleX(Constants.SCALE_X);
		passLevelSprite.setScaleY(Constants.SCALE_Y);
		addChild(passLevelSprite, 13);
		// Starts the reveal chain: once the passlevel frames finish, movePassLevel runs.
		CCSequence seq = CCSequence.actions((CCAnimate) AnimateFactory
				.getAction("passlevel"), CCCallFunc.action(this,
				"movePassLevel"));
		passLevelSprite.runAction(seq);
		// Reaching chapter 0, position 1 resets the tutorial flag; actionChoose sets it back to
		// true when the shop is opened.
		if(GameSaveData.getInstance().getUnlockLevelIndex()==0 && GameSaveData.getInstance().getUnlockProgress()==1){
			GameSaveData.getInstance().setIntroCompleted(false);// 去商店引导
		}
	}

	/**
	 * Menu callback; choose is the button index fixed when the menu was built.
	 */
	public void actionChoose(int choose) {
		MusicMange.playEffect(MusicMange.clickSound);
		int maxLevel = GameSaveData.getInstance().getUnlockLevelIndex();
		int maxLevelProgress = GameSaveData.getInstance().getUnlockProgress();
		// intro
		if (GameSaveData.getInstance().getUnlockLevelIndex() == 0
				&& GameSaveData.getInstance().getUnlockProgress() == 2
				&& GameSaveData.getInstance().isIntroBuySkill() == false) {
			if (choose == 1) {

			}else if(choose==2){
						MusicMange.stopMusic(MusicMange.shopMusic);
						MusicMange.playMusic(MusicMange.shopMusic);
						// hand exists here because showPass creates it under the same condition
						// before it makes the menu visible.
						hand.setVisible(false);
						GameSaveData.getInstance().setIntroCompleted(true);// 去商店引导
						CCScene goshop = ShopLayer.create(10);
						CCDirector.sharedDirector().pushScene(goshop);
					}
			return;
		}
		// Blocks further presses while the scene changes; onEnter turns touch back on if this
		// layer is shown again.
		menu.setIsTouchEnabled(false);
		if (choose == 1) { // Next
			// Last level of the chapter: go to chapter selection instead, passing true when the
			// next chapter index is beyond getUnlockLevel().
			if (maxLevelProgress == Constants.chapterLevelCounts[maxLevel] - 1) {
				maxLevel += 1;
				if (maxLevel > GameSaveData.getInstance().getUnlockLevel()) {
					CCDirector.sharedDirector().replaceScene(
							LevelChooseLayer.createScene(true));
				} else {
					CCDirector.sharedDirector().replaceScene(
							LevelChooseLayer.createScene(false));
				}
				return;
			}else{
				// Otherwise moves one level forward in the same chapter, then falls through to
				// start a new GamePlayScene; restart (0) reaches that point with progress
				// unchanged.
				GameSaveData.getInstance().addUnlockProgress(GameSaveData.getInstance().getUnlockProgress()+1);
			}
		} else if (choose == 2) { // Shop
			MusicMange.stopMusic(MusicMange.shopMusic);
			MusicMange.playMusic(MusicMange.shopMusic);
			// Pushed rather than replaced, so popping the shop returns to this layer and calls
			// onEnter.
			CCDirector.sharedDirector().pushScene(ShopLayer.create(10));
			GameSaveData.getInstance().setIntroCompleted(true);// 去商店引导
			return;
		}
		maxLevel = GameSaveData.getInstance().getUnlockLevelIndex();
		maxLevelProgress = GameSaveData.getInstance().getUnlockProgress();
		
		GamePlayScene nextScene = new GamePlayScene();
		CCDirector.sharedDirector().replaceScene(nextScene);
	}

	// 通关等级滑入屏幕
	public void movePassLevel() {
		// Slides the pass-level badge to its final spot in 1 s, then calls showData.
		CCMoveTo action1 = CCMoveTo.action(1, CGPoint.make(380 * Constants.SCALE_X,
				400 * Constants.SCALE_Y));
		CCCallFunc fun = CCCallFunc.action(this, "showData");
		CCSequence action = CCSequence.actions(action1, fun);
		passLevelSprite.runAction(action);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Runs on first display and on return from the shop, undoing the touch lock set in
		// actionChoose.
		menu.setIsTouchEnabled(true);
	}
	
	/**
	 * Scheduled by showPass with a 3 s interval to take the tutorial text off the layer.
	 */
	public void removeDialog(float dt){
		removeChild(dialog, true);
	}

	// 连击数据
	public void showCombo() {
		// Fourth reveal step: shows the combo value and underlines it at y 182 before showPass.
		comboLabel.setVisible(true);
		line.setPosition(480 * Constants.SCALE_X, 182 * Constants.SCALE_Y);
		line.setVisible(true);
		CCSequence seq = CCSequence.actions((CCAnimate) AnimateFactory
				.getAction("pass_line"), CCCallFunc
				.action(this, "showPass"));
		line.runAction(seq);
	}

	// 耗时数据
	public void showCostTime() {
		// Second reveal step: shows the time and moves the line to y 262 before showGetCoin.
		costTimeLabel.setVisible(true);
		 line.setPosition(494 * Constants.SCALE_X, 262 * Constants.SCALE_Y);
		 line.setVisible(true);
		 CCSequence seq = CCSequence.actions((CCAnimate) AnimateFactory
		 .getAction("pass_line"), CCCallFunc
		 .action(this, "showGetCoin"));
		 line.runAction(seq);
	}

	// 数值动画
	public void showData() {
		// The line runs one pass_line cycle while hidden, which only delays the call to showStart.
		CCSequence seq = CCSequence.actions((CCAnimate) AnimateFactory
				.getAction("pass_line"), CCCallFunc.action(this,
				"showStart"));
		line.setVisible(false);
		line.runAction(seq);
		
	}

	// 获取金币
	public void showGetCoin() {
		// Third reveal step: shows the coin total with the line at y 222, then showCombo.
		coinLabel.setVisible(true);
		line.setPosition(480 * Constants.SCALE_X, 222 * Constants.SCALE_Y);
		line.setVisible(true);
		CCSequence seq = CCSequence.actions((CCAnimate) AnimateFactory
				.getAction("pass_line"), CCCallFunc.action(this,
						"showCombo"));
		line.runAction(seq);

	}

	// 成绩
	public void showPass() {
		// Last reveal step: shows the reward and the buttons and hides the line.
		passScoreLabel.setVisible(true);
		line.setVisible(false);
		menu.setVisible(true);
		// intro
		if (GameSaveData.getInstance().getUnlockLevelIndex() == 0
				&& GameSaveData.getInstance().getUnlockProgress() == 2
				&& GameSaveData.getInstance().isIntroBuySkill() == false) {
			String str = Main.instance.getString(R.string.text_pass_level_1_etx);
			dialog = TextDialogLayer.createDialog("alertBg.png",
					str, ccColor3B.ccWHITE);
			dialog.setPosition(getContentSizeRef().width/2, getContentSizeRef().height/2);
			dialog.setText(str);
			addChild(dialog, 13);
			schedule("removeDialog", 3.0f);
			CGRect rect = GeometryUtil
					.CGRectFromString((String)((HashMap) UITextureFactory.itemsSkillsFrames.get(
							"minimap.png")).get("frame"));
			rect = GeometryUtil.CGRectFromString((String)((HashMap) UITextureFactory.mainmenuFrames.get(
					"hand_lu.png")).get("frame"));
			// Reuses an existing hand sprite and only swaps its frame.
			if (hand == null) {
				hand = CCSprite.sprite(UITextureFactory.mainmenuImage,
						rect);
				hand.setAnchorPoint(0, 1);
				hand.setScaleX(Constants.SCALE_X);
				hand.setScaleY(Constants.SCALE_Y);
				hand.setPosition(680 * Constants.SCALE_X, 55 * Constants.SCALE_Y);
			}else{
				hand.setTextureRect(rect);
			}
			addChild(hand, 14);
			// Pulses the pointer between 1.0 and 1.4 scale until actionChoose hides it.
			CCRepeatForever rep = CCRepeatForever.action(CCSequence.actions(
					CCScaleTo.action(0.5f, 1.4f),
					CCScaleTo.action(0.5f, 1.0f)));
			hand.runAction(rep);
			hand.setVisible(true);

		}
	}

	// 耗时
	public void showStart() {
		// First visible reveal step: the line under the time row at y 300, then showCostTime.
		line.setPosition(494 * Constants.SCALE_X, 300 * Constants.SCALE_Y);
		line.setVisible(true);
		CCSequence seq = CCSequence.actions((CCAnimate) AnimateFactory
				.getAction("pass_line"), CCCallFunc.action(this,
				"showCostTime"));
		line.runAction(seq);
	}
	
	/**
	 * Each 0.5 s tick shows one star and plays its yellowstar animation; with three stars they
	 * appear at 0.5, 1.0 and 1.5 s, and the 2.0 s tick stops the schedule.
	 */
	public void starAni(float dt){
		if(stars==null || starIndex<0) {
			unschedule("starAni");
			return;
		}
		if(starIndex < stars.length)
		{
			stars[starIndex].setVisible(true);
			CCAnimate ani = (CCAnimate)AnimateFactory.getAction("yellowstar");
			stars[starIndex].runAction(ani);
		} else {
			unschedule("starAni");
		}
		starIndex++;
	}

}
