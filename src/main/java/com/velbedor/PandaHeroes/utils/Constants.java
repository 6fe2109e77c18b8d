/*
 * Holds shared static state and balance tables: mutable fields such as mode, camera values, pause
 * flag and active unit limit that other classes read and overwrite, and arrays read by index. Many
 * arrays are parallel, so one index selects matching entries across them and their lengths must
 * stay equal. Final fixes only the array reference; element values can still be changed at run
 * time.
 */
package com.velbedor.PandaHeroes.utils;

import org.cocos2d.types.ccColor4B;

import android.os.Environment;

import com.velbedor.xmpanda.R;

public class Constants {
	/**
	 * GamePlayScene writes 0 here while it stores mode 2 in save data for the tutorial, so this
	 * field and the saved mode can differ.
	 */
	public static short INSTRUCTION_STEP = 0;
	
	/**
	 * These five skill arrays each hold 12 entries read in parallel; index 5 gives cooldown 0,
	 * damage 40, stun 40, dodge 0.2 and crit 0.2. Stun values are whole numbers while dodge and
	 * crit are fractions below 1.
	 */
	public static final float[] S = {5.5f, 0.0f, 5.5f, 4.25f, 8f, 0f, 0f, 5.5f, 5.5f, 5.5f, 5.5f, 8f};
	public static final float[] SHOOT_SKILL_COOLDOWN = {5.0f, 8.0f, 12f, 12f, 12f, 40f, 20f, 12f, 12f, 20f, 20f, 20f}; 
	public static final float[] HACK_SKILL_COOLDOWN = {8f, 12f, 15f, 15f, 15f, 40f, 20f, 20f, 20f, 20f, 20f, 20f};
	public static final float[] SHOOT_SKILL_MANA = {0.05f, 0.1f, 0.1f, 0.15f, 0.15f, 0.2f, 0.15f, 0.15f, 0.15f, 0.2f, 0.3f, 0.3f};
	public static final float[] HACK_SKILL_MANA = {0.05f, 0.1f, 0.1f, 0.15f, 0.1f, 0.2f, 0.15f, 0.15f, 0.15f, 0.2f, 0.3f, 0.3f};
	
	/**
	 * scoreThresholds and HERO_SKILL_LEVELS hold the same numbers as scoreTargets and PET_SKILL_LEVELS
	 * below, but they are separate arrays, so editing one leaves the other unchanged.
	 */
	public static final int[] scoreThresholds = {0, 2000, 4000, 6000, 9000, 12500, 15000, 17500, 20000, 22500, 25000, 26500};
	public static final int[] HERO_SKILL_LEVELS = {0, 2, 3, 4, 5, 8, 12, 18, 19, 21, 27, 30};	
	/**
	 * Ids are not contiguous across or within groups: group5Ids skips 57 and ends with 118, and
	 * group6Ids ends with 119, so they must be looked up rather than computed from a base.
	 */
	public static final int[] group1Ids = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
	public static final int[] group2Ids = {13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24};
	public static final int[] group3Ids = {31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42};
	public static final int[] group4Ids = {43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54};
	public static final int[] group5Ids = {55, 56, 58, 59, 60, 61, 62, 63, 64, 65, 66, 118};
	public static final int[] group6Ids = {67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 119};
	public static final int[] bonusIds = {78, 79, 80, 81, 83};
	public static final int[] extraIds = {84, 85, 86, 87};
	
	public static final int[] PET_SKILL_LEVELS = {0, 2, 3, 4, 5, 8, 12, 18, 19, 21, 27, 30};
	public static final int[] scoreTargets = {0, 2000, 4000, 6000, 9000, 12500, 15000, 17500, 20000, 22500, 25000, 26500};

	/**
	 * Seven entries each; tierIndices maps every index to itself.
	 */
	public static final int[] dropChances = {0, 30, 100, 1, 5, 10, 50};
	public static final int[] rechargeAmounts = {0, 0, 0, 200, 1100, 2300, 12000};
	public static final int[] tierIndices = {0, 1, 2, 3, 4, 5, 6};
	/**
	 * Three parallel nine-entry arrays: index 2 pairs 10 coins with price 110 and key
	 * vcoin_value_10, and each key's number matches payGoldAmounts at the same index.
	 */
	public static final int[] payGoldAmounts = {1, 5, 10, 20, 30, 50, 100, 300, 500};
	public static final int[] payPrices = {10, 52, 110, 230, 350, 600, 1300, 4000, 6800};
	public static final String[] productCodes = {"vcoin_value_1", "vcoin_value_5", 
		"vcoin_value_10", "vcoin_value_20", "vcoin_value_30", "vcoin_value_50", "vcoin_value_100",
		"vcoin_value_300", "vcoin_value_500"};
	
	public static float SCALE = 0.0f;
	public static float SCALE_X = 0.0f;
	public static float SCALE_Y = 0.0f;
	public static float screenWidth = 0.0f;
	public static float screenHeight = 0.0f;
	/**
	 * Five entries, matching the five chapterLevelCounts entries and the five rows of waveTable.
	 */
	public static final float SPAWN_INTERVALS[] = {0.8f, 0.75f, 0.7f, 0.7f, 0.6f};	
				
	/**
	 * Starts at 2; GamePlayScene sets it to 10 each time a battle scene is built, and nothing here
	 * restores it.
	 */
	public static int sceneState = 2;
	public static boolean isPaused = false;
	public static boolean debugMode = false;
	/**
	 * Index into languageCodes, so the default 1 selects "en".
	 */
	public static int languageIndex = 1;
	public static final String languageCodes[] = {"zh", "en"};
	public static int selectedIndex = 0;
	public static boolean promotionEnabled = false;
	public static String channelId = "";
	public static int coinOffset = 0;
	public static boolean GIFT_EVENT = true;
	public static String resDir = Environment.getExternalStorageDirectory().getPath() + "/pandahero/";
	public static int resSize = 20;
	
	/**
	 * The counts sum to 42 (6 + 4 × 9), which is the number of rows in LEVEL_ENEMIES.
	 */
	public static final int chapterLevelCounts[] = {6, 9, 9, 9, 9};
	public static final int levelIndices[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
	/**
	 * Five identical rows of 13 non-decreasing values.
	 */
	public static final int waveTable[][] = {
		{0, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 6},
		{0, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 6},
		{0, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 6},
		{0, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 6},
		{0, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 6},
	};
	
	public static final int permanentItemBonus[] = {20, 30, 5, 2, 2};
	public static final int CONTEST_PRICES[] = {2, 5};		
	public static final int timerDurations[] = {600, 5};
	public static final int shopPrices[] = {100, 200, 200, 400};
	public static final float POTION_COOLDOWN[] = {5.0f, 7.0f, 7.0f, 7.0f};
	public static final int achievementIndices[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};	
	
	public static final float HACK_SKILL_RATES[] = {5.5f, 0.0f, 4.25f, 4.25f, 8.0f, 0.0f, 0.0f, 4.25f, 5.5f, 4.25f, 5.5f, 8.0f};	
	
	/**
	 * Eight parallel entries each; index 3 pairs 150 coins with 22 gems.
	 */
	public static final int coinRewards[] = {30, 50, 100, 150, 300, 500, 1000, 2000};
	public static final int gemRewards[] = {1, 4, 9, 22, 35, 75, 160, 350};
	
	/**
	 * Fifteen entries each; upgradeCosts rises by 20 from 300, and every sellPrices entry is its
	 * upgradeCosts entry minus 150, for example 300 and 150.
	 */
	public static final int upgradeCosts[] = {300, 320, 340, 360, 380, 400, 420, 440, 460, 480, 500, 520, 540, 560, 580};
	public static final int sellPrices[] = {150, 170, 190, 210, 230, 250, 270, 290, 310, 330, 350, 370, 390, 410, 430};
	public static final int comboThresholds[] = {0, 1, 5, 10, 20};
	public static final int buildingCosts[] = {100, 200, 200, 450, 200, 200, 250};
	public static final int tipTextIds[] = {R.string.tip_0, R.string.tip_1, R.string.tip_2, R.string.tip_3, R.string.tip_4, R.string.tip_5, R.string.tip_6, R.string.tip_7, R.string.tip_8};
	public static final int milestoneIds[] = {49, 149};
	/**
	 * These five unit arrays and ENEMY_EFFECT_SCALES each hold 24 entries for the same index. A short caps
	 * values at 32767, so a larger stat needs a wider type. Index 13 has both attack speed and
	 * move speed 0, and indices 20 and 21 also have attack speed 0.
	 */
	public static final short[] ENEMY_HP = {21, 570, 580, 250, 570, 100, 240, 640, 640, 30, 180, 300, 510, 14, 40, 80, 320, 2880, 3520, 3840, 4160, 4160, 4480, 2500};
	public static final short[] EXP_REWARDS = {15, 45, 60, 67, 45, 45, 90, 82, 82, 22, 75, 60, 67, 10, 20, 75, 37, 168, 168, 150, 205, 205, 225, 187};	
	public static final float[] SPEEDS = {1.2f, 1.68f, 4.1f, 1.44f, 2.04f, 1.8f, 1.32f, 1.56f, 1.92f, 1.8f, 2.0f, 2.04f, 1.8f, 0, 2.0f, 1.8f, 3.16f, 4.08f, 3.3f, 3.3f, 0, 0, 3.96f, 3.2f};
	public static final short[] DAMAGES = {10, 30, 10, 20, 30, 30, 25, 5, 5, 15, 25, 30, 40, 0, 15, 20, 15, 80, 80, 80, 10, 10, 50, 45};
	public static final short[] ATTACK_INTERVALS = {1000, 1000, 800, 8000, 1000, 8000, 800, 1000, 1000, 5000, 800, 1000, 4000, 1000, 1000, 4000, 1400, 1200, 10000, 10000, 1000, 1000, 1200, 8000};
	
	/**
	 * Four rows of 12; rows 0 and 1 are equal, as are rows 2 and 3. Values climb within a row and
	 * then fall to small numbers (60000 then 25 in row 0), so a column cannot be inferred from its
	 * neighbours.
	 */
	public static final int equipmentPrices[][] = {
		{0, 500, 1500, 3000, 5000, 9000, 14000, 36000, 60000, 25, 40, 50},
		{0, 500, 1500, 3000, 5000, 9000, 14000, 36000, 60000, 25, 40, 50},
		{0, 500, 1700, 4000, 7000, 12000, 20000, 32000, 20, 30, 30, 40},
		{0, 500, 1700, 4000, 7000, 12000, 20000, 32000, 20, 30, 30, 40}
	};
	
	/**
	 * Every row has an even length, so entries read in pairs, and the first of each pair is always
	 * between 0 and 23, within the 24 unit-array entries; row 0, for example, gives the pairs (14,
	 * 3) and (0, 2).
	 */
	public static final int LEVEL_ENEMIES[][] = {
		{14, 3, 0, 2},
		{14, 3, 9, 3},
		{0, 1, 9, 3, 14, 3, 16, 1},
		{0, 7, 9, 7, 5, 11},
		{0, 7, 9, 7, 14, 11, 5, 7},
		{5, 7, 14, 11, 16, 1, 5, 5},
		{15, 15, 5, 5},
		{10, 25, 5, 5},
		{23, 1, 15, 15, 5, 5},
		{10, 15, 11, 15, 5, 5},
		{15, 15, 11, 15, 5, 5},
		{23, 1, 10, 10, 5, 5},
		{10, 15, 11, 15, 15, 15, 5, 10},
		{23, 2, 10, 10, 5, 10},
		{10, 20, 23, 2, 11, 10, 11, 10, 15, 20, 5, 10},
		{2, 20, 5, 5},
		{2, 20, 3, 5, 5, 5},
		{17, 1, 5, 5},
		{2, 20, 7, 5, 5, 5},
		{3, 20, 7, 10, 5, 5},
		{20, 1, 18, 1, 5, 5},
		{20, 1, 18, 1, 11, 20, 7, 10, 5, 10},
		{17, 1, 2, 20, 11, 20, 3, 10, 5, 10},
		{18, 1, 20, 1, 17, 1, 11, 20, 3, 10, 2, 20, 5, 10},
		{11, 30},
		{11, 25, 5, 10},
		{12, 20, 19, 1, 5, 10},
		{11, 25, 12, 20},
		{19, 1, 5, 20, 12, 20},
		{12, 10, 5, 20},
		{12, 30, 11, 10, 5, 10},
		{19, 1, 12, 20, 11, 20, 5, 20},
		{12, 30, 19, 4, 11, 25, 5, 25},
		{7, 20, 8, 20},
		{8, 20, 6, 25},
		{20, 1, 7, 20},
		{6, 25, 1, 25},
		{20, 1, 1, 30, 4, 30},
		{6, 20, 7, 20, 8, 20, 1, 20},
		{22, 1, 20, 1, 21, 1},
		{21, 1, 22, 1, 20, 1, 8, 20, 11, 20, 6, 20, 7, 20, 1, 20, 4, 20},
		{21, 2, 11, 25, 22, 2, 20, 2, 8, 30, 6, 30, 7, 30, 1, 30, 4, 30}
	};
	public static final float ENEMY_EFFECT_SCALES[] = {0.5f, 0.8f, 0.6f, 1.0f, 0.8f, 1.0f, 0.8f, 0.8f, 0.8f, 0.7f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 0.8f, 1.0f, 1.0f, 0.8f, 0.8f, 0.8f, 0.8f, 1.0f};
	/**
	 * Both tables are 12 rows of six columns, and column 2 rises from 5 to 150 in each. They
	 * differ only in rows 4, 5 and 10; row 4, for example, is {0,0,40,5,-10,0} in A and
	 * {0,0,40,0,0,0} in B, so negative entries must be allowed.
	 */
	public static final int mainWeaponStats[][] = {{0, 0, 5, 0, 0, 0}, {0, 0, 10, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 30, 0, 0, 0}, {0, 0, 40, 5, -10, 0}, //0-4 
		{0, 0, 50, 0, 0, 0} , {0, 0, 60, 0, 0, 0} , {0, 0, 70, 0, 0, 0} , {0, 0, 80, 0, 0, 0} , {0, 0, 100, 0, 0, 0}, //5-9
		{0, 0, 120, 5, 0, 0} , {0, 0, 150, 25, 0, 0}    //10-11
	};

	public static final int subWeaponStats[][] = {{0, 0, 5, 0, 0, 0}, {0, 0, 10, 0, 0, 0}, {0, 0, 20, 0, 0, 0}, {0, 0, 30, 0, 0, 0}, {0, 0, 40, 0, 0, 0}, //0-4 
		{0, 0, 50, -10, 0, 0} , {0, 0, 60, 0, 0, 0} , {0, 0, 70, 0, 0, 0} , {0, 0, 80, 0, 0, 0} , {0, 0, 100, 0, 0, 0},//5-9
		{0, 0, 120, 10, 0, 0} , {0, 0, 150, 25, 0, 0}//10-11
	};
	/**
	 * Column 0 equals the row index, and only rows 6 to 8 set column 2, to 1, 2 and 4.
	 */
	public static final int upgradeCostTable[][] = {{0, 0, 0}, {1, 1, 0}, {2, 2, 0}, {3, 3, 0}, {4, 4, 0}, { 5, 5, 0}, {6, 2, 1}, {7, 2, 2}, {8, 2, 4}, {9,0,0}, {10,0,0}, {11, 0, 0}};
	public static int heroSlots = 4;
	/**
	 * Column 3 rises from 1 to 30 across the 12 rows of both tables, and A and B differ only in
	 * rows 9 and 10.
	 */
	public static final int shieldStats[][] = {{0, 0, 0, 1, 0, 0}, {0, 0, 0, 2, 0, 0}, {0, 0, 0, 4, 0, 0}, {0, 0, 0, 6, 0, 0}, {0, 0, 0, 8, 0, 0},
		{0, 0, 0, 10, 0, 0}, {0, 0, 0, 12, 0, 10}, {0, 0, 0, 14, 0, 0}, {0, 0, 0, 16, 0, 0}, {0, 0, 10, 18, 10, 0},	
		{0, 0, 20, 20, 0, 0}, {0, 0, 40, 30, 0, 0}
	};
	public static final int armorStats[][] = {{0, 0, 0, 1, 0, 0}, {0, 0, 0, 2, 0, 0}, {0, 0, 0, 4, 0, 0}, {0, 0, 0, 6, 0, 0}, {0, 0, 0, 8, 0, 0},
		{0, 0, 0, 10, 0, 0}, {0, 0, 0, 12, 0, 10}, {0, 0, 0, 14, 0, 0}, {0, 0, 0, 16, 0, 0}, {0, 0, 10, 18, 0, 0},	
		{0, 0, 0, 20, 10, 0}, {0, 0, 40, 30, 0, 0}
	};
	/**
	 * Four rows of 12 consecutive ids each; equipDescriptions uses the same layout, so a given row and
	 * column pick matching positions in both tables.
	 */
	public static final int u[][] = {
		{2131034211, 2131034212, 2131034213, 2131034214, 2131034215, 2131034216, 2131034217, 2131034218, 2131034219, 2131034220, 2131034221, 2131034222},
		{2131034187, 2131034188, 2131034189, 2131034190, 2131034191, 2131034192, 2131034193, 2131034194, 2131034195, 2131034196, 2131034197, 2131034198},
		{2131034235, 2131034236, 2131034237, 2131034238, 2131034239, 2131034240, 2131034241, 2131034242, 2131034243, 2131034244, 2131034245, 2131034246},
		{2131034259, 2131034260, 2131034261, 2131034262, 2131034263, 2131034264, 2131034265, 2131034266, 2131034267, 2131034268, 2131034269, 2131034270}
	};
	public static final int equipDescriptions[][] = {
		{2131034223, 2131034224, 2131034225, 2131034226, 2131034227, 2131034228, 2131034229, 2131034230, 2131034231,
		2131034232, 2131034233, 2131034234},
		{2131034199, 2131034200, 2131034201, 2131034202, 2131034203, 2131034204, 2131034205, 2131034206, 2131034207,
		2131034208, 2131034209, 2131034210},
		{2131034247, 2131034248, 2131034249, 2131034250, 2131034251, 2131034252, 2131034253, 2131034254, 2131034255,
		2131034256, 2131034257, 2131034258},
		{2131034271, 2131034272, 2131034273, 2131034274, 2131034275, 2131034276, 2131034277, 2131034278, 2131034279,
		2131034280, 2131034281, 2131034282}
	};
	
	/**
	 * Set once when Constants is first initialized, which happens on the class's first use rather
	 * than necessarily at process start.
	 */
	public static final long startTime = System.currentTimeMillis();

	public static int specialItemIds[] = {116, 117};
	/**
	 * Strictly increasing over 15 entries, from 300 to 137000.
	 */
	public static final int levelExperience[] = {300, 600, 1400, 3000, 5800, 9900, 15000, 24000, 35000, 47000, 61000, 77000, 95000, 115000, 137000};
	
	/**
	 * ccc4 takes red, green, blue and alpha, so alpha 128 gives white here and black below at
	 * about half opacity.
	 */
	public static final ccColor4B highlightColor = ccColor4B.ccc4(255, 255, 255, 128);
	public static final ccColor4B MASK_COLOR = ccColor4B.ccc4(0, 0, 0, 128);
	public static float fontSize = 16.9f;
	
    /**
     * Column 0 equals the row index. Rows 1 to 10 set only column 2 (100 to 1500) and rows 11 to
     * 20 set only column 3 (1 to 15), while column 1 runs 1 to 10 and then 12 to 35.
     */
    public static final int[][] strengTable = new int[][]{
            { 0, 0, 0, 0 },
            { 1, 1, 100, 0 },
            { 2, 2, 200, 0 },
            { 3, 3, 300, 0 },
            { 4, 4, 300, 0 },
            { 5, 5, 500, 0 },
            { 6, 6, 700, 0 },
            { 7, 7, 900, 0 },
            { 8, 8, 1000, 0 },
            { 9, 9, 1200, 0 },
            { 10, 10, 1500, 0 },

            { 11, 12, 0, 1 },
            { 12, 14, 0, 1 },
            { 13, 16, 0, 2 },
            { 14, 18, 0, 2 },
            { 15, 20, 0, 3 },
            { 16, 23, 0, 5 },
            { 17, 26, 0, 8 },
            { 18, 29, 0, 10 },
            { 19, 32, 0, 12 },
            { 20, 35, 0, 15 }
    };

	public static String[] shopItemKeys = {"timerefreshroll", "stoneoftrial"};

	/**
	 * Holds the same array objects as group3Ids to group6Ids rather than copies, so
	 * groupIdTable[0][0] is 31 and any element change shows in both. The group arrays must stay
	 * declared above this field, because a forward reference here does not compile.
	 */
	public static final int[][] groupIdTable = new int[][]{
		group3Ids, group4Ids, group5Ids, group6Ids	
	};	 
}
