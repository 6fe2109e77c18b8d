package com.velbedor.PandaHeroes.views.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.xmpanda.GameStart;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The online jobs (27-34, 36) from the game's start, against the loopback stand-in server. The save and the server live for the whole run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OnlineJobsTest {
    private GameSaveData save;

    /** Start, tap the start sprite: the main menu (SubMenuLayer). */
    @Before
    public void toSubMenu() throws Exception {
        GameStart.launch();
        GameStart.tap(30, 325);
        save = GameSaveData.getInstance();
    }

    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) GameStart.frames(200);
        assertTrue(GameStart.show(), done.getAsBoolean());
    }

    private static CCScene scene() {
        return CCDirector.sharedDirector().getRunningScene();
    }

    /** The PK button of the main menu, until the hub's waiting layer goes (every first request answered). */
    private static ChallengeScene hub() {
        GameStart.tapItem("rankCallBack");
        return awaitHub();
    }

    private static ChallengeScene awaitHub() {
        await(() -> scene() instanceof ChallengeScene && !scene().getChildren().stream().anyMatch(n -> n instanceof PkWaitingLayer && n.getVisible()));
        return (ChallengeScene) scene();
    }

    private static void awaitFightResult() {
        await(() -> scene() instanceof FightResultLayer);
    }

    private static String deviceId() {
        return Equipment.getInstance(Main.instance).getDeviceId();
    }

    @Test
    public void job27OpenPkHubFromMainMenuAndArenaIcon() {
        hub();
        assertTrue(GameStart.show(), PkManager.getFighter(1).getNickname().startsWith("seed-")); // a rival from the server
        GameStart.tapItem("returnCallBack");
        assertTrue(GameStart.showing(SubMenuLayer.class));
        GameStart.tapItem("newGameCallBack");
        if (GameStart.show().contains("cfNewGame")) GameStart.tapItem("cfNewGame"); // a saved game: confirm
        GameStart.tap(400, 240);
        GameStart.frames(2000);
        GameStart.tapItem("levelChoose(int)"); // the last icon: the arena
        awaitHub();
        assertEquals(3, save.getMode());
        GameStart.tapItem("returnCallBack");
        assertTrue(GameStart.showing(LevelChooseLayer.class));
    }

    @Test
    public void job28PkRivalWatchFightBackToHub() {
        hub();
        int fights = save.getPkWin() + save.getPkLose(), coins = save.getCoin();
        GameStart.tapItem("pkCallBack");
        assertTrue(scene() instanceof ArenaScene);
        awaitFightResult();
        assertEquals(fights + 1, save.getPkWin() + save.getPkLose());
        assertEquals(coins + (PkManager.isPlayerWin() ? 20 : 0), save.getCoin());
        GameStart.tapItem("returnCallBack");
        assertTrue(GameStart.showing(PkResultLayer.class));
    }

    @Test
    public void job29ContestChallengeRankOne() {
        hub();
        GameStart.tapItem("rightCallBack");
        GameStart.tapItem("rightCallBack");
        int times = save.getContestTimes();
        GameStart.tapItem("contestCallBack"); // the first row: rank 1
        GameStart.tapItem("challengeCallBack");
        awaitFightResult();
        assertEquals(times - 1, save.getContestTimes());
        assertTrue(System.currentTimeMillis() - save.getContestLastTime() < 60000);
        GameStart.tapItem("returnCallBack");
        assertTrue(((ChallengeScene) scene()).getRefreshCooldown() > 0);
    }

    @Test
    public void job30BuyAndUseContestItems() {
        hub();
        save.addVcoin(Constants.CONTEST_PRICES[0] + Constants.CONTEST_PRICES[1]);
        int gems = save.getVcoin(), times = save.getContestTimes();
        GameStart.tapItem("useTrialsCallBack");
        GameStart.tapItem("addContestTimesCallBack"); // none yet: the buy dialog
        GameStart.tapItem("buyContestTimesCallBack");
        GameStart.tapItem("buySuccessCallBack"); // then the use dialog again
        GameStart.tapItem("addContestTimesCallBack");
        await(() -> !PkManager.getInstance().isWaiting());
        assertEquals(times + 1, save.getContestTimes());
        GameStart.tapItem("rightCallBack");
        GameStart.tapItem("rightCallBack");
        GameStart.tapItem("contestCallBack");
        GameStart.tapItem("challengeCallBack");
        awaitFightResult();
        assertEquals(times, save.getContestTimes()); // the bought attempt stays until used
        GameStart.tapItem("returnCallBack");
        ChallengeScene hub = (ChallengeScene) scene();
        assertTrue(hub.getRefreshCooldown() > 0); // after a challenge the cooldown runs
        GameStart.tapItem("useRefreshCallBack");
        GameStart.tapItem("useRefreshTimeCallBack");
        GameStart.tapItem("buyRefreshTimeCallBack");
        GameStart.tapItem("buySuccessCallBack");
        GameStart.tapItem("useRefreshTimeCallBack");
        await(() -> !PkManager.getInstance().isWaiting());
        assertEquals(0, hub.getRefreshCooldown());
        assertEquals(gems - Constants.CONTEST_PRICES[0] - Constants.CONTEST_PRICES[1], save.getVcoin());
        assertEquals(0, save.getContestItem()[0] + save.getContestItem()[1]);
    }

    @Test
    public void job31RankListsAndTopThreeReward() throws Exception {
        hub();
        GameStart.tapItem("rightCallBack");
        String rank = GameStart.show();
        assertTrue(rank, rank.contains("PkRankLayer") && rank.contains("text=\"45\"") && rank.contains("text=\"6\"")); // seed-0004: 15 wins
        assertTrue(rank, rank.contains("text=\"Thunder\"")); // the server's name of seed-0004
        GameStart.tapItem("rightCallBack");
        String ladder0 = GameStart.show();
        assertTrue(ladder0, ladder0.contains("ContestRankLayer") && ladder0.contains("text=\"Thunder\""));
        // the reward flag has no setter to true in the tree (blocked); set here as that caller would, with a ladder reply placing this device second
        save.setRewardContestTop(true);
        JSONArray ladder = new JSONArray().put(new JSONObject().put("name", "seed-0004").put("imei", "seed-0004"))
                .put(new JSONObject().put("name", deviceId()).put("imei", deviceId()));
        int coins = save.getCoin();
        PkManager.getInstance().loadChallengeList(ladder);
        PkManager.getInstance().loadChallengeList(ladder);
        assertEquals(coins + 2000, save.getCoin()); // once only
        assertFalse(save.isRewardContestTop());
    }

    @Test
    public void job32ShareFightResultForCoins() {
        hub();
        CCDirector.sharedDirector().pushScene(new FightResultLayer(1)); // as BattleManager ends a lost fight
        GameStart.frames(200);
        int coins = save.getCoin();
        GameStart.tapItem("shareCallBack");
        Intent share = shadowOf(Main.instance).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        shadowOf(Main.instance).receiveResult(share, Activity.RESULT_OK, null);
        assertEquals(coins + 1000, save.getCoin());
    }

    @Test
    public void job33SetPkNickname() throws Exception {
        hub();
        GameStart.tapItem("nameCallBack");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_name_edittext)).setText("Hero_1");
        dialog.findViewById(R.id.dialog_name_confirm_button).performClick();
        assertEquals("Hero_1", save.getMyName());
        assertEquals(Main.instance.getString(R.string.success_name), ShadowToast.getTextOfLatestToast());
        CoreNetwork info = new CoreNetwork(System.getProperty("panda.server") + "api/fight/fighter/info/pandaHeroes/" + deviceId());
        await(() -> info.get().contains("Hero_1"));
    }

    @Test
    public void job34QuitHubToMainMenu() {
        hub();
        GameStart.tapItem("menuCallBack");
        assertTrue(scene() instanceof MenuScene);
        GameStart.tapItem("mainMenuCallBack");
        GameStart.tapItem("mainMenuOkCallBack");
        assertTrue(GameStart.showing(SubMenuLayer.class));
    }

    @Test
    public void job36DownloadResourcePack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device: an SD card with room
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ((SubMenuLayer) scene().getChildByTag(3)).cfDownloadRes();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && Main.instance.getString(R.string.text_button_completed) // MainHandler 200 ... 312
                .equals(String.valueOf(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).getText())));
        assertTrue(new File(Constants.resDir, "alertBg.png").exists()); // unpacked from the server's pack
    }
}
