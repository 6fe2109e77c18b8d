package com.velbedor.PandaHeroes.views.sprites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.enemys.Tower;
import com.velbedor.xmpanda.Main;

import java.util.concurrent.TimeUnit;

import org.cocos2d.types.CGPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SpriteSlipsTest {
    @Test
    public void stunEndsWhenItsTimerRunsOut() {
        LifeSprite s = new LifeSprite("empty.png");
        s.stunned = true;
        s.stunTimeOut(0);
        assertFalse(s.stunned);
    }

    @Test
    public void towerKeepsTheTypeOfItsMapEntry() {
        assertEquals(5, new Tower(5).getEnemyType());
    }

    @Test
    public void heroStartsWithTheHealthItsItemsGive() {
        GameSaveData.init(RuntimeEnvironment.getApplication());
        GameSaveData.getInstance().incrementPermanentItem(0);
        Panda p = new Panda();
        p.initialize();
        assertEquals(p.getMaxHp(), p.getHp2());
    }

    /** In a PK fight the rival panda stands among the enemies: the hero's area skills take it as a LifeSprite. */
    @Test
    public void areaSkillsReachTheRivalPandaInAPkFight() {
        Robolectric.buildActivity(Main.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        GameSaveData.getInstance().setMode((short) 3);
        BattleLayer.create();
        Panda rival = new Panda();
        BattleLayer.getInstance().placeSprite(rival, CGPoint.ccp(0, 0)); // in the enemy list, as the PK rival is
        BattleLayer.getInstance().getHero().cfShootIceSky();
        assertFalse(rival.isDead());
    }
}
