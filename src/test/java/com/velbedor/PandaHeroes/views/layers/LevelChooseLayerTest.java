package com.velbedor.PandaHeroes.views.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.xmpanda.Main;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LevelChooseLayerTest {

    private static CCScene runFor(int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        return CCDirector.sharedDirector().getRunningScene();
    }

    /** 2 (and the way into a level): main menu → new game → the intro film plays to its end → level chooser → the first level's battle scene. */
    @Test
    public void levelStartsFromMainMenu() {
        Robolectric.buildActivity(Main.class).setup();
        CCScene scene = runFor(5);
        ((MainMenuLayer) scene.getChildByTag(2)).startGameCallBack();
        scene = runFor(1);
        ((SubMenuLayer) scene.getChildByTag(3)).cfNewGame();
        scene = runFor(1);
        assertTrue(scene.getChildren().get(0) instanceof FilmLayer);
        scene = runFor(40);
        LevelChooseLayer chooser = (LevelChooseLayer) scene.getChildByTag(7);
        chooser.levelChoose(0);
        scene = runFor(3);
        assertTrue(scene instanceof GamePlayScene);
        assertEquals(0, GameSaveData.getInstance().getUnlockLevelIndex());
    }
}
