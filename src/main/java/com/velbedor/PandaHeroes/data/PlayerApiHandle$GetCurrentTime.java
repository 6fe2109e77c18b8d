/*
 * Background thread that fetches the server's current time in milliseconds and stores it on the
 * PlayerApiHandle. The finally block reports slot 3 to finishTask on every path: 0 on success, and
 * -1 on an empty reply, a parse failure or any other exception.
 */
package com.velbedor.PandaHeroes.data;

import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;

public class PlayerApiHandle$GetCurrentTime extends Thread {
	final PlayerApiHandle handle;
	int result_code;
	
	public PlayerApiHandle$GetCurrentTime(PlayerApiHandle h) {
		handle = h;
		result_code = -1;
	}
	public void run() {
		try {
			String balanceUrl = BusiManager.ServerURL + PlayerApiHandle.apiPaths[3];
			CoreNetwork cnw = new CoreNetwork(balanceUrl);
			String res = cnw.get();
			if (res == null || res.length() == 0)
	            return;
			handle.serverTimeMillis = Long.parseLong(res);
            result_code = 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			PlayerApiHandle.getInstance().finishTask(3, result_code);
		}
	}
}
