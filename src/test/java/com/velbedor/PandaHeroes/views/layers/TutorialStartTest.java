package com.velbedor.PandaHeroes.views.layers;

import static org.junit.Assert.assertEquals;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.xmpanda.Main;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TutorialStartTest {
    private static CCScene runFor(int seconds) {
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
        return CCDirector.sharedDirector().getRunningScene();
    }

    /** The first battle (the tutorial): the hero starts at its design point. */
    @Test
    public void tutorialHeroStartsAtItsDesignPoint() {
        Robolectric.buildActivity(Main.class).setup();
        CCScene scene = runFor(5);
        ((MainMenuLayer) scene.getChildByTag(2)).startGameCallBack();
        ((SubMenuLayer) runFor(1).getChildByTag(3)).cfNewGame();
        ((FilmLayer) runFor(1).getChildren().get(0)).enterGame();
        ((LevelChooseLayer) runFor(3).getChildByTag(7)).levelChoose(0);
        runFor(3);
        BattleLayer battle = BattleLayer.getInstance();
        assertEquals((310 - battle.designHeight / 2) * Constants.SCALE_Y, battle.getHero().getBodyY(), 1f);
    }
}
