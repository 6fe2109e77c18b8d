/*
 * Builds and runs a cocos2d screen where the player assigns owned skills or items of one type to
 * three equipped positions. loadSkills collects the owned IDs (0 to 11) from GameSaveData, and
 * showPage lays them out four per page in the left slots and redraws the equipped icons from the
 * saved array; the arrow callbacks move pageStart in steps of four. Touching a left slot sets
 * selectedSkill, moving the finger drags a copy of its icon, and lifting near an empty equipped
 * position stores the skill there, while touching a filled position empties it. Both kinds of
 * change go through saveEquipped, which writes every position back and refreshes a live battle
 * HUD. loadSkills must run before showPage, because showPage only reads availableSkills.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.view.MotionEvent;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public class SkillLayer extends CCLayer {

	/**
	 * Selects the text tables: 0 uses the skill_name and skill_desc strings, 1 uses the item_name
	 * and item_desc strings, and any other value gives empty text. It stays 0 until loadSkills or
	 * showPage sets it.
	 */
	private short skillType;
	/**
	 * Index into availableSkills of the entry shown in slot 0. The arrow callbacks step it by
	 * four, e.g. 0, 4, 8.
	 */
	private int pageStart = 0;
		
	/**
	 * Background sprites for the four left slots. A skill icon is attached to each as a child with
	 * tag 1, so showPage can strip it again with removeChildByTag.
	 */
	private CCSprite[] slotSprites = new CCSprite[4];
	/**
	 * Skill ID shown in each left slot, or -1 when the slot is empty. Java starts the array as
	 * zeros, so until the first showPage every slot reads as ID 0.
	 */
	private int[] slotSkills = new int[4];
	/**
	 * Centre points, 100 scaled units apart, shared by the slot backgrounds and the selection
	 * frame, which both use anchor 0.5.
	 */
	private float[][] slotPositions = new float[][] {{213*Constants.SCALE_X,323*Constants.SCALE_Y}, {313*Constants.SCALE_X,323*Constants.SCALE_Y}, {413*Constants.SCALE_X,323*Constants.SCALE_Y}, {513*Constants.SCALE_X,323*Constants.SCALE_Y}};
	/**
	 * Owned IDs of the current type, stored as Integer objects in ascending order; only loadSkills
	 * refills it.
	 */
	private List availableSkills = new ArrayList();
	/**
	 * -1 means nothing is picked up. Only selectSlot with switchSelectedSkill true sets it, and
	 * ccTouchesEnded always resets it, so a selection lasts for a single touch.
	 */
	private int selectedSkill = -1;//在左边选择的
	
	/**
	 * One sprite per equipped position. showPage and equipping replace these objects, so any
	 * reference kept elsewhere goes stale.
	 */
	private CCSprite[] equippedSprites = new CCSprite[3];
	/**
	 * Working copy of the saved equipped IDs, with -1 for an empty position; GameSaveData only
	 * sees changes through saveEquipped.
	 */
	private int[] equippedSkills = new int[] {-1,-1,-1};
	/**
	 * Bottom-left corners (anchor 0,0) of the three equipped positions; the constructor repeats
	 * the same numbers inline.
	 */
	private float[][] equippedPositions = new float[][] {{487*Constants.SCALE_X,127*Constants.SCALE_Y}, {524*Constants.SCALE_X,209*Constants.SCALE_Y}, {611*Constants.SCALE_X,242*Constants.SCALE_Y}};

	private CCMenuItemImage leftButton;
	private CCMenuItemImage rightButton;

	private CCSprite selectSprite;
	private CCSprite dragSprite;
	private CCLabel nameLabel, descLabel;
	private CCSprite handSprite;
	private CCLabel hintLabel;

	/**
	 * Builds only the fixed parts of the screen. The slot contents and the equipped icons come
	 * from loadSkills followed by showPage.
	 */
	public SkillLayer() {

		// Needed so that the three ccTouches overrides below receive events at all.
		this.setIsTouchEnabled(true);

		// Each atlas frame is looked up by name, and its "frame" string is parsed into a rect.
		// Every position and scale is multiplied by Constants.SCALE_X or SCALE_Y so the fixed
		// layout coordinates stretch with the screen.
		CGRect rt = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get("skill_title.png")).get("frame"));

		CCSprite s = CCSprite.sprite(UITextureFactory.mainmenuImage, rt);
		s.setAnchorPoint(0, 0);
		s.setPosition(275*Constants.SCALE_X, 385*Constants.SCALE_Y);
		s.setScaleX(Constants.SCALE_X);
		s.setScaleY(Constants.SCALE_Y);
		this.addChild(s, 11);

		CGRect rtIcon = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get("icon_back.png")).get("frame"));

		// Slot backgrounds sit at z 12, above the selection frame at z 11.
		for (int i = 0; i < 4; i++) {
			slotSprites[i] = CCSprite.sprite(UITextureFactory.mainmenuImage, rtIcon);
			slotSprites[i].setAnchorPoint(0.5f, 0.5f);
			slotSprites[i].setPosition(slotPositions[i][0], slotPositions[i][1]);
			slotSprites[i].setScaleX(Constants.SCALE_X);
			slotSprites[i].setScaleY(Constants.SCALE_Y);
			this.addChild(slotSprites[i], 12);
		}

		// Empty placeholders for the equipped positions; showPage removes these and builds new
		// ones.
		equippedSprites[0] = CCSprite.sprite(UITextureFactory.mainmenuImage, rtIcon);
		equippedSprites[0].setAnchorPoint(0, 0);
		equippedSprites[0].setPosition(487*Constants.SCALE_X, 127*Constants.SCALE_Y);
		equippedSprites[0].setScaleX(Constants.SCALE_X);
		equippedSprites[0].setScaleY(Constants.SCALE_Y);
		this.addChild(equippedSprites[0], 11);

		equippedSprites[1] = CCSprite.sprite(UITextureFactory.mainmenuImage, rtIcon);
		equippedSprites[1].setAnchorPoint(0, 0);
		equippedSprites[1].setPosition(524*Constants.SCALE_X, 209*Constants.SCALE_Y);
		equippedSprites[1].setScaleX(Constants.SCALE_X);
		equippedSprites[1].setScaleY(Constants.SCALE_Y);
		this.addChild(equippedSprites[1], 11);

		equippedSprites[2] = CCSprite.sprite(UITextureFactory.mainmenuImage, rtIcon);
		equippedSprites[2].setAnchorPoint(0, 0);
		equippedSprites[2].setPosition(611*Constants.SCALE_X, 242*Constants.SCALE_Y);
		equippedSprites[2].setScaleX(Constants.SCALE_X);
		equippedSprites[2].setScaleY(Constants.SCALE_Y);
		this.addChild(equippedSprites[2], 11);

		CGRect rtLeft = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnLeft.png")).get("frame"));
		CCSprite s1 = CCSprite.sprite(UITextureFactory.buttonImage, rtLeft);

		CGRect rtLeftSelected = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnLeft-s.png")).get("frame"));
		CCSprite s2 = CCSprite.sprite(UITextureFactory.buttonImage, rtLeftSelected);

		CGRect rtLeftDisable = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnLeft-d.png")).get("frame"));
		CCSprite s3 = CCSprite.sprite(UITextureFactory.buttonImage, rtLeftDisable);

		// Takes the normal, pressed and disabled images, and calls the method whose name is passed
		// as a string on this layer. Renaming leftCallBack therefore breaks the button, and
		// setIsEnabled(false) shows the third image.
		leftButton = CCMenuItemImage.item(s1, s2, s3, this, "leftCallBack", null);
		leftButton.setAnchorPoint(0, 0);
		leftButton.setPosition(110*Constants.SCALE_X, 295*Constants.SCALE_Y);

		leftButton.setScaleX(Constants.SCALE_X);
		leftButton.setScaleY(Constants.SCALE_Y);

		CGRect rtRight = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnRight.png")).get("frame"));
		CCSprite s4 = CCSprite.sprite(UITextureFactory.buttonImage, rtRight);

		CGRect rtRightSelected = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnRight-s.png")).get("frame"));
		CCSprite s5 = CCSprite.sprite(UITextureFactory.buttonImage, rtRightSelected);

		CGRect rtRightDisable = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnRight-d.png")).get("frame"));
		CCSprite s6 = CCSprite.sprite(UITextureFactory.buttonImage, rtRightDisable);

		rightButton = CCMenuItemImage.item(s4, s5, s6, this, "rightCallBack", null);
		rightButton.setAnchorPoint(0, 0);
		rightButton.setPosition(565*Constants.SCALE_X, 295*Constants.SCALE_Y);
		rightButton.setScaleX(Constants.SCALE_X);
		rightButton.setScaleY(Constants.SCALE_Y);
		
		// The menu sits at the origin, so the buttons' own positions act as layer coordinates.
		CCMenu menu = CCMenu.menu(leftButton, rightButton);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		menu.setPriority(Integer.MIN_VALUE+2);
		
		this.addChild(menu,11);

		//添加选择框
		CGRect rtSelect = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get("icon_select.png")).get("frame"));
		selectSprite = CCSprite.sprite(UITextureFactory.mainmenuImage, rtSelect);
		selectSprite.setAnchorPoint(0.5f, 0.5f);
		selectSprite.setScaleX(Constants.SCALE_X);
		selectSprite.setScaleY(Constants.SCALE_Y);
		selectSprite.setPosition(slotPositions[0][0], slotPositions[0][1]);
		// Tag 0. selectSlot moves this frame between the slot centres.
		this.addChild(selectSprite,11,0);

		//添加攻击技能图片
		CGRect rtAttackSkill = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get("skill_attack.png")).get("frame"));
		CCSprite attackSkillSprite = CCSprite.sprite(UITextureFactory.mainmenuImage, rtAttackSkill);
		attackSkillSprite.setAnchorPoint(0, 0);
		attackSkillSprite.setPosition(586*Constants.SCALE_X, 122*Constants.SCALE_Y);
		attackSkillSprite.setScaleX(Constants.SCALE_X);
		attackSkillSprite.setScaleY(Constants.SCALE_Y);
		this.addChild(attackSkillSprite,11);

		//添加技能名字和说明标签
		nameLabel = CCLabel.makeLabel("", CGSize.make(380*Constants.SCALE_X, 50*Constants.SCALE_Y), CCLabel.TextAlignment.LEFT, "DroidSans", 35*Constants.SCALE);
		nameLabel.setColor(ccColor3B.ccBLACK);
		nameLabel.setAnchorPoint(0, 0);
		nameLabel.setPosition(130*Constants.SCALE_X, 225*Constants.SCALE_Y);
		this.addChild(nameLabel,11);

		descLabel = CCLabel.makeLabel("", CGSize.make(340*Constants.SCALE_X, 100*Constants.SCALE_Y), CCLabel.TextAlignment.LEFT, "DroidSans", 22*Constants.SCALE);
		descLabel.setColor(ccColor3B.ccBLACK);
		descLabel.setAnchorPoint(0, 0);
		descLabel.setPosition(130*Constants.SCALE_X, 135*Constants.SCALE_Y);
		this.addChild(descLabel,11);

		// At this point slotSkills is still all zeros and skillType is 0, so this branch runs and
		// shows ID 0 of type 0 until showPage replaces the labels.
		if (slotSkills[0] != -1) {
			nameLabel.setString(skillName(skillType, slotSkills[0]));
			descLabel.setString(skillDescription(skillType, slotSkills[0]));
			selectSlot(0, false);//设定默认选择，但是不影响selectedSkill变量为-1以禁止进入装备模式
		}

		//添加描述
		hintLabel = CCLabel.makeLabel(Main.instance.getString(R.string.skill_desc), "DroidSans", 20*Constants.SCALE);
		hintLabel.setColor(ccColor3B.ccc3(128, 0, 128));
		hintLabel.setAnchorPoint(0, 0);
		hintLabel.setPosition(130*Constants.SCALE_X, 115*Constants.SCALE_Y);
		this.addChild(hintLabel, 11);

		// Starts a blink that repeats forever on the hint label.
		blinkHint();

		//添加手势
		CGRect rtHand = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get("hand_lu.png")).get("frame"));
		handSprite = CCSprite.sprite(UITextureFactory.mainmenuImage, rtHand);
		handSprite.setAnchorPoint(0, 0);
		handSprite.setScaleX(Constants.SCALE_X);
		handSprite.setScaleY(Constants.SCALE_Y);
		handSprite.setPosition(240*Constants.SCALE_X, 200*Constants.SCALE_Y);
		this.addChild(handSprite, 12);
		// The hand keeps sliding until the first touch hides it in ccTouchesBegan.
		startHandAnimation();
	}
	
	/**闪烁技能提示*/
	public final void blinkHint() {
		// One blink per 1.5 second cycle; CCRepeatForever restarts it endlessly.
		CCBlink blink = CCBlink.action(1.5f, 1);
		CCRepeatForever repeat = CCRepeatForever.action(blink);
		hintLabel.runAction(repeat);
	}
	
	/**
	 * Scans the fixed ID range 0 to 11, the same range the switches in skillName cover, and keeps
	 * each ID whose saved value is above zero. For example, positive values at IDs 1, 4 and 9 give
	 * [1, 4, 9]. It does not redraw anything; showPage must be called afterwards.
	 */
	public final void loadSkills(short skillType) {
		this.skillType = skillType;

		availableSkills.clear();
		for (int i = 0; i < 12; i++) {
			if (GameSaveData.getInstance().getSkillValue(skillType, i) > 0) {
				availableSkills.add(i);
			}
		}
	}

	/**
	 * Redraws the left page starting at availableSkills index start, and rebuilds all three
	 * equipped sprites from the save. When show is true, the frame moves to slot 0 without
	 * changing selectedSkill.
	 */
	public final void showPage(short skillType, int start, boolean show) {
		this.skillType = skillType;
		pageStart = start;

		//先清空左边icon
		for (int i = 0; i < 4; i++) {
			// Removes the tag-1 icon child. The labels are cleared here as well, so a page with no
			// skills ends up with empty text.
			slotSprites[i].removeChildByTag(1, true);
			nameLabel.setString("");
			descLabel.setString("");
			slotSkills[i] = -1;
		}

		//清空右边icon
		for (int i = 0; i < 3; i++) {
			// The old sprites are removed with cleanup, so the rebuilt ones below do not pile up
			// on the layer.
			if (equippedSprites[i] != null) {
				this.removeChild(equippedSprites[i], true);
				equippedSprites[i] = null;
				equippedSkills[i] = -1;
			}
		}

		//箭头enable
		if (start <= 0) {
			leftButton.setIsEnabled(false);
		} else {
			leftButton.setIsEnabled(true);
		}

		// This check depends only on the list size, not on start. On the last page rightCallBack
		// switches the button off again.
		if (availableSkills.size() > 4) {
			rightButton.setIsEnabled(true);
		} else {
			rightButton.setIsEnabled(false);
		}

		//填充左边格子
		if (start < availableSkills.size()) {
			int stop = availableSkills.size();
			if (stop > start + 4) {
				stop = start + 4;
			}
			int idx = 0;
			for (int i = start; i < stop; i++) {
				CGRect rt = GeometryUtil.CGRectFromString((String) UITextureFactory.getSkillFrame(skillType, (Integer) availableSkills.get(i)).get("frame"));
				CCSprite s = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rt);
				s.setAnchorPoint(0, 0);
				// The icon uses anchor 0,0 inside the slot background and inherits that sprite's
				// scale, so it is not scaled again here.
				slotSprites[idx].addChild(s, 11, 1);
				slotSkills[idx] = (Integer) availableSkills.get(i);
				idx++;
				if (idx > 3) {
					break;
				}
			}
		}

		// The labels follow slot 0 even when show is false.
		if (slotSkills[0] != -1) {
			nameLabel.setString(skillName(skillType, slotSkills[0]));
			descLabel.setString(skillDescription(skillType, slotSkills[0]));
		}

		if (show) {
			selectSlot(0, false);
		}

		//填充右边
		equippedSkills = GameSaveData.getInstance().getEquippedShootSkills(skillType).clone();

		for (int i = 0; i < equippedSkills.length; i++) {
			if (equippedSkills[i] != -1) {
				CGRect rt = GeometryUtil.CGRectFromString((String) UITextureFactory.getSkillFrame(skillType, equippedSkills[i]).get("frame"));
				equippedSprites[i] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rt);
				equippedSprites[i].setAnchorPoint(0, 0);
				equippedSprites[i].setPosition(equippedPositions[i][0], equippedPositions[i][1]);
				equippedSprites[i].setScaleX(Constants.SCALE_X);
				equippedSprites[i].setScaleY(Constants.SCALE_Y);
				equippedSprites[i].setVisible(true);
				this.addChild(equippedSprites[i], 11);
			} else {
				CGRect rtIcon = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get("icon_back.png")).get("frame"));
				equippedSprites[i] = CCSprite.sprite(UITextureFactory.mainmenuImage, rtIcon);
				equippedSprites[i].setAnchorPoint(0, 0);
				equippedSprites[i].setPosition(equippedPositions[i][0], equippedPositions[i][1]);
				equippedSprites[i].setScaleX(Constants.SCALE_X);
				equippedSprites[i].setScaleY(Constants.SCALE_Y);
				equippedSprites[i].setVisible(true);
				this.addChild(equippedSprites[i], 11);
			}
		}
	}

	/***********************************************************
	 *
	 * 手势动画，开始复用
	 */
	public final void startHandAnimation() {
		handSprite.stopAllActions();

		resetHand();

		CCIntervalAction mt = CCMoveTo.action(2.0f, CGPoint.make(550*Constants.SCALE_X,60*Constants.SCALE_Y));

		CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions(mt,
				CCCallFunc.action(this, "resetHand")));

		handSprite.runAction(repeat);
	}

	public void resetHand() {
		handSprite.setPosition(240*Constants.SCALE_X, 200*Constants.SCALE_Y);
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Only the first touch does this; the hand stays invisible afterwards.
		if (handSprite.getVisible()) {
			handSprite.stopAllActions();//在这里停止就可以，不会没停
			handSprite.setVisible(false);
		}

		CGPoint point = CGPoint.make(event.getX(), event.getY());
		// Android reports touches with the origin at the top left, and convertToGL turns them into
		// cocos2d's bottom-left coordinates, which the hit tests need.
		point = CCDirector.sharedDirector().convertToGL(point);

		//判断点到技能
		for (int i = 0; i < slotSprites.length; i++) {
			if (Tools.isTouched(slotSprites[i], point)) {
				MusicMange.playEffect(MusicMange.clickEffect);
				selectSlot(i, true);
			}
		}

		//点到装备位
		for (int i = 0; i < equippedSprites.length; i++) {
			// The null check covers positions that showPage has not filled.
			if (equippedSprites[i] != null && Tools.isTouched(equippedSprites[i], point)) {
				// An empty position consumes the touch and changes nothing.
				if (equippedSkills[i] < 0) {
					//故意什么都不做
				} else {
					equippedSkills[i] = -1;//取出技能
					CGRect rtBack = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.mainmenuFrames.get("icon_back.png")).get("frame"));
					CCSprite backSprite = CCSprite.sprite(UITextureFactory.mainmenuImage, rtBack);
					// The existing sprite is reused, and backSprite only lends its texture and
					// rect to turn it back into the placeholder.
					equippedSprites[i].setTexture(backSprite.getTexture());
					equippedSprites[i].setTextureRect(rtBack);
					// The sprite is removed and added again at the same z order 11.
					this.removeChild(equippedSprites[i], true);
					this.addChild(equippedSprites[i], 11);
					saveEquipped(skillType);
				}
				return true;
			}
		}

		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		// The finally block runs on every exit, including the early returns, so the pick-up state
		// never outlives one touch.
		try{
		//有选择的技能就部署
		if (selectedSkill != -1) {
			// Refuses to put the same ID in two positions.
			for (int i = 0; i < equippedSkills.length; i++) {
				if (equippedSkills[i] == selectedSkill) {
					return true;//已经部署了
				}
			}

			CGPoint point = CGPoint.make(event.getX(), event.getY());
			point = CCDirector.sharedDirector().convertToGL(point);

			//点到空位就部署
			for (int i = 0; i < equippedSprites.length; i++) {
				// Uses a wider hit test, Tools.isTouchedNear with 50*SCALE_X, and the first
				// position that matches decides the outcome.
				if (Tools.isTouchedNear(equippedSprites[i], point, 50*Constants.SCALE_X)) {
					// An occupied position is never overwritten; the player has to empty it first
					// with a touch.
					if (equippedSkills[i] >= 0) {
						return true;
					} else {
						equippedSkills[i] = selectedSkill;

						CGRect rt = GeometryUtil.CGRectFromString((String) UITextureFactory.getSkillFrame(skillType, selectedSkill).get("frame"));

						// The placeholder is removed and a fresh sprite is built from the skill's
						// own frame in the skills atlas.
						this.removeChild(equippedSprites[i], true);
						equippedSprites[i] = null;

						equippedSprites[i] = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rt);
						equippedSprites[i].setAnchorPoint(0, 0);
						equippedSprites[i].setPosition(equippedPositions[i][0], equippedPositions[i][1]);
						equippedSprites[i].setScaleX(Constants.SCALE_X);
						equippedSprites[i].setScaleY(Constants.SCALE_Y);
						this.addChild(equippedSprites[i], 11);

						//存档
						saveEquipped(skillType);

						return true;
					}
				}
			}

			// A release away from every equipped position drops the skill, and finally clears it.
			return true;
		}
		} finally {
			selectedSkill = -1;
			//删除dragSprite
			if (dragSprite != null) {
				dragSprite.setVisible(false);
				this.removeChild(dragSprite, true);
				dragSprite = null;
			}
		}

		// Reached only when no skill was picked up.
		return super.ccTouchesEnded(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		// Dragging only starts after a touch on a slot that holds a skill.
		if (selectedSkill >= 0) {
			CGPoint point = CGPoint.make(event.getX(), event.getY());
			point = CCDirector.sharedDirector().convertToGL(point);

			if (selectedSkill != -1) {

				// Created once per drag. Its anchor is left at the default centre, so the icon
				// sits under the finger.
				if (dragSprite == null) {
					CGRect rt = GeometryUtil.CGRectFromString((String) UITextureFactory.getSkillFrame(skillType, selectedSkill).get("frame"));
					dragSprite = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rt);
					dragSprite.setScaleX(Constants.SCALE_X);
					dragSprite.setScaleY(Constants.SCALE_Y);
					// z 12 draws it above the equipped icons at z 11.
					this.addChild(dragSprite, 12);
				}

				dragSprite.setPosition(point);
			}
			return true;
		}
		return super.ccTouchesMoved(event);
	}

	/**
	 * Maps the type and ID to a localized string. Types other than 0 and 1, or IDs outside 0 to
	 * 11, return "".
	 */
	private static String skillName(short skillType, int skillID) {
		String name = "";
		if (skillType == 0) {
			switch (skillID) {
			case 0:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_0);
				break;
			case 1:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_1);
				break;
			case 2:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_2);
				break;
			case 3:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_3);
				break;
			case 4:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_4);
				break;
			case 5:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_5);
				break;
			case 6:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_6);
				break;
			case 7:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_7);
				break;
			case 8:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_8);
				break;
			case 9:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_9);
				break;
			case 10:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_10);
				break;
			case 11:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_name_11);
				break;
			}
		} else if (skillType == 1) {
			switch (skillID) {
			case 0:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_0);
				break;
			case 1:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_1);
				break;
			case 2:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_2);
				break;
			case 3:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_3);
				break;
			case 4:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_4);
				break;
			case 5:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_5);
				break;
			case 6:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_6);
				break;
			case 7:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_7);
				break;
			case 8:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_8);
				break;
			case 9:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_9);
				break;
			case 10:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_10);
				break;
			case 11:
				name = CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_name_11);
				break;
			}
		}
		return name;
	}

	/**
	 * Works like skillName with the description strings. Appending to "" gives the same result as
	 * assigning.
	 */
	private static String skillDescription(short skillType, int skillID) {
		String desc = "";
		if (skillType == 0) {
			switch (skillID) {
			case 0:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_0);
				break;
			case 1:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_1);
				break;
			case 2:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_2);
				break;
			case 3:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_3);
				break;
			case 4:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_4);
				break;
			case 5:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_5);
				break;
			case 6:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_6);
				break;
			case 7:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_7);
				break;
			case 8:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_8);
				break;
			case 9:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_9);
				break;
			case 10:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_10);
				break;
			case 11:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.skill_desc_11);
				break;
			}
		} else if (skillType == 1) {
			switch (skillID) {
			case 0:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_0);
				break;
			case 1:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_1);
				break;
			case 2:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_2);
				break;
			case 3:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_3);
				break;
			case 4:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_4);
				break;
			case 5:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_5);
				break;
			case 6:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_6);
				break;
			case 7:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_7);
				break;
			case 8:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_8);
				break;
			case 9:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_9);
				break;
			case 10:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_10);
				break;
			case 11:
				desc += CCDirector.sharedDirector().getActivity().getResources().getString(R.string.item_desc_11);
				break;
			}
		}
		return desc;
	}

	/**
	 * Moves the selection frame and updates the labels for the slot. selectedSkill changes only
	 * when switchSelectedSkill is true; the constructor and showPage pass false so that showing a
	 * default choice does not enable dragging.
	 */
	private void selectSlot(int slot, boolean switchSelectedSkill) {
		// Slot numbers outside 0 to 3 are ignored without any effect.
		if (slot >= 0 && slot <= 3) {
			selectSprite.setPosition(slotPositions[slot][0], slotPositions[slot][1]);

			if (slotSkills[slot] != -1) {
				if (switchSelectedSkill) {
					selectedSkill = slotSkills[slot];
				}

				nameLabel.setString(skillName(skillType, slotSkills[slot]));
				descLabel.setString(skillDescription(skillType, slotSkills[slot]));
			} else {
				if (switchSelectedSkill) {
					selectedSkill = -1;
				}

				nameLabel.setString("");
				descLabel.setString("");
			}
		}
	}

	/**
	 * Called by name from the right arrow. For 6 skills at pageStart 0: 4 < 6, so pageStart
	 * becomes 4, entries 4 and 5 are shown, and 8 >= 6 turns the arrow off.
	 */
	public void rightCallBack() {
		MusicMange.playEffect(MusicMange.clickEffect);
		
		leftButton.setIsEnabled(true);

		if ((pageStart + 4) < availableSkills.size()) {
			//left add
			pageStart += 4;

			//left load
			loadSkills(skillType);

			//left show
			showPage(skillType, pageStart, true);

			// showPage turned the right arrow on because there are more than four skills, so it
			// has to be switched off again here on the last page.
			if ((pageStart + 4) >= availableSkills.size()) {
				rightButton.setIsEnabled(false);
			}
			return;
		}

		rightButton.setIsEnabled(false);
	}

	/**
	 * Called by name from the left arrow. From pageStart 4 it goes back to 0, shows entries 0 to
	 * 3, and turns the left arrow off.
	 */
	public void leftCallBack() {
		MusicMange.playEffect(MusicMange.clickEffect);
		
		rightButton.setIsEnabled(true);

		if (pageStart > 0) {
			//left add
			pageStart -= 4;

			//left load
			loadSkills(skillType);

			//left show
			showPage(skillType, pageStart, true);

			if (pageStart <= 0) {
				leftButton.setIsEnabled(false);
			}
			return;
		}

		// Keeps pageStart at 0 when the arrow is pressed on the first page.
		pageStart = 0;
		leftButton.setIsEnabled(false);
	}

	/**保存右边设定好了的装备*/
	private void saveEquipped(short skillType) {
		// Writes every position, including the -1 entries, so removals are saved as well as
		// additions.
		for (int i = 0; i < equippedSkills.length; i++) {
			GameSaveData.getInstance().setEquippedSkill(skillType, i, equippedSkills[i]);
		}
		// If a battle HUD instance exists, it rebuilds its skill buttons so they match the new
		// equipment straight away.
		if (BattleHudLayer.currentInstance != null) {
			BattleHudLayer.getInstance().rebuildSkillButtons();
		}
		// The same sound plays for both equipping and removing.
		MusicMange.playEquipEffect();
	}
}
