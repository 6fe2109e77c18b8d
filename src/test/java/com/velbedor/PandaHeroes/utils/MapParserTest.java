package com.velbedor.PandaHeroes.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
