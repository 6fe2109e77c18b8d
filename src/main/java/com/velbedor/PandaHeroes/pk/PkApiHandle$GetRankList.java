/*
 * Fetches the main ranking on a background thread. The GET path holds the game name, the number of
 * rank players PkManager already holds, the fixed segment 51 and compress. The decoded fighters
 * array is loaded and ranks are recomputed. Then either the visible ChallengeScene redraws its
 * list or PkManager refreshes the player's own rank. Step 2 and the code go to handleStep from the
 * finally block.
 */
package com.velbedor.PandaHeroes.pk;

import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.views.layers.ChallengeScene;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.busiManager.utl.Base64;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;

class PkApiHandle$GetRankList extends Thread
{
  final PkApiHandle handle;
  int resultCode = -1;

  public PkApiHandle$GetRankList(PkApiHandle handle)
  {
    this.handle = handle;
  }

  public void run() {
      resultCode = -1;
      try {
        String url = BusiManager.ServerURL + PkManager.apiPaths[2];
        url =  url + "pandaHeroes/";
        // The current list size is part of the path, so the URL changes as the loaded list grows.
        url =  url +  PkManager.getInstance().getRankPlayers().size() + "/";
        url =  url +  "51/";
        url =  url  + "compress";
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
        if (resultCode != 0) return;
      // Code 0 with no fighters array is reported as 5.
      if (!(resp.has("fighters"))) {
          resultCode = 5;
          return; 
      }
      PkManager.getInstance().loadRankList(resp.getJSONArray("fighters"));
      PkManager.getInstance().updateRanks();

      if (CCDirector.sharedDirector().getRunningScene()instanceof ChallengeScene)
    	  ((ChallengeScene)CCDirector.sharedDirector().getRunningScene()).refreshRankList();
      else
    	  PkManager.getInstance().refreshSelfRank();
        }
        catch (Exception e)
        {
          e.printStackTrace();
          return;
          } finally { PkManager.getInstance().handleStep(2, resultCode);
        }
  }
}
