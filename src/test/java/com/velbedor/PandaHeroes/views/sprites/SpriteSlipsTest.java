package com.velbedor.PandaHeroes.views.sprites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.views.sprites.enemys.Tower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
