package com.velbedor.PandaHeroes.data;

import static org.junit.Assert.assertEquals;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.xmpanda.Main;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostMyInfoTest {
    @Test
    public void theUploadedBeltIsTheBeltSlot() throws Exception {
        Main.instance = Robolectric.buildActivity(Main.class).get();
        GameSaveData.init(Main.instance);
        GameSaveData.getInstance().setEquipment(2, 1);
        GameSaveData.getInstance().setEquipment(3, 4);
        Method build = PlayerApiHandle$PostMyInfo.class.getDeclaredMethod("buildPlayerInfo", JSONObject.class);
        build.setAccessible(true);
        JSONObject info = new JSONObject();
        build.invoke(null, info);
        assertEquals(Constants.group6Ids[4], info.getJSONArray("properties").getInt(3));
    }
}
