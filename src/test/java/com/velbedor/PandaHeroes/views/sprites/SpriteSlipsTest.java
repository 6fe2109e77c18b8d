package com.velbedor.PandaHeroes.views.sprites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velbedor.PandaHeroes.views.sprites.enemys.Tower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
