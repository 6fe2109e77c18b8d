package com.velbedor.PandaHeroes.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.server.GameServer;
import com.velbedor.xmpanda.Main;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerApiHandleTest {

    /** The first-run sync (task 2) of a new device: the server does not know it, so the game gives it its 8 gems and registers it. */
    @Test
    public void syncRegistersNewPlayer() throws Exception {
        GameServer.start(Integer.getInteger("panda.port", 0));
        Main.instance = Robolectric.buildActivity(Main.class).get();
        GameSaveData.init(Main.instance);
        for (Field f : new Field[] {GameSaveData.class.getDeclaredField("gsd"), Equipment.class.getDeclaredField("instance")}) {
            f.setAccessible(true);
            f.set(null, null); // a new install: a new save and device id
        }
        PlayerApiHandle.getInstance().startTask(2);
        for (int i = 0; i < 100 && !GameSaveData.getInstance().isRegistered(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(GameSaveData.getInstance().isRegistered());
        assertEquals(8, GameSaveData.getInstance().getVcoin());
        String id = Equipment.getInstance(Main.instance).getDeviceId();
        String info = new CoreNetwork(BusiManager.ServerURL + "api/fight/fighter/info/pandaHeroes/" + id).get();
        assertEquals("00", new JSONObject(info).getString("responseCode"));
    }
}
