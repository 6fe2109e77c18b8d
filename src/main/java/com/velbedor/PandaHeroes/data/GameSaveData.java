package com.velbedor.PandaHeroes.data;

import android.content.Context;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.SkillEffect;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.utl.DESUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameSaveData {
	private static GameSaveData gsd = null;	

	private final static String GD_SAVE_FILE_NAME = "gd.rms";
	private final static String KEY_MAX_COMBO_ATTACK = "maxcomboattackno";

	private final static String KEY_COIN = "coin";
	private final static String KEY_VCOIN = "vcoin";
	
	private final static String KEY_EXPERIENCE = "experience";
	private final static String KEY_LEVELUP = "levelup";

	
	private final static String KEY_UNLOCK_LEVEL = "unlocklevel";
	private final static String KEY_UNLOCK_SUB_LEVEL = "unlocksublevel";
	private final static String KEY_FINISH_STORY = "finishstory";
	

	private final static String KEY_ATTRIBUTE = "attribute";
	private final static String KEY_TREASURE = "treasure";
	private final static String KEY_SKILL_SHOOT = "skillshoot";
	private final static String KEY_SKILL_HACK = "skillhack";


	private final static String KEY_EQUIPPED_SHOOT_SKILL = "equippedshootskill";
	private final static String KEY_EQUIPPED_HACK_SKILL = "equippedhackskill";
	private final static String KEY_STRENG_LEVEL = "streng_level";
	
	private final static String KEY_ATTACK_TYPE = "attacktype";
	private final static String KEY_EQUIPMENT = "equipment";
	private final static String KEY_PERMANENT_ITEM = "permanetitem";
	private final static String KEY_CONTEST_ITEM = "contestitem";
	
	private final static String KEY_MODE = "mode";
	private final static String KEY_LAUNCH_COUNT = "launchcount";
	private final static String KEY_MEMBER_TYPE = "membertype";
	private final static String KEY_MEMBER_BEGIN_DATE = "memberbegindate";
	private final static String KEY_MEMBER_DURATION = "memberduration";
	private final static String KEY_MY_NAME = "myname";
	private final static String KEY_PK_WIN = "pkwin";
	private final static String KEY_PK_LOSE = "pklose";
	
	private final static String KEY_DL_LAST_POS = "dllastpos";
	private final static String KEY_DVCOIN = "dvcoin";
	private final static String KEY_OFFSET_TIME = "offsetTime";
	private final static String KEY_CONTEST_LASTTIME = "contestlasttime";
	private final static String KEY_CONTEST_TIMES = "contesttimes";
	
	private final static String KEY_STAR_LEVEL = "star_level";
	private final static String KEY_REGISTER = "register";
	private final static String KEY_MESSAGE_NUMBER = "messageNumber";
	private final static String KEY_INTRO_STRENG_EQUIP = "introstrengequip";
	private final static String KEY_INTRO_BUY_SKILL = "introbuyskill";
	
	private final static String KEY_UPGRADE_CRYSTAL = "upgrade_crystal";
	private final static String KEY_UPGRADE_STONE = "upgrade_stone";
	private final static String KEY_CRITICAL = "critical";
	private final static String KEY_REWARD_CONTEST_TOP = "rewardContestTop";


	private static Context context;
	public static void init(Context _context){
		context = _context;
	}
	private GameSaveData() {	

	}
	/**
	 * 提供单例对象
	 * 
	 * @return GameSaveData对象gsd
	 */
	public static GameSaveData getInstance() {
		if (gsd == null) {
			gsd = new GameSaveData();
			
			gsd.messageNumber = 0;
			gsd.experience = 0;
			gsd.levelUp = false;
			
			gsd.vcoin = 0;
			gsd.vcoin += Constants.coinOffset;
			
			gsd.dvcoin = 0;
						
			gsd.coin = 0;
			gsd.coin += Constants.coinOffset;
			
			gsd.unlockLevel = 0;
			gsd.unlockSubLevel = 0;
						
			gsd.finishStory = false;
			
			int lenA = gsd.attribute.length;
			for( int i = 0; i < lenA; i++){
				gsd.attribute[i] = 0;
			}
			int lenT = gsd.treasure.length;
			for( int i = 0; i < lenT; i++){
				gsd.treasure[i] = 0;
			}
			
			int lenH = gsd.skillHack.length;
			for( int i = 0; i < lenH; i++){
				if( i == 0 ){
					gsd.skillHack[i] = 1;
				}else{
					gsd.skillHack[i] = 0;
				}
			}
			int lenS = gsd.skillShoot.length;
			for( int i = 0; i < lenS; i++){
				if( i == 0 ){
					gsd.skillShoot[i] = 1;
				}else{
					gsd.skillShoot[i] = 0;
				}
			}
			
			int lenLy = gsd.rewardClaimed.length;
			for(int i=0;i<lenLy;i++){
				gsd.rewardClaimed[i] = false;
			}
			
			int eqSk = gsd.equippedShootSkill.length;
			for( int i = 0; i < eqSk; i++){
				if( i == 0 ){
					gsd.equippedShootSkill[i] = 0;
				}else{
					gsd.equippedShootSkill[i] = -1;
				}
			}
			int eqHk = gsd.equippedHackSkill.length;
			for( int i = 0; i < eqHk; i++){
				if( i == 0 ){
					gsd.equippedHackSkill[i] = 0;
				}else{
					gsd.equippedHackSkill[i] = -1;
				}
			}
			
			int len1 = gsd.equipment.length;
			for( int i=0;i<len1;i++){
				gsd.equipment[i]  = 0;
			}
			int len2 = gsd.permanentItem.length;
			for( int i=0;i<len2;i++){
				gsd.permanentItem[i]  = 0;
			}
			int len3 = gsd.contestItem.length;
			for( int i=0;i<len3;i++){
				gsd.contestItem[i]  = 0;
			}	
			
			gsd.myName = Equipment.getInstance(context).getDeviceId();
			gsd.pkWin = 0;
			gsd.pkLose = 0;
			gsd.registered = false;
			
			byte[] rawData = null;

			try {			
				FileInputStream fis = context.openFileInput(GD_SAVE_FILE_NAME);
				rawData = new byte[fis.available()];
				fis.read(rawData);
				fis.close();
			} catch (FileNotFoundException fire) {
				gsd.treasure[0] = 8;
				gsd.treasure[1] = 8;
				gsd.fileMissing = true;
				return gsd;
			} catch (Exception e) {
				e.printStackTrace();
				return gsd;
			}
			try {
				String rawDataStr = new String(rawData,"utf-8");
				rawDataStr = DESUtil.decryptObscuredMessage(rawDataStr);
				
				JSONObject json = new JSONObject(rawDataStr);
				
				gsd.experience = json.getInt(KEY_EXPERIENCE);
				gsd.levelUp = json.getBoolean(KEY_LEVELUP);
				
				// 内存中的金币数值带有随机偏移
				Constants.coinOffset += Tools.random.nextInt(1000);
				gsd.coin = json.getInt(KEY_COIN);
				gsd.coin += Constants.coinOffset;
				gsd.vcoin = json.getInt(KEY_VCOIN);
				gsd.vcoin += Constants.coinOffset;
				
				if(json.has(KEY_DVCOIN)){
					gsd.dvcoin = json.getInt(KEY_DVCOIN);
				}else{
					gsd.dvcoin = 0;
				}
				
				gsd.unlockLevel = json.getInt(KEY_UNLOCK_LEVEL);
				gsd.unlockSubLevel = json.getInt(KEY_UNLOCK_SUB_LEVEL);
				gsd.finishStory = json.getBoolean(KEY_FINISH_STORY);
				
				gsd.mode = (short)json.getInt(KEY_MODE);
				gsd.attackType = (short)json.getInt(KEY_ATTACK_TYPE);
				gsd.launchCount = json.getInt(KEY_LAUNCH_COUNT);
				
				
				for(int i=0,len=Constants.levelExperience.length;i<len;i++){
					gsd.level = i;
					if(gsd.experience < Constants.levelExperience[i]){
						break;
					}
				}
				
				
				
				String tempstr = json.getString(KEY_ATTRIBUTE);
				String [] stemp = tempstr.split(",");
				int n = stemp.length > gsd.attribute.length ? gsd.attribute.length:stemp.length;
				for( int i=0;i<n;i++){
					gsd.attribute[i]= Integer.parseInt(stemp[i]);
				}
				if(!gsd.fileMissing){
					tempstr = json.getString(KEY_TREASURE);
					 stemp = tempstr.split(",");
					 n = stemp.length > gsd.treasure.length ? gsd.treasure.length:stemp.length;
					for( int i=0;i<n;i++){
						gsd.treasure[i]= Integer.parseInt(stemp[i]);
					}
				}
				tempstr = json.getString(KEY_SKILL_SHOOT);
				 stemp = tempstr.split(",");
				 n = stemp.length > gsd.skillShoot.length ? gsd.skillShoot.length:stemp.length;
				for( int i=0;i<n;i++){
					if( i == 0 ){
						gsd.skillShoot[i] = 1;
					}else{
						gsd.skillShoot[i] = Integer.parseInt(stemp[i]);
					}
				}
				tempstr = json.getString(KEY_SKILL_HACK);
				 stemp = tempstr.split(",");
				 n = stemp.length > gsd.skillHack.length ? gsd.skillHack.length:stemp.length;
				for( int i=0;i<n;i++){
					if( i == 0 ){
						gsd.skillHack[i] = 1;
					}else{
						gsd.skillHack[i] = Integer.parseInt(stemp[i]);
					}
				}
				
				gsd.maxComboAttackNo = json.getInt(KEY_MAX_COMBO_ATTACK);
				
				gsd.myName = json.getString(KEY_MY_NAME);
				gsd.pkWin = json.getInt(KEY_PK_WIN);
				gsd.pkLose = json.getInt(KEY_PK_LOSE);
				
				if(json.has(KEY_REGISTER)){
					gsd.registered = json.getBoolean(KEY_REGISTER);
				}else{
					gsd.registered = false;
				}
				
				if( !json.has(KEY_EQUIPPED_SHOOT_SKILL) )
				{
					gsd.equippedShootSkill[0] = 0;
				} else {
				
				tempstr = json.getString(KEY_EQUIPPED_SHOOT_SKILL);
				stemp = tempstr.split(",");
				n = stemp.length > gsd.equippedShootSkill.length ? gsd.equippedShootSkill.length:stemp.length;
				for( int i=0;i<n;i++){
					gsd.equippedShootSkill[i] = Integer.parseInt(stemp[i]);
				}
				}
				
				if( !json.has(KEY_STRENG_LEVEL) )
				{
					gsd.strengLevel[0] = 0;
				} else {
				
				tempstr = json.getString(KEY_STRENG_LEVEL);
				stemp = tempstr.split(",");
				n = stemp.length > gsd.strengLevel.length ? gsd.strengLevel.length:stemp.length;
				for( int i=0;i<n;i++){
					gsd.strengLevel[i] = Integer.parseInt(stemp[i]);
				}
				}
				
				if( !json.has(KEY_EQUIPPED_HACK_SKILL) )
				{
					gsd.equippedHackSkill[0] = 0;
				} else {
				tempstr = json.getString(KEY_EQUIPPED_HACK_SKILL);
				 stemp = tempstr.split(",");
				 n = stemp.length > gsd.equippedHackSkill.length ? gsd.equippedHackSkill.length:stemp.length;
				for( int i=0;i<n;i++){
						gsd.equippedHackSkill[i] = Integer.parseInt(stemp[i]);
				}
				}
				
				tempstr = json.getString(KEY_EQUIPMENT);
				stemp = tempstr.split(",");
				n = stemp.length > gsd.equipment.length ? gsd.equipment.length:stemp.length;
				for( int i=0;i<n;i++){
					gsd.equipment[i]  = Integer.parseInt(stemp[i]);
				}
				
				tempstr = json.getString(KEY_PERMANENT_ITEM);
				stemp = tempstr.split(",");
				n = stemp.length > gsd.permanentItem.length ? gsd.permanentItem.length:stemp.length;
				for( int i=0;i<n;i++){
					gsd.permanentItem[i]  = Integer.parseInt(stemp[i]);
				}
				
				tempstr = json.getString(KEY_CONTEST_ITEM);
				stemp = tempstr.split(",");
				n = stemp.length > gsd.contestItem.length ? gsd.contestItem.length:stemp.length;
				for( int i=0;i<n;i++){
					gsd.contestItem[i]  = Integer.parseInt(stemp[i]);
				}	
				if( json.has(KEY_OFFSET_TIME)){
					gsd.offsetTime = json.getLong(KEY_OFFSET_TIME );
				}
				
				if( json.has(KEY_CONTEST_LASTTIME)){
					gsd.contestLastTime = json.getLong(KEY_CONTEST_LASTTIME );
				}
				if( json.has(KEY_CONTEST_TIMES)){
					gsd.contestTimes = json.getInt(KEY_CONTEST_TIMES );
				}
				
				if(json.has(KEY_MEMBER_TYPE)&&json.has(KEY_MEMBER_BEGIN_DATE)&&json.has(KEY_MEMBER_DURATION)){
					gsd.memberType = json.getInt(KEY_MEMBER_TYPE);
					gsd.memberBeginDate = json.getString(KEY_MEMBER_BEGIN_DATE);
					gsd.memberDuration = json.getInt(KEY_MEMBER_DURATION);
					
					SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
					int y = Calendar.getInstance().get(Calendar.YEAR);
					int m = Calendar.getInstance().get(Calendar.MONTH)+1;
					int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
					StringBuilder tmpNow = new StringBuilder();
					tmpNow.append(y).append('-').append(m).append('-').append(d);
					Date tmpNow1 = formatter.parse(gsd.memberBeginDate);
					Date tmpNow2 = formatter.parse(tmpNow.toString());
					long tmpDays = (tmpNow2.getTime()-tmpNow1.getTime())/(86400000);
					int intTmpDays = (int)tmpDays;
					if(intTmpDays>=0&&intTmpDays<=gsd.memberDuration){
						gsd.memberRemainDays = gsd.memberDuration-intTmpDays;
					}else{
						gsd.memberType = 0;
						gsd.memberDuration = 0;
					}
				}
				
				if( json.has(KEY_DL_LAST_POS)){
					gsd.lastDlPos = json.getInt( KEY_DL_LAST_POS  );
				}
				
				if(json.has(KEY_STAR_LEVEL+1)){
					tempstr = json.getString(KEY_STAR_LEVEL+1);
					stemp = tempstr.split(",");
					n = stemp.length > Constants.chapterLevelCounts[0] ? Constants.chapterLevelCounts[0]:stemp.length;
					for( int i=0;i<n;i++){
						gsd.starLevel1[i]  = Integer.parseInt(stemp[i]);
					}
				}
				if(json.has(KEY_STAR_LEVEL+2)){
					tempstr = json.getString(KEY_STAR_LEVEL+2);
					stemp = tempstr.split(",");
					n = stemp.length > Constants.chapterLevelCounts[1] ? Constants.chapterLevelCounts[1]:stemp.length;
					for( int i=0;i<n;i++){
						gsd.starLevel2[i]  = Integer.parseInt(stemp[i]);
					}
				}
				if(json.has(KEY_STAR_LEVEL+3)){
					tempstr = json.getString(KEY_STAR_LEVEL+3);
					stemp = tempstr.split(",");
					n = stemp.length > Constants.chapterLevelCounts[2] ? Constants.chapterLevelCounts[2]:stemp.length;
					for( int i=0;i<n;i++){
						gsd.starLevel3[i]  = Integer.parseInt(stemp[i]);
					}
				}
				if(json.has(KEY_STAR_LEVEL+4)){
					tempstr = json.getString(KEY_STAR_LEVEL+4);
					stemp = tempstr.split(",");
					n = stemp.length > Constants.chapterLevelCounts[3] ? Constants.chapterLevelCounts[3]:stemp.length;
					for( int i=0;i<n;i++){
						gsd.starLevel4[i]  = Integer.parseInt(stemp[i]);
					}
				}
				if(json.has(KEY_STAR_LEVEL+5)){
					tempstr = json.getString(KEY_STAR_LEVEL+5);
					stemp = tempstr.split(",");
					n = stemp.length > Constants.chapterLevelCounts[4] ? Constants.chapterLevelCounts[4]:stemp.length;
					for( int i=0;i<n;i++){
						gsd.starLevel5[i]  = Integer.parseInt(stemp[i]);
					}
				}
				if( json.has(KEY_MESSAGE_NUMBER)){
					gsd.messageNumber = Integer.valueOf(json.getString(KEY_MESSAGE_NUMBER));
				}
				if( json.has(KEY_INTRO_STRENG_EQUIP)){
					gsd.introStrengEquip = json.getBoolean(KEY_INTRO_STRENG_EQUIP);
				}
				if(json.has(KEY_INTRO_BUY_SKILL)){
					gsd.introBuySkill = json.getBoolean(KEY_INTRO_BUY_SKILL);
				}
				if( json.has(KEY_UPGRADE_CRYSTAL)){
					gsd.upgradeCrystal = json.getInt(KEY_UPGRADE_CRYSTAL);
				}
				if( json.has(KEY_UPGRADE_STONE)){
					gsd.upgradeStone = json.getInt(KEY_UPGRADE_STONE);
				}
				if( json.has(KEY_CRITICAL)){
					gsd.critical = json.getBoolean(KEY_CRITICAL);
				}
				if( json.has(KEY_REWARD_CONTEST_TOP)){
					gsd.rewardContestTop = json.getBoolean(KEY_REWARD_CONTEST_TOP);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		return gsd;
	}

	private String serialize(){
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_REWARD_CONTEST_TOP, rewardContestTop);
			json.put(KEY_CRITICAL, critical);
			
			json.put(KEY_UPGRADE_STONE,upgradeStone);
			json.put(KEY_UPGRADE_CRYSTAL,upgradeCrystal);
			
			json.put(KEY_INTRO_STRENG_EQUIP,introStrengEquip);
			json.put(KEY_INTRO_BUY_SKILL,introBuySkill);
			
			json.put(KEY_MESSAGE_NUMBER,messageNumber);
			
			json.put(KEY_EXPERIENCE, experience);
			json.put(KEY_LEVELUP, levelUp);
			
			json.put(KEY_COIN, coin - Constants.coinOffset);
			json.put(KEY_VCOIN, vcoin - Constants.coinOffset );
			
			json.put(KEY_UNLOCK_LEVEL, unlockLevel);
			json.put(KEY_UNLOCK_SUB_LEVEL, unlockSubLevel);
			json.put(KEY_FINISH_STORY, finishStory);

			json.put(KEY_MODE, mode );
			json.put(KEY_MAX_COMBO_ATTACK, maxComboAttackNo);
			json.put(KEY_ATTACK_TYPE, attackType );
			
			json.put(KEY_LAUNCH_COUNT, launchCount);

			json.put(KEY_MY_NAME, myName );
			json.put(KEY_PK_WIN, pkWin );
			json.put(KEY_PK_LOSE, pkLose );
			json.put(KEY_MEMBER_TYPE, memberType );
			json.put(KEY_MEMBER_BEGIN_DATE, memberBeginDate );
			json.put(KEY_MEMBER_DURATION, memberDuration );
	
			json.put(KEY_REGISTER, registered);
			json.put(KEY_DL_LAST_POS, lastDlPos );
			json.put(KEY_DVCOIN, dvcoin );
			json.put(KEY_OFFSET_TIME, offsetTime);
			json.put(KEY_CONTEST_LASTTIME,contestLastTime );
			json.put(KEY_CONTEST_TIMES,contestTimes );
			
			StringBuilder sb = new StringBuilder();
			int len = strengLevel.length;
			for( int i=0;i<len;i++){
				sb.append(String.valueOf(strengLevel[i])).append(",");
			}
			json.put(KEY_STRENG_LEVEL, sb.toString());
			
			
			
			
			sb.delete(0, sb.length() );
			len = attribute.length;
			for( int i=0;i<len;i++){
				sb.append(String.valueOf(attribute[i])).append(",");
			}
			json.put(KEY_ATTRIBUTE, sb.toString());
			
			sb.delete(0, sb.length() );
			len = treasure.length;
			for( int i=0;i<len;i++){
				sb.append(String.valueOf(treasure[i])).append(",");
			}
			json.put(KEY_TREASURE, sb.toString());
			
			sb.delete(0, sb.length() );
			len = skillHack.length;
			for( int i=0;i<len;i++){
				sb.append(String.valueOf(skillHack[i])).append(",");
			}
			json.put(KEY_SKILL_HACK, sb.toString());
			
			sb.delete(0, sb.length() );
			len = skillShoot.length;
			for( int i=0;i<len;i++){
				sb.append(String.valueOf(skillShoot[i])).append(",");
			}
			json.put(KEY_SKILL_SHOOT, sb.toString());
			
			
			sb.delete(0, sb.length() );
			len = equippedShootSkill.length;
			for( int i=0;i<len;i++){
				sb.append(String.valueOf(equippedShootSkill[i])).append(",");
			}
			json.put(KEY_EQUIPPED_SHOOT_SKILL, sb.toString());
			
			
			sb.delete(0, sb.length() );
			len = equippedHackSkill.length;
			for( int i=0;i<len;i++){
				sb.append(String.valueOf(equippedHackSkill[i])).append(",");
			}
			json.put(KEY_EQUIPPED_HACK_SKILL, sb.toString());	
			
			sb.delete(0, sb.length() );
			len = equipment.length;
			for( int i=0;i<len;i++){
				sb.append(String.valueOf(equipment[i])).append(",");
			}
			json.put(KEY_EQUIPMENT, sb.toString());
			
			sb.delete(0, sb.length() );
			len = permanentItem.length;
			for( int i=0;i<len;i++){
				sb.append(String.valueOf(permanentItem[i])).append(",");
			}
			json.put(KEY_PERMANENT_ITEM, sb.toString());
			
			sb.delete(0, sb.length() );
			len = contestItem.length;
			for( int i=0;i<len;i++){
				sb.append(String.valueOf(contestItem[i])).append(",");
			}
			json.put(KEY_CONTEST_ITEM, sb.toString());
			
			String sbstr = "";
			len = starLevel1.length;
			for( int i=0;i<len;i++){
				if( i == 0){
					sbstr = String.valueOf(starLevel1[i]);
				}else{
					sbstr = sbstr + ","+String.valueOf(starLevel1[i]);
				}
			}
			json.put(KEY_STAR_LEVEL+1, sbstr);
			
			len = starLevel2.length;
			for( int i=0;i<len;i++){
				if( i == 0){
					sbstr = String.valueOf(starLevel2[i]);
				}else{
					sbstr = sbstr + ","+String.valueOf(starLevel2[i]);
				}
			}
			json.put(KEY_STAR_LEVEL+2, sbstr);
			
			len = starLevel3.length;
			for( int i=0;i<len;i++){
				if( i == 0){
					sbstr = String.valueOf(starLevel3[i]);
				}else{
					sbstr = sbstr + ","+String.valueOf(starLevel3[i]);
				}
			}
			json.put(KEY_STAR_LEVEL+3, sbstr);
			
			len = starLevel4.length;
			for( int i=0;i<len;i++){
				if( i == 0){
					sbstr = String.valueOf(starLevel4[i]);
				}else{
					sbstr = sbstr + ","+String.valueOf(starLevel4[i]);
				}
			}
			json.put(KEY_STAR_LEVEL+4, sbstr);
			
			len = starLevel5.length;
			for( int i=0;i<len;i++){
				if( i == 0){
					sbstr = String.valueOf(starLevel5[i]);
				}else{
					sbstr = sbstr + ","+String.valueOf(starLevel5[i]);
				}
			}
			json.put(KEY_STAR_LEVEL+5, sbstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return json.toString();
	}

	// PUBLIC FUNCTIONS -------------------------------------------------

	public static boolean canUnlock(int worldId, int levelIndex){
		
		boolean flag = true;
		int lvl = getInstance().unlockLevel;
		int progress = 0;
		int t1 = 0;
		for( int i=0;i<lvl;i++){
			t1 += Constants.chapterLevelCounts[i];
		}
		progress = t1 + getInstance().unlockSubLevel;
		
		switch(worldId){
		case 0:
			if(Constants.HERO_SKILL_LEVELS[levelIndex]>progress){
				flag = false;
			}
			break;
		case 1:
			if(Constants.PET_SKILL_LEVELS[levelIndex]>progress){
				flag =false;
			}
			break;
		default:
			flag = false;
			break;
		}
		return flag;
	}
	
	// GETTER/SETTER FUNCTIONS ------------------------------------------
	public static float getDefenseRate(){
		int[] es= (int[]) getInstance().equipment.clone();
		int[] pm = (int[])getInstance().permanentItem.clone();
		int s1 = getInstance().strengLevel[2];
		int t1 = Constants.strengTable[s1][1];
		int s2 = getInstance().strengLevel[3];
		int t2 = Constants.strengTable[s2][1];

		float rate = 1.0f;
		float attRate = 1.0f;
		attRate = attRate*(1.0f-(1.0f + ((float)t1)/100.0f )* (((float)Constants.shieldStats[es[2]][3])/100.0f));
		attRate = attRate*(1.0f-(1.0f + ((float)t2)/100.0f )* (((float)Constants.armorStats[es[3]][3])/100.0f));
		attRate = attRate *(float)Math.pow((1.0f- ((float)Constants.permanentItemBonus[3])/100.0f), pm[3]);
		if( getInstance().attackType == 0){
			rate = attRate*(1.0f-((float)Constants.mainWeaponStats[es[0]][3])/100.0f);
		}else{
			rate = attRate*(1.0f-((float)Constants.subWeaponStats[es[1]][3])/100.0f);
		}
		
		return rate;
	}

	public static int getHp(){
		int[] es= (int[]) getInstance().equipment.clone();
		int[] pm = (int[])getInstance().permanentItem.clone();
		int lv1 = Constants.upgradeCosts[getInstance().level];
		if( getInstance().attackType == 0){
			lv1 = lv1+Constants.mainWeaponStats[es[0]][0];
		}else{
			lv1 = lv1+Constants.subWeaponStats[es[1]][0];
		}
		int lv2 = Constants.shieldStats[es[2]][0];
		lv2 = lv2 + Constants.armorStats[es[3]][0];
		lv2 = lv2 + pm[0] * Constants.permanentItemBonus[0];
		return lv1+lv2;
	}

	public static int getAttack(){
		int[] es= (int[]) getInstance().equipment.clone();
		int[] pm = (int[])getInstance().permanentItem.clone();
		int lv1 = Constants.sellPrices[getInstance().level];
		if( getInstance().attackType == 0){
			lv1 = lv1+Constants.mainWeaponStats[es[0]][1];
		}else{
			lv1 = lv1+Constants.subWeaponStats[es[1]][1];
		}
		int lv2 = Constants.shieldStats[es[2]][1];
		lv2 = lv2 + Constants.armorStats[es[3]][1];
		lv2 = lv2 + pm[1]*Constants.permanentItemBonus[1];
		return lv1+lv2;
	}

	public static int getSpeed(){
		int[] es= (int[])getInstance().equipment.clone();
		int[] pm = (int[])getInstance().permanentItem.clone();
		int t1 = getInstance().strengLevel[0];
		int s1 = Constants.strengTable[t1][1];
		int t2 = getInstance().strengLevel[1];
		int s2 = Constants.strengTable[t2][1];
		int k  = 0;
		if(getInstance().attackType == 0){
			k = Math.round((1.0f + ((float)s1)/100.0f) * Constants.mainWeaponStats[es[0]][2] + 7.0f);
		}else{
			k = Math.round(30.0f + (1.0f + ((float)s2)/100.0f) * Constants.subWeaponStats[es[1]][2]);
		}
		int lv1 = k;
		int lv2 = Constants.shieldStats[es[2]][2];
		lv2 = lv2 + Constants.armorStats[es[3]][2];
		lv2 = lv2 + pm[2] * Constants.permanentItemBonus[2];
		return lv1+lv2;
	}

	public static float getDodgeRate(){
		float rate = 0.0f;
		float t = 0.34f;
		int[] es= (int[])getInstance().equipment.clone();
		int[] pm = (int[])getInstance().permanentItem.clone();
		if( getInstance().attackType == 0){
			rate = rate+t+t*Constants.mainWeaponStats[es[0]][4]/100.0f;
		}else{
			rate = rate+t+t*Constants.subWeaponStats[es[1]][4]/100.0f;
		}
		rate = rate + t*Constants.shieldStats[es[2]][4]/100.0f;
		rate = rate+ t*Constants.armorStats[es[3]][4]/100.0f;
		return rate;
	}

	public static String getWinRateText(){
		int total=getInstance().pkWin+getInstance().pkLose;
		float z = 0.0f;
		if(total == 0){
			
		}else{
			z = (float)getInstance().pkWin/(float)total;
		}
		
		float z1 = z*100.0f;
		String str = String.valueOf(z1);
		int length = String.valueOf(z1).length();
		if(length>5){
			String reg = str.substring(0, 5);
			str = reg + "%";
		}else{
			str = str +"%";
		}
		return str;
	}

	public static float getCritRate(){
		int[] es= (int[])getInstance().equipment.clone();
		int[] pm = (int[])getInstance().permanentItem.clone();
		float t = Constants.SCALE * 3.85f;
		if(getInstance().attackType == 0){
			float k1 = 1.0f + Constants.mainWeaponStats[es[0]][5]/100.0f+Constants.shieldStats[es[2]][5]/100.0f;
			k1 = k1+Constants.armorStats[es[3]][5]/100.0f + pm[4]*Constants.permanentItemBonus[4]/100.0f;
			return t*k1;
		}else{
			float k2 = 1.0f + Constants.subWeaponStats[es[1]][5]/100.0f+Constants.shieldStats[es[2]][5]/100.0f;
			k2 =k2+ Constants.armorStats[es[3]][5]/100.0f + pm[4]*Constants.permanentItemBonus[4]/100.0f;
			return t*k2;
		}
	}
	
	public final void reset() {
		maxComboAttackNo = 0;
        
        unlockLevel = 0;
		unlockSubLevel = 0;
		unlockLevelIndex = 0;
		unlockProgress = 0;
		finishStory = false;
		int len;
		len = Constants.chapterLevelCounts[0];
		for( int i=0;i<len;i++){
			starLevel1[i] = 0;
		}
		len = Constants.chapterLevelCounts[1];
		for( int i=0;i<len;i++){
			starLevel2[i] = 0;
		}
		len = Constants.chapterLevelCounts[2];
		for( int i=0;i<len;i++){
			starLevel3[i] = 0;
		}
		len = Constants.chapterLevelCounts[3];
		for( int i=0;i<len;i++){
			starLevel4[i] = 0;
		}
		len = Constants.chapterLevelCounts[4];
		for( int i=0;i<len;i++){
			starLevel5[i] = 0;
		}
		dirty = true;
	}

	public final void resetAttackCount() {
		attackCount=0;
	}
	
	/**
	 * 每次运行只增加一次启动次数
	 */
	public final void incrementLaunchCount(){
		if(!launchedThisSession){
			launchedThisSession = true;
			launchCount++;
			dirty = true;
		}
	}
	
	

	public final int getLaunchCount(){
		return launchCount;
	}

	/**
	 * 更新最大连击数，在已有记录被打破时返回true。
	 */
	public final boolean updateMaxCombo( int value) {
		if ( value > maxComboAttackNo ) {
			boolean b = false;
			if ( maxComboAttackNo > 0 ) b = true;
			maxComboAttackNo = value;
			return b;
		} else return false;
	}

	public final int sumStarLevels(int chapterNo){
		int total = 0;
		int len;
		switch(chapterNo){
		case 0:
			len = starLevel1.length;
			for( int i=0;i<len;i++){
				total += starLevel1[i];
			}
			break;
		case 1:
			len = starLevel2.length;
			for( int i=0;i<len;i++){
				total += starLevel2[i];
			}
			break;
		case 2:
			len = starLevel3.length;
			for( int i=0;i<len;i++){
				total += starLevel3[i];
			}
			break;
		case 3:
			len = starLevel4.length;
			for( int i=0;i<len;i++){
				total += starLevel4[i];
			}
			break;
		case 4:
			len = starLevel5.length;
			for( int i=0;i<len;i++){
				total += starLevel5[i];
			}
			break;
		default:
			break;
		}
		
		return total;
	}
	
	public final void setStarLevel(int chapterNo, int levelNo, int starLevel){
		switch(chapterNo){
		case 0:
			if( levelNo < starLevel1.length){
				starLevel1[levelNo] = starLevel;
			}else{
				return;
			}
			break;
		case 1:
			if( levelNo < starLevel2.length){
				starLevel2[levelNo] = starLevel;
			}else{
				return;
			}
			break;
		case 2:
			if( levelNo < starLevel3.length){
				starLevel3[levelNo] = starLevel;
			}else{
				return;
			}
			break;
		case 3:
			if( levelNo < starLevel4.length){
				starLevel4[levelNo] = starLevel;
			}else{
				return;
			}
			break;
		case 4:
			if( levelNo < starLevel5.length){
				starLevel5[levelNo] = starLevel;
			}else{
				return;
			}
			break;
		default:
			break;
		}
		dirty = true;
	}
	
	

	/**
 * 增加经验值，根据经验值计算出新的级别，升级时显示“升级了”特效。
 */
public final void addExperience(int value) {
		dirty = true;
		experience += value;
		
		int nextLevel=0;
		for(int i=0,len=Constants.levelExperience.length;i<len;i++){
			nextLevel = i;
			if(experience < Constants.levelExperience[i]){
				break;
			}
		}
		
		
		if(nextLevel > level){
			levelUp = true;
			SkillEffect expEffect = new SkillEffect("levelup",true);
			float positionX =   BattleLayer.getInstance().getHero().getContentSizeRef().width / 2;
			expEffect.setAnchorPoint(0.5f, 0.0f);
			expEffect.setPosition(positionX,20f * Constants.SCALE_Y);
			expEffect.setScaleX(1.2f * Constants.SCALE_X);
			expEffect.setScaleY(1.2f * Constants.SCALE_Y);
			
			BattleLayer.getInstance().addChild(expEffect, 9, 31);
		}		
		level = nextLevel;			
	}

	public final void updateUnlock(int unlock, int subUnlock) {
		
		
		if( unlock == unlockLevel){
			dirty = true;
        	if ( subUnlock > unlockSubLevel ) {
        		unlockSubLevel = subUnlock;
        	}
			if(unlockSubLevel>=Constants.chapterLevelCounts[unlockLevelIndex]){
				unlockSubLevel = 0;
				unlockLevel++;
			}
	   	} else if ( unlock > unlockLevel ) {
	   		dirty = true;
	   		unlockLevel = unlock;
	   		unlockSubLevel = 0;
	   	}
	}

	public final void setSkillValue(int sttack, int id, int value) {
		if ( id >= 0 ) {
			if ( sttack == 0 ) {
				if ( id < skillShoot.length ) {
					dirty = true;
					skillShoot[id] = value;
				}
			} else if ( sttack == 1 || sttack < 0 ) {
				if ( id < skillHack.length ) {
					dirty = true;
					skillHack[id] = value;
				}
			}
		}		
	}

	public final void setOffsetTime(long offsetTime2) {
		offsetTime = offsetTime2;
		dirty = true;
	}

	public final void setMyName( String value ) {
		myName = value;
		dirty = true;
	}

	public final int getMessageNumber() {
		return messageNumber;
	}
	
	public final void setMode(short sMode) {
		mode = sMode;
	}
	
	public final short getMode() {
		return mode;
	}
	
	public final void setRegistered(boolean b) {
		registered = true;
		dirty = true;
	}

	public final void setStrengLevel(int [] streng) {
		strengLevel = streng;
	}
	
	public final void upgradeAllSkills() {
		int len = 4;
		for( int i=0;i<len;i++){
			setTreasure(i, getTreasure(i) + 10);
		}
		len= 2;
		for(int i=0;i<len;i++){
			contestItem[i] = contestItem[i]+ 10;
		}
	}
	
	public final void resetAllSkills() {
		upgradeAllSkills();
		int len = 4;
		for(int i=0;i<len;i++){
			equipment[i] = 11;
		}
	}
	
	public final void setIntroStrengEquip(boolean b) {
		introStrengEquip = true;
	}
	
	public final void setIntroBuySkill(boolean b) {
		introBuySkill = true;
	}
	
	

	public final void setIntroCompleted(boolean b) {
		introCompleted = b;
	}

	public final void setCritical(boolean b) {
		critical = false;
	}
	public final void setExtraFlag(boolean b) {
		extraFlag = b;
	}
	public final boolean isExtraFlag() {
		return extraFlag;
	}
	public final void setRewardContestTop(boolean b) {
		rewardContestTop = b;
	}
	
	public final void save() {
		if ( dirty ) {
			try {
				String data = serialize();
				if (data != null) {
					byte[] bytes = DESUtil.encryptAndObscureMessage(data).getBytes("utf-8");
					FileOutputStream fos = context.openFileOutput(GD_SAVE_FILE_NAME, Context.MODE_PRIVATE);
					fos.write(bytes);
					fos.close();
					dirty = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	public final int getSkillValue(short _attackType, int slot) {
		int value = slot;
		if(_attackType == 0) {
			value = slot >= skillShoot.length ? 0:skillShoot[slot];
		}else if(_attackType == 1) {
			value = slot >= skillHack.length ? 0:skillHack[slot];
		}
		return value;
	}
	
	public final void setEquippedSkill(int _attackType, int _slot, int _skillId) {
		switch(_attackType) {
		case 0:
			if(_slot >= 0 && _slot < equippedShootSkill.length) {
				dirty = true;
				equippedShootSkill[_slot] = _skillId;
			}
			break;
		case 1:
			if(_slot >= 0 && _slot < equippedHackSkill.length) {
				dirty = true;
				equippedHackSkill[_slot] = _skillId;
			}
			break;
		}
	}
	
	public final void addCoin(int more) {
		dirty = true;
		coin += more;
	}
	
	public final void setContestLastTime(long last){
		contestLastTime = last;
		dirty = true;
	}
	public final int setAttackCount(int num){
		attackCount = num;
		return attackCount;
	}
	public final void setAttackType(short type){
		attackType=type;
		dirty = true;
	}
	public final void setEquipment(int pos,int id){
		if( pos>=0&&pos<equipment.length){
			equipment[pos]=id;
			dirty = true;
		}
	}
	
	public final void setAccountName(String name){
		accountName = name;
	}
	
	public final int getEquippedShootSkill(int slot) {
		return slot >= 0&&slot<equippedShootSkill.length ? equippedShootSkill[slot] : 0;
	}

	public final int getEquippedHackSkill(int slot) {
		return slot >= 0&&slot<equippedHackSkill.length ? equippedHackSkill[slot] : 0;
	}

	public final void setNewPlayer(boolean b){
		newPlayer=b;
	}
	
	public final void setPkScore(int score){
		pkScore=score;
	}
	
	public final int getPendingRewards(){
		return pendingRewards;
	}
	
	public final void setRankPoints(int points){
		rankPoints = points;
	}
	
	public final String getAccountName(){
		return accountName;
	}
	
	public final int getRankPoints(){
		return rankPoints;
	}
	
	
	public final void setUpgradeCrystal(int value) {
		upgradeCrystal = value;
	}
	
	public final void setUpgradeStone(int value) {
		upgradeStone = value;
	}
	
	public final void setMessageNumber(int value) {
		messageNumber = value;
	}
	
	public final void resetDailyCounter(int type) {
		pendingRewards = 0;
	}
		
	public final boolean isRegistered() {
		return registered;
	}
	
	public final int getCoin() {
		return coin - Constants.coinOffset;
	}
	
	public final void setVcoin(int value) {
		vcoin = value + Constants.coinOffset;
	}
	
	public final void setVcoinWithDvcoin(int value) {
		if( (dvcoin+value) < 0 ){
			vcoin = 0;
			dvcoin = 0;
			vcoin += Constants.coinOffset;
		}
		else if(value > vcoin - Constants.coinOffset ){
			vcoin = dvcoin + value;
			vcoin += Constants.coinOffset;
		}
	}
	
	public final int getVcoin() {
		return vcoin - Constants.coinOffset;
	}
	
	public final void resetVcoin(int value) {
		vcoin = 8 + Constants.coinOffset;
	}
	
	public final int getLevel() {
		return level;
	}
	
	public final int getUnlockLevelIndex(){
		return unlockLevelIndex;
	}
	
	public final void setUnlockLevelIndex(int index){
		unlockLevelIndex=index;
	}
	
	public final int getUnlockLevel() {
		return unlockLevel;
	}
	
	public final int getPkWin() {
		return pkWin;
	}
	
	public final int getPkLose() {
		return pkLose;
	}
	
	public final void setPkWin(int value) {
		pkWin = value;
		dirty = true;
	}
	
	public final void setPkLose(int value) {
		pkLose = value;
		dirty = true;
	}
	
	public final int getUnlockSubLevel() {
		return unlockSubLevel;
	}
	
	public final boolean isFinishStory() {
		return finishStory;
	}
	
	public final void finishStory() {
		dirty = true;
		finishStory = true;
	}
	
	public final int[] getSkillShoot() {
		return skillShoot;
	}
	
	public final int[] getEquippedActiveSkills() {
		switch(attackType) {
		case 0:
			return equippedShootSkill;
		case 1:
			return equippedHackSkill;
		}
		return null;
	}

	public final int [] getStrengLevel(){
		return strengLevel;
	}
	public final int[] getEquippedShootSkills(int attack) {
		switch(attack) {
		case 0:
			return equippedShootSkill;
		case 1:
			return equippedHackSkill;
		}
		return null;
	}
	
	public final int[] getSkillHack() {
		return skillHack;
	}
	
	public final int[] getEquipment(){
		return equipment;
	}
	
	public final int[] getPermanentItem(){
		return permanentItem;
	}
	
	public final short getAttackType(){
		return attackType;
	}
	 
	public final int[] getContestItem(){
		return contestItem;
	}

	public final int[] getTreasures() {
		return treasure;
	}
	
	public final void setTreasure(int treasureId, int level) {
		if ( treasureId >= 0 && treasureId < treasure.length ) {
			dirty = true;
			treasure[treasureId] = level;
		}
	}
		
	public final int getTreasure(int treasureId) {
		return treasureId >= 0 && treasureId < treasure.length ? treasure[treasureId] : 0;
	}
	
	public final int getUnlockProgress(){
		return unlockProgress;
	}
	
	public final void addUnlockProgress(int value){
		unlockProgress = value;
		if(unlockProgress >= Constants.chapterLevelCounts[unlockLevelIndex]){
			unlockProgress = 0;
			unlockLevelIndex++;			
			if(unlockLevelIndex>=5) finishStory();
		}
		updateUnlock( unlockLevelIndex, unlockProgress);
	}
	
	public final int getMemberType(){
		return memberType;
	}
	
	public final int getMemberRemainDays(){
		return memberRemainDays;
	}
	
	public final void addMembership(int memType){
		if(memType == 0)return;
		if(memberType == 0){
			int year = Calendar.getInstance().get(Calendar.YEAR);
			int month = Calendar.getInstance().get(Calendar.MONTH)+1;
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			StringBuilder tmpNow = new StringBuilder();
			tmpNow.append(year).append('-').append(month).append('-').append(day);
			memberBeginDate = tmpNow.toString();
			memberDuration = 0;
		}
		switch(memType){
		case 1:
			memberDuration = memberDuration + 7;
			memberRemainDays = memberRemainDays + 7;
			break;
		case 2:
			memberDuration = memberDuration + 30;
			memberRemainDays = memberRemainDays + 30;
			break;
		default:
			return;
		}
		if(memType > memberType){
			memberType = memType;
		}
				
		dirty = true;
		
		
	}
	
	public final void setLastDlPos(int value){
		lastDlPos = value;
		dirty = true;
	}
	
	public final String getMemberBeginDate(){
		if(memberBeginDate == null) {
			return "2000-1-1";
		}
		return memberBeginDate;
	}
	
	public final int getMemberDuration(){
		return  memberDuration;
	}
	
	public final String getMyName(){
		return myName;
	}
	
	public final int getLastDlPos(){
		return lastDlPos;
	}
	
	

	public final boolean spendCoin(final int value) {
		if ( coin - Constants.coinOffset < value ) {
			
			return false;
		} else {
			dirty = true;
			coin = coin - value;
			return true;
		}
	}
	
	public final boolean spendVcoin(final int value) {
		if ( vcoin - Constants.coinOffset < value) {
			
			return false;
		} else {
			dirty = true;
			vcoin = vcoin - value;
			dvcoin = dvcoin - value;
			pendingRewards = pendingRewards - value;
			return true;
		}
	}
	
	public final void addVcoin(final int value) {
		dirty = true;
		vcoin = vcoin + value;
		dvcoin = dvcoin + value;
	}
	
	
	
	public final int getScaledAttackCount(){
		if(getInstance().memberType == 2||getInstance().memberType == 1){
			return attackCount*2;
		}else{
			return attackCount;
		}
	}
	
	public final int getSkillValueByType(int _attackType, int slot){
		int value = -1;
		switch(_attackType) {
		case 0:
			value = getEquippedShootSkill(slot);
			break;
		case 1:
			value = getEquippedHackSkill(slot);
			break;
		}
		return value;
	}
	
	public final boolean isIntroStrengEquip() {
		return introStrengEquip;
	}
	public final boolean isIntroBuySkill() {
		return introBuySkill;
	}
	public final boolean isIntroCompleted() {
		return introCompleted;
	}
	public final boolean isNewPlayer(){
		return newPlayer;
	}
	
	public final int getPkScore(){
		return pkScore;
	}

	public final boolean isDvcoinZero(){
		if(dvcoin==0){
			return true;
		}else{
			return false;
		}
	}
	public final int getUpgradeCrystal(){
		return upgradeCrystal;
	}

	public final int getUpgradeStone(){
		return upgradeStone;
	}
	public final void resetDvcoin(){
		dvcoin = 0;
	}
	public final long getOffsetTime(){
		return offsetTime;
	}
	public final boolean isCritical(){
		return critical;
	}
	public final boolean isRewardContestTop(){
		return rewardContestTop;
	}
	
	public final long getContestLastTime(){
		return contestLastTime;
	}
	
	public final int getContestTimes(){
		return contestTimes;
	}
	
	public final boolean isContestEnabled(){
		return contestTimes > 0;
	}
	
	public final void setContestTimes(int num){
		contestTimes = num;
		dirty = true;
	}
	
	public final boolean consumeContestItem(int pos){
		if(pos>1||pos<0){
			return false;
		}
		if(contestItem[pos]>0){
			contestItem[pos]--;
		}else{
			return false;
		}
		return true;
	}
	public final void incrementEquipment(int pos){
		if(pos>=0&&pos<equipment.length){
			equipment[pos]++;
			dirty = true;
		}
	}
	public final void incrementPermanentItem(int id){
		permanentItem[id]++;
		dirty = true;
	}
	public final void incrementContestItem(int id){
		switch(id){
		case 21:
			contestItem[0]++;
			dirty = true;
			break;
		case 22:
			contestItem[1]++;
			dirty = true;
			break;
		default:
			break;
		}
	}

	private boolean dirty = false;

	private int coin;
	private int vcoin;
	
	private int experience;
	private boolean levelUp;
	
	private int level;
	
	private int unlockLevel;  
	private int unlockSubLevel;
	
	private int unlockLevelIndex;
	private int unlockProgress;

	private int maxComboAttackNo;
	
	private boolean finishStory;
	private short mode;
	private short attackType;
	private int messageNumber = 0;
	
	private String accountName;
	
	private int upgradeCrystal;
	private int upgradeStone;
	
	
	private boolean launchedThisSession;
	private int launchCount;
	
	private String myName;
	private int pkWin;
	private int pkLose;
	private boolean registered;
	private boolean extraFlag;
	
	private boolean introStrengEquip;
	private boolean introBuySkill;
	private boolean introCompleted;
	
	private boolean critical;
	private boolean rewardContestTop;
	
	private boolean newPlayer;
	private int pkScore;

	private int [] attribute;
	private int[] treasure;
	private int[] skillHack;
	private int[] skillShoot;
	private int[] equippedHackSkill;
	private int[] equippedShootSkill;
	private int[] strengLevel;
	
	private int[] equipment;
	private int[] permanentItem;
	private int[] contestItem;
	private boolean[] rewardClaimed;
	
	private int memberType;
	private String memberBeginDate;
	private int memberDuration;
	private int memberRemainDays;
	private int attackCount;
	private int lastDlPos;
	private int pendingRewards;
	private int dvcoin;
	private long offsetTime;
	
	private int rankPoints;
	
	private long contestLastTime;
	private int contestTimes;
	
	private int [] starLevel1;
	private int [] starLevel2;
	private int [] starLevel3;
	private int [] starLevel4;
	private int [] starLevel5;
	
	private boolean fileMissing;

	{
		attackCount = 0;
		pkScore = 0;
		messageNumber = 0;
		
		pendingRewards = 0;
		upgradeCrystal = 0;
		upgradeStone = 0;
		
		level = 0;
		
		levelUp = false;
		
		coin = 0;
		vcoin = 0;
		dvcoin=0;
		experience = 0;
		
		unlockLevel  = 0;
		unlockSubLevel = 0;
		
		finishStory = false;
		
		launchCount = 0;
		launchedThisSession = false;
		
		maxComboAttackNo = 0;
		rankPoints=0;
		
		extraFlag = false;
		introStrengEquip=false;
		introBuySkill=false;
		introCompleted=false;
		
		critical = true;
		rewardContestTop=false;
		
		attribute = new int[6];
		treasure = new int[4];
		
		skillHack = new int[12];
		skillShoot = new int[12];
		
		equippedShootSkill = new int[]{ -1, -1, -1};
		equippedHackSkill =  new int[]{ -1, -1, -1};
		strengLevel = new int[]{ 0, 0, 0, 0 };
		attackType = 0;
		mode = 0;
		equipment = new int[4];
		permanentItem = new int[5];
		contestItem = new int[2];
		rewardClaimed = new boolean[5];
		
		memberType = 0;
		memberBeginDate = null;
		memberDuration = 0;
		memberRemainDays = 0;
		
		lastDlPos = 0;
		dvcoin = 0;
		offsetTime = 0L;
		
		contestLastTime = 0L;
		contestTimes = 10;
		
		starLevel1 = new int[Constants.chapterLevelCounts[0]];
		starLevel2 = new int[Constants.chapterLevelCounts[1]];
		starLevel3 = new int[Constants.chapterLevelCounts[2]];
		starLevel4 = new int[Constants.chapterLevelCounts[3]];
		starLevel5 = new int[Constants.chapterLevelCounts[4]];
		fileMissing = false;
	}
}
