/*
 * Builds a status screen layer that shows six numeric stats and four upgradeable equipment slots,
 * all read from the GameSaveData singleton. The constructor draws only fixed artwork. refresh must
 * run before setInputEnabled, showHandPointer or any slot callback, because it creates the value
 * labels, the slot menu items and the menu that those methods use. Tapping a slot invokes one of
 * the four streng callbacks by selector name; each blocks input and adds an UpgradeLayer popup
 * built for that slot and its current level. showHandPointer runs a guided step that leaves only
 * the slot matching the saved attack type tappable, and the shoot and hack callbacks hand that
 * pointer over to UpgradeLayer.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public class StatusLayer extends CCLayer
{
	/**
	 * Value text for the six stat rows, created lazily on the first refresh and reused afterwards,
	 * so later refreshes only change their strings.
	 */
	private CCLabel[] statLabels = new CCLabel[6];
	/**
	 * Popup returned by UpgradeLayer in the most recent slot callback; each callback overwrites
	 * this reference.
	 */
	private CCLayer popupLayer = null;
	
	/**
	 * Anchor for row i, top row first, rows 40 scaled units apart. The stat-name sprites are
	 * right-aligned to x = 220, and refresh places value label i 20 units to the right at the same
	 * height.
	 */
	private float[][] labelPositions = {
			{220 * Constants.SCALE_X, 332 * Constants.SCALE_Y},
			{220 * Constants.SCALE_X, 292 * Constants.SCALE_Y},
			{220 * Constants.SCALE_X, 252 * Constants.SCALE_Y},
			{220 * Constants.SCALE_X, 212 * Constants.SCALE_Y},
			{220 * Constants.SCALE_X, 172 * Constants.SCALE_Y},
			{220 * Constants.SCALE_X, 132 * Constants.SCALE_Y}
			};
	
	/**
	 * Tappable icons for equipment slots 0 to 3, rebuilt on every refresh. The index is the slot
	 * passed to UpgradeLayer and the value compared with the attack type in showHandPointer.
	 */
	public CCMenuItemImage[] equipItems = new CCMenuItemImage[4];
	
	/**
	 * Bottom-left corner of each slot icon: slot 0 at lower right, slot 1 at upper right, slot 2
	 * at upper left and slot 3 at lower left.
	 */
	public float[][] itemPositions = {
			{625 * Constants.SCALE_X, 140 * Constants.SCALE_Y},
			{625 * Constants.SCALE_X, 255 * Constants.SCALE_Y},
			{450 * Constants.SCALE_X, 255 * Constants.SCALE_Y},
			{450 * Constants.SCALE_X, 140 * Constants.SCALE_Y}
			};
	
	/**
	 * Per-slot level badge parts, refilled by refresh and attached to that slot's icon as children
	 * tagged 0 (prefix image) and 1 (level number).
	 */
	public CCSprite [] levelPrefixSprites;
	public CCBitmapFontAtlas [] levelNumLabels;
	
	public StatusLayer()
	{
		this.setIsTouchEnabled(true);

		CGRect cgRect;
		CCSprite sprite;

		// Every sprite here is cut from the shared main-menu atlas. The frame name maps to a
		// dictionary whose "frame" entry is a rectangle string parsed by GeometryUtil; an unknown
		// name makes the first get return null, and the chained get then throws.
		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("state_title.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(275 * Constants.SCALE_X, 385 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		// All static artwork uses z-order 11, so the hand pointer and upgrade popups added at 12
		// draw on top of it.
		this.addChild(sprite, 11);

		// One row-background rectangle is reused for six sprites at three-quarter scale, stepping
		// down 40 units from y = 328 to y = 128, which is 4 units below each labelPositions row.
		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("state_back.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(108 * Constants.SCALE_X, 328 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X * 3 / 4);
		sprite.setScaleY(Constants.SCALE_Y * 3 / 4);
		this.addChild(sprite, 11);
		
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(108 * Constants.SCALE_X, 288 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X * 3 / 4);
		sprite.setScaleY(Constants.SCALE_Y * 3 / 4);
		this.addChild(sprite, 11);
		
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(108 * Constants.SCALE_X, 248 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X * 3 / 4);
		sprite.setScaleY(Constants.SCALE_Y * 3 / 4);
		this.addChild(sprite, 11);
		
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(108 * Constants.SCALE_X, 208 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X * 3 / 4);
		sprite.setScaleY(Constants.SCALE_Y * 3 / 4);
		this.addChild(sprite, 11);
		
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(108 * Constants.SCALE_X, 168 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X * 3 / 4);
		sprite.setScaleY(Constants.SCALE_Y * 3 / 4);
		this.addChild(sprite, 11);
		
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(108 * Constants.SCALE_X, 128 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X * 3 / 4);
		sprite.setScaleY(Constants.SCALE_Y * 3 / 4);
		this.addChild(sprite, 11);
		
		// Stat-name sprites use anchor (1, 0) so their right edges line up at the labelPositions
		// x. The row each one uses matters, because refresh writes a fixed statistic into row i.
		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("lable_level.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(1, 0);
		sprite.setPosition(labelPositions[0][0], labelPositions[0][1]);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		this.addChild(sprite, 11);
		
		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("lable_gold.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(1, 0);
		sprite.setPosition(labelPositions[1][0], labelPositions[1][1]);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		this.addChild(sprite, 11);
		
		// The attack-name sprite goes on row 3 and the blood-name sprite on row 2, so they sit
		// beside refresh's computed row 3 value and its hit points on row 2.
		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("lable_attack.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(1, 0);
		sprite.setPosition(labelPositions[3][0], labelPositions[3][1]);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		this.addChild(sprite, 11);
		
		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("lable_blood.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(1, 0);
		sprite.setPosition(labelPositions[2][0], labelPositions[2][1]);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		this.addChild(sprite, 11);
		
		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("lable_defense.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(1, 0);
		sprite.setPosition(labelPositions[5][0],labelPositions[5][1]);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		this.addChild(sprite, 11);
		
		// The mana-name sprite goes on row 4, the row where refresh writes getAttack.
		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("lable_mana.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(1, 0);
		sprite.setPosition(labelPositions[4][0],labelPositions[4][1]);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		this.addChild(sprite, 11);

		this.setIsTouchEnabled(true);
		// Badge arrays sized for the four equipment slots; they stay empty until refresh fills
		// them.
		levelPrefixSprites = new CCSprite[4];
		levelNumLabels = new CCBitmapFontAtlas[4];

		// Four slot backgrounds at two-thirds scale, laid out in two columns (x 350 and 530) and
		// two rows (y 260 and 145). Each is followed by an equipment-type picture 10 or 20 units
		// right and 15 units up from its corner.
		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("equipment_back.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(350 * Constants.SCALE_X, 260 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X * 2 / 3);
		sprite.setScaleY(Constants.SCALE_Y * 2 / 3);
		this.addChild(sprite, 11);

		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(530 * Constants.SCALE_X, 260 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X * 2 / 3);
		sprite.setScaleY(Constants.SCALE_Y * 2 / 3);
		this.addChild(sprite, 11);

		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(350 * Constants.SCALE_X, 145 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X * 2 / 3);
		sprite.setScaleY(Constants.SCALE_Y * 2 / 3);
		this.addChild(sprite, 11);

		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(530 * Constants.SCALE_X, 145 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X * 2 / 3);
		sprite.setScaleY(Constants.SCALE_Y * 2 / 3);
		this.addChild(sprite, 11);

		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("equipment_cuirass.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(360 * Constants.SCALE_X, 275 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		this.addChild(sprite, 11);

		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("equipment_sword.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(550 * Constants.SCALE_X, 275 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		this.addChild(sprite, 11);

		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("equipment_belt.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(360 * Constants.SCALE_X, 160 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		this.addChild(sprite, 11);

		cgRect = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("equipment_crossbow.png")).get("frame")
		);
		sprite = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(550 * Constants.SCALE_X, 160 * Constants.SCALE_Y);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		this.addChild(sprite, 11);
	}
	
	/**
	 * Re-reads the save data and rebuilds the view. Stat strings are updated in place, while every
	 * slot icon, its level badge and the menu holding them are replaced. It must run at least once
	 * before any method that uses menu or equipItems, since those start null.
	 */
	public final void refresh()
	{
		for (int i = 0; i < 6; i++)
		{
			// Labels are created only when missing, so repeated refreshes don't stack duplicate
			// labels on the layer.
			if (statLabels[i] == null)
			{
				statLabels[i] = CCLabel.makeLabel(
						"", 
						CGSize.make(120 * Constants.SCALE_X, 30 * Constants.SCALE_Y),
	                    CCLabel.TextAlignment.LEFT, 
	                    "DroidSans", 
	                    30 * Constants.SCALE);
				
				statLabels[i].setColor(ccColor3B.ccWHITE);
                statLabels[i].setAnchorPoint(0, 0);
                statLabels[i].setPosition(
                		labelPositions[i][0] + 20 * Constants.SCALE_X, labelPositions[i][1]
                		);
                this.addChild(statLabels[i], 11);
			}
			
			// Row i always shows the same statistic; this order has to match the rows the
			// constructor gave the name sprites.
			switch(i)
			{
				case 0:
					statLabels[i].setString("" + GameSaveData.getInstance().getLevel());
					break;
				case 1:
					statLabels[i].setString("" + GameSaveData.getInstance().getCoin());
					break;
				case 2:
					statLabels[i].setString("" + GameSaveData.getInstance().getHp());
					break;
				case 3:
					// Adds three times column 1 of strengTable, taken at the strengthening level
					// of the slot indexed by the attack type. For example, speed 10 and a table
					// entry of 2 show 16. The attack type must index getStrengLevel, and that
					// level must be a strengTable row, or the access throws.
					statLabels[i].setString("" + (
							GameSaveData.getInstance().getSpeed() +
							Constants.strengTable[GameSaveData.getInstance().
							        getStrengLevel()[GameSaveData.getInstance().getAttackType()]][1] * 3)
							);
					break;
				case 4:
					statLabels[i].setString("" + GameSaveData.getInstance().getAttack());
					break;
				// Turns the defense rate into a score and adds both armour bonuses. A rate of 0.8
				// gives 20 + 100 = 120, and table entries of 2 and 3 add (2 + 3) * 3 = 15, for
				// 135. Math.round makes the float sum a whole number before display.
				case 5:
				{
					// strengthening levels of the cuirass (slot 2) and the belt (slot 3)
					statLabels[i].setString("" +  
							Math.round(
									(1 - GameSaveData.getInstance().getDefenseRate()) * 100 + 
									100 + 
									(Constants.strengTable[GameSaveData.getInstance().getStrengLevel()[2]][1] +
									 Constants.strengTable[GameSaveData.getInstance().getStrengLevel()[3]][1]) * 3)
							);
					break;
				}
			}
		}
		
		// Slot items to hand to the new menu, stored by slot index.
		CCMenuItem[] items = new CCMenuItem[4];

		// Walks the save's equipment array, where each value is that slot's level and selects both
		// the icon frame and the badge number. Only indices 0 to 3 have a case, so any further
		// entries are skipped.
		for (int i = 0; i < GameSaveData.getInstance().getEquipment().length; i++)
		{
			switch(i)
			{
				case 0:
				{
					// For the two weapon slots, the first argument picks the weapon kind (0 here,
					// 1 in the next case) and the level picks the frame.
					CGRect cgRectCrossbow = GeometryUtil.CGRectFromString(
							(String) UITextureFactory.getWeaponFrame(0, GameSaveData.getInstance().getEquipment()[i]).get("frame")
					);
					
					// The previous icon is removed with cleanup before a new one is built for the
					// current level.
					if (equipItems[i] != null)
					{
						this.removeChild(equipItems[i], true);
						equipItems[i] = null;
					}
					
					CCSprite iconCross = 
							CCSprite.sprite(UITextureFactory.itemsSkillsImage, cgRectCrossbow);
					
					// The same sprite serves as the normal and selected image, so the icon looks
					// the same when pressed. The callback is given as a method name string
					// resolved on this layer, so it must stay in step with the method's real name.
					equipItems[i] = CCMenuItemImage.item(iconCross, iconCross, this,
					                "strengShootCallback");
					equipItems[i].setAnchorPoint(0, 0);
					equipItems[i].setPosition(itemPositions[i][0], itemPositions[i][1]);
					equipItems[i].setScaleX(Constants.SCALE_X);
					equipItems[i].setScaleY(Constants.SCALE_Y);
					// Attached to the layer only briefly; the item is detached again before the
					// menu takes it.
					this.addChild(equipItems[i], 11);

					// The badge is built fresh on every refresh: the prefix sits at the icon's
					// corner, and the level number sits 25 by 10 scaled units inside it, under
					// tags 0 and 1 on the icon.
					levelPrefixSprites[0] = CCSprite.sprite("levelnum_prefix.png");
				    levelPrefixSprites[0].setAnchorPoint(0, 0);
				    levelPrefixSprites[0].setPosition(0 * Constants.SCALE_X, 0 * Constants.SCALE_Y);
					equipItems[i].addChild(levelPrefixSprites[0],
				            11, 0);
					
					levelNumLabels[0] = 
							CCBitmapFontAtlas.bitmapFontAtlas
							(""+ GameSaveData.getInstance().getEquipment()[i], "levelmum.fnt");
					levelNumLabels[0].setAnchorPoint(0f, 0f);
					
					levelNumLabels[0].setPosition(
							25 * Constants.SCALE_X, 
				            10 * Constants.SCALE_Y
							);
					equipItems[i].addChild(levelNumLabels[0], 
							11, 1);
				
					items[0] = equipItems[i];
					break;
				}
				case 1:
				{
					CGRect cgRectCrossbow = GeometryUtil.CGRectFromString(
							(String) UITextureFactory.getWeaponFrame(1, GameSaveData.getInstance().getEquipment()[i]).get("frame")
					);

					if (equipItems[i] != null)
					{
						this.removeChild(equipItems[i], true);
						equipItems[i] = null;
					}
					
					CCSprite iconCross = 
							CCSprite.sprite(UITextureFactory.itemsSkillsImage, cgRectCrossbow);
					
					equipItems[i] = CCMenuItemImage.item(iconCross, iconCross, this,
			                "strengHackCallback");
					equipItems[i].setAnchorPoint(0, 0);
					equipItems[i].setPosition(itemPositions[i][0], itemPositions[i][1]);
					equipItems[i].setScaleX(Constants.SCALE_X);
					equipItems[i].setScaleY(Constants.SCALE_Y);
					this.addChild(equipItems[i], 11);

					levelPrefixSprites[1] = CCSprite.sprite("levelnum_prefix.png");
				    levelPrefixSprites[1].setAnchorPoint(0, 0);
				    levelPrefixSprites[1].setPosition(0 * Constants.SCALE_X, 0 * Constants.SCALE_Y);
					equipItems[i].addChild(levelPrefixSprites[1],11, 0);
					
					levelNumLabels[1] = 
							CCBitmapFontAtlas.bitmapFontAtlas
							(""+ GameSaveData.getInstance().getEquipment()[i], "levelmum.fnt");
					levelNumLabels[1].setAnchorPoint(0f, 0f);
					
					levelNumLabels[1].setPosition(25 * Constants.SCALE_X, 10 * Constants.SCALE_Y);
					
					equipItems[i].addChild(levelNumLabels[1], 11, 1);
					items[1] = equipItems[i];
					break;
				}
				case 2:
				{
					// The armour slots use their own frame lookups, keyed only by the level.
					CGRect cgRectCrossbow = GeometryUtil.CGRectFromString(
							(String) UITextureFactory.getCuirassFrame(GameSaveData.getInstance().getEquipment()[i]).get("frame")
					);

					if (equipItems[i] != null)
					{
						this.removeChild(equipItems[i], true);
						equipItems[i] = null;
					}

					CCSprite iconCross = 
							CCSprite.sprite(UITextureFactory.itemsSkillsImage, cgRectCrossbow);
					
					equipItems[i] = CCMenuItemImage.item(iconCross, iconCross, this, 
			                "strengCuirassCallback");
					equipItems[i].setAnchorPoint(0, 0);
					equipItems[i].setPosition(itemPositions[i][0], itemPositions[i][1]);
					equipItems[i].setScaleX(Constants.SCALE_X);
					equipItems[i].setScaleY(Constants.SCALE_Y);
					this.addChild(equipItems[i], 11);
					
					levelPrefixSprites[2] = CCSprite.sprite("levelnum_prefix.png");
				    levelPrefixSprites[2].setAnchorPoint(0,0);
				    levelPrefixSprites[2].setPosition(0 * Constants.SCALE_X, 0 * Constants.SCALE_Y);
					equipItems[i].addChild(levelPrefixSprites[2], 11, 0);
					
					levelNumLabels[2] = 
							CCBitmapFontAtlas.bitmapFontAtlas
							(""+ GameSaveData.getInstance().getEquipment()[i], "levelmum.fnt");
					
					levelNumLabels[2].setAnchorPoint(0f, 0f);
					levelNumLabels[2].setPosition(25 * Constants.SCALE_X, 10 * Constants.SCALE_Y);
					
					equipItems[i].addChild(levelNumLabels[2], 11, 1);
					
					items[2] = equipItems[i];
					break;
				}
				case 3:
				{
					CGRect cgRectCrossbow = GeometryUtil.CGRectFromString(
							(String) UITextureFactory.getBeltFrame(GameSaveData.getInstance().getEquipment()[i]).get("frame")
					);
					
					if (equipItems[i] != null)
					{
						this.removeChild(equipItems[i], true);
						equipItems[i] = null;
					}
					
					CCSprite iconCross = 
							CCSprite.sprite(UITextureFactory.itemsSkillsImage, cgRectCrossbow);
					
					equipItems[i] = CCMenuItemImage.item(iconCross, iconCross, this, 
			                "strengBletCallback");
					equipItems[i].setAnchorPoint(0, 0);
					equipItems[i].setPosition(itemPositions[i][0], itemPositions[i][1]);
					equipItems[i].setScaleX(Constants.SCALE_X);
					equipItems[i].setScaleY(Constants.SCALE_Y);
					this.addChild(equipItems[i], 11);
					
					levelPrefixSprites[3] = CCSprite.sprite("levelnum_prefix.png");
				    levelPrefixSprites[3].setAnchorPoint(0, 0);
				    levelPrefixSprites[3].setPosition(0 * Constants.SCALE_X, 0 * Constants.SCALE_Y);
					equipItems[i].addChild(levelPrefixSprites[3], 11, 0);
					
					levelNumLabels[3] = 
							CCBitmapFontAtlas.bitmapFontAtlas
							(""+ GameSaveData.getInstance().getEquipment()[i], 
									"levelmum.fnt");
					
					levelNumLabels[3].setAnchorPoint(0f, 0f);
					levelNumLabels[3].setPosition(25 * Constants.SCALE_X, 10 * Constants.SCALE_Y);
					
					equipItems[i].addChild(levelNumLabels[3], 11, 1);
					
					items[3] = equipItems[i];
					break;
				}
			}
		}
		
		// The old menu is removed with cleanup before a new one takes its place.
		if (menu != null)
		{
			this.removeChild(menu, true);
		}
		
		// CCMenu.menu adopts the items as its children, and a cocos2d node can have only one
		// parent, so each item is detached from this layer first. Passing false for cleanup keeps
		// the item and its badge children intact.
		for (int i = 0; i < items.length; i++)
		{
			this.removeChild(items[i], false);
		}
		
		// The menu sits at the origin, so the item positions, which were set in layer coordinates,
		// keep their places inside it.
		menu = CCMenu.menu(items);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		menu.setIsTouchEnabled(true);
		this.addChild(menu, 11);
	}
	
	/**
	 * Current slot menu; null until the first refresh.
	 */
	private CCMenu menu;
	
	/**
	 * Switches the slot menu's touch handling on or off. When the running scene is a MenuScene, it
	 * also passes the flag to that scene's setAllTouchEnabled, so an open popup can block the rest
	 * of the screen. Calling this before refresh throws, because menu is still null.
	 */
	public final void setInputEnabled(boolean flag)
	{
		menu.setIsTouchEnabled(flag);
		
		CCScene scene = CCDirector.sharedDirector().getRunningScene();
		

		if (scene != null)
		{
			if (scene instanceof MenuScene)
			{
				((MenuScene
						)scene).setAllTouchEnabled(flag);
			}
		}
	}
	
	/**
	 * Tutorial pointer sprite, created on the first showHandPointer call and reused afterwards.
	 */
	private CCSprite handPointer;
	
	/**
	 * Starts a guided step. It blocks scene input, turns this menu back on, and leaves only the
	 * slot whose index equals the saved attack type enabled, then shows a pulsing hand. refresh
	 * must run first so that menu and all four equipItems exist.
	 */
	public final void showHandPointer()
	{	
		setInputEnabled(false);
		
		short attackType = GameSaveData.getInstance().getAttackType();
		// Order matters here: setInputEnabled(false) also switched the menu off, so this turns it
		// back on while the scene-wide block stays in place.
		menu.setIsTouchEnabled(true);
		
		for (int i = 0; i < equipItems.length; i++)
		{
			// Every item except the attack-type slot is disabled; attack type 1, for example,
			// leaves only slot 1 tappable. The next refresh replaces these items with new, enabled
			// ones.
			if (attackType != i) equipItems[i].setIsEnabled(false);
		}
		
		GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.itemsSkillsFrames.get("minimap.png")).get("frame")
		);
		CGRect cgRect1 = GeometryUtil.CGRectFromString(
				(String) ((HashMap)UITextureFactory.mainmenuFrames.get("hand_lu.png")).get("frame")
		);

		// The position is set only when the pointer is created. Hero attack mode 0 puts it at y
		// 160, next to slot 0, and any other mode puts it at y 275, next to slot 1. Later calls
		// only reset the texture rectangle.
		if (handPointer == null)
		{
			handPointer = CCSprite.sprite(UITextureFactory.mainmenuImage, cgRect1);
			handPointer.setAnchorPoint(0, 1);
			handPointer.setScaleX(Constants.SCALE_X);
			handPointer.setScaleY(Constants.SCALE_Y);
			
			if (BattleLayer.getInstance().getHero().getAttackMode() == 0)
			{
				handPointer.setPosition(650 * Constants.SCALE_X, 160 * Constants.SCALE_Y);
			}
			else 
			{
				handPointer.setPosition(650 * Constants.SCALE_X, 275 * Constants.SCALE_Y);
			}
		} 
		else
		{
			handPointer.setTextureRect(cgRect1);
		}
			
		// Added at z 12 only when it has no parent, so repeated calls don't attach it twice.
		if (handPointer.getParent() == null)
		{
			addChild(handPointer, 12);
		}
		// Stopping earlier actions keeps repeated calls from running several pulses at once. Each
		// cycle scales to 1.4 over half a second and back to 1 over another half second.
		handPointer.stopAllActions();
		
		CCRepeatForever act = CCRepeatForever.action(CCSequence.actions(
				CCScaleTo.action(0.5f, 1.4f),
				CCScaleTo.action(0.5f, 1f)));
		handPointer.runAction(act);
		
		handPointer.setVisible(true);
		
	}
	
	/**
	 * Slot and level recorded at the last tap, set by the callbacks before they build the popup.
	 */
	private int selectedSlot;
	private int selectedLevel;
	
	/**
	 * Belt slot (3) handler. It plays the click and blocks input, then uses slot and current level
	 * to pick a resource id from Constants.u, fetches that string and adds UpgradeLayer's popup at
	 * z 12. The level must be a valid column of Constants.u for that slot.
	 */
	public void strengBletCallback()
	{
		MusicMange.playEffect(MusicMange.clickSound);
		setInputEnabled(false);
		
		selectedSlot = 3;
		selectedLevel = GameSaveData.getInstance().getEquipment()[selectedSlot];
		
		String str = Main.instance.getString(Constants.u[selectedSlot][selectedLevel]);
		popupLayer = UpgradeLayer.getInstance().showUpgradeInfo(str, selectedSlot, selectedLevel);
		addChild(popupLayer, 12);
	}
	
	/**
	 * Cuirass slot (2) handler; it follows the same steps as the belt handler and does nothing for
	 * the tutorial.
	 */
	public void strengCuirassCallback()
	{
		MusicMange.playEffect(MusicMange.clickSound);
		setInputEnabled(false);
		
		selectedSlot = 2;
		selectedLevel = GameSaveData.getInstance().getEquipment()[selectedSlot];
		
		String str = Main.instance.getString(Constants.u[selectedSlot][selectedLevel]);
		popupLayer = UpgradeLayer.getInstance().showUpgradeInfo(str, selectedSlot, selectedLevel);
		addChild(popupLayer, 12);
	}
	
	/**
	 * Hack slot (1) handler. When the saved attack type is 1 and the hand pointer exists, the
	 * guided step moves on: this pointer hides, UpgradeLayer shows its own pointer, and slot 1 is
	 * set enabled.
	 */
	public void strengHackCallback()
	{
		MusicMange.playEffect(MusicMange.clickSound);
		setInputEnabled(false);
		
		selectedSlot = 1;
		selectedLevel = GameSaveData.getInstance().getEquipment()[selectedSlot];
		
		String str = Main.instance.getString(Constants.u[selectedSlot][selectedLevel]);
		popupLayer = UpgradeLayer.getInstance().showUpgradeInfo(str, selectedSlot, selectedLevel);
		
		if (GameSaveData.getInstance().getAttackType() == 1)
		{
			if (handPointer != null)
			{
				handPointer.setVisible(false);
				
				UpgradeLayer.getInstance().showHandPointer();
				equipItems[1].setIsEnabled(true);
			}
		}
		
		addChild(popupLayer, 12);
	}
	
	/**
	 * Shoot slot (0) handler. When the attack type is 0 and the hand pointer exists, it hides the
	 * pointer and lets UpgradeLayer show its own; unlike the hack handler, it leaves the item's
	 * enabled state unchanged.
	 */
	public void strengShootCallback()
	{
		MusicMange.playEffect(MusicMange.clickSound);
		setInputEnabled(false);
		
		selectedSlot = 0;
		selectedLevel = GameSaveData.getInstance().getEquipment()[selectedSlot];
		
		String str = Main.instance.getString(Constants.u[selectedSlot][selectedLevel]);
		popupLayer = UpgradeLayer.getInstance().showUpgradeInfo(str, selectedSlot, selectedLevel);
		
		if (GameSaveData.getInstance().getAttackType() == 0)
		{
			if (handPointer != null)
			{
				handPointer.setVisible(false);
				
				UpgradeLayer.getInstance().showHandPointer();
			}
		}
		
		// The popup is added after the pointer was added, so among the z 12 children it draws
		// above the hand pointer.
		addChild(popupLayer, 12);
	}
}
