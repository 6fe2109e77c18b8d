package com.velbedor.PandaHeroes.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.PlayerApiHandle;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.server.GameServer;
import com.velbedor.xmpanda.Main;

import java.lang.reflect.Field;
import java.util.Queue;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PkManagerTest {

    /** Left running: BusiManager.ServerURL keeps the first port for the whole run. */
    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start(Integer.getInteger("panda.port", 0));
    }

    /** Registers this device on the server through the game's own upload (PlayerApiHandle task 0). */
    @Before
    public void register() throws Exception {
        Main.instance = Robolectric.buildActivity(Main.class).get();
        GameSaveData.init(Main.instance);
        PlayerApiHandle.getInstance().startTask(0);
        CoreNetwork info = new CoreNetwork(System.getProperty("panda.server") + "api/fight/fighter/info/pandaHeroes/"
                + Equipment.getInstance(Main.instance).getDeviceId());
        for (int i = 0; i < 100 && !info.get().contains("\"00\""); i++) {
            Thread.sleep(100);
        }
    }

    private static void waitForReplies() throws InterruptedException {
        for (int i = 0; i < 100 && PkManager.getInstance().isWaiting(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void pkFightIsComputedByTheServerAndLoaded() throws Exception {
        PkManager.getInstance().requestAction(0);
        waitForReplies();
        String rival = PkManager.getFighter(1).getNickname();
        assertTrue(rival, rival.startsWith("seed-"));
        int fights = GameSaveData.getInstance().getPkWin() + GameSaveData.getInstance().getPkLose();

        PkManager.getInstance().requestAction(1);
        waitForReplies();

        assertEquals(fights + 1, GameSaveData.getInstance().getPkWin() + GameSaveData.getInstance().getPkLose());
        assertEquals(rival, PkManager.getFighter(1).getNickname());
        // the opening step (status 0) names this device and carries the hp it posted
        assertEquals(Constants.upgradeCosts[GameSaveData.getInstance().getLevel()], PkManager.getFighter(0).getMaxHp());
        // the replay's bars: A is this device's hp/mp, B the rival's; the acting fighter's hp and the other's mp stay as the step before left them
        Field queue = BattleManager.class.getDeclaredField("animationQueue"), side = PkAnimation.class.getDeclaredField("side");
        queue.setAccessible(true);
        side.setAccessible(true);
        int[] hp = {PkManager.getFighter(0).getMaxHp(), PkManager.getFighter(1).getMaxHp()}, mp = {PkManager.getFighter(0).getMaxMp(), PkManager.getFighter(1).getMaxMp()};
        for (Object o : (Queue<?>) queue.get(BattleManager.getInstance())) {
            PkAnimation step = (PkAnimation) o;
            int s = side.getInt(step);
            assertEquals(hp[s], step.getBlood(s));
            assertEquals(mp[1 - s], step.getMana(1 - s));
            hp = new int[] {step.getBlood(0), step.getBlood(1)};
            mp = new int[] {step.getMana(0), step.getMana(1)};
        }
        // a new install counts no fights; the next upload brings the server's back
        GameSaveData.getInstance().setPkWin(0);
        GameSaveData.getInstance().setPkLose(0);
        for (int i = 0; i < 100 && GameSaveData.getInstance().getPkWin() + GameSaveData.getInstance().getPkLose() == 0; i++) {
            PlayerApiHandle.getInstance().startTask(0);
            Thread.sleep(100);
        }
        assertTrue(GameSaveData.getInstance().getPkWin() + GameSaveData.getInstance().getPkLose() > 0);
    }

    @Test
    public void rankListIsLoadedMostWinsFirst() throws Exception {
        PkManager.getInstance().requestAction(2);
        waitForReplies();
        Vector rank = PkManager.getInstance().getRankPlayers();
        assertTrue(rank.size() >= 5); // the four seeded players and this device
        assertEquals("seed-0004", ((Player) rank.get(0)).getNickname());
        // a list holding only its first page gets the next page added
        int all = rank.size();
        rank.setSize(2);
        PkManager.getInstance().requestAction(2);
        waitForReplies();
        assertEquals(all, rank.size());
    }

    /** The clear-cooldown roll's reply resets the stored cooldown while no hub is showing too. */
    @Test
    public void clearCooldownRollResetsTheStoredCooldown() throws Exception {
        GameSaveData.getInstance().incrementContestItem(21);
        GameSaveData.getInstance().setContestLastTime(System.currentTimeMillis());
        PkManager.getInstance().useItem(0);
        waitForReplies();
        assertEquals(0L, GameSaveData.getInstance().getContestLastTime());
    }
}
