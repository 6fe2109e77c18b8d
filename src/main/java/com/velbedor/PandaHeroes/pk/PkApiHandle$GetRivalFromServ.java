/*
 * Requests rival candidates on a background thread with a GET whose path holds the game name, the
 * saved player level, the fixed segment 20 and compress. A reply with responseCode 0 goes whole to
 * PkManager.loadFighters, after which ranks are recomputed. Step 0 and the code reach handleStep
 * through the finally block on every path.
 */
package com.velbedor.PandaHeroes.pk;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.busiManager.utl.Base64;

import org.json.JSONObject;

class PkApiHandle$GetRivalFromServ extends Thread
{
  final PkApiHandle handle;
  int resultCode = -1;

  public PkApiHandle$GetRivalFromServ(PkApiHandle handle)
  {
    this.handle = handle;
  }

  public void run()
  {
      resultCode = -1;
      try {
       String url = BusiManager.ServerURL + PkManager.apiPaths[0];
       url =  url  + "pandaHeroes/";
       url =  url +  GameSaveData.getInstance().getLevel() + "/";
       url  =  url+ "20/";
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
          if (resultCode != 0) return;
        // Unlike the rank requests, no fighters key is checked here; the whole response object
        // goes to loadFighters.
        PkManager.getInstance().loadFighters(resp);
        PkManager.getInstance().updateRanks();
      } catch (Exception e)
      {
        e.printStackTrace();
        return;
            } finally { PkManager.getInstance().handleStep(0, resultCode);
      }
  }
}
