/*
 * Holds the names of the UI sprite-sheet images and plists, parses each plist's frames dictionary
 * into a static map, and looks up single frame entries by item, coin, weapon, armour or skill
 * number. loadFrames must run first: it rewrites the menu, game UI, button and vs names with the
 * current language code and fills the maps that the getters read, so a getter called before it
 * finds a null map and throws. preloadTextures then loads the matching images into the shared
 * texture cache, and unloadMapTextures removes one map's tile and prop textures from that cache.
 * All state is static and shared by every caller.
 */
package com.velbedor.PandaHeroes.utils;

import java.util.HashMap;

import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.utils.PlistParser;

public class UITextureFactory {
	
	/**
	 * These are default names; loadFrames replaces all of them except the items_skills pair with
	 * language-specific ones, so which files preloadTextures loads depends on whether loadFrames
	 * ran before it.
	 */
	public static String mainmenuImage = "mainmenu_new.png";
	public static String mainmenuPlist = "mainmenu_new.plist";
	public static String gameuiImage = "gameui_new.png";
	public static String gameuiPlist = "gameui_new.plist";
	public static String buttonImage = "button_new.png";
	public static String buttonPlist = "button_new.plist";
	public static String vsImage = "vs.png";
	public static String vsPlist = "vs.plist";
	public static String itemsSkillsImage = "items_skills.png";
	public static String itemsSkillsPlist = "items_skills.plist";
	
	
	/**
	 * Each map is a plist's frames dictionary, keyed by frame file name, with a per-frame HashMap
	 * as each value; all of them stay null until loadFrames runs.
	 */
	public static HashMap mainmenuFrames;
	public static HashMap gameuiFrames;
	public static HashMap buttonFrames;
	public static HashMap vsFrames;
	public static HashMap itemsSkillsFrames;
	
	/**
	 * Maps an item id from 0 to 30 to its frame entry in the items_skills sheet; any other id, or
	 * a key the sheet lacks, gives null because HashMap.get returns null for a missing key.
	 */
	public static HashMap getItemFrame(int itemId) {
		HashMap frame = null;
		switch (itemId) {
		case 0 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("new_year_gift_pink.png");
			break;
		case 1 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("new_year_gift_red.png");
			break;
		case 2 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_bluedragon.png");
			break;
		case 3 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_kylin.png");
			break;
		case 4 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_tiger.png");
			break;
		case 5 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_tortoise.png");
			break;
		case 6 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_rosefinch.png");
			break;							
		// Ids 7 to 20 mix weapons and armour of levels 8 to 11 in a fixed order, e.g. 9 gives
		// item_cuirass_8 and 13 gives item_cuirass_9, so the level can't be computed from the id;
		// getWeaponFrame, getCuirassFrame and getBeltFrame build the same keys straight from a
		// level.
		case 7 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_shoot_weapon_9.png");
			break;
		case 8 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_hack_weapon_9.png");
			break;
		case 9 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_cuirass_8.png");
			break;
		case 10 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_belt_8.png");
			break;
		case 11 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_shoot_weapon_10.png");
			break;
		case 12 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_hack_weapon_10.png");
			break;
		case 13 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_cuirass_9.png");
			break;
		case 14 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_belt_9.png");
			break;
		case 15 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_cuirass_10.png");
			break;
		case 16 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_belt_10.png");
			break;
		case 17 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_shoot_weapon_11.png");
			break;
		case 18 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_hack_weapon_11.png");
			break;
		case 19 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_cuirass_11.png");
			break;
		case 20 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("item_belt_11.png");
			break;
		case 21 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("refreshTime.png");
			break;
		case 22 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("contestToken.png");
			break;
		case 23 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("christmas_gift_0.png");
			break;
		case 24 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("christmas_gift_1.png");
			break;
		case 25 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("christmas_gift_2.png");
			break;
		case 26 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("christmas_gift_3.png");
			break;
		case 27 :
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("christmas_gift_4.png");
			break;
		case 28:
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("spider_skill.png");
			break;
		case 29:
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("crystal.png");
			break;
		case 30:
			frame = (HashMap) UITextureFactory.itemsSkillsFrames
					.get("stone.png");
			break;
		// Unlisted ids leave frame null rather than throwing.
		default:
			break;
		}
		return frame;
	}
	
	public static void loadFrames() {
		
		// languageIndex must be a valid index into Constants.languageCodes, or this throws before
		// any map is filled; for a code xx the menu image becomes mainmenu_new_xx.png.
		mainmenuImage="mainmenu_new_" + Constants.languageCodes[Constants.languageIndex] + ".png";
		gameuiImage="gameui_new_"+ Constants.languageCodes[Constants.languageIndex] +".png";
		buttonImage="button_new_"+ Constants.languageCodes[Constants.languageIndex] +".png";
		vsImage="vs_"+ Constants.languageCodes[Constants.languageIndex] +".png";
		
		mainmenuPlist="mainmenu_new_" + Constants.languageCodes[Constants.languageIndex] + ".plist";
		gameuiPlist="gameui_new_"+ Constants.languageCodes[Constants.languageIndex] +".plist";
		buttonPlist="button_new_"+ Constants.languageCodes[Constants.languageIndex] +".plist";
		vsPlist="vs_"+ Constants.languageCodes[Constants.languageIndex] +".plist";
		
		
		// items_skills is parsed under its unchanged name, and each parse keeps only the plist's
		// frames entry, dropping its other top-level data.
		itemsSkillsFrames = (HashMap)PlistParser.parse(itemsSkillsPlist).get("frames");
		mainmenuFrames = (HashMap)PlistParser.parse(mainmenuPlist).get("frames");
		gameuiFrames = (HashMap)PlistParser.parse(gameuiPlist).get("frames");
		buttonFrames = (HashMap)PlistParser.parse(buttonPlist).get("frames");
		vsFrames = (HashMap)PlistParser.parse(vsPlist).get("frames");
	}
	
	/**
	 * Builds the key from the level directly, e.g. level 9 gives item_belt_9.png; a level with no
	 * frame in the sheet returns null.
	 */
	public static HashMap getBeltFrame(int level) {
		return (HashMap)UITextureFactory.itemsSkillsFrames.get("item_belt_" + level + ".png");
	}
	
	public static HashMap getCuirassFrame(int level) {
		return (HashMap)UITextureFactory.itemsSkillsFrames.get("item_cuirass_" + level + ".png");
	}
	
	/**
	 * Types 0 to 2 each have their own icon and types 3 to 6 all share item_coin.png; because
	 * there is no default branch, any other type returns null.
	 */
	public static HashMap getCoinFrame(int type) {
		HashMap frame = null;
		switch (type) {
			case 0:
				frame = (HashMap)UITextureFactory.itemsSkillsFrames.get("item_vcoin.png");
				break;
			case 1:
				frame = (HashMap)UITextureFactory.itemsSkillsFrames.get("member_week.png");
				break;
			case 2:
				frame = (HashMap)UITextureFactory.itemsSkillsFrames.get("member_month.png");
				break;
			case 3:
			case 4:
			case 5:
			case 6:
				frame = (HashMap)UITextureFactory.itemsSkillsFrames.get("item_coin.png");
				break;
		}
		return frame;
		
	}
	
	/**
	 * Type 0 picks shoot weapons and type 1 hack weapons, e.g. (1, 10) looks up
	 * item_hack_weapon_10.png; any other type returns null without reading the map.
	 */
	public static HashMap getWeaponFrame(int type, int level) {
		HashMap item = null;
		if (type == 0) {
			item = (HashMap)UITextureFactory.itemsSkillsFrames.get("item_shoot_weapon_" + level + ".png");
		} else if (type == 1) {
			item = (HashMap)UITextureFactory.itemsSkillsFrames.get("item_hack_weapon_" + level + ".png");
		}
		return item;
	}
	
	/**
	 * type selects the shoot set (0) or the hack set (1), each with skill ids 0 to 11; any other
	 * type or id returns null.
	 */
	public static HashMap getSkillFrame(int type, int skillID) {
		HashMap item = null;
		if (type == 0) {
			switch (skillID) {
			case 0:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_double.png");
				break;
			case 1:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_accelerate.png");
				break;
			case 2:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_slowdown.png");
				break;
	    	case 3:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_poison.png");
				break;   	
	    	case 4:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_magic.png");
				break;
			case 5:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_summon.png");
				break;	
			case 6:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_frozen.png");
				break;
			case 7:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_shotgun.png");
				break;
			case 8:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_stun.png");
				break;
			case 9:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_shotanywhere.png");
				break;
			case 10:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_icesky.png");
				break;
			case 11:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_shoot_godarrow.png");
				break;
			}
		} else if (type == 1) {
			switch (skillID) {
			case 0:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_hack_thump.png");
				break;
			case 1:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_hack_defense.png");
				break;
			case 2:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_hack_assault.png");
				break;
	    	case 3:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_hack_baneblade.png");
				break;   	
	    	case 4:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_hack_flankattack.png");
				break;
			case 5:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_hack_summon.png");
				break;	
			case 6:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_hack_frozen.png");
				break;	
			case 7:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_hack_suckblood.png");
				break;
			case 8:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_hack_flash.png");
				break;
			case 9:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_hack_invincible.png");
				break;
			case 10:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_hack_lightning.png");
				break;
			// Id 11 of the hack set uses a key outside the skill_hack_ naming, so any renaming of
			// frames by pattern has to keep this key as it is.
			case 11:
				item = (HashMap)UITextureFactory.itemsSkillsFrames.get("skill_axkd.png");
				break;
			}
		}
		return item;
	}
	
	/**
	 * Reads the current name fields, so it has to run after loadFrames to load the
	 * language-specific sheets. Only the arrow sheet is registered in the sprite frame cache; the
	 * other sheets are loaded only as textures, and their frames come from the static maps.
	 */
	public static void preloadTextures(){
		CCTextureCache.sharedTextureCache().addImage(itemsSkillsImage);
		CCTextureCache.sharedTextureCache().addImage(buttonImage);
		CCTextureCache.sharedTextureCache().addImage(gameuiImage);
		CCTextureCache.sharedTextureCache().addImage(mainmenuImage);
		CCTextureCache.sharedTextureCache().addImage(vsImage);
		// addImage returns the loaded texture, and passing that texture in binds the arrow frames
		// to arrow.png.
		CCSpriteFrameCache
				.sharedSpriteFrameCache()
				.addSpriteFrames("arrow.plist",
								 CCTextureCache.sharedTextureCache().addImage("arrow.png"));
	}
	
	/**
	 * mapType values 0 to 4 select the country, swamp, icefield, undertown and magma folders; any
	 * other value removes nothing.
	 */
	public static void unloadMapTextures(int mapType) {
		switch (mapType) {
			case 0:
				// i runs from 1 to 12, so this removes the tiles 1.jpg through 12.jpg before the
				// folder's prop images.
				for (int i = 1; i < 13; i++) {
					CCTextureCache.sharedTextureCache().removeTexture("map/country/" + i + ".jpg");
				}
				CCTextureCache.sharedTextureCache().removeTexture("map/country/bamboo1.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/country/bamboo2.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/country/flag.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/country/house.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/country/kiosk.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/country/peristele.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/country/rafter.png");
				break;
			case 1:
				for (int i = 1; i < 13; i++) {
					CCTextureCache.sharedTextureCache().removeTexture("map/swamp/" + i + ".jpg");
				}
				CCTextureCache.sharedTextureCache().removeTexture("map/swamp/peristele.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/swamp/peristele1.png");
				break;
			case 2:
				for (int i = 1; i < 13; i++) {
					CCTextureCache.sharedTextureCache().removeTexture("map/icefield/" + i + ".jpg");
				}
				CCTextureCache.sharedTextureCache().removeTexture("map/icefield/ice1.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/icefield/ice2.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/icefield/ice3.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/icefield/trap1.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/icefield/trap2.png");
				break;
			case 3:
				for (int i = 1; i < 13; i++) {
					CCTextureCache.sharedTextureCache().removeTexture("map/undertown/" + i + ".jpg");
				}
				CCTextureCache.sharedTextureCache().removeTexture("map/undertown/slungshotfst.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/undertown/slungshotprompt.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/undertown/stone.png");
				break;
			case 4:
				for (int i = 1; i < 13; i++) {
					CCTextureCache.sharedTextureCache().removeTexture("map/magma/" + i + ".jpg");
				}
				CCTextureCache.sharedTextureCache().removeTexture("map/magma/stone1.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/magma/stone2.png");
				CCTextureCache.sharedTextureCache().removeTexture("map/magma/stone3.png");
				break;
		}
	}
	
	
}
