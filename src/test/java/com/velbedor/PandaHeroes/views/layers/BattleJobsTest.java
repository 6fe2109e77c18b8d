package com.velbedor.PandaHeroes.views.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.views.sprites.LifeSprite;
import com.velbedor.PandaHeroes.views.sprites.Panda;
import com.velbedor.xmpanda.GameStart;
import com.velbedor.xmpanda.Main;

import java.io.File;
import java.util.ArrayList;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The battle jobs, each from the start: main menu → new game → film (tapped through) → level chooser → battle.
 * To end a level quickly the enemies (or the hero) take a deadly hit through their own takeHit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleJobsTest {

    /** Launches, starts a new game, taps through the film and taps chapter 0 (or, with the story done, the maniac icon). */
    private static BattleLayer battle(boolean tutorialDone, boolean maniac) throws Exception {
        GameStart.launch();
        if (tutorialDone) GameSettings.getInstance().setInstructionDone(); // a player past the tutorial
        GameStart.tap(30, 325);
        GameStart.tapItem("newGameCallBack");
        if (maniac) GameSaveData.getInstance().finishStory(); // the maniac icon shows once the story is done
        GameStart.tap(400, 240);
        GameStart.frames(2000);
        GameStart.tap(maniac ? 231 : 168, maniac ? 386 : 310);
        GameStart.frames(3000);
        assertTrue(scene() instanceof GamePlayScene);
        GameStart.tapItem("getCallBack"); // the holiday gift opens on the first battle of a session
        return BattleLayer.getInstance();
    }

    /** Story level 0-0 with the elder's talk tapped through. */
    private static BattleLayer storyBattle() throws Exception {
        BattleLayer b = battle(true, false);
        while (BattleHudLayer.getInstance().getTalkLayer() != null) GameStart.tap(400, 100);
        GameStart.frames(3000);
        return b;
    }

    private static CCNode scene() {
        return CCDirector.sharedDirector().getRunningScene();
    }

    private static boolean hud(Class<?> layer) {
        for (CCNode n : BattleHudLayer.getInstance().getChildren()) if (layer.isInstance(n)) return true;
        return false;
    }

    private static void killAll(BattleLayer b) {
        for (Object e : new ArrayList<Object>(b.getEnemies())) ((LifeSprite) e).takeHit(100000);
    }

    private static int experience() throws Exception {
        java.lang.reflect.Field f = GameSaveData.class.getDeclaredField("experience"); // no getter: only the level is read
        f.setAccessible(true);
        return f.getInt(GameSaveData.getInstance());
    }

    private static int hp(ArrayList<Object> foes) {
        int hp = 0;
        for (Object e : foes) hp += ((LifeSprite) e).getHp2();
        return hp;
    }

    /** The hero takes deadly hits (for 10 s after a revive his defence holds) until the revive screen comes. */
    private static void die(BattleLayer b) {
        for (int i = 0; i < 15 && !hud(ReviveLayer.class); i++) {
            b.getHero().takeHit(100000);
            GameStart.frames(1000);
        }
        assertTrue(hud(ReviveLayer.class));
    }

    /** 3: after the film the game counts as saved, so the main menu offers Continue, which opens the level chooser. */
    @Test
    public void continueSavedGame() throws Exception {
        GameStart.launch();
        GameStart.tap(30, 325);
        GameStart.tapItem("newGameCallBack");
        GameStart.tap(400, 240);
        GameStart.frames(2000);
        assertTrue(GameStart.showing(LevelChooseLayer.class));
        GameStart.tapItem("mainMenuCallBack");
        GameStart.tapItem("mainMenuCallBack");
        GameStart.tapItem("mainMenuOkCallBack");
        GameStart.frames(1000);
        GameStart.tapItem("continuePlayCallBack");
        GameStart.frames(1000);
        assertTrue(GameStart.showing(LevelChooseLayer.class));
        byte[] saved = new byte[7];
        try (java.io.InputStream in = Main.instance.openFileInput("s.rms")) {
            in.read(saved);
        }
        assertEquals(1, saved[4]);
    }

    /** 4: the enemies of 0-0 fall; kills give experience, the pass screen pays coins and stars, it is saved; Next unlocks and starts 0-1. */
    @Test
    public void winStoryLevel() throws Exception {
        BattleLayer b = storyBattle();
        GameSaveData d = GameSaveData.getInstance();
        File save = new File(Main.instance.getFilesDir(), "gd.rms");
        save.delete();
        int coins = d.getCoin();
        for (int i = 0; i < 20 && !hud(SubLevelPassLayer.class); i++) {
            killAll(b);
            GameStart.frames(1000);
        }
        assertTrue(hud(SubLevelPassLayer.class));
        assertTrue(d.getCoin() > coins);
        assertTrue(d.sumStarLevels(0) > 0);
        assertTrue(experience() > 0);
        assertTrue(save.exists());
        GameStart.frames(8000); // the pass animation, then the buttons
        GameStart.tap(500, 452); // Next
        GameStart.frames(3000);
        assertEquals(1, d.getUnlockSubLevel());
        assertEquals(1, d.getUnlockProgress());
        assertNotSame(b, BattleLayer.getInstance());
        while (BattleHudLayer.getInstance().getTalkLayer() != null) GameStart.tap(400, 100);
        Panda hero = BattleLayer.getInstance().getHero();
        float x = hero.getBodyX();
        GameStart.drag(90, 390, 190, 390); // the next level takes touches
        assertTrue(hero.getBodyX() > x);
    }

    /** 12: a potion bought in the hub's shop during a battle shows in the HUD's count on return. */
    @Test
    public void buyPotionInHub() throws Exception {
        storyBattle();
        GameSaveData d = GameSaveData.getInstance();
        d.addCoin(5000);
        GameStart.tapItem("mainMenuCallBack");
        GameStart.tapItem("shopCallBack");
        GameStart.tapItem("propsCallBack");
        GameStart.tap(341, 384); // the HP potion
        GameStart.tapItem("buyCallBack");
        GameStart.frames(3000); // the purchase note closes
        GameStart.tapItem("returnCallBack");
        GameStart.tapItem("returnCallBack");
        assertTrue(scene() instanceof GamePlayScene);
        assertEquals(String.valueOf(d.getTreasure(0)), ((CCLabel) BattleHudLayer.getInstance().getChildByTag(22)).getString());
    }

    /** 5: the joystick moves the hero, an enemy comes and hits; attack, a skill, a potion and the weapon switch. */
    @Test
    public void fight() throws Exception {
        BattleLayer b = storyBattle();
        Panda hero = b.getHero();
        float x = hero.getBodyX();
        GameStart.drag(90, 390, 190, 390);
        assertTrue(hero.getBodyX() > x);
        for (int i = 0; i < 40 && hero.getHpRatio() == 1f; i++) GameStart.frames(500);
        ArrayList<Object> foes = new ArrayList<Object>(b.getEnemies());
        int hp = hp(foes);
        for (int i = 0; i < 10 && hp(foes) == hp; i++) {
            GameStart.tap(730, 410); // attack
            GameStart.frames(500);
        }
        assertTrue(hp(foes) < hp);
        int mana = hero.getMana();
        hero.consumeMana(mana); // the skill slots go dark
        hero.addMana(mana); // and light again once the mana is back
        for (int i = 0; i < 10 && hero.getMana() >= mana; i++) {
            GameStart.tap(623, 440); // skill slot 0 (it needs a target in range)
            GameStart.frames(1000);
        }
        assertTrue(hero.getMana() < mana);
        killAll(b); // no hits while the potion works
        hero.takeHit(1); // and some HP to restore, however much the hero has regained
        int potions = GameSaveData.getInstance().getTreasure(0);
        float hpRatio = hero.getHpRatio();
        GameStart.tap(445, 440); // HP potion
        assertEquals(potions - 1, GameSaveData.getInstance().getTreasure(0));
        assertTrue(hero.getHpRatio() > hpRatio);
        GameStart.tapItem("changeWeaponCallBack");
        assertEquals(1, GameSaveData.getInstance().getAttackType());
    }

    /** 5: the sword hurts the enemy that it reaches; one that lives on stays in the fight. */
    @Test
    public void meleeHit() throws Exception {
        BattleLayer b = storyBattle();
        Panda hero = b.getHero();
        GameStart.tapItem("changeWeaponCallBack");
        for (int i = 0; i < 40 && hero.getHpRatio() == 1f; i++) GameStart.frames(500);
        ArrayList<Object> foes = new ArrayList<Object>(b.getEnemies());
        int hp = hp(foes);
        for (int i = 0; i < 10 && hp(foes) == hp; i++) {
            GameStart.tap(730, 410); // attack
            GameStart.frames(500);
        }
        assertTrue(hp(foes) < hp);
        for (Object e : foes) assertTrue(((LifeSprite) e).isDead() || b.getEnemies().contains(e));
    }

    /** 6: the hero dies; revive for a gem; dies again, gives up; the finish screen's shop and back, then retry. */
    @Test
    public void dieReviveGiveUp() throws Exception {
        BattleLayer b = storyBattle();
        GameSaveData d = GameSaveData.getInstance();
        d.addVcoin(1); // a gem to revive with
        int gems = d.getVcoin();
        die(b);
        GameStart.tap(400, 120); // revive
        assertEquals(gems - 1, d.getVcoin());
        assertFalse(b.getHero().isDead());
        assertFalse(hud(ReviveLayer.class));
        die(b);
        GameStart.tap(400, 360); // give up
        GameStart.frames(1500);
        assertTrue(hud(FinishLayer.class));
        GameStart.tapItem("shopCallBack");
        assertTrue(GameStart.showing(ShopLayer.class));
        GameStart.tapItem("returnCallBack");
        assertTrue(hud(FinishLayer.class));
        GameStart.tapItem("tryAgainCallBack");
        GameStart.frames(1000);
        assertNotSame(b, BattleLayer.getInstance());
        assertFalse(BattleLayer.getInstance().getHero().isDead());
    }

    /** 8: endless mode: the maniac map; each time the field is cleared a new enemy comes; no pass screen. */
    @Test
    public void endless() throws Exception {
        BattleLayer b = battle(true, true);
        assertEquals(1, GameSaveData.getInstance().getMode());
        GameStart.frames(4000);
        Object first = b.getEnemies().get(0);
        killAll(b);
        GameStart.frames(4000);
        assertFalse(b.getEnemies().isEmpty());
        assertNotSame(first, b.getEnemies().get(0));
        assertFalse(hud(SubLevelPassLayer.class));
        for (int id = 0; id < 24; id++) { // each type the endless draw can bring enters the field
            if (id == 13) continue;
            killAll(b);
            b.spawnEnemy(id);
            GameStart.frames(200);
        }
    }

    /** 9: the window regains focus in battle: pause; continue; restart; quit to the main menu. */
    @Test
    public void pauseResume() throws Exception {
        storyBattle();
        Main.instance.onWindowFocusChanged(true);
        assertTrue(hud(PauseLayer.class));
        GameStart.tapItem("continueGameCallBack");
        assertFalse(hud(PauseLayer.class));
        Main.instance.onWindowFocusChanged(true);
        CCNode before = scene();
        GameStart.tapItem("restartCallBack");
        GameStart.frames(1000);
        assertTrue(scene() instanceof GamePlayScene);
        assertNotSame(before, scene());
        Main.instance.onWindowFocusChanged(true);
        GameStart.tapItem("mainMenuCallBack");
        GameStart.frames(1000);
        assertTrue(GameStart.showing(SubMenuLayer.class));
    }

    /** 10: the first battle is the tutorial (mode 2): move, clear the enemies, switch weapon, clear again, use a skill, start; then it is done. */
    @Test
    public void tutorial() throws Exception {
        BattleLayer b = battle(false, false);
        assertEquals(2, GameSaveData.getInstance().getMode());
        GameStart.frames(1000);
        assertTrue(GameStart.show().contains("joystick")); // step 0 waits for the joystick
        GameStart.drag(90, 390, 190, 390);
        GameStart.frames(2500);
        killAll(b);
        GameStart.frames(4000);
        GameStart.tapItem("changeWeaponCallBack");
        killAll(b);
        GameStart.frames(4000);
        GameStart.tap(623, 440); // skill slot 0
        GameStart.frames(2500);
        GameStart.tapItem("touchStartCallBack");
        GameStart.frames(2000);
        assertTrue(GameSettings.getInstance().isInstructionDone());
        assertEquals(0, GameSaveData.getInstance().getMode());
        assertNotSame(b, BattleLayer.getInstance());
    }

    /** 11: before 0-0 the elder talks (talk/data.txt); the enemies come once the talk is tapped through. */
    @Test
    public void storyDialogue() throws Exception {
        BattleLayer b = battle(true, false);
        assertTrue(GameStart.show().contains("Elder:\nWake up, young one!"));
        assertEquals(0, BattleHudLayer.getInstance().getEnemyTotal());
        while (BattleHudLayer.getInstance().getTalkLayer() != null) GameStart.tap(400, 100);
        GameStart.frames(3000);
        assertTrue(BattleHudLayer.getInstance().getEnemyTotal() > 0);
        assertFalse(b.getEnemies().isEmpty());
    }
}
