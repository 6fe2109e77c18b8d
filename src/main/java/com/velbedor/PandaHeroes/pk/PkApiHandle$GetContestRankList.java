/*
 * Fetches the contest ranking on a background thread with a GET whose path holds the game name and
 * device id. It Base64-decodes and decompresses the reply and hands the fighters array to
 * PkManager.loadChallengeList. Step 3 and the code go to PkManager.handleStep from the finally
 * block.
 */
package com.velbedor.PandaHeroes.pk;

import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.busiManager.utl.Base64;
import com.velbedor.xmpanda.Main;

import org.json.JSONObject;

class PkApiHandle$GetContestRankList extends Thread
{
  final PkApiHandle handle;
  int resultCode = -1;

  public PkApiHandle$GetContestRankList(PkApiHandle handle)
  {
    this.handle = handle;
  }

  public void run() {
      // Reset so each run counts as failed until a code is parsed.
      resultCode = -1;
      try { 
    	  String url = BusiManager.ServerURL + PkManager.apiPaths[3];
          url =  url + "pandaHeroes/";
        	url = url + Equipment.getInstance(Main.instance).getDeviceId()+ "/";
          url =  url +  "compress";
         CoreNetwork network = new CoreNetwork(url);

         String ret = network.get();

	        if ((ret == null) || (ret.length() == 0))
	        	return;
	        	ret = Tools.decompress(Base64.decode(ret));

	        JSONObject resp = new JSONObject(ret);

	        if (resp.has("responseCode")) {
	          resultCode = Integer.parseInt(resp.getString("responseCode"));
	        } else {
	          resultCode = -1;
	        }
        // A nonzero responseCode is reported as is. Code 0 without a fighters array is reported as
        // 5.
        if (resultCode != 0) return;
        if (!(resp.has("fighters"))) {
          resultCode = 5;
          return; 
        }
        if (PkManager.getInstance().getChallengeList().size() == 0)
        	PkManager.getInstance().loadChallengeList(resp.getJSONArray("fighters"));
        else
        	PkManager.getInstance().loadChallengeList(resp.getJSONArray("fighters"));
      } catch (Exception e)
      { e.printStackTrace();
        return;
          } finally { PkManager.getInstance().handleStep(3, resultCode);
      }
  }
}
