/*
 * Thread for slot 1 that downloads this device's fighter record and merges it into the local save.
 * The URL is the info path, then the fixed game name, then the device ID. The JSON responseCode
 * becomes result_code, which the finally block passes to finishTask(1, ...) on every path.
 */
package com.velbedor.PandaHeroes.data;

import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.xmpanda.Main;

import org.json.JSONObject;

class PlayerApiHandle$GetMyInfo extends Thread {
	final PlayerApiHandle handle;
	int result_code;
	
	public PlayerApiHandle$GetMyInfo(PlayerApiHandle h) {
		handle = h;
		result_code = -1;
	}
	public void run() {
		result_code = -1;
		try {
			String balanceUrl = BusiManager.ServerURL + PlayerApiHandle.apiPaths[1];
            String gameNameUrl = balanceUrl + "pandaHeroes" + "/";
            String uniqueUrl = gameNameUrl + Equipment.getInstance( Main.instance ).getDeviceId();
			CoreNetwork cnw = new CoreNetwork(uniqueUrl);
			String res = cnw.get();
			if(res == null || res.length() == 0)
            	return;
			JSONObject jo = new JSONObject(res);

            if(jo.has("responseCode"))
                result_code = Integer.parseInt(jo.getString("responseCode"));
            else
                result_code = -1;
            
            // Code 0 merges the server record and marks the handle synced, then starts slot 0 (the
            // upload) when isDvcoinZero is true. Codes 4 and 5 reset the vcoin with 8 and also
            // start slot 0. With code 4, finishTask also schedules a retry of this download.
            if(result_code == 0) {
                PlayerApiHandle.applyFighterInfo(handle, jo);
                PlayerApiHandle.markSynced(handle, true);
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
	}
}
