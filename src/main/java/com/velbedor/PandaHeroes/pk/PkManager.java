/*
 * Keeps track of the arena's server requests and the fighter lists they return. Each request type
 * 0–6 has a cooldowns flag that is 1 while a request is in flight and a counters budget of
 * retries. requestAction, startContest and useItem set the flag and call PkApiHandle;
 * handleStep takes the reply status, clears the flag and then retries through consumeCounter or
 * alerts the running scene. The fighter slots and the rival map are static, slot 0 being the local
 * player and slot 1 the current opponent. Rank and challenge lists are filled from JSON and pushed
 * to ChallengeScene when it is showing.
 */
package com.velbedor.PandaHeroes.pk;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.views.layers.ArenaScene;
import com.velbedor.PandaHeroes.views.layers.ChallengeScene;
import com.velbedor.PandaHeroes.views.layers.ContestDialogLayer;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.xmpanda.Main;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PkManager {
	
	/**
	 * Server paths for the fight requests, relative to some base address.
	 */
	public final static String[] apiPaths = new String[] {
		"api/fight/fighters/",
		"api/fight",
		"api/fight/rank/",
		"api/fight/challenge/",
		"api/fight/challenge",
		"api/fight/challenge/breakLimit/",
		"api/common/currenttimemillis"};
	
	private static PkManager instance = null;
	
	/**
	 * Created together with the first instance, so static methods that touch fighters need
	 * getInstance to have run first.
	 */
	private static Player[] fighters;

	/**
	 * Indexed by request type 0–6: 1 while a request is outstanding, 0 when idle.
	 */
	private int[] cooldowns = new int[7];

	/**
	 * Retries left per request type. Each starts at 2 and is reset to 2 once used up.
	 */
	private int[] counters = new int[7];
	
	/**
	 * Keyed by nickname; loadFighters leaves the local device's own entry out.
	 */
	private static HashMap rivals;
	
	private Vector rankList;
	
	private Vector challengeList;
	
	private PkManager() {
		cooldowns[0] = 0;
		cooldowns[1] = 0;
		cooldowns[2] = 0;
		cooldowns[3] = 0;
		cooldowns[4] = 0;
		cooldowns[5] = 0;
		cooldowns[6] = 0;
		counters[0] = 2;
		counters[1] = 2;
		counters[2] = 2;
		counters[3] = 2;
		counters[4] = 2;
		counters[5] = 2;
		counters[6] = 2;
		
		rivals = new HashMap(20);
		rankList = new Vector(51);
		challengeList = new Vector(10);
	}

	public static PkManager getInstance() {
		if ( null == instance ) {
			instance = new PkManager();
			fighters = new Player[2];
			fighters[0] = new Player(0);
			fighters[1] = new Player(1);

		}
		return instance;
	}
	
	/**
	 * The flag is cleared before the alert, so another request of the same type can start right
	 * away.
	 */
	private void notifyChallengeScene(int type, int status) {
		cooldowns[type] = 0;
		if ( CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene ) {
			((ChallengeScene)(CCDirector.sharedDirector().getRunningScene())).showResultAlert(type,status);
		}
	}
	
	public final void requestAction(int type) {
		// The check and set happen under one lock, so two callers cannot both start the same type.
		// Types 4 and 5 are started by startContest and useItem, which use the same flag.
		synchronized (cooldowns) {
			if (cooldowns[type] != 0) {
				return;
			} else {
				cooldowns[type] = 1;
			}
		}
		switch (type) {
		case 0:
			PkApiHandle.getInstance().requestRival();
			break;
		case 1:
			PkApiHandle.getInstance().requestPkRival();
			break;
		case 2:
			PkApiHandle.getInstance().requestRankList();
			break;
		case 3:
			PkApiHandle.getInstance().requestContestRankList();
			break;
		case 6:
			PkApiHandle.getInstance().requestServerTime();
			break;
		default:
			break;
		}
	}
	
	public final void handleStep(int type, int status){
		// Replies for a type with no request in flight are dropped. For types 0–2, status 0 clears
		// the state and every other status goes to consumeCounter. For types 3–6, status 0 clears
		// and every other status is shown to ChallengeScene.
		if (cooldowns[type] != 1) {
			return;
		}
		if ( type <= 2) {	
			switch(status) {
			case 0:
				clearState(type);
				break;
			case -1:
			default:
				consumeCounter(type);
				break;
			case 99:
				consumeCounter(type);
				break;
				
			case 3:
				consumeCounter(type);
				break;
			case 4:
				consumeCounter(type);
				break;
			case 5:
				consumeCounter(type);
				break;
			case 6:
				consumeCounter(type);
				break;
			case 7:
				consumeCounter(type);
				break;
			case 8:
				consumeCounter(type);
				break;
			}
		}else if (type <= 6) {
			switch(status) {
			case 0:
				clearState(type);
				break;
			case -1:
			default:
				notifyChallengeScene(type,status);
				break;
			case 23:
				notifyChallengeScene(type,status);
				break;
			case 24:
				notifyChallengeScene(type,status);
				break;
			case 25:
				notifyChallengeScene(type,status);
				break;
			case 26:
				notifyChallengeScene(type,status);
				break;
			case 3:
				notifyChallengeScene(type,status);
				break;
			case 4:
				notifyChallengeScene(type,status);
				break;
			case 5:
				notifyChallengeScene(type,status);
				break;
			case 6:
				notifyChallengeScene(type,status);
				break;
			case 7:
				notifyChallengeScene(type,status);
				break;
			case 8:
				notifyChallengeScene(type,status);
				break;
			case 99:
				notifyChallengeScene(type,status);
				break;
			}
		}
		
	}
	
	/**
	 * True while any request type still waits for its reply.
	 */
	public final boolean isWaiting() {
		if ((cooldowns[0] == 1)
				|| (cooldowns[1] == 1)
				|| (cooldowns[2] == 1)
				|| (cooldowns[3] == 1)
				|| (cooldowns[4] == 1)
				|| (cooldowns[5] == 1)
				|| (cooldowns[6] == 1)) {
			return true;
		}
		return false;
	}
	
	private void clearState(int type) {
		// Any success clears the new-player flag. A type 5 success for a new player first starts
		// the challenge in the open dialog.
		if (type == 5 && GameSaveData.getInstance().isNewPlayer() && ContestDialogLayer.getInstance() != null ) {	//if new player ,use item success.
			ContestDialogLayer.getInstance().startChallenge();
		}
		
		GameSaveData.getInstance().setNewPlayer(false);
		cooldowns[type] = 0;
	}

	/**
	 * With counters at 2, one failure re-requests and leaves 1, a second re-requests and leaves 0,
	 * and a third resets it to 2 and shows the alert. Type 1 goes to the arena's handleCode when
	 * the arena is running.
	 */
	private void consumeCounter(int type) {
		cooldowns[type] = 0;
		if (counters[type] <= 0) {
			counters[type] = 2;
			switch (type) {
			case 0:
			case 2:
				if ( CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene ) {
					((ChallengeScene)(CCDirector.sharedDirector().getRunningScene())).showNoPermissionAlert(type);
				}
				break;
			case 1:
				if ( CCDirector.sharedDirector().getRunningScene() instanceof ArenaScene ) {
					((ArenaScene)CCDirector.sharedDirector().getRunningScene()).handleCode(type);
				} else if ( CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene ) {
					((ChallengeScene)(CCDirector.sharedDirector().getRunningScene())).showNoPermissionAlert(type);
				}
			default:
				break;
			}
			
		} else {
			this.requestAction(type);
			counters[type]--;
		}
	}
	
	public final void onTimeout() {				//重置所有pk計時
		int i;
		for (i=0; i<cooldowns.length ; i++) {
			cooldowns[i] = 0;
		}
		for (i=0; i<counters.length ; i++) {
			counters[i] = 2;
		}
	}
	
	/**
	 * Replaces the opponent slot directly, without touching the rivals map.
	 */
	public static void setRival(Player rival) {
		fighters[1] = rival;
	}
	
	public static int getFightType() {
		return 1;
	}
	
	/**
	 * Built from slot 0's win rate.
	 */
	public static String getSelfId() {
		return String.valueOf(fighters[0].getWinRate());
	}
	
	public static Player getFighter(int gamer) {
		return fighters[gamer];
	}
	
	/**
	 * Emptying the map asks for a new rival list, subject to the type 0 cooldown.
	 */
	public static void onRivalOutOfChances(String name) {
		synchronized (rivals) {
			if (rivals.containsKey(name)) {
				rivals.remove(name);
			}
			if (rivals.isEmpty()) {
				getInstance().requestAction(0);
			}
		}
	}
	
	public static void playPkAnimation() {
		BattleManager.getInstance().playFight();
	}
	
	public static HashMap getRivals() {
		return rivals;
	}
	
	public static void pickRandomRival() {
		synchronized (rivals) {
		if (rivals.size() == 0) {
			getInstance().requestAction(0);
			return;
		}
		// rand is in [0, size). The loop skips entries until rand reaches 0, then takes the first
		// entry whose nickname differs from the current opponent. With size 3, rand 2 skips one
		// entry and checks the second; rand 0 or 1 checks the first. If every entry left matches,
		// slot 1 is unchanged.
		int rand = (int) (Math.random() * rivals.size());
		Iterator ite = rivals.entrySet().iterator();
		while(ite.hasNext()) {
			rand--;
			if ( rand > 0) {
				ite.next();
				continue;
			}
			Player temp = (Player)((Map.Entry)ite.next()).getValue();
			if ( !temp.getNickname().equals(fighters[1].getNickname())) {
				fighters[1] = temp;
				break;
			}
		}
		}
		if ( CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene ) {
			((ChallengeScene)(CCDirector.sharedDirector().getRunningScene())).refresh(1);
		}
	}
	
	public static boolean isPlayerWin() {
		return BattleManager.getInstance().isWin();
	}
	
	public static String getDialogText() {
		return BattleManager.getInstance().getShout();
	}
	
	public static String getPlayerName() {
		return fighters[0].getName();
	}
	
	/**
	 * The rank is stored in the player's name as position plus one, so a device id matching index
	 * 4 gives "5". An empty list leaves the name as it was.
	 */
	public final String refreshSelfRank() {
		if (rankList.size() == 0 ) {
			return getPlayerName();
		}
		for (int i=0; i<rankList.size(); i++) {
			if (Equipment.getInstance(Main.instance).getDeviceId().equals(((Player)rankList.elementAt(i)).getNickname())) {
				fighters[0].setName(String.valueOf(i+1));
			}
		}
		return getPlayerName();
	}
	
	/**
	 * Each rival whose nickname appears in the rank list gets its position plus one as its name.
	 */
	public final void updateRanks() {
		if (rivals.size() == 0 || rankList.size() == 0) {
			return;
		}
		synchronized (rivals) {
		Iterator it = rivals.entrySet().iterator();
		while (it.hasNext()) {
			Player rival = (Player) ((Map.Entry) it.next()).getValue();
			for (int i=0; i< rankList.size(); i++) {
				if ( rival.getNickname().equals(((Player)rankList.elementAt(i)).getNickname()) ) {
					rival.setName(String.valueOf(i+1));
				}
			}
		}
		}
	}
	
	/**
	 * Uses the type 4 flag, and shows the rival panel's loading view before the request goes out.
	 */
	public final void startContest(int winRate) {
		synchronized (cooldowns) {
			if (cooldowns[4] != 0) {
				return;
			} else {
				cooldowns[4] = 1;
			}
		}
		if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
			((ChallengeScene)(CCDirector.sharedDirector().getRunningScene())).getRivalPanel().showLoading();
		}
		PkApiHandle.getInstance().requestContestRival(winRate);
	}

	/**
	 * Uses the type 5 flag.
	 */
	public final void useItem(int type) {
		synchronized (cooldowns) {
			if (cooldowns[5] != 0) {
				return;
			} else {
				cooldowns[5] = 1;
			}
		}
		PkApiHandle.getInstance().requestUseContestProp(type);
	}
	
	/**
	 * The map is rebuilt from scratch, and a repeated nickname overwrites the earlier entry. A
	 * JSONException keeps the entries parsed so far and skips the random pick.
	 */
	public final void loadFighters(JSONObject json) {
		try {
			JSONArray arrayObject = json.getJSONArray("fighters");
			
			synchronized (rivals) {
			rivals.clear();
			for (int i = 0 , count = arrayObject.length(); i< count ;i++) {
				Player one = new Player(1);
				one.loadFromJson(arrayObject.getJSONObject(i));
				if (!one.getNickname().equals(Equipment.getInstance(Main.instance).getDeviceId())) {
					rivals.put(one.getNickname(), one);
				}
			}
			}
			PkManager.pickRandomRival();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * New entries are added after whatever the list already holds, and an entry that fails to
	 * parse is still added.
	 */
	public final void loadRankList(JSONArray array) {
		if (rankList == null) {
			rankList = new Vector(80);
		}
		int len = array.length();
		for (int i = 0; i < len; i++) {
			Player fighter = new Player(1);
			try {
				fighter.loadFromJson(array.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			rankList.add(fighter);
		}
		if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
			((ChallengeScene) CCDirector.sharedDirector().getRunningScene())
					.refreshRankList();
		}
	}
	
	public final void loadChallengeList(JSONArray array) {
		if (challengeList == null) {
			challengeList = new Vector(10);
		}
		// Cleared and refilled in array order, and an entry that fails to parse is still added at
		// its index.
		challengeList.clear();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			Player fighter = new Player(1);
			try {
				fighter.loadFromJson(array.getJSONObject(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
			challengeList.add(i, fighter);
		}
		if (CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene) {
			((ChallengeScene) CCDirector.sharedDirector().getRunningScene())
					.refreshContestRank();
		}
	}
	
	public final Vector getRankPlayers() {
		return rankList;
	}
	
	public final Vector getChallengeList() {
		return challengeList;
	}
	
}
