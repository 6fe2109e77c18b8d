package com.velbedor.PandaHeroes.pk;

import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.XiaoMi.Equipment;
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
      resultCode = -1;
      try { 
    	  String url = "http://203.0.113.10:53770/milpa/" + PkManager.API_PATHS[3];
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
        if (resultCode != 0) return;
        if (!(resp.has("fighters"))) {
          resultCode = 5;
          return; 
        }
        if (PkManager.getInstance().getContestRankList().size() == 0)
        	PkManager.getInstance().parseContestRankList(resp.getJSONArray("fighters"));
        else
        	PkManager.getInstance().parseContestRankList(resp.getJSONArray("fighters"));
      } catch (Exception e)
      { e.printStackTrace();
        return;
          } finally { PkManager.getInstance().onRequestFinished(3, resultCode);
      }
  }
}
