package com.velbedor.PandaHeroes.views.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.xmpanda.GameStart;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7, 12-19: the shop, the in-game hub (status, upgrade, skills) and charging, from the game's start.
 * The save is one object for the whole run, so each test checks the change it makes, in name order. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShopJobsTest {
    private GameSaveData save;

    /** Start, main menu, new game, skip the film: the level chooser. */
    @Before
    public void toLevelChooser() throws Exception {
        GameStart.launch();
        GameStart.tap(30, 325);
        GameStart.tapItem("newGameCallBack");
        GameStart.tap(400, 240);
        GameStart.frames(2000);
        save = GameSaveData.getInstance();
    }

    private static void shop() {
        GameStart.tapItem("shopCallBack");
    }

    /** Selects goods slot i (0-5) and taps Buy. */
    private static void buy(int slot) {
        GameStart.tap(128 + new int[] {0, 107, 213, 323, 429, 535}[slot], 384);
        GameStart.tapItem("buyCallBack");
    }

    private static boolean shows(int stringId) {
        return GameStart.show().contains(Main.instance.getString(stringId));
    }

    @Test
    public void job07ChargeGemsEndsUnpaid() {
        shop();
        int gems = save.getVcoin();
        GameStart.tapItem("payCallBack");
        buy(0);
        GameStart.tapItem("good(int)");
        assertEquals(Main.instance.getString(R.string.pay_error) + (-18003), ShadowToast.getTextOfLatestToast());
        assertEquals(gems, save.getVcoin());
    }

    @Test
    public void job12BuyPotion() {
        save.addCoin(5000);
        int coins = save.getCoin(), potions = save.getTreasure(0);
        shop();
        GameStart.tapItem("propsCallBack");
        buy(2);
        assertEquals(potions + 1, save.getTreasure(0));
        assertEquals(coins - Constants.shopPrices[0], save.getCoin());
        assertTrue(shows(R.string.text_shop_ok));
    }

    @Test
    public void job13LearnSkill() {
        save.addCoin(50000);
        int coins = save.getCoin();
        shop();
        buy(2);
        assertEquals(1, save.getSkillValue(save.getAttackType(), 0));
        assertEquals(coins - Constants.scoreTargets[0], save.getCoin());
    }

    @Test
    public void job14BuyPermanentItemAndEquipmentTier() {
        save.addVcoin(500);
        int item = save.getPermanentItem()[0];
        shop();
        GameStart.tapItem("valuablesCallBack");
        buy(2);
        assertEquals(item + 1, save.getPermanentItem()[0]);
        GameStart.frames(1600);
        GameStart.tapItem("rightCallBack");
        buy(3);
        assertEquals(8, save.getEquipment()[2]);
    }

    @Test
    public void job15BuyVipAndExchangeGems() {
        save.addVcoin(500);
        shop();
        GameStart.tapItem("payCallBack");
        buy(1);
        assertEquals(1, save.getMemberType());
        GameStart.frames(1600);
        int coins = save.getCoin();
        buy(3);
        assertEquals(coins + Constants.rechargeAmounts[3], save.getCoin());
    }

    private static void menu() {
        GameStart.tapItem("mainMenuCallBack");
    }

    @Test
    public void job16StrengthenEquipment() {
        save.addCoin(50000);
        save.addVcoin(500);
        int coins = save.getCoin(), level = save.getStrengLevel()[0];
        menu();
        GameStart.tapItem("strengShootCallback");
        GameStart.tapItem("strengCallback");
        GameStart.tapItem("cfStrengCallback");
        GameStart.tapItem("returnCallback");
        assertEquals(level + 1, save.getStrengLevel()[0]);
        assertEquals(coins - Constants.strengTable[level + 1][2], save.getCoin());
    }

    @Test
    public void job17UpgradeEquipment() {
        save.setUpgradeCrystal(50);
        save.setUpgradeStone(50);
        int tier = save.getEquipment()[0];
        menu();
        GameStart.tapItem("strengShootCallback");
        GameStart.tapItem("upGradeCallback");
        GameStart.tapItem("cfUpGradeCallback");
        assertEquals(tier + 1, save.getEquipment()[0]);
        assertEquals(50 - Constants.upgradeCostTable[tier + 1][1], save.getUpgradeCrystal());
    }

    @Test
    public void job18EquipSkill() {
        save.setSkillValue(save.getAttackType(), 0, 1); // a learned skill (job 13 buys one)
        menu();
        GameStart.tapItem("skillCallBack");
        GameStart.tap(511, 329); // take out what the first slot holds
        GameStart.drag(150, 157, 511, 329); // the first learned skill onto the first slot
        assertEquals(0, save.getEquippedShootSkills(save.getAttackType())[0]);
    }

    @Test
    public void job19ChooseWeapon() {
        short weapon = save.getAttackType();
        menu();
        GameStart.tapItem("changeWeaponCallBack");
        assertNotEquals(weapon, save.getAttackType());
    }
}
