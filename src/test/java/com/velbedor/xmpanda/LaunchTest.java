package com.velbedor.xmpanda;

import static org.junit.Assert.assertTrue;

import com.velbedor.PandaHeroes.views.layers.MainMenuLayer;
import com.velbedor.PandaHeroes.views.layers.SubMenuLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LaunchTest {
    @Test
    public void launcherReachesMainMenuAndStartOpensSubMenu() throws Exception {
        GameStart.launch();
        assertTrue(GameStart.showing(MainMenuLayer.class));
        GameStart.tap(30, 480 - 150 - 5); // the start button stands at (0, 150) from the bottom left
        assertTrue(GameStart.showing(SubMenuLayer.class));
    }
}
