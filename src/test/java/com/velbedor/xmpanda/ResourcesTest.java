package com.velbedor.xmpanda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.velbedor.PandaHeroes.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** The numeric ids written in the code (Main, LogoActivity, layers, Constants) name the resources they are used as. */
    @Test
    public void numberedIdsResolve() {
        Context ctx = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        assertTrue(inflater.inflate(2130903049, null).findViewById(2131296278) instanceof RelativeLayout);
        inflater.inflate(2130903047, null);
        for (int id : new int[] {2131034386, 2131034325, 2131034326, 2131034324, 2131034553, 2131034554, 2131034555,
                2131034331, 2131034353, 2131034412, 2131034416, 2131034516}) {
            assertFalse(ctx.getString(id).isEmpty());
        }
        for (int id : Constants.tipTextIds) {
            assertFalse(ctx.getString(id).isEmpty());
        }
        for (int slot = 0; slot < 4; slot++) {
            for (int tier = 0; tier < 12; tier++) {
                assertEquals("equip_name_" + slot + "_" + tier, ctx.getResources().getResourceEntryName(Constants.u[slot][tier]));
                assertEquals("equip_desc_" + slot + "_" + tier, ctx.getResources().getResourceEntryName(Constants.equipDescriptions[slot][tier]));
            }
        }
    }
}
