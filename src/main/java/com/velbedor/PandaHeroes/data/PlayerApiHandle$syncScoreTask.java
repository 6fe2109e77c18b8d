/*
 * AsyncTask for slot 2 that posts a score-sync request. onPreExecute runs first, on the UI thread,
 * and creates the network client and the nine request parameters, which are mostly the game name,
 * the device ID and zeros. doInBackground then builds the request JSON with genReqJson type 4,
 * encrypts it, posts it and decrypts the reply. A responseCode of "00" starts the slot 1 download.
 * The finally block calls finishTask(2, ...) with result_code, which this class never changes from
 * -1, so the slot is freed without a retry.
 */
package com.velbedor.PandaHeroes.data;

import android.os.AsyncTask;

import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.busiManager.utl.DESUtil;
import com.velbedor.xmpanda.Main;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerApiHandle$syncScoreTask extends AsyncTask<Object, Object, Object>
{
	CoreNetwork cnw;
	final PlayerApiHandle handle;
	String url = BusiManager.ServerURL + PlayerApiHandle.apiPaths[2];
    String[] params = new String[9];
    int result_code = -1;

    public PlayerApiHandle$syncScoreTask(PlayerApiHandle h) {
    	handle = h;
    }
    
	protected Object doInBackground(Object[] p){
		return sendScore();
	}
	private String sendScore() {
		try {
			String msg = BusiManager.Instance().genReqJson( 4, params);
			if(msg == null) return null;
			msg = DESUtil.encryptAndObscureMessage(msg);
			String res = cnw.post(msg);
			if (res == null || res.length() == 0)
                return null;
			res = DESUtil.decryptObscuredMessage(res);
			try{
				JSONObject jo = new JSONObject(res);
				// responseCode is compared as the string "00", while the other tasks parse it as
				// an integer. A reply without the key throws JSONException, which is caught just
				// below.
				if(jo.getString( "responseCode" ) != null && jo.getString( "responseCode" ).equals( "00" ))
					PlayerApiHandle.getInstance().startTask(1);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			PlayerApiHandle.getInstance().finishTask(2, result_code);
		}
		return null;
	}
	protected void onPreExecute(){ 
		cnw = new CoreNetwork(url);
		params[0] = "pandaHeroes";
		params[1] = Equipment.getInstance( Main.instance ).getDeviceId();
		params[2] = "0";
		params[3] = "0";
		params[4] = "0";
		params[5] = "0";
		params[6] = Equipment.getInstance( Main.instance ).getDeviceId();
		params[7] = "";
		params[8] = Equipment.getInstance( Main.instance ).getDeviceId();
	}
}
