package com.velbedor.PandaHeroes.views.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.xmpanda.GameStart;
import com.velbedor.xmpanda.Main;

import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main menu's side jobs, each from the start: launcher → main menu → start sprite → SubMenuLayer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MenuJobsTest {
    @Before
    public void launch() throws Exception {
        GameStart.launch();
    }

    private static void toSubMenu() {
        GameStart.tap(30, 325);
        assertTrue(GameStart.showing(SubMenuLayer.class));
    }

    private static Intent started() {
        return shadowOf(Main.instance).getNextStartedActivity();
    }

    /** 20: the sound, music and vibration switches change GameSettings, are saved, and MusicMange/Tools.vibrate follow them. */
    @Test
    public void settingsSwitches() throws Exception {
        toSubMenu();
        GameStart.tapItem("setCallBack");
        assertTrue(GameStart.showing(SetLayer.class));
        GameSettings gs = GameSettings.getInstance();
        boolean sound = gs.isSoundOn(), music = gs.isMusicOn(), vibrate = gs.isVibrateOn();
        for (String item : new String[] {"soundCallBack", "musicCallBack", "vibrateCallBack"}) GameStart.tapItem(item);
        assertEquals(!sound, gs.isSoundOn());
        assertEquals(!music, gs.isMusicOn());
        assertEquals(!vibrate, gs.isVibrateOn());
        byte[] saved = new byte[7];
        try (InputStream in = Main.instance.openFileInput("s.rms")) {
            in.read(saved);
        }
        assertEquals(!music ? 1 : 0, saved[1]);
        assertEquals(!sound ? 1 : 0, saved[2]);
        assertEquals(!vibrate ? 1 : 0, saved[0]);
        assertEquals(!music, MusicMange.player != null);
        Tools.vibrate(200);
        assertEquals(!vibrate, shadowOf((Vibrator) Main.instance.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        GameStart.tapItem("returnCallBack");
        assertTrue(GameStart.showing(SubMenuLayer.class));
    }

    /** 21: swipe to the last help page, open its web link, return. */
    @Test
    public void helpPagesAndLinks() {
        toSubMenu();
        GameStart.tapItem("helpCallBack");
        for (int i = 0; i < 2; i++) {
            GameStart.drag(600, 240, 200, 240);
            GameStart.frames(3000);
        }
        GameStart.tapItem("webCallback");
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.examplestudio.example", web.getDataString());
        GameStart.tapItem("returnCallback");
        assertTrue(GameStart.showing(SubMenuLayer.class));
    }

    /** 22: the illustrations screen shows the equipment gallery. */
    @Test
    public void illustrations() {
        toSubMenu();
        GameStart.tapItem("illustrateCallBack");
        GameStart.tapItem("createEquipmentCallback");
        CCNode layer = CCDirector.sharedDirector().getRunningScene().getChildByTag(25);
        boolean shown = false;
        for (CCNode n : layer.getChildren())
            shown |= n instanceof CCSprite && ((CCSprite) n).getTexture()
                    == CCTextureCache.sharedTextureCache().addImage("illustrate/equipment_show_en.jpg");
        assertTrue(shown);
        GameStart.tapItem("returnCallBack");
        assertTrue(GameStart.showing(SubMenuLayer.class));
    }

    /** 23: more games (AboutLayer has no caller): the help screen's button, shown as the server's ad config turns promotion on. */
    @Test
    public void moreGames() {
        toSubMenu();
        GameStart.tapItem("helpCallBack");
        GameStart.tapItem("moreGamesCallback");
        assertEquals("market://search?q=examplestudio", started().getDataString());
    }

    /** 24: share from the title menu, then from the sub menu: an ACTION_SEND text intent with the market link. */
    @Test
    public void shareTheGame() {
        for (int menu = 0; menu < 2; menu++) {
            if (menu == 1) toSubMenu();
            GameStart.tapItem("shareCallBack");
            Intent share = started();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.velbedor.xmpanda"));
        }
    }

    /** 25: the news panel shows the server's notification first, then its messages. */
    @Test
    public void newsFromServer() {
        toSubMenu();
        GameStart.tapItem("newsCallBack");
        assertTrue(GameStart.show().contains("text=\"Welcome\nThe arena is open"));
        GameStart.tapItem("nextNewsCallBack");
        assertTrue(GameStart.show().contains("Win PK fights to rise in the rank list."));
    }

    /** 26: a new game's first battle offers the holiday gift; Get adds one of each potion and closes it. */
    @Test
    public void holidayGift() {
        toSubMenu();
        GameStart.tapItem("newGameCallBack");
        GameStart.tap(400, 240); // skips the intro film
        GameStart.frames(1000);
        GameStart.tap(168, 310); // chapter 1 on the map
        GameStart.frames(5000);
        GameSaveData save = GameSaveData.getInstance();
        int red = save.getTreasure(0), blue = save.getTreasure(1);
        GameStart.tapItem("getCallBack");
        assertEquals(red + 1, save.getTreasure(0));
        assertEquals(blue + 1, save.getTreasure(1));
        assertFalse(GameStart.show().contains("GiftLayer"));
    }

    /** 35: Back shows a hint on an inner screen and the exit dialog on the main menu; OK ends the game. */
    @Test
    public void backKey() {
        toSubMenu();
        GameStart.tapItem("setCallBack");
        GameStart.back();
        assertEquals(Main.instance.getString(2131034553), ShadowToast.getTextOfLatestToast());
        GameStart.tapItem("returnCallBack");
        GameStart.back();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Main.instance.getString(2131034324), shadowOf(exit).getMessage());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GameStart.frames(100);
        assertTrue(Main.instance.isFinishing());
    }
}
