package com.velbedor.PandaHeroes.views.sprites.bullets;

import static org.junit.Assert.assertEquals;

import com.velbedor.PandaHeroes.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowBulletTest {
    @Test
    public void aFlameBulletDoesNotWidenOtherBullets() {
        Constants.SCALE = 1f;
        FollowBullet flame = new FollowBullet();
        flame.type = 32;
        flame.initialize();
        assertEquals(20f, new FollowBullet().range, 0f);
    }
}
