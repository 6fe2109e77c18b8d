package com.velbedor.PandaHeroes.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimateFactoryTest {
    @Test
    public void aNameThatOnlyEndsLikeGodArrowIsNoAnimation() {
        assertNull(AnimateFactory.getAction("Shoot"));
    }

    @Test
    public void unloadingEvictsMixedCaseKeys() throws Exception {
        Field f = AnimateFactory.class.getDeclaredField("animateCache");
        f.setAccessible(true);
        HashMap cache = (HashMap) f.get(null);
        cache.put("musclewolfmoveu", new Object());
        AnimateFactory.unloadMonsterActions();
        assertFalse(cache.containsKey("musclewolfmoveu"));
    }
}
