package com.velbedor.PandaHeroes.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.layers.LevelChooseLayer;
import com.velbedor.xmpanda.Main;

import java.util.concurrent.TimeUnit;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MapParserTest {
    @Test
    public void loadsTheFirstStoryMapFromThePack() {
        Tools.initResources(RuntimeEnvironment.getApplication());
        assertTrue(MapParser.loadMap(0, "map/level0_0"));
        assertEquals(12, MapParser.tiles.size());
        assertEquals(7, MapParser.bodies.size());
        assertEquals(3, MapParser.bornAreas.size());
        assertEquals(2, MapParser.towers.size());
        assertEquals(3, MapParser.findPaths.size());
        MapParser.FindPath path = (MapParser.FindPath) MapParser.findPaths.get(0);
        assertEquals(0, path.direction);
        assertEquals(700f, path.endPoint.x, 0f);
        assertEquals(460f, path.lowPoint.x, 0f);
    }

    /** Each chapter and the endless mode that the level chooser offers loads its map and starts its battle. */
    @Test
    public void everyMapTheLevelChooserOffersStartsItsLevel() {
        Robolectric.buildActivity(Main.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        GameSaveData.getInstance().updateUnlock(4, 0);
        for (int i = 0; i <= 5; i++) {
            CCDirector.sharedDirector().replaceScene(LevelChooseLayer.createScene(false));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ((LevelChooseLayer) CCDirector.sharedDirector().getRunningScene().getChildByTag(7)).levelChoose(i);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertTrue("level " + i, CCDirector.sharedDirector().getRunningScene() instanceof GamePlayScene);
            assertTrue("level " + i, MapParser.bornAreas.size() > 0 && BattleLayer.getInstance() != null);
        }
    }
}
