/*
 * Thread for slot 0 that first downloads the fighter record, as the slot 1 download does, and then
 * uploads the local player state as encrypted JSON. The download phase merges the server record,
 * choosing how much of it to apply from getRankPoints, and reports to finishTask under slot 1. The
 * upload phase builds the body with buildPlayerInfo, encrypts it with DESUtil, posts it and
 * decrypts the reply; on code 0 it marks the player registered and resets the dvcoin. Slot 0 is
 * released through finishTask on every path, including the early return.
 */
package com.velbedor.PandaHeroes.data;

import android.util.Log;

import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.busiManager.utl.DESUtil;
import com.velbedor.xmpanda.Main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PlayerApiHandle$PostMyInfo extends Thread {
	final PlayerApiHandle handle;
	int result_code;
    
    public PlayerApiHandle$PostMyInfo(PlayerApiHandle h) {
		handle = h;
		result_code = -1;
	}
    
    /**
     * Fills obj with the upload fields. hp and mp are looked up by the current level in two
     * Constants tables. atk is 7 for attack type 0 and 30 otherwise, and isPaid is true for member
     * types 1 and 2. The device ID is sent both as imei and as platformPlayerId.
     */
    private static void buildPlayerInfo(JSONObject obj) throws JSONException {
    	obj.put( "imei", Equipment.getInstance( Main.instance ).getDeviceId());
        obj.put( "gameName", "pandaHeroes");
        obj.put( "platformPlayerId", Equipment.getInstance( Main.instance ).getDeviceId());
        obj.put( "hp", Constants.upgradeCosts[GameSaveData.getInstance().getLevel()]);
        obj.put( "mp", Constants.sellPrices[GameSaveData.getInstance().getLevel()]);
        obj.put( "def", 1.0);
        if (GameSaveData.getInstance().getAttackType() == 0) 
		obj.put("atk", 7);
        else
		obj.put("atk", 30);
        obj.put("memberStartTime", GameSaveData.getInstance().getMemberBeginDate());
        obj.put("memberDuration", String.valueOf(GameSaveData.getInstance().getMemberDuration()));
        obj.put( "level", GameSaveData.getInstance().getLevel());
        
        obj.put("treasure", 0);
        
        obj.put( "score", PkManager.getInstance().getFighter(0).getWinPoints());
        
        if(GameSaveData.getInstance().getMemberType() == 2 ||
		GameSaveData.getInstance().getMemberType() == 1)
			obj.put( "isPaid", true);
		else
			obj.put( "isPaid", false);
			
		obj.put( "coin", GameSaveData.getInstance().getCoin());
		obj.put( "displayName", GameSaveData.getInstance().getMyName());
		
		// skills always starts with the first ID of each of the two groups, then adds the group ID
		// for every later index whose value is above 0. Example: skillShoot {0,2,0,1} adds
		// group1Ids[1] and group1Ids[3].
		JSONArray propMap = new JSONArray();
		int[] skillShoot = (int[]) GameSaveData.getInstance().getSkillShoot().clone();
		int size = skillShoot.length;
		propMap.put( Constants.group1Ids[0]);
		propMap.put( Constants.group2Ids[0]);
		for(int i = 1; i < size; ++i) {
			if(skillShoot[i] > 0)
				propMap.put( Constants.group1Ids[i]);
		}
		int[] Hack = (int[]) GameSaveData.getInstance().getSkillHack().clone();		
		size = Hack.length;
		for(int i = 1; i < size; ++i) {
			if(Hack[i] > 0)
				propMap.put( Constants.group2Ids[i]);
		}
		obj.put("skills", propMap);

		// properties and propertyQuantity are parallel arrays, so the i-th quantity belongs to the
		// i-th ID. They hold four equipped items, each chosen by its stored index and counted as
		// 1, then one entry per permanent item and one per treasure, each with its stored count.
		JSONArray propIds = new JSONArray();
		JSONArray quatityArray = new JSONArray();
		int[] propValues = (int[]) GameSaveData.getInstance().getEquipment().clone();
		propIds.put( Constants.group3Ids[propValues[0]] );
		quatityArray.put(1);
		propIds.put( Constants.group4Ids[propValues[1]] );
		quatityArray.put(1);
		propIds.put( Constants.group5Ids[propValues[2]] );
		quatityArray.put(1);
		propIds.put( Constants.group6Ids[propValues[3]] );
		quatityArray.put(1);
		propValues = (int[]) GameSaveData.getInstance().getPermanentItem().clone();
		size = propValues.length;
		for(int i = 0; i < size; ++i) {
			propIds.put( Constants.bonusIds[i] );
			quatityArray.put(propValues[i]);
		}
		propValues = (int[]) GameSaveData.getInstance().getTreasures().clone();
		size = propValues.length;
		for(int i = 0; i < size; ++i) {
			propIds.put( Constants.extraIds[i] );
			quatityArray.put(propValues[i]);
		}

		obj.put("properties", propIds);
		obj.put("propertyQuantity", quatityArray);
    	
    }
    
    public void run() {
    	result_code = -1;
		try {
			String balanceUrl = BusiManager.ServerURL + PlayerApiHandle.apiPaths[1];
            String gameNameUrl = balanceUrl + "pandaHeroes" + "/";
            String uniqueUrl = gameNameUrl + Equipment.getInstance( Main.instance ).getDeviceId();
            
			CoreNetwork cnw = new CoreNetwork(uniqueUrl);
			String res = cnw.get();
			if(res == null || res.length() == 0) {
				// the upload below is skipped, so release its slot too
				PlayerApiHandle.getInstance().finishTask(0, result_code);
            	return;
			}
			JSONObject jo = new JSONObject(res);

            if(jo.has("responseCode")) {
                result_code = Integer.parseInt(jo.getString("responseCode"));
                Log.d("panda", "responseCode = " + result_code);
            }
            else
                result_code = -1;
            
            // Rank points 1 and 2 apply only the treasure from the reply, and any other value
            // applies the whole record. Every branch leaves rank points at 0 afterwards.
            if(result_code == 0) {
                if(GameSaveData.getInstance().getRankPoints() == 1) {
				PlayerApiHandle.applyTreasureAndReset(handle, jo);
                } else if(GameSaveData.getInstance().getRankPoints() == 2) {
				PlayerApiHandle.applyTreasureOnly(handle, jo);
                } else {
				PlayerApiHandle.applyFighterInfo(handle, jo);
                }
                PlayerApiHandle.markSynced(handle, true);
                // Here startTask(0) returns at once, because this thread still holds slot 0 until
                // its final finishTask.
                if(GameSaveData.getInstance().isDvcoinZero())
                	PlayerApiHandle.getInstance().startTask(0);
            } else if(result_code == 4 || result_code == 5) {
            	GameSaveData.getInstance().resetVcoin(8);
            	PlayerApiHandle.getInstance().startTask(0);
            }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PlayerApiHandle.getInstance().finishTask(1, result_code);
		}
		
		try {
			String balanceUrl = BusiManager.ServerURL + PlayerApiHandle.apiPaths[0];
			CoreNetwork cnw = new CoreNetwork(balanceUrl);
			JSONObject jo = new JSONObject();
			buildPlayerInfo(jo);
			// The body is the encrypted JSON string, and the reply is decrypted before it is
			// parsed.
			String msg = DESUtil.encryptAndObscureMessage(jo.toString());
			String res = cnw.post(msg);
			// An empty reply leaves result_code at the value from the download phase, and the
			// finally block reports that value for slot 0.
			if (res == null || res.length() == 0)
	            return;
			res = DESUtil.decryptObscuredMessage(res);
			jo = new JSONObject(res);
            if(jo.has("responseCode")) {
                result_code = Integer.parseInt(jo.getString("responseCode"));
                // Only code 0 changes local state: registered is set once, and the dvcoin is reset
                // after every successful upload.
                if(result_code == 0) {
					if(!GameSaveData.getInstance().isRegistered()) {
						GameSaveData.getInstance().setRegistered(true);
					}
					GameSaveData.getInstance().resetDvcoin();
                }
            }
            else
                result_code = -1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PlayerApiHandle.getInstance().finishTask(0, result_code);
		}
    }
}
