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

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerApiHandleTest {

    /** The first-run sync (task 2) ends with the player registered here and known to the server. */
    @Test
    public void syncRegistersPlayer() throws Exception {
        GameServer.start(Integer.getInteger("panda.port", 0));
        Main.instance = Robolectric.buildActivity(Main.class).get();
        GameSaveData.init(Main.instance);
        PlayerApiHandle.getInstance().startTask(2);
        for (int i = 0; i < 100 && !GameSaveData.getInstance().isRegistered(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(GameSaveData.getInstance().isRegistered());
        String id = Equipment.getInstance(Main.instance).getDeviceId();
        String info = new CoreNetwork(BusiManager.ServerURL + "api/fight/fighter/info/pandaHeroes/" + id).get();
        assertEquals("00", new JSONObject(info).getString("responseCode"));
    }
}
