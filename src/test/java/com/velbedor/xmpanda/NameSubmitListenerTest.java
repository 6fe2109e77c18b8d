package com.velbedor.xmpanda;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NameSubmitListenerTest {

    /** The first-run name dialog (handler message 105): empty, too long and illegal names are refused, a good one is kept. */
    @Test
    public void nameCheck() throws Exception {
        GameServer.start(Integer.getInteger("panda.port", 0));
        Main main = Robolectric.buildActivity(Main.class).get();
        Main.instance = main;
        GameSaveData.init(main);
        main.handler.handleMessage(main.handler.obtainMessage(105));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.dialog_name_edittext);
        String[] names = {"", "abcdefgh", "a-b", "熊猫_7"};
        int[] toasts = {R.string.no_name_yet, R.string.too_long_name, R.string.illegal_name, R.string.success_name};
        for (int i = 0; i < names.length; i++) {
            input.setText(names[i]);
            dialog.findViewById(R.id.dialog_name_confirm_button).performClick();
            assertEquals(main.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(i < 3, dialog.isShowing());
        }
        assertEquals("熊猫_7", GameSaveData.getInstance().getMyName());
    }
}
