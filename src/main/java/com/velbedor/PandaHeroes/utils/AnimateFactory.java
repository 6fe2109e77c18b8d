/*
 * Turns animation names into cocos2d actions. getAction matches a fixed set of effect names in an
 * if chain; any other name is looked up in a table of per-direction character animations, filled
 * once in the static block. Both paths end in createAnimate, which loads the sprite sheet and
 * plist, collects the numbered frames and stores the resulting CCAnimate in a static map keyed by
 * the lower-cased name, so each name is built once until its entry is removed. Looping names come
 * back wrapped in CCRepeatForever, while the cache keeps the bare animation. The preload methods
 * call getAction early to fill the cache for a group; each unload method drops that group's
 * entries and textures.
 */
package com.velbedor.PandaHeroes.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.nodes.CCTextureCache;

/**
 * Holds no instance state; every member is static, so the caches below live for the whole process
 * and are shared by every scene that asks for animations.
 */
public class AnimateFactory {

	/**
	 * Maps a lower-cased animation key to the CCAnimate first built for it. createAnimate fills it
	 * and hands out copies on later hits; removeFromCache and clearCaches empty it. Because keys
	 * are lower-cased, getAction names that differ only in case would share one entry.
	 */
	private static HashMap animateCache = new HashMap();
	private static HashMap actionCache = new HashMap();
	/**
	 * Maps a lower-cased animation key to the CCSpriteSheet created for its texture on the first
	 * build. The class only tests it for presence and removes entries. Entries are per key, not
	 * per file, so the eight direction keys of one animation hold eight sheets made from the same
	 * texture.
	 */
	private static HashMap spriteSheetCache = new HashMap();
	/**
	 * Suffixes appended to each character animation name, one per facing. A table key such as
	 * pandaStand plus ru becomes pandaStandru, whose frames are requested as pandastandru1.png to
	 * pandastandru8.png after createAnimate lower-cases the base name. The preload and unload
	 * loops walk all eight in array order.
	 */
	public static final String[] directions = new String[] {"u", "ru",
			"r", "rd",
			"d", "ld",
			"l", "lu"};
	/**
	 * Maps the exact, case-sensitive name getAction receives to its AniConfig. Only the fallback
	 * loop in getAction reads it, so a name handled by the if chain never reaches this table.
	 */
	private static HashMap aniConfigs = new HashMap();
	static {
		// Registers each animation once per direction: 43 animation names times 8 directions gives
		// 344 keys, all distinct because the prefixes differ. The texture and plist stay the same
		// across directions; only the key and the frame base name carry the suffix. Move entries
		// and pandaStand use the ten-argument form, so they loop at 0.125 or 0.06 s per frame.
		// Attack, hurt and attacked entries fall back to the AniConfig default of 0.04 s and are
		// returned without a repeat wrapper.
		for( int t = 0; t < directions.length; t++ ) {
			// Panda
			aniConfigs.put("pandaStand" + directions[t], new AniConfig("pandaStand" + directions[t],"panda/pandaStand.png", "panda/pandaStand.plist", "pandaStand" + directions[t], 1, 8, false, false, 0.06f, true));
			// The nine-argument form sets only the delay, so repeatForever stays false; 8 frames
			// at 0.2 s make a single 1.6 s pass.
			aniConfigs.put("pandaDie" + directions[t], new AniConfig("pandaDie" + directions[t],"panda/pandaDie.png", "panda/pandaDie.plist", "pandaDie" + directions[t], 1, 8, false, false, 0.2f));
			aniConfigs.put("pandaMove" + directions[t], new AniConfig("pandaMove" + directions[t],"panda/pandaMove.png", "panda/pandaMove.plist", "pandaMove" + directions[t], 1, 8, false, false, 0.06f, true));
			aniConfigs.put("pandaAttackShoot" + directions[t], new AniConfig("pandaAttackShoot" + directions[t],"panda/pandaAttackShoot.png", "panda/pandaAttackShoot.plist", "pandaAttackShoot" + directions[t], 1, 8, false, false));
			aniConfigs.put("pandaAttackHack" + directions[t], new AniConfig("pandaAttackHack" + directions[t],"panda/pandaAttackHack.png", "panda/pandaAttackHack.plist", "pandaAttackHack" + directions[t], 1, 8, false, false));
			aniConfigs.put("pandaAttackedShoot" + directions[t], new AniConfig("pandaAttackedShoot" + directions[t],"panda/pandaAttackedShoot.png", "panda/pandaAttackedShoot.plist", "pandaAttackedShoot" + directions[t], 1, 8, false, false));
			aniConfigs.put("pandaAttackedHack" + directions[t], new AniConfig("pandaAttackedHack" + directions[t],"panda/pandaAttackedHack.png", "panda/pandaAttackedHack.plist", "pandaAttackedHack" + directions[t], 1, 8, false, false));
			
			// Pike Man
			aniConfigs.put("pikemanMove" + directions[t], new AniConfig("pikemanMove" + directions[t], 1, "monster/pikemanMove.png", "monster/pikemanMove.plist", "pikemanMove" + directions[t], 1, 8, false, false, 0.125f, true));
			// The int-type constructors produce the same frames and timing as the forms without
			// that argument, so these entries behave like the bat or crossbowman ones.
			aniConfigs.put("pikemanAttack" + directions[t], new AniConfig("pikemanAttack" + directions[t], 1, "monster/pikemanAttack.png", "monster/pikemanAttack.plist", "pikemanAttack" + directions[t], 1, 8, false, false));
			aniConfigs.put("pikemansMove" + directions[t], new AniConfig("pikemansMove" + directions[t], 1, "monster/pikemansMove.png", "monster/pikemansMove.plist", "pikemansMove" + directions[t], 1, 8, false, false, 0.125f, true));
			aniConfigs.put("pikemansAttack" + directions[t], new AniConfig("pikemansAttack" + directions[t], 1, "monster/pikemansAttack.png", "monster/pikemansAttack.plist", "pikemansAttack" + directions[t], 1, 8, false, false));
			
			// Bat
			aniConfigs.put("batMove" + directions[t], new AniConfig("batMove" + directions[t],"monster/batMove.png", "monster/batMove.plist", "batMove" + directions[t], 1, 8, false, false, 0.125f, true));
			aniConfigs.put("batAttack" + directions[t], new AniConfig("batAttack" + directions[t],"monster/batAttack.png", "monster/batAttack.plist", "batAttack" + directions[t], 1, 8, false, false));
			
			// Musclewolf
			aniConfigs.put("musclewolfMove" + directions[t], new AniConfig("musclewolfMove" + directions[t],"monster/musclewolfMove.png", "monster/musclewolfMove.plist", "musclewolfMove" + directions[t], 1, 8, false, false, 0.125f, true));
			aniConfigs.put("musclewolfAttack" + directions[t], new AniConfig("musclewolfAttack" + directions[t],"monster/musclewolfAttack.png", "monster/musclewolfAttack.plist", "musclewolfAttack" + directions[t], 1, 8, false, false));
			
			// Boar
			aniConfigs.put("boarMove" + directions[t], new AniConfig("boarMove" + directions[t], 1, "monster/boarMove.png", "monster/boarMove.plist", "boarMove" + directions[t], 1, 8, false, false, 0.125f, true));
			aniConfigs.put("boarAttack" + directions[t], new AniConfig("boarAttack" + directions[t], 1, "monster/boarAttack.png", "monster/boarAttack.plist", "boarAttack" + directions[t], 1, 8, false, false));
			
			// Crossbowman
			aniConfigs.put("crossbowmanMove" + directions[t], new AniConfig("crossbowmanMove" + directions[t],"monster/crossbowmanMove.png", "monster/crossbowmanMove.plist", "crossbowmanMove" + directions[t], 1, 8, false, false, 0.125f, true));
			aniConfigs.put("crossbowmanAttack" + directions[t], new AniConfig("crossbowmanAttack" + directions[t],"monster/crossbowmanAttack.png", "monster/crossbowmanAttack.plist", "crossbowmanAttack" + directions[t], 1, 8, false, false));
			
			// Skeleton
			aniConfigs.put("skeletonMove" + directions[t], new AniConfig("skeletonMove" + directions[t], 1, "monster/skeletonMove.png", "monster/skeletonMove.plist", "skeletonMove" + directions[t], 1, 8, false, false, 0.125f, true));
			aniConfigs.put("skeletonAttack" + directions[t], new AniConfig("skeletonAttack" + directions[t], 1, "monster/skeletonAttack.png", "monster/skeletonAttack.plist", "skeletonAttack" + directions[t], 1, 8, false, false));
			
			// Vampire
			aniConfigs.put("vampiremove" + directions[t], new AniConfig("vampiremove" + directions[t], 1, "monster/vampiremove.png", "monster/vampiremove.plist", "vampiremove" + directions[t], 1, 6, false, false, 0.125f, true));
			// The attack has 8 frames while the move above has 6. Each range is counted as
			// endIndex - startIndex + 1, so the two entries of one monster need not match.
			aniConfigs.put("vampireattack" + directions[t], new AniConfig("vampireattack" + directions[t], 1, "monster/vampireattack.png", "monster/vampireattack.plist", "vampireattack" + directions[t], 1, 8, false, false));
		
			// Siphon Mana
			aniConfigs.put("siphonmanamove" + directions[t], new AniConfig("siphonmanamove" + directions[t], 1, "monster/siphonmanamove.png", "monster/siphonmanamove.plist", "siphonmanamove" + directions[t], 1, 6, false, false, 0.125f, true));
			aniConfigs.put("siphonmanaattack" + directions[t], new AniConfig("siphonmanaattack" + directions[t], 1, "monster/siphonmanaattack.png", "monster/siphonmanaattack.plist", "siphonmanaattack" + directions[t], 1, 8, false, false));
			
			// Scorpion
			aniConfigs.put("scorpionmove" + directions[t], new AniConfig("scorpionmove" + directions[t],"monster/scorpionmove.png", "monster/scorpionmove.plist", "scorpionmove" + directions[t], 1, 5, false, false, 0.125f, true));
			aniConfigs.put("scorpionattack" + directions[t], new AniConfig("scorpionattack" + directions[t],"monster/scorpionattack.png", "monster/scorpionattack.plist", "scorpionattack" + directions[t], 1, 5, false, false));
			// A 4-frame hurt at the default 0.04 s runs 0.16 s, against 5 frames for the move and
			// attack. endIndex must cover the highest number in the plist, because createAnimate
			// requests every number in the range.
			aniConfigs.put("scorpionhurt" + directions[t], new AniConfig("scorpionhurt" + directions[t],"monster/scorpionhurt.png", "monster/scorpionhurt.plist", "scorpionhurt" + directions[t], 1, 4, false, false));
			
			// Snow Man
			aniConfigs.put("snowmanmove" + directions[t], new AniConfig("snowmanmove" + directions[t],"monster/snowmanmove.png", "monster/snowmanmove.plist", "snowmanmove" + directions[t], 1, 7, false, false, 0.125f, true));
			aniConfigs.put("snowmanattack" + directions[t], new AniConfig("snowmanattack" + directions[t],"monster/snowmanattack.png", "monster/snowmanattack.plist", "snowmanattack" + directions[t], 1, 7, false, false));
			aniConfigs.put("snowmanhurt" + directions[t], new AniConfig("snowmanhurt" + directions[t],"monster/snowmanhurt.png", "monster/snowmanhurt.plist", "snowmanhurt" + directions[t], 1, 7, false, false));
			
			// Spider
			aniConfigs.put("spidermove" + directions[t], new AniConfig("spidermove" + directions[t], 1, "monster/spidermove.png", "monster/spidermove.plist", "spidermove" + directions[t], 1, 5, false, false, 0.125f, true));
			aniConfigs.put("spiderattack" + directions[t], new AniConfig("spiderattack" + directions[t], 1, "monster/spiderattack.png", "monster/spiderattack.plist", "spiderattack" + directions[t], 1, 5, false, false));
			aniConfigs.put("spiderhurt" + directions[t], new AniConfig("spiderhurt" + directions[t], 1, "monster/spiderhurt.png", "monster/spiderhurt.plist", "spiderhurt" + directions[t], 1, 4, false, false));
			
			// Nian
			aniConfigs.put("nianmove" + directions[t], new AniConfig("nianmove" + directions[t], 1, "monster/nianmove.png", "monster/nianmove.plist", "nianmove" + directions[t], 1, 5, false, false, 0.125f, true));
			// The attack uses 7 frames while move and hurt use 5; each entry's range stands on its
			// own.
			aniConfigs.put("nianattack" + directions[t], new AniConfig("nianattack" + directions[t], 1, "monster/nianattack.png", "monster/nianattack.plist", "nianattack" + directions[t], 1, 7, false, false));
			aniConfigs.put("nianhurt" + directions[t], new AniConfig("nianhurt" + directions[t], 1, "monster/nianhurt.png", "monster/nianhurt.plist", "nianhurt" + directions[t], 1, 5, false, false));
			
			// Corpse
			aniConfigs.put("corpsemove" + directions[t], new AniConfig("corpsemove" + directions[t], 1, "monster/corpsemove.png", "monster/corpsemove.plist", "corpsemove" + directions[t], 1, 7, false, false, 0.125f, true));
			aniConfigs.put("corpseattack" + directions[t], new AniConfig("corpseattack" + directions[t], 1, "monster/corpseattack.png", "monster/corpseattack.plist", "corpseattack" + directions[t], 1, 7, false, false));
			aniConfigs.put("corpsehurt" + directions[t], new AniConfig("corpsehurt" + directions[t], 1, "monster/corpsehurt.png", "monster/corpsehurt.plist", "corpsehurt" + directions[t], 1, 7, false, false));
			
			// Snake
			aniConfigs.put("snakemove" + directions[t], new AniConfig("snakemove" + directions[t], 1, "monster/snakemove.png", "monster/snakemove.plist", "snakemove" + directions[t], 1, 7, false, false, 0.125f, true));
			aniConfigs.put("snakeattack" + directions[t], new AniConfig("snakeattack" + directions[t], 1, "monster/snakeattack.png", "monster/snakeattack.plist", "snakeattack" + directions[t], 1, 6, false, false));
			aniConfigs.put("snakehurt" + directions[t], new AniConfig("snakehurt" + directions[t], 1, "monster/snakehurt.png", "monster/snakehurt.plist", "snakehurt" + directions[t], 1, 4, false, false));
		}
	}

	/**
	 * Returns a fresh action for a name, or null when the name matches neither an if branch nor an
	 * aniConfigs key. Names are compared case-sensitively here, although the cache lower-cases
	 * them. A null name passes every equals check in the chain and then throws
	 * NullPointerException at name.equals in the fallback loop, because aniConfigs is never empty.
	 */
	public static CCAction getAction(String name) {
		CCAction action = null;
		// fourDigits is true, so the frames are loading0001.png to loading0004.png. At 0.1 s each,
		// a pass lasts 0.4 s, and CCRepeatForever loops it. The cache keeps the bare CCAnimate
		// under loading, so the repeat wrapper is new on every call.
		if( "loading".equals(name) ) {
			action = loadAnimate("loading", "loading.png", "loading.plist", "loading", 1, 4, false, true, 0.1f);
			action = CCRepeatForever.action((CCAnimate) action);
		} else if( "swordlight".equals(name) ) {
			// Also uses four-digit names, swordlight0001.png to swordlight0005.png, and is not
			// wrapped, so its five frames play once over 0.5 s.
			action = loadAnimate("swordlight", "bullets/swordlight.png", "bullets/swordlight.plist", "swordlight", 1, 5, false, true, 0.1f);
		} else if( "fishBullet".equals(name) ) {
			// The eight-argument overload applies the 0.04 s default, so 10 frames give a 0.4 s
			// loop.
			action = loadAnimate("fishBullet", "bullets/fishBullet.png", "bullets/fishBullet.plist", "fishBullet", 1, 10, false, true);
			action = CCRepeatForever.action( (CCAnimate)action );
		} else if( "followBullet".equals(name) ) {
			action = loadAnimate("followBullet", "bullets/followBullet.png", "bullets/followBullet.plist", "followBullet", 1, 5, false, false);
			action = CCRepeatForever.action( (CCAnimate)action );
		} else if( "scorpionBullet".equals(name) ) {
			// 4 frames at the default 0.04 s, returned without a repeat wrapper.
			action = loadAnimate("scorpionBullet", "bullets/scorpionBullet.png", "bullets/scorpionBullet.plist", "scorpionBullet", 1, 4, false, false);

		} else if( "effectDoubleShoot".equals(name) ) {
			// The cache key effectDoubleShoot differs from the frame base name doubleShoot. The
			// key names the cache entry, and the base name builds the frame names, here
			// doubleshoot1.png to doubleshoot5.png.
			action = loadAnimate("effectDoubleShoot", "skill/effectDoubleShoot.png", "skill/effectDoubleShoot.plist", "doubleShoot", 1, 5, false, false, 0.1f);
		} else if( "effectAccelerateShoot".equals(name) ) {
			action = loadAnimate("effectAccelerateShoot", "skill/effectAccelerateShoot.png", "skill/effectAccelerateShoot.plist", "accelerateShoot", 1, 10, false, false, 0.16f);
		} else if( "effectSlowDown".equals(name) ) {
			// 6 frames at 0.2 s make a 1.2 s cycle that CCRepeatForever loops.
			action = loadAnimate("effectSlowDown", "skill/effectSlowDown.png", "skill/effectSlowDown.plist", "slowdown", 1, 6, false, false, 0.2f);
			action = CCRepeatForever.action( (CCAnimate)action );
		} else if( "effectMagicShoot".equals(name) ) {
			action = loadAnimate("effectMagicShoot", "skill/effectMagicShoot.png", "skill/effectMagicShoot.plist", "magicShoot", 1, 9, false, false, 0.1f);
		} else if( "effectGodArrowShoot".equals(name) ) {
			action = loadAnimate("effectGodArrowShoot", "skill/effectGodArrowShoot.png", "skill/effectGodArrowShoot.plist", "godArrowShoot", 1, 5, false, false, 0.2f);
			
		} else if( "effectFlame".equals(name) ) {
			// This overload fixes the start index, reverse flag, digit style and delay inside
			// loadAnimate. These 10 frames therefore run at 0.04 s each, 0.4 s in all, named
			// fire1.png to fire10.png.
			action = loadAnimate("effectFlame", 1, "skill/effectFlame.png", "skill/effectFlame.plist", "Fire", 1, 10, false, false);
		} else if( "effectFrost".equals(name) ) {
			action = loadAnimate("effectFrost", 1, "skill/effectFrost.png", "skill/effectFrost.plist", "Frost", 1, 5, false, false);
		} else if( "effectDizzy".equals(name) ) {
			action = loadAnimate("effectDizzy", "skill/effectDizzy.png", "skill/effectDizzy.plist", "effectDizzy", 1, 3, false, false, 0.2f);
			action = CCRepeatForever.action( (CCAnimate)action );
		} else if( "effectStun".equals(name) ) {
			// 16 frames at the fixed 0.04 s give 0.64 s.
			action = loadAnimate("effectStun", 1, "skill/effectStun.png", "skill/effectStun.plist", "Stun", 1, 16, false, false);
		} else if( "effectSummon".equals(name) ) {
			// 19 frames at 0.04 s give 0.76 s.
			action = loadAnimate("effectSummon", 1, "skill/effectSummon.png", "skill/effectSummon.plist", "Summon", 1, 19, false, false);
		} else if( "effectScrbomb".equals(name) ) {
			// 26 frames at 0.04 s give 1.04 s.
			action = loadAnimate("effectScrbomb", 1, "skill/effectScrbomb.png", "skill/effectScrbomb.plist", "Scrbomb", 1, 26, false, false);
		} else if( "effectHackLightning".equals(name) ) {
			// The eight-argument overload with 26 frames at the default 0.04 s also gives a 1.04 s
			// pass.
			action = loadAnimate("effectHackLightning", "skill/effectHackLightning.png", "skill/effectHackLightning.plist", "hackLightning", 1, 26, false, false);
		} else if( "effectHackThump".equals(name) ) {
			action = loadAnimate("effectHackThump", "skill/effectHackThump.png", "skill/effectHackThump.plist", "hackThump", 1, 6, false, false, 0.2f);
		} else if( "effectHackDefense".equals(name) ) {
			// 4 frames at 0.25 s loop on a 1 s cycle; effectPoison below has the same timing.
			action = loadAnimate("effectHackDefense", "skill/effectHackDefense.png", "skill/effectHackDefense.plist", "hackDefense", 1, 4, false, false, 0.25f);
			action = CCRepeatForever.action( (CCAnimate)action );
		} else if( "effectHackAssault".equals(name) ) {
			action = loadAnimate("effectHackAssault", "skill/effectHackAssault.png", "skill/effectHackAssault.plist", "hackAssault", 1, 3, false, false, 0.25f);
		} else if( "effectHackFlankAttack".equals(name) ) {
			action = loadAnimate("effectHackFlankAttack", "skill/effectHackFlankAttack.png", "skill/effectHackFlankAttack.plist", "flankAttack", 1, 13, false, false, 0.1f);
		} else if( "effectPoison".equals(name) ) {
			action = loadAnimate("effectPoison", "skill/effectPoison.png", "skill/effectPoison.plist", "poison", 1, 4, false, false, 0.25f);
			action = CCRepeatForever.action( (CCAnimate)action );
		} else if( "effectSuckBlood".equals(name) ) {
			action = loadAnimate("effectSuckBlood", "skill/effectSuckBlood.png", "skill/effectSuckBlood.plist", "suckBlood", 1, 9, false, false, 0.1f);
		} else if( "effectHackFlash".equals(name) ) {
			action = loadAnimate("effectHackFlash", "skill/effectHackFlash.png", "skill/effectHackFlash.plist", "hackFlash", 1, 9, false, false, 0.1f);
		} else if( "effectFrozen".equals(name) ) {
			action = loadAnimate("effectFrozen", "skill/effectFrozen.png", "skill/effectFrozen.plist", "frozen", 1, 10, false, false, 0.2f);
		} else if( "effectHackInvincibleDamage".equals(name) ) {
			action = loadAnimate("effectHackInvincibleDamage", "skill/effectHackInvincibleDamage.png", "skill/effectHackInvincibleDamage.plist", "hackInvincibleDamage", 1, 6, false, false, 0.1f);
		} else if( "effectHackAXKD".equals(name) ) {
			// 18 frames at 0.05 s give a 0.9 s pass.
			action = loadAnimate("effectHackAXKD", "skill/effectHackAXKD.png", "skill/effectHackAXKD.plist", "hackAXKD", 1, 18, false, false, 0.05f);

		} else if( "congrat".equals(name) ) {
			// The files follow the current language code, but the cache key is congrat alone.
			// After the first build, later calls copy that animation even if
			// Constants.languageIndex changes, until the entry is cleared. The base name
			// Transitions becomes transitions1.png to transitions10.png.
			action = loadAnimate("congrat", "transitions_"+ Constants.languageCodes[Constants.languageIndex] + ".png", "transitions_"+ Constants.languageCodes[Constants.languageIndex] + ".plist", "Transitions", 1, 10, false, false);
		} else if( "click".equals(name) ) {
			action = loadAnimate("click", "instruction/click.png", "instruction/click.plist", "click", 1, 6, false, false, 0.2f);
		} else if( "monsterDie".equals(name) ) {
			// Frames die1.png to die6.png are read from monster/die.plist; the key monsterDie is
			// cached as monsterdie.
			action = loadAnimate("monsterDie", "monster/die.png", "monster/die.plist", "die", 1, 6, false, false, 0.1f);
		} else if( "swamp_bubble".equals(name) ) {
			action = loadAnimate("swamp_bubble", "map/swamp/bubble.png", "map/swamp/bubble.plist", "bubble", 1, 3, false, false, 0.3f);
			action = CCRepeatForever.action( (CCAnimate) action);
		} else if( "swamp_gas".equals(name) ) {
			action = loadAnimate("swamp_gas", "map/swamp/gas.png", "map/swamp/gas.plist", "gas", 1, 3, false, false, 0.4f);
			action = CCRepeatForever.action( (CCAnimate) action);
		} else if( "disablemana".equals(name) ) {
			// An empty base name makes the frame names just the numbers, 1.png to 4.png. Frames
			// are looked up by name alone in the shared sprite frame cache, not by the plist that
			// added them.
			action = loadAnimate("disablemana", "effect/disablemana.png", "effect/disablemana.plist", "", 1, 4, false, false, 0.4f);
			action = CCRepeatForever.action( (CCAnimate) action);
		} else if( "boss_aura".equals(name) ) {
			action = loadAnimate("boss_aura", "effect/boss_aura.png", "effect/boss_aura.plist", "boss_aura", 1, 9, false, false, 0.2f);
			action = CCRepeatForever.action( (CCAnimate) action);
		} else if( "enemy_appear".equals(name) ) {
			// The base name ends with an underscore, giving enemy_appear_1.png to
			// enemy_appear_9.png.
			action = loadAnimate("enemy_appear", "effect/enemy_appear.png", "effect/enemy_appear.plist", "enemy_appear_", 1, 9, false, false, 0.2f);
		} else if( "arrowtail1".equals(name) ) {
			// Arrow tails 1 to 5 differ only in file and base name; each loops three frames at 0.1
			// s, a 0.3 s cycle.
			action = loadAnimate("arrowtail1", "effect/arrowtail1.png", "effect/arrowtail1.plist", "arrowtail1_", 1, 3, false, false, 0.1f);
			action = CCRepeatForever.action( (CCAnimate) action);
		} else if( "arrowtail2".equals(name) ) {
			action = loadAnimate("arrowtail2", "effect/arrowtail2.png", "effect/arrowtail2.plist", "arrowtail2_", 1, 3, false, false, 0.1f);
			action = CCRepeatForever.action( (CCAnimate) action);
		} else if( "arrowtail3".equals(name) ) {
			action = loadAnimate("arrowtail3", "effect/arrowtail3.png", "effect/arrowtail3.plist", "arrowtail3_", 1, 3, false, false, 0.1f);
			action = CCRepeatForever.action( (CCAnimate) action);
		} else if( "arrowtail4".equals(name) ) {
			action = loadAnimate("arrowtail4", "effect/arrowtail4.png", "effect/arrowtail4.plist", "arrowtail4_", 1, 3, false, false, 0.1f);
			action = CCRepeatForever.action( (CCAnimate) action);
		} else if( "arrowtail5".equals(name) ) {
			action = loadAnimate("arrowtail5", "effect/arrowtail5.png", "effect/arrowtail5.plist", "arrowtail5_", 1, 3, false, false, 0.1f);
			action = CCRepeatForever.action( (CCAnimate) action);
	
			
		} else if( "pass_line".equals(name) ) {
			action = loadAnimate("pass_line", "effect/pass_line.png", "effect/pass_line.plist", "pass_line", 1, 4, false, false, 0.15f);
		} else if( "passlevel".equals(name) ) {
			// languageIndex 1 picks the passlevelen files, and any other value picks the passlevel
			// files. Both branches cache under the key passlevel, so whichever loads first is the
			// one copied until the entry is removed or clearCaches runs.
			switch (Constants.languageIndex) {
				case 1:
					action = loadAnimate("passlevel", "effect/passlevelen.png", "effect/passlevelen.plist", "passlevelen", 1, 6, false, false, 0.2f);
					break;
				default:
					action = loadAnimate("passlevel", "effect/passlevel.png", "effect/passlevel.plist", "passlevel", 1, 6, false, false, 0.2f);
					break;
			}
		} else if( "yellowstar".equals(name) ) {
			action = loadAnimate("yellowstar", "effect/yellowstar.png", "effect/yellowstar.plist", "yellowstar", 1, 6, false, false, 0.3f);
		} else if( "levelup".equals(name) ) {
			action = loadAnimate("levelup", "effect/levelup.png", "effect/levelup.plist", "levelup", 1, 10, false, false, 0.3f);
		} else if( "followflame".equals(name) ) {
			// Uses the same base name Fire as effectFlame, so both request fire1.png onward from
			// the shared sprite frame cache. 7 frames at 0.32 s make a 2.24 s loop.
			action = loadAnimate("followflame", "effect/followflame.png", "effect/followflame.plist", "Fire", 1, 7, false, false, 0.32f);
			action = CCRepeatForever.action( (CCAnimate) action);
				
		} else if( "wolfpoison".equals(name) ) {
			action = loadAnimate("wolfpoison", "skill/wolfpoison.png", "skill/wolfpoison.plist", "wolfPoison", 1, 4, false, false, 0.2f);
			
		} else if( "icefieldtrap".equals(name) ) {
			// Another empty base name: frames 1.png to 10.png at 0.05 s, one 0.5 s pass.
			action = loadAnimate("icefieldtrap", "map/icefield/trap.png", "map/icefield/trap.plist", "", 1, 10, false, false, 0.05f);
		} else if( "slungshot".equals(name) ) {
			action = loadAnimate("slungshot", "map/undertown/slungshot.png", "map/undertown/slungshot.plist", "", 1, 3, false, false, 0.05f);
		} else if( "magmaflame1".equals(name) ) {
			action = loadAnimate("magmaflame1", "map/magma/magmaflame1.png", "map/magma/magmaflame1.plist", "", 1, 8, false, false, 0.15f);
		} else if( "magmaflame2".equals(name) ) {
			action = loadAnimate("magmaflame2", "map/magma/magmaflame2.png", "map/magma/magmaflame2.plist", "", 1, 12, false, false, 0.1f);
		} else if( "sword".equals(name) ) {
			action = loadAnimate("sword", "map/maniac/sword.png", "map/maniac/sword.plist", "", 1, 4, false, false, 0.2f);
		} else if( "effectBloodThirsty".equals(name) ) {
			action = loadAnimate("effectBloodThirsty", "skill/effectBloodThirsty.png", "skill/effectBloodThirsty.plist", "effectBloodThirsty", 1, 3, false, false, 0.2f);
		} else if( "effectSwallowFlame".equals(name) ) {
			action = loadAnimate("effectSwallowFlame", "skill/effectSwallowFlame.png", "skill/effectSwallowFlame.plist", "swallowflame", 1, 9, false, false, 0.1f);
		} else if( "effectAddBlood".equals(name) ) {
			action = loadAnimate("effectAddBlood", "skill/effectAddBlood.png", "skill/effectAddBlood.plist", "addBlood", 1, 4, false, false, 0.2f);
		} else if( "effectIceSky".equals(name) ) {
			action = loadAnimate("effectIceSky", "skill/effectIceSky.png", "skill/effectIceSky.plist", "iceSky", 1, 10, false, false, 0.1f);
		} else if( "coingold".equals(name) ) {
			// Like the other empty-base entries, the gold, silver and copper coins each request
			// 1.png to 8.png, at 0.1 s per frame.
			action = loadAnimate("coingold", "coin_gold_ani.png", "coin_gold_ani.plist", "", 1, 8, false, false, 0.1f);
		} else if( "coinsilver".equals(name) ) {
			action = loadAnimate("coinsilver", "coin_silver_ani.png", "coin_silver_ani.plist", "", 1, 8, false, false, 0.1f);
		} else if( "coincopper".equals(name) ) {
			action = loadAnimate("coincopper", "coin_copper_ani.png", "coin_copper_ani.plist", "", 1, 8, false, false, 0.1f);
		} else if( "yellow".equals(name) ) {
			action = loadAnimate("yellow", "bullets/yellow.png", "bullets/yellow.plist", "yellow", 1, 4, false, false, 0.05f);
		} else if( "effectAddMana".equals(name) ) {
			action = loadAnimate("effectAddMana", "skill/effectAddMana.png", "skill/effectAddMana.plist", "addMana", 1, 4, false, false, 0.2f);
		} else if("pumpkinstand".equals(name)){
			// 3 frames at 0.3 s looped, a 0.9 s cycle. pumpkindie below plays 6 frames without a
			// repeat wrapper, over 1.8 s.
			action = loadAnimate("pumpkinstand", "monster/pumpkinstand.png", "monster/pumpkinstand.plist", "pumpkinstand", 1, 3, false, false, 0.3f);
			action = CCRepeatForever.action((CCAnimate)action);
		} else if("pumpkindie".equals(name)){
			action = loadAnimate("pumpkindie", "monster/pumpkindie.png", "monster/pumpkindie.plist", "pumpkindie", 1, 6, false, false, 0.3f);
			
		}

		// Reached only when no branch above matched. The loop compares each aniConfigs key with
		// name and stops at the first equal one. Since the keys are distinct, it finds at most
		// one, the same entry a direct get would return.
		if( action == null ) {
			Iterator i = aniConfigs.entrySet().iterator();
			while( i.hasNext() ) {
				Map.Entry entry = (Map.Entry) i.next();
				if( name.equals(entry.getKey()) ) {
					AniConfig config = (AniConfig) entry.getValue();
					// Both branches build the same CCAnimate from the config; repeatForever only
					// decides whether it is wrapped in CCRepeatForever before it is returned.
					if( config.repeatForever ) {
						action = createAnimate(config.key,config.texture,config.plist,config.frameName,config.startIndex,config.endIndex,config.reverse,config.fourDigits,config.delay);
						action = CCRepeatForever.action( (CCAnimate) action );
					} else {
						action = createAnimate(config.key,config.texture,config.plist,config.frameName,config.startIndex,config.endIndex,config.reverse,config.fourDigits,config.delay);
					}
					break;
				}
			}
		}
		
		// Null here means the name is unknown to both the chain and the table, so callers must
		// check before running the action.
		return action;
	}

	/**
	 * Ignores startIdx, reverseOnCompletion and fourDigits as well as type. It always builds from
	 * frame 1 with plain numbering, no reverse flag and 0.04 s per frame. Every caller in
	 * getAction passes 1, false, false, so the result matches what those arguments ask for.
	 */
	private static CCAnimate loadAnimate(String key, int type,
			String file, String file2, String baseName,
			int startIdx, int endIdx, boolean reverseOnCompletion,
			boolean fourDigits) {

		return createAnimate(key, file, file2, baseName, 1, endIdx, false, false, 0.04f);
	}

	/**
	 * Supplies the 0.04 s default delay and forwards the rest unchanged, so a 5-frame animation
	 * built here runs 0.2 s per pass.
	 */
	private static CCAnimate loadAnimate(String key, String file,
			String file2, String baseName, int startIdx, int endIdx,
			boolean reverseOnCompletion, boolean fourDigits) {
		return loadAnimate(key, file, file2, baseName, startIdx, endIdx, reverseOnCompletion, fourDigits, 0.04f);
	}

	/**
	 * Forwards to createAnimate, which lower-cases the key before it reaches any cache.
	 */
	private static CCAnimate loadAnimate(String key, String file,
			String file2, String baseName, int startIdx, int endIdx,
			boolean reverseOnCompletion, boolean fourDigits, float delay) {
		
		return createAnimate(key, file, file2, baseName, startIdx, endIdx, reverseOnCompletion, fourDigits, delay);
	}

	/**
	 * Empties every map this class fills, so the next getAction for any name rebuilds it, creating
	 * a new sprite sheet and adding the plist to the shared frame cache again. Nothing here
	 * removes textures or sprite frames from the cocos2d shared caches.
	 */
	public static void clearCaches() {
		animateCache.clear();
		actionCache.clear();
		spriteSheetCache.clear();
	}
	
	// Builds the animation from the sprite sheet frames and caches it by its
	// lower-cased key; later requests get a copy of the cached animation.
	private static CCAnimate createAnimate(String key, String file,
			String file2, String baseName, int startIdx, int endIdx,
			boolean reverseOnCompletion, boolean fourDigits, float delay) {
		CCAnimate animate = null;

		// Lower-casing the key makes pandaStandu and pandastandu hit the same entry. The file,
		// plist and base name are lower-cased too, so monster/pikemanMove.png is requested as
		// monster/pikemanmove.png, with frames such as pikemanmoveu1.png.
		key = key.toLowerCase();
		file = file.toLowerCase();
		file2 = file2.toLowerCase();
		baseName = baseName.toLowerCase();

		// A hit returns a copy, so each caller runs its own action. On a miss, the freshly built
		// instance itself is stored and returned, so the first caller shares the object held in
		// the cache.
		if (animateCache.get(key) != null) {
			animate = ((CCAnimate) animateCache.get(key)).copy();
		} else {
			// The sheet is made once per key and kept so it is not made again; the animation
			// itself is assembled from frames, not from this sheet.
			if (spriteSheetCache.get(key) == null) {
				CCSpriteSheet spriteSheet = CCSpriteSheet.spriteSheet(0, file);
				spriteSheetCache.put(key, spriteSheet);
			}
			
			// Runs on every cache miss, including each of the eight direction keys that share one
			// plist. It must come before the lookups below, because they read frames by name from
			// the shared cache this call fills.
			CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(0, file2);

			ArrayList<CCSpriteFrame> animFrames = new ArrayList<CCSpriteFrame>();

			// Collects endIdx - startIdx + 1 frames numbered from startIdx; with startIdx 1 and
			// endIdx 8 it asks for numbers 1 to 8. If endIdx is below startIdx, the loop adds
			// nothing and the animation has no frames.
			for (int i = 0; i < endIdx - startIdx + 1; i++) {
				CCSpriteFrame frame;
				// fourDigits pads the number to four digits, so base loading and number 3 give
				// loading0003.png; otherwise the number is unpadded, as in pandastandu3.png. The
				// base name is part of the format string itself.
				if (fourDigits) {
					frame = CCSpriteFrameCache.sharedSpriteFrameCache()
							.spriteFrameByName(
									String.format(baseName + "%04d.png",
											new Object[] { Integer
													.valueOf(i + startIdx) }));
				} else {
					frame = CCSpriteFrameCache
							.sharedSpriteFrameCache()
							.spriteFrameByName(
									String.format(baseName + "%d.png",
											new Object[] { Integer
													.valueOf(i + startIdx) }));
				}
				// Frames are added in number order, which is the order they play. Whatever
				// spriteFrameByName returns is added without a check.
				animFrames.add(frame);
			}
			// delay is the time per frame, so one pass lasts frames times delay; for example, 8
			// frames at 0.125 s give a 1 s move cycle. reverseOnCompletion is handed to
			// CCAnimate.action as its second argument.
			animate = CCAnimate.action(CCAnimation.animation(key, delay,
					animFrames), reverseOnCompletion);
			// Stored under the lower-cased key; removeFromCache and clearCaches are the only ways
			// to evict it.
			animateCache.put(key, animate);
		}

		return animate;
	}

	/**
	 * Warms the cache for four effects by calling getAction and discarding the result. The first
	 * build's instance is the one kept in the cache, and it is thrown away here, so every later
	 * caller gets a copy.
	 */
	public static void preloadEffects() {
		getAction("congrat");
		getAction("yellow");
		getAction("fishBullet");
		getAction("followBullet");
	}

	/**
	 * Lower-cases the key the same way createAnimate does, so it accepts the names callers pass to
	 * getAction. Missing keys are skipped. It drops only the animation and sheet entries and
	 * leaves the shared sprite frame cache untouched.
	 */
	private static void removeFromCache(String key) {
		key = key.toLowerCase();
		if (animateCache.containsKey(key)) {
			Object activition = animateCache.get(key);
			animateCache.remove(key);
		}
		if (spriteSheetCache.containsKey(key)) {
			Object activition = spriteSheetCache.get(key);
			spriteSheetCache.remove(key);
		}
	}

	/**
	 * Builds all seven panda animations in all eight directions, 56 cache entries, so their first
	 * use in play is a cache hit. getAction wraps the looping ones and the wrapper is discarded;
	 * only the bare animations stay cached.
	 */
	public static void preloadPandaActions() {
		for (int i = 0; i < directions.length; i++) {
			getAction("pandaStand" + directions[i]);
			getAction("pandaDie" + directions[i]);
			getAction("pandaMove" + directions[i]);
			getAction("pandaAttackShoot" + directions[i]);
			getAction("pandaAttackHack" + directions[i]);
			getAction("pandaAttackedShoot" + directions[i]);
			getAction("pandaAttackedHack" + directions[i]);
		}
	}

	/**
	 * Builds the eighteen names listed here for every direction, 144 entries; unloadMonsterActions
	 * removes the same eighteen names.
	 */
	public static void preloadMonsterActions() {
		
		for (int i = 0; i < directions.length; i++) {
			getAction("musclewolfMove" + directions[i]);
			getAction("musclewolfAttack" + directions[i]);
			getAction("snowmanattack" + directions[i]);
			getAction("snowmanhurt" + directions[i]);
			getAction("snowmanmove" + directions[i]);
			getAction("nianattack" + directions[i]);
			getAction("nianhurt" + directions[i]);
			getAction("nianmove" + directions[i]);
			getAction("corpseattack" + directions[i]);
			getAction("corpsehurt" + directions[i]);
			getAction("corpsemove" + directions[i]);
			getAction("snakeattack" + directions[i]);
			getAction("snakehurt" + directions[i]);
			getAction("snakemove" + directions[i]);
			getAction("batMove" + directions[i]);
			getAction("batAttack" + directions[i]);
			getAction("crossbowmanMove" + directions[i]);
			getAction("crossbowmanAttack" + directions[i]);
		}
	}

	/**
	 * Drops the group's cache entries first, then removes each listed texture path from the shared
	 * texture cache. Any entry removed here is rebuilt on its next getAction call, including names
	 * another group also preloads, such as the crossbowman ones.
	 */
	public static void unloadMonsterActions() {
		for (int i = 0; i < directions.length; i++) {
			removeFromCache("musclewolfAttack" + directions[i]);
			removeFromCache("musclewolfMove" + directions[i]);
			removeFromCache("snowmanattack" + directions[i]);
			removeFromCache("snowmanhurt" + directions[i]);
			removeFromCache("snowmanmove" + directions[i]);
			removeFromCache("nianattack" + directions[i]);
			removeFromCache("nianhurt" + directions[i]);
			removeFromCache("nianmove" + directions[i]);
			removeFromCache("snakeattack" + directions[i]);
			removeFromCache("snakehurt" + directions[i]);
			removeFromCache("snakemove" + directions[i]);
			removeFromCache("corpseattack" + directions[i]);
			removeFromCache("corpsehurt" + directions[i]);
			removeFromCache("corpsemove" + directions[i]);
			removeFromCache("batMove" + directions[i]);
			removeFromCache("batAttack" + directions[i]);
			removeFromCache("crossbowmanMove" + directions[i]);
			removeFromCache("crossbowmanAttack" + directions[i]);
		}
		CCTextureCache.sharedTextureCache().removeTexture("monster/musclewolfAttack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/musclewolfMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/snowmanattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/snowmanhurt.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/snowmanmove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/nianattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/nianhurt.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/nianmove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/snakeattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/snakehurt.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/snakemove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpseattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpsehurt.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpsemove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/batMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/batAttack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/crossbowmanMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/crossbowmanAttack.png");
	}

	/**
	 * Preloads 11 names times 8 directions. The crossbowman is included here as in the other
	 * groups, so unloading any of those groups also evicts it.
	 */
	public static void preloadNianSpiderActions() {
		for (int i = 0; i < directions.length; i++) {
			getAction("nianattack" + directions[i]);
			getAction("nianhurt" + directions[i]);
			getAction("nianmove" + directions[i]);
			getAction("spiderattack" + directions[i]);
			getAction("spiderhurt" + directions[i]);
			getAction("spidermove" + directions[i]);
			getAction("scorpionattack" + directions[i]);
			getAction("scorpionhurt" + directions[i]);
			getAction("scorpionmove" + directions[i]);
			
			getAction("crossbowmanMove" + directions[i]);
			getAction("crossbowmanAttack" + directions[i]);
			
		}
	}

	/**
	 * Removes the same 11 names that preloadNianSpiderActions builds, then their textures.
	 */
	public static void unloadNianSpiderActions() {
		for (int i = 0; i < directions.length; i++) {
			removeFromCache("nianattack" + directions[i]);
			removeFromCache("nianhurt" + directions[i]);
			removeFromCache("nianmove" + directions[i]);
			removeFromCache("spiderattack" + directions[i]);
			removeFromCache("spiderhurt" + directions[i]);
			removeFromCache("spidermove" + directions[i]);
			removeFromCache("scorpionattack" + directions[i]);
			removeFromCache("scorpionhurt" + directions[i]);
			removeFromCache("scorpionmove" + directions[i]);
			removeFromCache("crossbowmanMove" + directions[i]);
			removeFromCache("crossbowmanAttack" + directions[i]);
		}
		CCTextureCache.sharedTextureCache().removeTexture("monster/nianattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/nianhurt.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/nianmove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/spiderattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/spiderhurt.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/spidermove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/scorpionattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/scorpionhurt.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/scorpionmove.png");
		
		CCTextureCache.sharedTextureCache().removeTexture("monster/crossbowmanMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/crossbowmanAttack.png");
	}

	/**
	 * Preloads 11 names per direction: corpse, muscle wolf, vampire, boar and crossbowman.
	 */
	public static void preloadCorpseVampireActions() {
		for (int i = 0; i < directions.length; i++) {
			getAction("corpseattack" + directions[i]);
			getAction("corpsehurt" + directions[i]);
			getAction("corpsemove" + directions[i]);
			getAction("musclewolfMove" + directions[i]);
			getAction("musclewolfAttack" + directions[i]);
			getAction("vampiremove" + directions[i]);
			getAction("vampireattack" + directions[i]);
			getAction("boarMove" + directions[i]);
			getAction("boarAttack" + directions[i]);
			
			getAction("crossbowmanMove" + directions[i]);
			getAction("crossbowmanAttack" + directions[i]);
		}
	}

	/**
	 * Evicts exactly the names preloadCorpseVampireActions builds, then removes their texture
	 * paths.
	 */
	public static void unloadCorpseVampireActions() {
		for (int i = 0; i < directions.length; i++) {
			removeFromCache("corpsehurt" + directions[i]);
			removeFromCache("corpseattack" + directions[i]);
			removeFromCache("corpsemove" + directions[i]);
			removeFromCache("musclewolfMove" + directions[i]);
			removeFromCache("musclewolfAttack" + directions[i]);
			removeFromCache("vampiremove" + directions[i]);
			removeFromCache("vampireattack" + directions[i]);
			removeFromCache("boarMove" + directions[i]);
			removeFromCache("boarAttack" + directions[i]);
			removeFromCache("crossbowmanMove" + directions[i]);
			removeFromCache("crossbowmanAttack" + directions[i]);
		}
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpsemove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpseattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpsehurt.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/musclewolfMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/musclewolfAttack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/vampiremove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/vampireattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/boarMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/boarAttack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/crossbowmanMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/crossbowmanAttack.png");
	}

	/**
	 * snakemove and corpsemove are each requested twice per direction; the second call is a cache
	 * hit that only makes and discards a copy. The hurt animations are not requested here, but
	 * unloadSnakeCorpseActions removes them, which has no effect if they were never built.
	 */
	public static void preloadSnakeCorpseActions() {
		for (int i = 0; i < directions.length; i++) {
			getAction("snakemove" + directions[i]);
			getAction("snakeattack" + directions[i]);
			getAction("snakemove" + directions[i]);
			getAction("corpsemove" + directions[i]);
			getAction("corpseattack" + directions[i]);
			getAction("corpsemove" + directions[i]);
			getAction("crossbowmanMove" + directions[i]);
			getAction("crossbowmanAttack" + directions[i]);
		}
	}

	public static void unloadSnakeCorpseActions() {
		for (int i = 0; i < directions.length; i++) {
			removeFromCache("corpseattack" + directions[i]);
			removeFromCache("corpsehurt" + directions[i]);
			removeFromCache("corpsemove" + directions[i]);
			removeFromCache("snakeattack" + directions[i]);
			removeFromCache("snakehurt" + directions[i]);
			removeFromCache("snakemove" + directions[i]);
			removeFromCache("crossbowmanMove" + directions[i]);
			removeFromCache("crossbowmanAttack" + directions[i]);
		}
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpseattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpsehurt.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpsemove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/snakeattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/snakehurt.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/snakemove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/crossbowmanMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/crossbowmanAttack.png");
	}

	/**
	 * Preloads 13 names per direction, the same set that unloadPikemanActions removes.
	 */
	public static void preloadPikemanActions() {
		for (int i = 0; i < directions.length; i++) {
			
			getAction("pikemanAttack" + directions[i]);
			getAction("pikemanMove" + directions[i]);
			getAction("pikemansAttack" + directions[i]);
			getAction("pikemansMove" + directions[i]);
			getAction("corpseattack" + directions[i]);
			getAction("corpsemove" + directions[i]);
			getAction("corpsehurt" + directions[i]);
			getAction("vampiremove" + directions[i]);
			getAction("vampireattack" + directions[i]);
			getAction("siphonmanamove" + directions[i]);
			getAction("siphonmanaattack" + directions[i]);
			getAction("skeletonMove" + directions[i]);
			getAction("skeletonAttack" + directions[i]);
			
		}
	}

	public static void unloadPikemanActions() {
		for (int i = 0; i < directions.length; i++) {
			removeFromCache("pikemanAttack" + directions[i]);
			removeFromCache("pikemanMove" + directions[i]);
			removeFromCache("pikemansAttack" + directions[i]);
			removeFromCache("pikemansMove" + directions[i]);
			removeFromCache("corpseattack" + directions[i]);
			removeFromCache("corpsehurt" + directions[i]);
			removeFromCache("corpsemove" + directions[i]);
			removeFromCache("siphonmanamove" + directions[i]);
			removeFromCache("siphonmanaattack" + directions[i]);
			removeFromCache("skeletonMove" + directions[i]);
			removeFromCache("skeletonAttack" + directions[i]);
			removeFromCache("vampiremove" + directions[i]);
			removeFromCache("vampireattack" + directions[i]);
		}
		CCTextureCache.sharedTextureCache().removeTexture("monster/pikemanAttack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/pikemanMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/pikemansAttack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/pikemansMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpseattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpsehurt.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/corpsemove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/siphonmanamove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/siphonmanaattack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/skeletonMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/skeletonAttack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/vampiremove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/vampireattack.png");
	}

	/**
	 * Covers only the four pikeman animations, a subset of preloadPikemanActions, so running both
	 * leaves the second with cache hits.
	 */
	public static void preloadPikemanMoveActions() {
		for (int i = 0; i < directions.length; i++) {
			getAction("pikemanMove" + directions[i]);
			getAction("pikemanAttack" + directions[i]);
			getAction("pikemansMove" + directions[i]);
			getAction("pikemansAttack" + directions[i]);
		}
	}
	
	/**
	 * Evicts the pikeman entries even when preloadPikemanActions loaded them, leaving that group's
	 * other monsters cached.
	 */
	public static void unloadPikemanMoveActions() {
		for (int i = 0; i < directions.length; i++) {
			removeFromCache("pikemanMove" + directions[i]);
			removeFromCache("pikemanAttack" + directions[i]);
			removeFromCache("pikemansMove" + directions[i]);
			removeFromCache("pikemansAttack" + directions[i]);
		}
		CCTextureCache.sharedTextureCache().removeTexture("monster/pikemanMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/pikemanAttack.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/pikemansMove.png");
		CCTextureCache.sharedTextureCache().removeTexture("monster/pikemansAttack.png");
	}

	/**
	 * One animation's files and frame range; the int type of the longer constructors is not used,
	 * like loadAnimate's.
	 */
	static class AniConfig {
		/**
		 * These map one-to-one onto createAnimate's key, file, plist and base-name parameters in
		 * getAction's fallback.
		 */
		String key, texture, plist, frameName;
		int startIndex, endIndex;
		/**
		 * repeatForever defaults to false, so only configs built with the ten- or eleven-argument
		 * constructor are wrapped in CCRepeatForever.
		 */
		boolean reverse, fourDigits, repeatForever;
		/**
		 * The per-frame time used when no delay is passed; it matches loadAnimate's default, so an
		 * 8-frame attack takes 0.32 s.
		 */
		float delay = 0.04f;

		/**
		 * Every other constructor chains to this one; here delay keeps its field default and
		 * repeatForever stays false.
		 */
		AniConfig(String key, String texture, String plist, String frameName, int startIndex, int endIndex, boolean reverse, boolean fourDigits) {
			this.key = key; this.texture = texture; this.plist = plist; this.frameName = frameName;
			this.startIndex = startIndex; this.endIndex = endIndex; this.reverse = reverse; this.fourDigits = fourDigits;
		}
		/**
		 * Adds only the delay; repeatForever is left false.
		 */
		AniConfig(String key, String texture, String plist, String frameName, int startIndex, int endIndex, boolean reverse, boolean fourDigits, float delay) {
			this(key, texture, plist, frameName, startIndex, endIndex, reverse, fourDigits);
			this.delay = delay;
		}
		/**
		 * The only path that sets repeatForever, either directly or through the eleven-argument
		 * form below.
		 */
		AniConfig(String key, String texture, String plist, String frameName, int startIndex, int endIndex, boolean reverse, boolean fourDigits, float delay, boolean repeatForever) {
			this(key, texture, plist, frameName, startIndex, endIndex, reverse, fourDigits, delay);
			this.repeatForever = repeatForever;
		}
		AniConfig(String key, int type, String texture, String plist, String frameName, int startIndex, int endIndex, boolean reverse, boolean fourDigits) {
			this(key, texture, plist, frameName, startIndex, endIndex, reverse, fourDigits);
		}
		AniConfig(String key, int type, String texture, String plist, String frameName, int startIndex, int endIndex, boolean reverse, boolean fourDigits, float delay, boolean repeatForever) {
			this(key, texture, plist, frameName, startIndex, endIndex, reverse, fourDigits, delay, repeatForever);
		}
	}
}
