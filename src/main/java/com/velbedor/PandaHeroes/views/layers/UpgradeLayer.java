/*
 * Runs a modal equipment screen. It shows one item's attack and defense and lets the player
 * strengthen the item, paying coin and vcoin from Constants.strengTable, or upgrade it, paying
 * upgrade crystal and stone from Constants.upgradeCostTable; each change is saved through
 * GameSaveData. The one shared instance comes from getInstance. showUpgradeInfo builds the info
 * panel, and its buttons swap that panel for a strengthen panel, an upgrade panel or a
 * not-enough-material panel, each built from the shared fields type, level, currentLevel and
 * heroName. A guided mode started by showHandPointer sets pendingUpgrade and then isReturning,
 * moves an animated hand from button to button, and skips material checks and costs until
 * cfRevenge ends it. Each closing path switches input back on for a running MenuScene and for the
 * scene child tagged 23, treated as a StatusLayer.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

/**
 * A CCLayer, so the caller can place it as a child over the menu scene; the constructor turns
 * touch on for it.
 */
public final class UpgradeLayer extends CCLayer
{
	/**
	 * The shared instance. getInstance sets it lazily, and returnCallback and cfRevenge reset it
	 * to null so the next getInstance builds a fresh layer. cfLackCallback leaves it set, so the
	 * same object comes back with its remaining fields.
	 */
	public static UpgradeLayer instance;
	private CCSprite background;
	
	/**
	 * Equipment slot index, stored from showUpgradeInfo's heroId argument. 0 reads
	 * mainWeaponStats, 1 subWeaponStats, 2 shieldStats and 3 armorStats. It also picks the entry
	 * in the saved strengthen-level array and the row of equipDescriptions and equipmentPrices.
	 */
	private int type;
	/**
	 * Equipment level, stored from showUpgradeInfo's equipId. It is the row index into the stat
	 * tables and descriptions, and level + 1 is the upgradeCostTable row for the next upgrade.
	 * Each successful cfUpGradeCallback raises it by one.
	 */
	private int level;
	/**
	 * Strengthen level of this slot, reloaded from GameSaveData by showUpgradeInfo, strengCallback
	 * and upGradeCallback. It indexes Constants.strengTable: column 1 is the percent bonus, and
	 * columns 2 and 3 are the coin and vcoin paid to reach that row.
	 */
	private int currentLevel;	
	private String heroName;
	/**
	 * First guide phase, set by showHandPointer. While it is true, cfUpGradeCallback upgrades
	 * without checking or spending materials, and returnCallback moves to the strengthen half of
	 * the guide instead of closing the layer.
	 */
	private boolean pendingUpgrade = false;
	/**
	 * Second guide phase, set by returnCallback when it leaves a guided upgrade. While it is true,
	 * showUpgradeInfo enables only the strengthen button, and cfStrengCallback raises the level at
	 * no cost and shows a confirm dialog.
	 */
	private boolean isReturning = false; 
	
	/**
	 * Panels swapped in and out as children of this layer at z 11. Each is built when its field is
	 * null and holds tagged children that later calls find again by tag.
	 */
	private CCLayer infoLayer;
	private CCLayer strengLayer;
	private CCLayer upgradeLayer;
	/**
	 * Shown only when cfUpGradeCallback finds too few materials; cfLackCallback removes it.
	 */
	private CCLayer lackLayer;
	
	// menu
	private CCMenu menu;
	/**
	 * Kept as fields so showHandPointer and the guided branch of showUpgradeInfo can enable or
	 * disable them. Each showUpgradeInfo call creates them again.
	 */
	private CCMenuItemImage strengButton;
	private CCMenuItemImage upgradeButton;
	/**
	 * This same cancel item goes into the menu of each later panel, so its enabled state carries
	 * from panel to panel during the guide.
	 */
	private CCMenuItemImage cancelButton;
	
	/**
	 * Scratch values that every frame lookup overwrites. textureInfo is the frame dictionary for
	 * one sprite-sheet entry, and frameRect is the rectangle parsed from its "frame" string.
	 */
	CGRect frameRect;
	HashMap textureInfo;
	
	/**
	 * Animated pointer for the guide. showHandPointer creates it, so every branch that moves it
	 * under isReturning or pendingUpgrade depends on showHandPointer having run first.
	 */
	private CCSprite handSprite;
	/**
	 * confirmDialog holds the two-button dialog from the guided branch of cfStrengCallback. dialog
	 * holds the latest short message from cfDialog, which removeDialog later removes.
	 */
	private TextDialogLayer confirmDialog;
	private TextDialogLayer dialog;
	
	/**
	 * Creates the shared layer on the first call, or on the first call after the instance field
	 * was reset to null; otherwise returns the existing one.
	 */
	public static UpgradeLayer getInstance() 
	{
		if (instance == null) 
		{
			instance =  new UpgradeLayer();
		}
		return instance;
	}

	/**
	 * Private, so the layer is built only through getInstance. The background sits at z -1, behind
	 * every panel, anchored bottom-left at the origin and stretched by SCALE_X and SCALE_Y like
	 * all other nodes here.
	 */
	private UpgradeLayer() 
	{
		this.setIsTouchEnabled(true);
		
		// init the back ground
		background = CCSprite.sprite("back/equipm_back.png");
		background.setAnchorPoint(0, 0);
		background.setPosition(0, 0);
		background.setScaleX(Constants.SCALE_X);
		background.setScaleY(Constants.SCALE_Y);
		this.addChild(background, -1);
	}

	/**
	 * Handler for the shared cancel button. During the guided upgrade it does not close the layer:
	 * it drops the upgrade panel and reopens the info panel in the isReturning phase. Otherwise it
	 * gives input back to the scene below, detaches this layer and clears the shared instance.
	 */
	public final void returnCallback()
	{
		// play music
		MusicMange.playSound(MusicMange.clickSound);
		
		if (pendingUpgrade)
		{
			pendingUpgrade = false;
			isReturning = true;
			// The panel is detached and then nulled so the next upGradeCallback builds a fresh
			// one. showUpgradeInfo then receives the level already raised by the guided upgrade.
			this.removeChild(upgradeLayer, true);
			upgradeLayer.removeAllChildren(true);
			upgradeLayer = null;
			this.showUpgradeInfo(heroName, type, level);
		}
		else
		{
			// Input to the menu scene and to its status layer at tag 23 is switched back on before
			// this layer leaves the scene.
			CCScene scene = CCDirector.sharedDirector().getRunningScene();
			if (scene != null && scene instanceof MenuScene) 
			{
				((MenuScene)scene).setAllTouchEnabled(true);
			}	
			CCNode node = scene.getChildByTag(23);
			if(node != null) 
			{
				((StatusLayer)node).setInputEnabled(true);
			}
			// parent_ is the node this layer was added to. Once the layer is removed, the instance
			// field is cleared so getInstance returns a new layer next time.
			this.parent_.removeChild(this, true);
			pendingUpgrade = false;
			isReturning = false;
			instance = null;
		}
	}
	
	/**
	 * Fills the info panel for item equipId in slot heroId, adds the panel, and returns this
	 * layer. The first call builds the labels; later calls on a kept panel only reset the strings
	 * found through tags 0, 2, 4 and 5.
	 */
	public final CCLayer showUpgradeInfo(String name, int heroId, int equipId)
	{		
		heroName = name;
		type = heroId;
		level = equipId;
		
		// Reads the saved strengthen level for this slot. type must be a valid index into the
		// array the save returns.
		currentLevel = GameSaveData.getInstance().getStrengLevel()[type];
		String description = (String)Main.instance.getString(Constants.equipDescriptions[type][level]);
		
		int attackValue = 0;
		int defenseValue = 0;
		// Weapons (types 0 and 1) apply the strengthen bonus to attack and show the table's
		// defense column unchanged; shield and armor (types 2 and 3) apply it to defense instead.
		// A type outside 0 to 3 matches no case and leaves both values at 0. Example for type 0
		// with attack column 40 and bonus 10: round(40 * 1.10) + 3 * 10 = 44 + 30 = 74.
		switch(type)
		{
			case 0 :
				attackValue = Math.round(Constants.mainWeaponStats[level][2]* (1 + (float)Constants.strengTable[currentLevel][1] / (float)100)) + 3 * Constants.strengTable[currentLevel][1];
				// 1 - (1 - d / 100) reduces to d / 100, so the shown value is column 3 rounded: a
				// column value of 15 gives round(0.15 * 100) = 15.
				defenseValue = Math.round((1 -(1 - ((float)Constants.mainWeaponStats[level][3] / (float)100))) * 100);
				break;
			case 1 :
				attackValue = Math.round(Constants.subWeaponStats[level][2]* (1 + (float)Constants.strengTable[currentLevel][1] / (float)100)) + 3 * Constants.strengTable[currentLevel][1];
				defenseValue = Math.round((1 -(1 - ((float)Constants.subWeaponStats[level][3] / (float)100))) * 100);
				break;
			case 2 :
				attackValue = Math.round(Constants.shieldStats[level][2]);
				// Defense treats the bonus as a percent increase on column 3, then adds three
				// points per bonus point. Column 20 and bonus 10 give round(0.20 * 1.10 * 100) +
				// 30 = 22 + 30 = 52.
				defenseValue = Math.round((1 -(1 - ((float)Constants.shieldStats[level][3] /  (float)100) * (1 + (float)Constants.strengTable[currentLevel][1] / (float)100))) * 100)+ 3 * Constants.strengTable[currentLevel][1];
				break;
			case 3:
				attackValue = Math.round(Constants.armorStats[level][2]);
				defenseValue = Math.round((1 -(1 - ((float)Constants.armorStats[level][3] /  (float)100) * (1 + (float)Constants.strengTable[currentLevel][1] / (float)100))) * 100)+ 3 * Constants.strengTable[currentLevel][1];
				break;
		}

		// The panel is built once and then reused. upGradeCallback nulls the field, which forces a
		// rebuild on the next call.
		if(infoLayer == null)
		{
			infoLayer = CCLayer.node();
			
			// name
			CCLabel nameLabel = CCLabel.makeLabel(heroName, "DroidSans", 27);
			// The else branch below finds the name, attack, defense and description labels again
			// through tags 0, 2, 4 and 5.
			nameLabel.setTag(0);
			nameLabel.setColor(ccColor3B.ccBLACK);
			nameLabel.setAnchorPoint(0, 0);
			// Positions are given for a base layout and multiplied by SCALE_X and SCALE_Y so they
			// stay aligned with the stretched background.
			nameLabel.setPosition(200 * Constants.SCALE_X, 330 * Constants.SCALE_Y);			
			nameLabel.setScaleX(Constants.SCALE_X);
			nameLabel.setScaleY(Constants.SCALE_Y);
			
			infoLayer.addChild(nameLabel);
	
			// attack label
			CCLabel attackLabel = CCLabel.makeLabel(Main.instance.getString(R.string.hero_attack), "DroidSans", 22);
			attackLabel.setColor(ccColor3B.ccBLACK);	
			attackLabel.setAnchorPoint(0, 0);
			attackLabel.setPosition(210 * Constants.SCALE_X, 290 * Constants.SCALE_Y);
			attackLabel.setScaleX(Constants.SCALE_X);
			attackLabel.setScaleY(Constants.SCALE_Y);
			
			infoLayer.addChild(attackLabel);	
			
			// attack value
			CCLabel attackValueLabel = CCLabel.makeLabel("+ " + attackValue, "DroidSans", 22);
			attackValueLabel.setColor(ccColor3B.ccBLACK);	
			attackValueLabel.setAnchorPoint(0, 0);
			attackValueLabel.setPosition(270 * Constants.SCALE_X, 290 * Constants.SCALE_Y);
			attackValueLabel.setScaleX(Constants.SCALE_X);
			attackValueLabel.setScaleY(Constants.SCALE_Y);
			attackValueLabel.setTag(2);
			infoLayer.addChild(attackValueLabel);			
			
			// defense label
			CCLabel defenseLabel = CCLabel.makeLabel(Main.instance.getString(R.string.hero_defense), "DroidSans", 22);
			defenseLabel.setColor(ccColor3B.ccBLACK);	
			defenseLabel.setAnchorPoint(0, 0);
			defenseLabel.setPosition(210 * Constants.SCALE_X, 260 * Constants.SCALE_Y);
			defenseLabel.setScaleX(Constants.SCALE_X);
			defenseLabel.setScaleY(Constants.SCALE_Y);
			
			infoLayer.addChild(defenseLabel);				
			
			// defense value
			CCLabel defenseValueLabel = CCLabel.makeLabel("+ " + defenseValue, "DroidSans", 22);
			defenseValueLabel.setColor(ccColor3B.ccBLACK);	
			defenseValueLabel.setAnchorPoint(0, 0);
			defenseValueLabel.setPosition(270 * Constants.SCALE_X, 260 * Constants.SCALE_Y);
			defenseValueLabel.setScaleX(Constants.SCALE_X);
			defenseValueLabel.setScaleY(Constants.SCALE_Y);
			defenseValueLabel.setTag(4);
			infoLayer.addChild(defenseValueLabel);
			
			// descriptions
			CCLabel descriptionLabel = CCLabel.makeLabel(description, 
					CGSize.make(260 * Constants.SCALE_X, 150 * Constants.SCALE_Y), 
					CCLabel.TextAlignment.LEFT, 
					"DroidSans", 
					20 * Constants.SCALE);
			// The description wraps inside a fixed 260 by 150 box, and its font size is scaled by
			// SCALE. Unlike the other labels, it therefore sets no node scale.
			descriptionLabel.setColor(ccColor3B.ccBLACK);		
			descriptionLabel.setAnchorPoint(0, 0);
			descriptionLabel.setPosition(205 * Constants.SCALE_X, 85 * Constants.SCALE_Y);
			
			descriptionLabel.setTag(5);
			
			infoLayer.addChild(descriptionLabel);
		}
		else
		{
			((CCLabel)infoLayer.getChildByTag(0)).setString(heroName + " ");
			((CCLabel)infoLayer.getChildByTag(2)).setString("+ " + attackValue);
			((CCLabel)infoLayer.getChildByTag(4)).setString("+ " + defenseValue);
			((CCLabel)infoLayer.getChildByTag(5)).setString(description);
		}
			
		// button background
		this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("btnBack2.png");
		// Each button sprite is made the same way: the name is looked up in buttonFrames, its
		// "frame" string is parsed into a rectangle, and the sprite is cut from buttonImage. These
		// backgrounds and buttons are added to infoLayer on every call.
		frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		CCSprite menuItem1 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);
		
		menuItem1.setAnchorPoint(0, 0);
		menuItem1.setPosition(470 * Constants.SCALE_X, 220 * Constants.SCALE_Y);
		menuItem1.setScaleX(Constants.SCALE_X);
		menuItem1.setScaleY(Constants.SCALE_Y);
		infoLayer.addChild(menuItem1, 11);
		
		this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("streng.png");
		frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		CCSprite sprite1 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	
		
		this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("streng-s.png");
		frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		CCSprite sprite2 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);
			
		// Normal and selected faces. The item calls strengCallback on this layer by method name,
		// so that method must keep exactly this name.
		strengButton = CCMenuItemImage.item(sprite1, sprite2, this, "strengCallback");
		strengButton.setAnchorPoint(0, 0);
		strengButton.setPosition(530 * Constants.SCALE_X, 230 * Constants.SCALE_Y);
		strengButton.setScaleX(Constants.SCALE_X);
		strengButton.setScaleY(Constants.SCALE_Y);
				
		// button background
		this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("btnBack2.png");
		frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		CCSprite menuItem2 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);
		menuItem2.setAnchorPoint(0, 0);
		menuItem2.setPosition(470 * Constants.SCALE_X, 150 * Constants.SCALE_Y);
		menuItem2.setScaleX(Constants.SCALE_X);
		menuItem2.setScaleY(Constants.SCALE_Y);
		infoLayer.addChild(menuItem2, 11);
		
		this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("upgrade.png");
		frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		CCSprite sprite3 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	
		
		this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("upgrade-s.png");
		frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		CCSprite sprite4 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);
			
		// Calls upGradeCallback by name when tapped.
		upgradeButton = CCMenuItemImage.item(sprite3, sprite4, this, "upGradeCallback");
		upgradeButton.setAnchorPoint(0, 0);
		upgradeButton.setPosition(530 * Constants.SCALE_X, 160 * Constants.SCALE_Y);
		upgradeButton.setScaleX(Constants.SCALE_X);
		upgradeButton.setScaleY(Constants.SCALE_Y);
				
		// cancel button
		this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("cancle.png");
		frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		CCSprite sprite5 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	
		
		this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("cancle-s.png");
		frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));	
		CCSprite sprite6 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);
			
		// Calls returnCallback by name. The menus of later panels reuse this same item.
		cancelButton = CCMenuItemImage.item(sprite5, sprite6, this, "returnCallback");
		cancelButton.setAnchorPoint(0, 0);
		cancelButton.setPosition(560 * Constants.SCALE_X, 320 * Constants.SCALE_Y);
		cancelButton.setScaleX(Constants.SCALE_X);
		cancelButton.setScaleY(Constants.SCALE_Y);
		
		// Each panel reassigns menu. This one holds the strengthen, upgrade and cancel items and
		// is added after the backgrounds at the same z, so it draws above them.
		menu = CCMenu.menu(strengButton, upgradeButton, cancelButton);
		
		menu.setAnchorPoint(0, 0);
		// The menu sits at the origin, so each item's own scaled position applies directly in
		// panel coordinates.
		menu.setPosition(0, 0);
		menu.setIsTouchEnabled(true);

		infoLayer.addChild(menu, 11);		
		
		infoLayer.setVisible(true);			
		
		// add part to equipment layer
		this.addChild(infoLayer, 11);
		
		// Guide phase two: the hand moves to the strengthen button and only that button stays
		// enabled, so the player can neither leave nor upgrade again. handSprite must already
		// exist at this point.
		if(isReturning)
		{
			handSprite.setPosition(500 * Constants.SCALE_X, 250 * Constants.SCALE_Y);
			cancelButton.setIsEnabled(false);
			upgradeButton.setIsEnabled(false);
			strengButton.setIsEnabled(true);
		}
		
		return (CCLayer)this;
	}

	/**
	 * Replaces the info panel with the strengthen panel. It shows the current stats, the cost of
	 * the next strengthen step or the max-level text, and a button that leads to cfStrengCallback.
	 */
	public final void strengCallback()
	{
		// play music
		MusicMange.playSound(MusicMange.clickSound);
		
		currentLevel = GameSaveData.getInstance().getStrengLevel()[type];
		
		infoLayer.setVisible(false);
		infoLayer.removeAllChildren(true);
		this.removeChild(infoLayer, true);
	
		// In the guide, the hand moves to the position of the strengthen confirm button.
		if(isReturning)
		handSprite.setPosition(500 * Constants.SCALE_X, 240 * Constants.SCALE_Y);
		
		int attackValue = 0;
		int defenseValue = 0;
		
		// strengthen level number
		CCBitmapFontAtlas levelSprite = CCBitmapFontAtlas.bitmapFontAtlas("", "levelmum.fnt");
		levelSprite.setAnchorPoint(0, 0);
		levelSprite.setPosition(30, 15);
		
		String description = (String)Main.instance.getString(Constants.equipDescriptions[type][level]);
		String requirement;
		
		// no further strengthening at the maximum level
		if(currentLevel >= 20)
		{
			// Level 20 is the cap. Below it the code reads row currentLevel + 1, so strengTable is
			// indexed up to row 20. When column 3 of that row is 0, streng_cost2 is filled with
			// the coin cost; otherwise streng_cost is filled with the vcoin cost, followed by the
			// current and next levels.
			requirement = (String)Main.instance.getString(R.string.max_streng_level);
		}
		else
		{
			// dont cost vc
			if(Constants.strengTable[currentLevel + 1][3] == 0)
				requirement = String.format((String)Main.instance.getString(R.string.streng_cost2), new Object[] {Constants.strengTable[currentLevel + 1][2], 
						currentLevel, currentLevel + 1});
			// cost both coin and vc
			else
				requirement = String.format((String)Main.instance.getString(R.string.streng_cost), new Object[] {Constants.strengTable[currentLevel + 1][3], 
						currentLevel, currentLevel + 1});
		}
		
		// Only the stat that the strengthen bonus changes is shown: attack for weapons, defense
		// for shield and armor. The other value is set to 0.
		switch(type)
		{
			case 0 :
				attackValue = Math.round(Constants.mainWeaponStats[level][2]* (1 + (float)Constants.strengTable[currentLevel][1] / (float)100)) + 3 * Constants.strengTable[currentLevel][1];
				defenseValue = 0;
				break;
			case 1 :
				attackValue = Math.round(Constants.subWeaponStats[level][2]* (1 + (float)Constants.strengTable[currentLevel][1] / (float)100)) + 3 * Constants.strengTable[currentLevel][1];
				defenseValue = 0;
				break;
			case 2 :
				attackValue = 0;
				defenseValue = Math.round((1 -(1 - ((float)Constants.shieldStats[level][3] /  (float)100) * (1 + (float)Constants.strengTable[currentLevel][1] / (float)100))) * 100)+ 3 * Constants.strengTable[currentLevel][1];
				break;
			case 3:
				attackValue = 0;
				defenseValue = Math.round((1 -(1 - ((float)Constants.armorStats[level][3] /  (float)100) * (1 + (float)Constants.strengTable[currentLevel][1] / (float)100))) * 100)+ 3 * Constants.strengTable[currentLevel][1]; 
				break;
		}
		
		// Small prefix image drawn before the level digits inside the icon.
		CCSprite levelPrefixSprite = CCSprite.sprite("levelnum_prefix.png");	
		levelPrefixSprite.setAnchorPoint(0, 0);
		levelPrefixSprite.setPosition(0, 0);	
		
		// Picks the icon frame from the item sheet by slot: weapons by type and level, type 2 from
		// the cuirass frames, type 3 from the belt frames. The icon must be built from frameRect
		// before the button lookups below overwrite it.
		if(type == 0 || type == 1)
		{
			textureInfo = UITextureFactory.getWeaponFrame(type, level);
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		}
		else if(type == 2)
		{
			textureInfo = UITextureFactory.getCuirassFrame(level);
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		}
		else if(type == 3)
		{
			textureInfo = UITextureFactory.getBeltFrame(level);
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		}
				
		// The panel is built only when the field is null. Its tags 13, 15, 17, 18 and 20 differ
		// from the tags cfStrengCallback gives its own rebuilt panel.
		if(strengLayer == null)
		{
			strengLayer = CCLayer.node();
			
			// equipment icon
			CCSprite icon = new CCSprite();	
			// The icon is cut from the item sheet using the frame chosen above, and the prefix and
			// number become its children.
			icon = CCSprite.sprite(UITextureFactory.itemsSkillsImage, frameRect);
			
			icon.setAnchorPoint(0, 0);
			icon.setPosition(180 * Constants.SCALE_X, 320 * Constants.SCALE_Y);
			icon.setScaleX(Constants.SCALE_X);
			icon.setScaleY(Constants.SCALE_Y);
			
			// This number is the equipment level, not the strengthen level.
			levelSprite.setString("" + level);
			icon.addChild(levelPrefixSprite);
			icon.addChild(levelSprite);

			icon.setTag(13);
			strengLayer.addChild(icon, 11);
			
			CCLabel attackLabel = CCLabel.makeLabel(Main.instance.getString(R.string.hero_attack), "DroidSans", 22);
			attackLabel.setColor(ccColor3B.ccBLACK);	
			attackLabel.setAnchorPoint(0, 0);
			attackLabel.setPosition(210 * Constants.SCALE_X, 280 * Constants.SCALE_Y);
			attackLabel.setScaleX(Constants.SCALE_X);
			attackLabel.setScaleY(Constants.SCALE_Y);
			
			strengLayer.addChild(attackLabel);		

			// attack value
			CCLabel attackValueLabel = CCLabel.makeLabel("+ " + attackValue, "DroidSans", 22);
			attackValueLabel.setColor(ccColor3B.ccBLACK);	
			attackValueLabel.setAnchorPoint(0, 0);
			attackValueLabel.setPosition(270 * Constants.SCALE_X, 280 * Constants.SCALE_Y);
			attackValueLabel.setScaleX(Constants.SCALE_X);
			attackValueLabel.setScaleY(Constants.SCALE_Y);
			
			attackValueLabel.setTag(15);
			strengLayer.addChild(attackValueLabel);		
			
			// defense label
			CCLabel defenseLabel = CCLabel.makeLabel(Main.instance.getString(R.string.hero_defense), "DroidSans", 22);
			defenseLabel.setColor(ccColor3B.ccBLACK);	
			defenseLabel.setAnchorPoint(0, 0);
			defenseLabel.setPosition(210 * Constants.SCALE_X, 250 * Constants.SCALE_Y);
			defenseLabel.setScaleX(Constants.SCALE_X);
			defenseLabel.setScaleY(Constants.SCALE_Y);
			
			strengLayer.addChild(defenseLabel);				
			
			// defense value
			CCLabel defenseValueLabel = CCLabel.makeLabel("+ " + defenseValue, "DroidSans", 22);
			defenseValueLabel.setColor(ccColor3B.ccBLACK);	
			defenseValueLabel.setAnchorPoint(0, 0);
			defenseValueLabel.setPosition(270 * Constants.SCALE_X, 250 * Constants.SCALE_Y);
			defenseValueLabel.setScaleX(Constants.SCALE_X);
			defenseValueLabel.setScaleY(Constants.SCALE_Y);
			
			defenseValueLabel.setTag(17);
			strengLayer.addChild(defenseValueLabel);

			// descriptions
			CCLabel descriptionLabel = CCLabel.makeLabel(description, 
					CGSize.make(370 * Constants.SCALE_X, 150 * Constants.SCALE_Y), 
					CCLabel.TextAlignment.LEFT, 
					"DroidSans", 
					20 * Constants.SCALE);
			descriptionLabel.setColor(ccColor3B.ccBLACK);		
			descriptionLabel.setAnchorPoint(0, 0);
			descriptionLabel.setPosition(205 * Constants.SCALE_X, 75 * Constants.SCALE_Y);
			
			descriptionLabel.setTag(18);
			
			strengLayer.addChild(descriptionLabel);
			
			// strengthen requirement
			CCLabel requirementLabel = CCLabel.makeLabel(requirement, 
					CGSize.make(200 * Constants.SCALE_X, 100 * Constants.SCALE_Y), 
					CCLabel.TextAlignment.LEFT, 
					"DroidSans", 
					20 * Constants.SCALE);
			// The requirement text wraps inside a 200 by 100 box to the right of the stats.
			requirementLabel.setColor(ccColor3B.ccBLACK);		
			requirementLabel.setAnchorPoint(0, 0);
			requirementLabel.setPosition(320 * Constants.SCALE_X, 260 * Constants.SCALE_Y);
			
			requirementLabel.setTag(20);
			
			strengLayer.addChild(requirementLabel);
			
			// button background
			this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("btnBack2.png");
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
			CCSprite back = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);
			
			back.setAnchorPoint(0, 0);
			back.setPosition(470 * Constants.SCALE_X, 220 * Constants.SCALE_Y);
			back.setScaleX(Constants.SCALE_X);
			back.setScaleY(Constants.SCALE_Y);
			strengLayer.addChild(back, 11);
			
			// strengthen button
			this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("streng.png");
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
			CCSprite sprite5 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	
			
			this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("streng-s.png");
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));	
			CCSprite sprite6 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);

			// Confirms the step by calling cfStrengCallback.
			CCMenuItemImage menuItem = CCMenuItemImage.item(sprite5, sprite6, this, "cfStrengCallback");
			menuItem.setAnchorPoint(0, 0);
			menuItem.setPosition(520 * Constants.SCALE_X, 230 * Constants.SCALE_Y);
			menuItem.setScaleX(Constants.SCALE_X);
			menuItem.setScaleY(Constants.SCALE_Y);
			
			// The shared cancel item joins this menu, so cancelling here also goes to
			// returnCallback.
			menu = CCMenu.menu(menuItem, cancelButton);
			menu.setAnchorPoint(0, 0);
			menu.setPosition(0, 0);
			menu.setIsTouchEnabled(true);
			
			strengLayer.addChild(menu, 11);
					
			strengLayer.setVisible(true);
					
			// add part to equipment layer
			this.addChild(strengLayer, 11);	
		}
	}
	
	/**
	 * Applies one strengthen step. In the guide it raises the level without checks and asks for
	 * confirmation. Otherwise it checks the cap, then coin, then vcoin, and shows a short message
	 * for the first check that fails; if all pass, it pays, saves and rebuilds the panel with the
	 * new stats.
	 */
	public final void cfStrengCallback()
	{
		// play music
		MusicMange.playSound(MusicMange.clickSound);
		
		if(isReturning)
		{
			// The saved array is cloned, only this slot's entry is raised by one, and the copy is
			// written back through setStrengLevel.
			int[] currentLevels = GameSaveData.getInstance().getStrengLevel().clone();
			currentLevels[type] += 1;
			GameSaveData.getInstance().setStrengLevel(currentLevels);
			currentLevel += 1;
			
			// Saved before the dialog appears, so the free step is kept whichever dialog button is
			// pressed.
			GameSaveData.getInstance().save();	

			String reply = String.format((String)Main.instance.getString(R.string.streng_reply));
			// Each button is given as normal frame, selected frame and the method name to call on
			// this layer: OK calls cfRevenge and cancel calls removeCfDialog.
			String[] ok = new String[] {"btnOk.png", "btnOk-s.png", "cfRevenge"};
			String[] cancel = new String[] {"btnCancel.png", "btnCancel-s.png", "removeCfDialog"};
			
			confirmDialog = TextDialogLayer.createMenuDialog("alertBg.png", 
					reply,
			    	ccColor3B.ccWHITE,
			    	this,
			    	ok,
			    	cancel,
			    	CCLabel.TextAlignment.LEFT,
			    	25 * Constants.SCALE);
			
			// Centred on this layer at z 13, above message dialogs (12) and below the hand (14),
			// which is moved down over the dialog.
			confirmDialog.setPosition(getContentSizeRef().width / 2, getContentSizeRef().height / 2);
	        addChild(confirmDialog, 13);
	        this.handSprite.setPosition(300 * Constants.SCALE_X, 170 * Constants.SCALE_Y);
		}
		else
		{
			// no further strengthening at the maximum level
			if(currentLevel >= 20)
			{
				// Example: at level 20 no cost row is read. At level 5, the coin check reads row 6
				// column 2 and the vcoin check reads row 6 column 3.
				cfDialog("alertBg.png", (String)Main.instance.getString(R.string.max_streng_level));
			}
			else if(GameSaveData.getInstance().getCoin() < Constants.strengTable[currentLevel + 1][2])
			{
				cfDialog("alertBg.png", (String)Main.instance.getString(R.string.not_enough_coin));
			}
			else if(GameSaveData.getInstance().getVcoin() < Constants.strengTable[currentLevel + 1][3])
			{
				cfDialog("alertBg.png", (String)Main.instance.getString(R.string.not_enough_vcoin));
			}			
			else
			{
				int[] currentLevels = GameSaveData.getInstance().getStrengLevel().clone();
				currentLevels[type] += 1;
				GameSaveData.getInstance().setStrengLevel(currentLevels);

				// spend coins
				if(!isReturning)
				{
					// Costs come from row currentLevel + 1 and are paid before currentLevel is
					// raised; raising it first would charge the row after. From level 3, row 4's
					// coin and vcoin are spent and currentLevel becomes 4.
					GameSaveData.getInstance().spendCoin(Constants.strengTable[currentLevel + 1][2]);
					GameSaveData.getInstance().spendVcoin(Constants.strengTable[currentLevel + 1][3]);
				}
				
				// increment level
				currentLevel += 1;
				// Saved after both the level change and the payment, so one save stores them
				// together.
				GameSaveData.getInstance().save();	
				
				// The old panel is discarded, and a new one is built below from the raised level.
				strengLayer.removeAllChildren(true);
				this.removeChild(strengLayer, true);
				strengLayer = null;
				
				// strengthen level number
				CCBitmapFontAtlas levelSprite = CCBitmapFontAtlas.bitmapFontAtlas("", "levelmum.fnt");
				levelSprite.setAnchorPoint(0, 0);
				levelSprite.setPosition(30, 15);
				
				String description = (String)Main.instance.getString(Constants.equipDescriptions[type][level]);
				String requirement;
				
				// no further strengthening at the maximum level
				if(currentLevel >= 20)
				{
					requirement = (String)Main.instance.getString(R.string.max_streng_level);		
				}
				else
				{
					// cost
					if(Constants.strengTable[currentLevel + 1][3] == 0)
					{
						// After a step, the text starts with hero_owned filled with heroName and
						// column 0 of the new row. It then adds the cost of the following row,
						// chosen by column 3 the same way as in strengCallback.
						requirement = String.format((String)Main.instance.getString(R.string.hero_owned), new Object[] {heroName, Constants.strengTable[currentLevel][0]})
								+ String.format((String)Main.instance.getString(R.string.streng_cost2), new Object[] {Constants.strengTable[currentLevel + 1][2], currentLevel, currentLevel + 1});
					}
					else
					{
						requirement =  String.format((String)Main.instance.getString(R.string.hero_owned), new Object[] {heroName, Constants.strengTable[currentLevel][0]})
								+ String.format((String)Main.instance.getString(R.string.streng_cost), new Object[] {Constants.strengTable[currentLevel + 1][3], currentLevel, currentLevel + 1});
					}
				}
				
				int attackValue = 0;
				int defenseValue = 0;
				// Same formulas as in strengCallback, now using the raised currentLevel.
				switch(type)
				{
					case 0 :
						attackValue = Math.round(Constants.mainWeaponStats[level][2]* (1 + (float)Constants.strengTable[currentLevel][1] / (float)100)) + 3 * Constants.strengTable[currentLevel][1];
						defenseValue = 0;
						break;
					case 1 :
						attackValue = Math.round(Constants.subWeaponStats[level][2]* (1 + (float)Constants.strengTable[currentLevel][1] / (float)100)) + 3 * Constants.strengTable[currentLevel][1];
						defenseValue = 0;
						break;
					case 2 :
						attackValue = 0;
						defenseValue = Math.round((1 -(1 - ((float)Constants.shieldStats[level][3] /  (float)100) * (1 + (float)Constants.strengTable[currentLevel][1] / (float)100))) * 100)+ 3 * Constants.strengTable[currentLevel][1];
						break;
					case 3:
						attackValue = 0;
						defenseValue = Math.round((1 -(1 - ((float)Constants.armorStats[level][3] /  (float)100) * (1 + (float)Constants.strengTable[currentLevel][1] / (float)100))) * 100)+ 3 * Constants.strengTable[currentLevel][1]; 
						break;
				}
				
				CCSprite levelPrefixSprite = CCSprite.sprite("levelnum_prefix.png");	
				levelPrefixSprite.setAnchorPoint(0, 0);
				levelPrefixSprite.setPosition(0, 0);	
				
				if(type == 0 || type == 1)
				{
					textureInfo = UITextureFactory.getWeaponFrame(type, level);
					frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
				}
				else if(type == 2)
				{
					textureInfo = UITextureFactory.getCuirassFrame(level);
					frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
				}
				else if(type == 3)
				{
					textureInfo = UITextureFactory.getBeltFrame(level);
					frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
				}
				
				
				// The panel was nulled just above, so it is built again with tags 6, 8, 10, 11 and
				// 12 and with a continue button in place of the confirm button.
				if(strengLayer == null)
				{
					strengLayer = CCLayer.node();
					
					// equipment icon
					CCSprite icon = new CCSprite();	
					icon = CCSprite.sprite(UITextureFactory.itemsSkillsImage, frameRect);
					
					icon.setAnchorPoint(0, 0);
					icon.setPosition(180 * Constants.SCALE_X, 320 * Constants.SCALE_Y);
					icon.setScaleX(Constants.SCALE_X);
					icon.setScaleY(Constants.SCALE_Y);
					
					levelSprite.setString("" + level);
					icon.addChild(levelPrefixSprite);
					icon.addChild(levelSprite);
	
					icon.setTag(6);			
					strengLayer.addChild(icon, 11);
					
					CCLabel attackLabel = CCLabel.makeLabel(Main.instance.getString(R.string.hero_attack), "DroidSans", 22);
					attackLabel.setColor(ccColor3B.ccBLACK);	
					attackLabel.setAnchorPoint(0, 0);
					attackLabel.setPosition(210 * Constants.SCALE_X, 270 * Constants.SCALE_Y);
					attackLabel.setScaleX(Constants.SCALE_X);
					attackLabel.setScaleY(Constants.SCALE_Y);
					
					strengLayer.addChild(attackLabel);		
	
					// attack value
					CCLabel attackValueLabel = CCLabel.makeLabel("+ " + attackValue, "DroidSans", 22);
					attackValueLabel.setColor(ccColor3B.ccBLACK);	
					attackValueLabel.setAnchorPoint(0, 0);
					attackValueLabel.setPosition(270 * Constants.SCALE_X, 270 * Constants.SCALE_Y);
					attackValueLabel.setScaleX(Constants.SCALE_X);
					attackValueLabel.setScaleY(Constants.SCALE_Y);
					
					attackValueLabel.setTag(8);
					strengLayer.addChild(attackValueLabel);		
					
					// defense label
					CCLabel defenseLabel = CCLabel.makeLabel(Main.instance.getString(R.string.hero_defense), "DroidSans", 22);
					defenseLabel.setColor(ccColor3B.ccBLACK);	
					defenseLabel.setAnchorPoint(0, 0);
					defenseLabel.setPosition(210 * Constants.SCALE_X, 240 * Constants.SCALE_Y);
					defenseLabel.setScaleX(Constants.SCALE_X);
					defenseLabel.setScaleY(Constants.SCALE_Y);
					
					strengLayer.addChild(defenseLabel);				
					
					// defense value
					CCLabel defenseValueLabel = CCLabel.makeLabel("+ " + defenseValue, "DroidSans", 22);
					defenseValueLabel.setColor(ccColor3B.ccBLACK);	
					defenseValueLabel.setAnchorPoint(0, 0);
					defenseValueLabel.setPosition(270 * Constants.SCALE_X, 240 * Constants.SCALE_Y);
					defenseValueLabel.setScaleX(Constants.SCALE_X);
					defenseValueLabel.setScaleY(Constants.SCALE_Y);
					
					defenseValueLabel.setTag(10);
					strengLayer.addChild(defenseValueLabel);
	
					// descriptions
					CCLabel descriptionLabel = CCLabel.makeLabel(description, 
							CGSize.make(370 * Constants.SCALE_X, 150 * Constants.SCALE_Y),
							CCLabel.TextAlignment.LEFT, 
							"DroidSans", 
							20 * Constants.SCALE);
					descriptionLabel.setColor(ccColor3B.ccBLACK);		
					descriptionLabel.setAnchorPoint(0, 0);
					descriptionLabel.setPosition(205 * Constants.SCALE_X, 55 * Constants.SCALE_Y);
					
					descriptionLabel.setTag(11);
					strengLayer.addChild(descriptionLabel);
					
					// strengthen cost
					CCLabel costLabel = CCLabel.makeLabel(requirement, 
							CGSize.make(240 * Constants.SCALE_X, 100 * Constants.SCALE_Y),						
							CCLabel.TextAlignment.LEFT, 
							"DroidSans", 
							20 * Constants.SCALE);
					costLabel.setColor(ccColor3B.ccBLACK);		
					costLabel.setAnchorPoint(0, 0);
					costLabel.setPosition(280 * Constants.SCALE_X, 268 * Constants.SCALE_Y);
					
					costLabel.setTag(12);
					strengLayer.addChild(costLabel);
					
					
					// back button
					this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("btnBack2.png");
					frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
					CCSprite back = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	
		
					back.setAnchorPoint(0, 0);
					back.setPosition(470 * Constants.SCALE_X, 230 * Constants.SCALE_Y);
					back.setScaleX(Constants.SCALE_X);
					back.setScaleY(Constants.SCALE_Y);
					strengLayer.addChild(back, 11);
					
					// continue strengthen button
					this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("continueStreng.png");
					frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
					CCSprite sprite5 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	

					this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("continueStreng-s.png");
					frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));	
					CCSprite sprite6 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);

					// Continue calls cfContinueStrengCallback, which runs this method again for
					// the next step.
					CCMenuItemImage menuItem = CCMenuItemImage.item(sprite5, sprite6, this, "cfContinueStrengCallback");
					menuItem.setAnchorPoint(0, 0);
					menuItem.setPosition(500 * Constants.SCALE_X, 240 * Constants.SCALE_Y);
					menuItem.setScaleX(Constants.SCALE_X);
					menuItem.setScaleY(Constants.SCALE_Y);
					
					menu = CCMenu.menu(menuItem, cancelButton);

					menu.setAnchorPoint(0, 0);
					menu.setPosition(0, 0);
					menu.setIsTouchEnabled(true);
					
					strengLayer.addChild(menu, 11);
		
					strengLayer.setVisible(true);
							
					// add part to equipment layer
					this.addChild(strengLayer, 11);	
				}
				else
				{			
					CCSprite node = (CCSprite)strengLayer.getChildByTag(6);
					
					node.setTextureRect(frameRect);
					
					// update attack value
					((CCLabel)strengLayer.getChildByTag(8)).setString("+ " + attackValue);
					
					// update defense value
					((CCLabel)strengLayer.getChildByTag(10)).setString("+ " + defenseValue);
					
					((CCLabel)strengLayer.getChildByTag(12)).setString(requirement + " ");
				}
				
				// refresh weapon button and top status layer
				CCScene scene = CCDirector.sharedDirector().getRunningScene();
				// The rest of the screen shows the change: a running MenuScene redraws its weapon
				// textures, and the status layer at tag 23 refreshes but keeps its input off while
				// this layer stays open.
				if (scene != null && scene instanceof MenuScene) 
				{
					((MenuScene)scene).updateWeaponTextures();
				}	
				CCNode node = scene.getChildByTag(23);
				if(node != null) 
				{
					StatusLayer sl = (StatusLayer)node;
					GameSaveData.getInstance().getAttackType();
					sl.refresh();
					((StatusLayer)node).setInputEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Continue handler: plays its own click, then runs cfStrengCallback, which plays another
	 * click.
	 */
	public final void cfContinueStrengCallback()
	{
		// play music
		MusicMange.playSound(MusicMange.clickSound);
		
		cfStrengCallback();
	}
	
	/**
	 * Cancel handler of the guided confirm dialog. It restores input below and removes
	 * confirmDialog only when isReturning is false.
	 */
	public final void removeCfDialog()
	{
		if(!isReturning)
		{		
			CCScene scene = CCDirector.sharedDirector().getRunningScene();
			if (scene != null && scene instanceof MenuScene) 
			{
				((MenuScene)scene).setAllTouchEnabled(true);
			}
			CCNode node = scene.getChildByTag(23);
			if(node != null) 
			{
				((StatusLayer)node).setInputEnabled(true);
			}
			confirmDialog.setVisible(false);
			this.removeChild(confirmDialog, true);
		}
	}

	/**
	 * Replaces the info panel with the upgrade panel. It shows the stats, the cost of the next
	 * level next to the player's current crystal and stone, and a button that leads to
	 * cfUpGradeCallback.
	 */
	public final void upGradeCallback()
	{
		// play music
		MusicMange.playSound(MusicMange.clickSound);
		
		currentLevel = GameSaveData.getInstance().getStrengLevel()[type];
		
		infoLayer.setVisible(false);
		infoLayer.removeAllChildren(true);
		this.removeChild(infoLayer, true);
		// Nulled so that showUpgradeInfo builds the info panel again when returnCallback reopens
		// it.
		infoLayer = null;
		
		int attackValue = 0;
		int defenseValue = 0;
		
		// upgrade level number
		CCBitmapFontAtlas levelSprite = CCBitmapFontAtlas.bitmapFontAtlas("", "levelmum.fnt");
		levelSprite.setAnchorPoint(0, 0);
		levelSprite.setPosition(30, 15);
		
		String description = (String)Main.instance.getString(Constants.equipDescriptions[type][level]);
		String requirement;
		
		// past level 8 the next level has a different requirement
		if(level > 8)
		{
			// Above level 8, the text comes from reach_level2 with equipmentPrices[type][level]
			// instead of the cost table. At level 8 or below, row level + 1 supplies crystal in
			// column 1 and stone in column 2, and the crystal-only string upgrade_cost2 is used
			// when the stone cost is 0.
			requirement = String.format((String)Main.instance.getString(R.string.reach_level2), new Object[] {Constants.equipmentPrices[type][level],
					heroName, level + 1});
		}
		else if(Constants.upgradeCostTable[level + 1][2] == 0)
		{
			requirement = String.format((String)Main.instance.getString(R.string.upgrade_cost2), new Object[] {Constants.upgradeCostTable[level + 1][1], 
					GameSaveData.getInstance().getUpgradeCrystal(), heroName, level + 1});
		}
		else
		{
			requirement = String.format((String)Main.instance.getString(R.string.upgrade_cost), new Object[] {Constants.upgradeCostTable[level + 1][1], 
					GameSaveData.getInstance().getUpgradeCrystal(), Constants.upgradeCostTable[level + 1][2], 
					GameSaveData.getInstance().getUpgradeStone(), heroName, level + 1});
		}
		
		// Same stat formulas as in showUpgradeInfo, using the strengthen level just read.
		switch(type)
		{
			case 0 :
				attackValue = Math.round(Constants.mainWeaponStats[level][2]* (1 + (float)Constants.strengTable[currentLevel][1] / (float)100)) + 3 * Constants.strengTable[currentLevel][1];
				defenseValue = Math.round((1 -(1 - ((float)Constants.mainWeaponStats[level][3] / (float)100))) * 100);
				break;
			case 1 :
				attackValue = Math.round(Constants.subWeaponStats[level][2]* (1 + (float)Constants.strengTable[currentLevel][1] / (float)100)) + 3 * Constants.strengTable[currentLevel][1];
				defenseValue = Math.round((1 -(1 - ((float)Constants.subWeaponStats[level][3] / (float)100))) * 100);
				break;
			case 2 :
				attackValue = Math.round(Constants.shieldStats[level][2]);
				defenseValue = Math.round((1 -(1 - ((float)Constants.shieldStats[level][3] /  (float)100) * (1 + (float)Constants.strengTable[currentLevel][1] / (float)100))) * 100)+ 3 * Constants.strengTable[currentLevel][1];
				break;
			case 3:
				attackValue = Math.round(Constants.armorStats[level][2]);
				defenseValue = Math.round((1 -(1 - ((float)Constants.armorStats[level][3] /  (float)100) * (1 + (float)Constants.strengTable[currentLevel][1] / (float)100))) * 100)+ 3 * Constants.strengTable[currentLevel][1]; 
				break;
		}
		
		CCSprite levelPrefixSprite = CCSprite.sprite("levelnum_prefix.png");	
		levelPrefixSprite.setAnchorPoint(0, 0);
		levelPrefixSprite.setPosition(0, 0);
		
		if(type == 0 || type == 1)
		{
			textureInfo = UITextureFactory.getWeaponFrame(type, level);
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		}
		else if(type == 2)
		{
			textureInfo = UITextureFactory.getCuirassFrame(level);
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		}
		else if(type == 3)
		{
			textureInfo = UITextureFactory.getBeltFrame(level);
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
		}
		
		// Built only when the field is null; returnCallback and cfUpGradeCallback clear it, so
		// each visit starts from a fresh panel.
		if(upgradeLayer == null)
		{
			upgradeLayer = CCLayer.node();
			
			// equipment icon
			CCSprite icon = new CCSprite();	
			icon = CCSprite.sprite(UITextureFactory.itemsSkillsImage, frameRect);
			
			icon.setAnchorPoint(0, 0);
			icon.setPosition(180 * Constants.SCALE_X, 320 * Constants.SCALE_Y);
			icon.setScaleX(Constants.SCALE_X);
			icon.setScaleY(Constants.SCALE_Y);
			
			levelSprite.setString("" + level);
			icon.addChild(levelPrefixSprite);
			icon.addChild(levelSprite);
			
			icon.setTag(13);
			upgradeLayer.addChild(icon, 11);
			
			CCLabel attackLabel = CCLabel.makeLabel(Main.instance.getString(R.string.hero_attack), "DroidSans", 22);
			attackLabel.setColor(ccColor3B.ccBLACK);	
			attackLabel.setAnchorPoint(0, 0);
			attackLabel.setPosition(210 * Constants.SCALE_X, 280 * Constants.SCALE_Y);
			attackLabel.setScaleX(Constants.SCALE_X);
			attackLabel.setScaleY(Constants.SCALE_Y);
			
			upgradeLayer.addChild(attackLabel);		

			// attack value
			CCLabel attackValueLabel = CCLabel.makeLabel("+ " + attackValue, "DroidSans", 22);
			attackValueLabel.setColor(ccColor3B.ccBLACK);	
			attackValueLabel.setAnchorPoint(0, 0);
			attackValueLabel.setPosition(270 * Constants.SCALE_X, 280 * Constants.SCALE_Y);
			attackValueLabel.setScaleX(Constants.SCALE_X);
			attackValueLabel.setScaleY(Constants.SCALE_Y);
			
			attackValueLabel.setTag(15);				
			upgradeLayer.addChild(attackValueLabel);		
			
			// defense label
			CCLabel defenseLabel = CCLabel.makeLabel(Main.instance.getString(R.string.hero_defense), "DroidSans", 22);
			defenseLabel.setColor(ccColor3B.ccBLACK);	
			defenseLabel.setAnchorPoint(0, 0);
			defenseLabel.setPosition(210 * Constants.SCALE_X, 250 * Constants.SCALE_Y);
			defenseLabel.setScaleX(Constants.SCALE_X);
			defenseLabel.setScaleY(Constants.SCALE_Y);
					
			upgradeLayer.addChild(defenseLabel);				
			
			// defense value
			CCLabel defenseValueLabel = CCLabel.makeLabel("+ " + defenseValue, "DroidSans", 22);
			defenseValueLabel.setColor(ccColor3B.ccBLACK);	
			defenseValueLabel.setAnchorPoint(0, 0);
			defenseValueLabel.setPosition(270 * Constants.SCALE_X, 250 * Constants.SCALE_Y);
			defenseValueLabel.setScaleX(Constants.SCALE_X);
			defenseValueLabel.setScaleY(Constants.SCALE_Y);
			
			defenseValueLabel.setTag(17);				
			upgradeLayer.addChild(defenseValueLabel);

			// descriptions
			CCLabel descriptionLabel = CCLabel.makeLabel(description, 
					CGSize.make(370 * Constants.SCALE_X, 150 * Constants.SCALE_Y),
					CCLabel.TextAlignment.LEFT, 
					"DroidSans", 
					20 * Constants.SCALE);
			descriptionLabel.setColor(ccColor3B.ccBLACK);		
			descriptionLabel.setAnchorPoint(0, 0);
			descriptionLabel.setPosition(205 * Constants.SCALE_X, 55 * Constants.SCALE_Y);
			
			descriptionLabel.setTag(18);				
			upgradeLayer.addChild(descriptionLabel);
			
			// requirement
			CCLabel requirementLabel = CCLabel.makeLabel(requirement, 
					CGSize.make(220 * Constants.SCALE_X, 100 * Constants.SCALE_Y), 
					CCLabel.TextAlignment.LEFT, 
					"DroidSans", 
					20 * Constants.SCALE);
			requirementLabel.setColor(ccColor3B.ccBLACK);		
			requirementLabel.setAnchorPoint(0, 0);
			requirementLabel.setPosition(310 * Constants.SCALE_X, 280 * Constants.SCALE_Y);
			
			requirementLabel.setTag(20);				
			upgradeLayer.addChild(requirementLabel);
			
			// back button
			this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("btnBack2.png");
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
			CCSprite back = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	

			back.setAnchorPoint(0, 0);
			back.setPosition(470 * Constants.SCALE_X, 210 * Constants.SCALE_Y);
			back.setScaleX(Constants.SCALE_X);
			back.setScaleY(Constants.SCALE_Y);
			upgradeLayer.addChild(back, 11);
			
			// upgrade button
			this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("upgrade.png");
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
			CCSprite sprite5 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	

			this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("upgrade-s.png");
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));	
			CCSprite sprite6 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);

			// This button leads to cfUpGradeCallback, which runs the checks and takes the payment.
			CCMenuItemImage menuItem = CCMenuItemImage.item(sprite5, sprite6, this, "cfUpGradeCallback");
			menuItem.setAnchorPoint(0, 0);
			menuItem.setPosition(530 * Constants.SCALE_X, 220 * Constants.SCALE_Y);
			menuItem.setScaleX(Constants.SCALE_X);
			menuItem.setScaleY(Constants.SCALE_Y);
			
			menu = CCMenu.menu(menuItem, cancelButton);
			menu.setAnchorPoint(0, 0);
			menu.setPosition(0, 0);
			menu.setIsTouchEnabled(true);
			
			upgradeLayer.addChild(menu, 11);

			upgradeLayer.setVisible(true);
					
			// add part to equipment layer
			this.addChild(upgradeLayer, 11);	
		}
		
		// In the guide, the hand moves onto this panel's upgrade button.
		if(pendingUpgrade)
		{
			handSprite.setPosition(500 * Constants.SCALE_X, 240 * Constants.SCALE_Y);
		}
	}

	/**
	 * Performs one upgrade. It enforces per-slot level caps and checks stone and crystal against
	 * the next cost row (skipped in the guide). If the check passes, it pays, saves and rebuilds
	 * the panel at the new level; otherwise it shows the not-enough-material panel.
	 */
	public final void cfUpGradeCallback()
	{
		// play music
		MusicMange.playSound(MusicMange.clickSound);
		
		// Guide: the hand moves to the cancel button and that button is enabled, which leads the
		// player to returnCallback next.
		if(pendingUpgrade)
		{
			handSprite.setPosition(570 * Constants.SCALE_X, 380 * Constants.SCALE_Y);
			cancelButton.setIsEnabled(true);
		}
		
		// level limits per equipment type
		switch(type)
		{
			// Weapons stop at 11 with the max message and above 7 with the second message; shield
			// and armor stop at 10 and above 6. A weapon therefore upgrades only from level 7 or
			// below and reads cost rows up to 8; shield and armor upgrade from 6 or below and read
			// rows up to 7.
			case 0 :
			case 1 :
				if(level >= 11)
				{
					cfDialog("alertBg.png", (String)Main.instance.getString(R.string.max_equipment_level));
					return;
				}
				if(level > 7)
				{
					cfDialog("alertBg.png", (String)Main.instance.getString(R.string.max_equipment_level2));
					return;
				}
				break;
			case 2 :
			case 3 :
				if(level >= 10)
				{
					cfDialog("alertBg.png", (String)Main.instance.getString(R.string.max_equipment_level));
					return;
				}
				if(level > 6)
				{
					cfDialog("alertBg.png", (String)Main.instance.getString(R.string.max_equipment_level2));
					return;
				}
				break;
		}
		
		
		// if have enough crystal and stone
		if(GameSaveData.getInstance().getUpgradeStone() >= Constants.upgradeCostTable[level + 1][2] && 
				GameSaveData.getInstance().getUpgradeCrystal() >= Constants.upgradeCostTable[level + 1][1] || pendingUpgrade)
		{
			// The condition above reads (stone enough && crystal enough) || pendingUpgrade,
			// because && binds tighter, so in the guide the upgrade passes whatever the materials.
			// incrementEquipment(type) is called on the save before the local level changes.
			GameSaveData.getInstance().incrementEquipment(type);

			// Materials are deducted only outside the guide, using row level + 1 before level is
			// raised.
			if(!pendingUpgrade)
			{
				// spend material
				GameSaveData.getInstance().setUpgradeStone(GameSaveData.getInstance().getUpgradeStone()
								- Constants.upgradeCostTable[level + 1][2]);
				GameSaveData.getInstance().setUpgradeCrystal(GameSaveData.getInstance().getUpgradeCrystal() 
								- Constants.upgradeCostTable[level + 1][1]);
			}
			
			// increment level
			level += 1;
			
			GameSaveData.getInstance().save();	
			
			upgradeLayer.removeAllChildren(true);
			this.removeChild(upgradeLayer, true);
			upgradeLayer = null;
			
			// upgrade level number
			CCBitmapFontAtlas levelSprite = CCBitmapFontAtlas.bitmapFontAtlas("", "levelmum.fnt");
			levelSprite.setAnchorPoint(0, 0);
			levelSprite.setPosition(30, 15);
			
			String description = (String)Main.instance.getString(Constants.equipDescriptions[type][level]);
			// The requirement now starts with reach_level for the level just reached, then appends
			// the next step's text, chosen as in upGradeCallback. Example: upgrading from 7 makes
			// the level 8, so level > 8 is false and row 9 of upgradeCostTable supplies the next
			// cost.
			String requirement = String.format((String)Main.instance.getString(R.string.reach_level), new Object[] {level});

			// past level 8 the next level has a different requirement
			if(level > 8)
			{
				requirement += String.format((String)Main.instance.getString(R.string.reach_level2), new Object[] {Constants.equipmentPrices[type][level],
						heroName, level + 1});
			}
			else
			{
				// cost
				if(Constants.upgradeCostTable[level + 1][2] == 0)
				{
					requirement += String.format((String)Main.instance.getString(R.string.upgrade_cost2), new Object[] {Constants.upgradeCostTable[level + 1][1], 
							GameSaveData.getInstance().getUpgradeCrystal(), heroName, level + 1});
				}
				else
				{
					requirement += String.format((String)Main.instance.getString(R.string.upgrade_cost), new Object[] {Constants.upgradeCostTable[level + 1][1], 
							GameSaveData.getInstance().getUpgradeCrystal(), Constants.upgradeCostTable[level + 1][2], 
							GameSaveData.getInstance().getUpgradeStone(), heroName, level + 1});
				}
			}
			
			int attackValue = 0;
			int defenseValue = 0;
			// The strengthen bonus still comes from currentLevel as read in upGradeCallback; only
			// the equipment level has changed here.
			switch(type)
			{
				case 0 :
					attackValue = Math.round(Constants.mainWeaponStats[level][2]* (1 + (float)Constants.strengTable[currentLevel][1] / (float)100)) + 3 * Constants.strengTable[currentLevel][1];
					defenseValue = Math.round((1 -(1 - ((float)Constants.mainWeaponStats[level][3] / (float)100))) * 100);
					break;
				case 1 :
					attackValue = Math.round(Constants.subWeaponStats[level][2]* (1 + (float)Constants.strengTable[currentLevel][1] / (float)100)) + 3 * Constants.strengTable[currentLevel][1];
					defenseValue = Math.round((1 -(1 - ((float)Constants.subWeaponStats[level][3] / (float)100))) * 100);
					break;
				case 2 :
					attackValue = Math.round(Constants.shieldStats[level][2]);
					defenseValue = Math.round((1 -(1 - ((float)Constants.shieldStats[level][3] /  (float)100) * (1 + (float)Constants.strengTable[currentLevel][1] / (float)100))) * 100)+ 3 * Constants.strengTable[currentLevel][1];
					break;
				case 3:
					attackValue = Math.round(Constants.armorStats[level][2]);
					defenseValue = Math.round((1 -(1 - ((float)Constants.armorStats[level][3] /  (float)100) * (1 + (float)Constants.strengTable[currentLevel][1] / (float)100))) * 100)+ 3 * Constants.strengTable[currentLevel][1]; 
					break;
			}
			
			CCSprite levelPrefixSprite = CCSprite.sprite("levelnum_prefix.png");	
			levelPrefixSprite.setAnchorPoint(0, 0);
			levelPrefixSprite.setPosition(0, 0);
						
			if(type == 0 || type == 1)
			{
				textureInfo = UITextureFactory.getWeaponFrame(type, level);
				frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
			}
			else if(type == 2)
			{
				textureInfo = UITextureFactory.getCuirassFrame(level);
				frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
			}
			else if(type == 3)
			{
				textureInfo = UITextureFactory.getBeltFrame(level);
				frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
			}
			
			CCMenuItemImage menuItem;
			// The panel was nulled above, so it is rebuilt with the new icon and values and with a
			// continue button that calls this method again.
			if(upgradeLayer == null)
			{
				upgradeLayer = CCLayer.node();
				
				// equipment icon
				CCSprite icon = new CCSprite();	
				icon = CCSprite.sprite(UITextureFactory.itemsSkillsImage, frameRect);
				
				icon.setAnchorPoint(0, 0);
				icon.setPosition(180 * Constants.SCALE_X, 320 * Constants.SCALE_Y);
				icon.setScaleX(Constants.SCALE_X);
				icon.setScaleY(Constants.SCALE_Y);
				
				levelSprite.setString("" + level);
				icon.addChild(levelPrefixSprite);
				icon.addChild(levelSprite);
				
				icon.setTag(13);
				upgradeLayer.addChild(icon, 11);
				
				CCLabel attackLabel = CCLabel.makeLabel(Main.instance.getString(R.string.hero_attack), "DroidSans", 22);
				attackLabel.setColor(ccColor3B.ccBLACK);	
				attackLabel.setAnchorPoint(0, 0);
				attackLabel.setPosition(210 * Constants.SCALE_X, 260 * Constants.SCALE_Y);
				attackLabel.setScaleX(Constants.SCALE_X);
				attackLabel.setScaleY(Constants.SCALE_Y);
				
				upgradeLayer.addChild(attackLabel);		

				// attack value
				CCLabel attackValueLabel = CCLabel.makeLabel("+ " + attackValue, "DroidSans", 22);
				attackValueLabel.setColor(ccColor3B.ccBLACK);	
				attackValueLabel.setAnchorPoint(0, 0);
				attackValueLabel.setPosition(270 * Constants.SCALE_X, 260 * Constants.SCALE_Y);
				attackValueLabel.setScaleX(Constants.SCALE_X);
				attackValueLabel.setScaleY(Constants.SCALE_Y);
				
				attackValueLabel.setTag(15);				
				upgradeLayer.addChild(attackValueLabel);		
				
				// defense label
				CCLabel defenseLabel = CCLabel.makeLabel(Main.instance.getString(R.string.hero_defense), "DroidSans", 22);
				defenseLabel.setColor(ccColor3B.ccBLACK);	
				defenseLabel.setAnchorPoint(0, 0);
				defenseLabel.setPosition(210 * Constants.SCALE_X, 230 * Constants.SCALE_Y);
				defenseLabel.setScaleX(Constants.SCALE_X);
				defenseLabel.setScaleY(Constants.SCALE_Y);
						
				upgradeLayer.addChild(defenseLabel);				
				
				// defense value
				CCLabel defenseValueLabel = CCLabel.makeLabel("+ " + defenseValue, "DroidSans", 22);
				defenseValueLabel.setColor(ccColor3B.ccBLACK);	
				defenseValueLabel.setAnchorPoint(0, 0);
				defenseValueLabel.setPosition(270 * Constants.SCALE_X, 230 * Constants.SCALE_Y);
				defenseValueLabel.setScaleX(Constants.SCALE_X);
				defenseValueLabel.setScaleY(Constants.SCALE_Y);
				
				defenseValueLabel.setTag(17);				
				upgradeLayer.addChild(defenseValueLabel);

				// descriptions
				CCLabel descriptionLabel = CCLabel.makeLabel(description, 
						CGSize.make(370 * Constants.SCALE_X, 150 * Constants.SCALE_Y),
						CCLabel.TextAlignment.LEFT, 
						"DroidSans", 
						20 * Constants.SCALE);
				descriptionLabel.setColor(ccColor3B.ccBLACK);		
				descriptionLabel.setAnchorPoint(0, 0);
				descriptionLabel.setPosition(205 * Constants.SCALE_X, 55 * Constants.SCALE_Y);
				
				descriptionLabel.setTag(18);				
				upgradeLayer.addChild(descriptionLabel);
				
				// requirement
				CCLabel requirementLabel = CCLabel.makeLabel(requirement, 
						CGSize.make(240 * Constants.SCALE_X, 100 * Constants.SCALE_Y), 
						CCLabel.TextAlignment.LEFT, 
						"DroidSans", 
						20 * Constants.SCALE);
				requirementLabel.setColor(ccColor3B.ccBLACK);		
				requirementLabel.setAnchorPoint(0, 0);
				requirementLabel.setPosition(290 * Constants.SCALE_X, 280 * Constants.SCALE_Y);
				
				requirementLabel.setTag(20);				
				upgradeLayer.addChild(requirementLabel);
				
				// back button
				this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("btnBack2.png");
				frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
				CCSprite back = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	
	
				back.setAnchorPoint(0, 0);
				back.setPosition(470 * Constants.SCALE_X, 210 * Constants.SCALE_Y);
				back.setScaleX(Constants.SCALE_X);
				back.setScaleY(Constants.SCALE_Y);
				upgradeLayer.addChild(back, 11);
				
				// continue upgrade button
				this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("continueUpgrade.png");
				frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
				CCSprite sprite5 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	

				this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("continueUpgrade-s.png");
				frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));	
				CCSprite sprite6 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);

				// Continue calls cfUpGradeCallback again, so each press is one more upgrade step.
				menuItem = CCMenuItemImage.item(sprite5, sprite6, this, "cfUpGradeCallback");
				menuItem.setAnchorPoint(0, 0);
				menuItem.setPosition(500 * Constants.SCALE_X, 220 * Constants.SCALE_Y);
				menuItem.setScaleX(Constants.SCALE_X);
				menuItem.setScaleY(Constants.SCALE_Y);
				
				menu = CCMenu.menu(menuItem, cancelButton);
				menu.setAnchorPoint(0, 0);
				menu.setPosition(0, 0);
				menu.setIsTouchEnabled(true);
				
				upgradeLayer.addChild(menu, 11);
	
				upgradeLayer.setVisible(true);
						
				// add part to equipment layer
				this.addChild(upgradeLayer, 11);	
			}
			else
			{			
				CCSprite node = (CCSprite)upgradeLayer.getChildByTag(13);
				
				node.setTextureRect(frameRect);
				
				// update attack value
				((CCLabel)upgradeLayer.getChildByTag(15)).setString("+ " + attackValue);
				
				levelSprite.setString("" + level);
				node.addChild(levelSprite, 12);
				
				// update defense value
				((CCLabel)upgradeLayer.getChildByTag(17)).setString("+ " + defenseValue);
				
				// description
				((CCLabel)upgradeLayer.getChildByTag(18)).setString(" " + description);
				
				// requirement
				((CCLabel)upgradeLayer.getChildByTag(20)).setString(requirement + " ");
				
				menuItem = null;
			}
			
			// Guide: the continue button is disabled and cancel is enabled, so the only way
			// forward is returnCallback.
			if(pendingUpgrade)
			{
				cancelButton.setIsEnabled(true);
				menuItem.setIsEnabled(false);
			}
			
			// refresh weapon button and top status layer
			CCScene scene = CCDirector.sharedDirector().getRunningScene();
			// A running MenuScene redraws its weapon textures, and the status layer at tag 23
			// refreshes with its input still off.
			if (scene != null && scene instanceof MenuScene) 
			{
				((MenuScene)scene).updateWeaponTextures();
			}	
			CCNode node = scene.getChildByTag(23);
			if(node != null) 
			{
				StatusLayer sl = (StatusLayer)node;
				GameSaveData.getInstance().getAttackType();
				sl.refresh();
				((StatusLayer)node).setInputEnabled(false);
			}
		}
		else
		{
			// Not enough materials: the upgrade panel is replaced by a message with an OK button
			// (cfLackCallback) and the shared cancel item (returnCallback).
			upgradeLayer.removeAllChildren(true);
			this.removeChild(upgradeLayer, true);
			upgradeLayer = null;

			// A new layer is made on each failure; cfLackCallback removes it and clears the field.
			lackLayer = CCLayer.node();
			
			// info label
			CCLabel infoLabel = CCLabel.makeLabel(Main.instance.getString(R.string.not_enough_material), 
					CGSize.make(260 * Constants.SCALE_X, 100 * Constants.SCALE_Y),
					CCLabel.TextAlignment.LEFT, 
					"DroidSans", 
					23 * Constants.SCALE);
			
			infoLabel.setColor(ccColor3B.ccBLACK);	
			infoLabel.setAnchorPoint(0, 0);
			infoLabel.setPosition(240 * Constants.SCALE_X, 220 * Constants.SCALE_Y);
			lackLayer.addChild(infoLabel, 11);
			
			// background
			this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("btnBack2.png");
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
			CCSprite back = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	

			back.setAnchorPoint(0, 0);
			back.setPosition(320 * Constants.SCALE_X, 140 * Constants.SCALE_Y);
			back.setScaleX(Constants.SCALE_X);
			back.setScaleY(Constants.SCALE_Y);
			lackLayer.addChild(back, 11);
			
			this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("btnOk.png");
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));
			CCSprite sprite3 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);	
			
			this.textureInfo = (HashMap)UITextureFactory.buttonFrames.get("btnOk-s.png");
			frameRect = GeometryUtil.CGRectFromString((String)textureInfo.get("frame"));	
			CCSprite sprite4 = CCSprite.sprite(UITextureFactory.buttonImage, frameRect);
				
			// OK calls cfLackCallback, which closes this layer and opens the shop.
			CCMenuItemImage buttonMenuItem = CCMenuItemImage.item(sprite3, sprite4, this, "cfLackCallback");
			buttonMenuItem.setAnchorPoint(0, 0);
			buttonMenuItem.setPosition(340 * Constants.SCALE_X, 150 * Constants.SCALE_Y);
			buttonMenuItem.setScaleX(Constants.SCALE_X);
			buttonMenuItem.setScaleY(Constants.SCALE_Y);
				
			menu = CCMenu.menu(buttonMenuItem, cancelButton);
		
			menu.setAnchorPoint(0, 0);
			menu.setPosition(0, 0);
			menu.setIsTouchEnabled(true);

			lackLayer.addChild(menu, 11);
				
			lackLayer.setVisible(true);			
					
			// add part to equipment layer
			this.addChild(lackLayer, 11);
		}
	}
	
	// callbacks
	public final void cfLackCallback()
	{
		// play music
		MusicMange.playSound(MusicMange.clickSound);
		
		// Closes this layer and resets both guide flags, restores input below, then pushes the
		// scene built by ShopLayer.create(24) over the current one. The instance field is not
		// cleared, so getInstance later returns this same object.
		lackLayer.removeAllChildren(true);
		this.removeChild(lackLayer, true);
		lackLayer = null;
		this.pendingUpgrade = false;
		this.isReturning = false;
		this.parent_.removeChild(this, true);
		
    	CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null && scene instanceof MenuScene) 
		{
			((MenuScene)scene).setAllTouchEnabled(true);
		}
		CCNode node = scene.getChildByTag(23);
		if(node != null) 
		{
			((StatusLayer)node).setInputEnabled(true);
		}

		CCDirector.sharedDirector().pushScene(ShopLayer.create(24));
	}
	
	/**
	 * OK handler of the guided confirm dialog. It ends the guide, hides the hand, closes the
	 * layer, calls setIntroStrengEquip(true) on the save and drops the shared instance.
	 */
	public final void cfRevenge()
	{
		handSprite.setVisible(false);
		this.pendingUpgrade = false;
		this.isReturning = false;
		this.removeChild(confirmDialog, true);
		this.parent_.removeChild(this, true);
		GameSaveData.getInstance().setIntroStrengEquip(true);
	    instance = null;
		
    	CCScene scene = CCDirector.sharedDirector().getRunningScene();
		if (scene != null && scene instanceof MenuScene) 
		{
			((MenuScene)scene).setAllTouchEnabled(true);
		}
		CCNode node = scene.getChildByTag(23);
		if(node != null) 
		{
			((StatusLayer)node).setInputEnabled(true);
		}

		// Pops the running scene off the director's stack, after input has been restored.
		CCDirector.sharedDirector().popScene();
	}
	
	/**
	 * Starts the guide on an open info panel: only the upgrade button stays enabled, and a pulsing
	 * hand appears. showUpgradeInfo must run first, because it creates the buttons this method
	 * enables and disables.
	 */
	public final void showHandPointer()
	{
		this.pendingUpgrade = true;
		strengButton.setIsEnabled(false);
		cancelButton.setIsEnabled(false);
		upgradeButton.setIsEnabled(true);
		
		HashMap minimap = (HashMap)UITextureFactory.itemsSkillsFrames.get("minimap.png");
		GeometryUtil.CGRectFromString((String)minimap.get("frame"));
		
		HashMap info = (HashMap)UITextureFactory.mainmenuFrames.get("hand_lu.png");
		CGRect frameRect =  GeometryUtil.CGRectFromString((String)info.get("frame"));
		
		if(handSprite == null)
		{
			handSprite = CCSprite.sprite(UITextureFactory.mainmenuImage, frameRect);
			// Anchored at its top-left corner, so every position given to the hand places that
			// corner.
			handSprite.setAnchorPoint(0, 1);
			handSprite.setScaleX(Constants.SCALE_X);
			handSprite.setScaleY(Constants.SCALE_Y);
			handSprite.setPosition(500 * Constants.SCALE_X, 180 * Constants.SCALE_Y);
		}
		else
		{
			handSprite.setTextureRect(frameRect);
		}
		
		// z 14 keeps the hand above the panels (11), the message dialogs (12) and the confirm
		// dialog (13).
		this.addChild(handSprite, 14);
		
		// Pulse: the hand grows to 1.4 over 0.5 s and shrinks back to 1 over 0.5 s, repeating
		// forever. CCScaleTo sets an absolute scale, so once it runs it replaces the SCALE_X and
		// SCALE_Y set above.
		CCRepeatForever repeat = CCRepeatForever.action(CCSequence.actions
						(CCScaleTo.action(((float)0.5), ((float)1.4)), 
						CCScaleTo.action(((float)0.5), ((float)1))));
		handSprite.runAction(repeat);
		handSprite.setVisible(true);
	}
	
	/**
	 * Shows a short centred message at z 12 and schedules removeDialog at a 1.5 s interval to
	 * remove it. Only the latest dialog is kept in the field.
	 */
	private void cfDialog(String dialogType, String message)
	{
		dialog = TextDialogLayer.createDialog(dialogType,
    			message,
    			ccColor3B.ccWHITE);
    	dialog.setPosition(getContentSizeRef().width / 2, getContentSizeRef().height / 2);
        dialog.setText(message);
        addChild(dialog, 12);
        
        this.schedule("removeDialog", ((float)1.5));
	}
	
	/**
	 * Scheduler callback; dt is the elapsed time and is not used. Removes the dialog most recently
	 * made by cfDialog.
	 */
	public final void removeDialog(float dt)
	{
		this.removeChild(dialog, true);
	}
}
