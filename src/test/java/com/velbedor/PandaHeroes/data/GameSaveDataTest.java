package com.velbedor.PandaHeroes.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.busiManager.utl.DESUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSaveDataTest {
    private Context ctx;

    private static GameSaveData reload() throws Exception {
        Field f = GameSaveData.class.getDeclaredField("gsd");
        f.setAccessible(true);
        f.set(null, null);
        return GameSaveData.getInstance();
    }

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        GameSaveData.init(ctx);
        reload();
    }

    private GameSaveData savedGame() throws Exception {
        GameSaveData d = GameSaveData.getInstance();
        d.addCoin(1234);
        d.updateUnlock(1, 0);
        d.setEquipment(0, 5);
        d.setEquipment(3, 2);
        d.setSkillValue(0, 4, 1);
        d.setSkillValue(1, 7, 1);
        d.save();
        return d;
    }

    @Test
    public void saveAndLoadKeepsCoinsLevelsEquipmentAndSkills() throws Exception {
        GameSaveData d = savedGame();
        int coins = d.getCoin();
        GameSaveData e = reload();
        assertEquals(coins, e.getCoin());
        assertEquals(1, e.getUnlockLevel());
        assertArrayEquals(new int[] {5, 0, 0, 2}, e.getEquipment());
        assertArrayEquals(d.getSkillShoot(), e.getSkillShoot());
        assertArrayEquals(d.getSkillHack(), e.getSkillHack());
    }

    @Test
    public void saveWithoutStrengLevelStillLoadsEquipment() throws Exception {
        savedGame();
        FileInputStream in = ctx.openFileInput("gd.rms");
        byte[] raw = new byte[in.available()];
        in.read(raw);
        in.close();
        JSONObject json = new JSONObject(DESUtil.decryptObscuredMessage(new String(raw, "utf-8")));
        json.remove("streng_level");
        FileOutputStream out = ctx.openFileOutput("gd.rms", Context.MODE_PRIVATE);
        out.write(DESUtil.encryptAndObscureMessage(json.toString()).getBytes("utf-8"));
        out.close();
        assertArrayEquals(new int[] {5, 0, 0, 2}, reload().getEquipment());
    }

    @Test
    public void hackModeSpeedUsesTheHackWeapon() {
        Constants.SCALE = 1f;
        GameSaveData d = GameSaveData.getInstance();
        d.setAttackType((short) 1);
        d.setEquipment(1, 11);
        int old = Constants.subWeaponStats[11][5];
        Constants.subWeaponStats[11][5] = 50;
        try {
            assertEquals(3.85f * 1.5f, GameSaveData.getCritRate(), 1e-4f);
        } finally {
            Constants.subWeaponStats[11][5] = old;
        }
    }
}
