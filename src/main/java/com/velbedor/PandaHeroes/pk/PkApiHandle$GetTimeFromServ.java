/*
 * Reads the server clock on a background thread and stores how far the local clock is from it,
 * then lets Tools and any visible ChallengeScene update.
 */
package com.velbedor.PandaHeroes.pk;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.views.layers.ChallengeScene;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;

import org.cocos2d.nodes.CCDirector;

class PkApiHandle$GetTimeFromServ extends Thread
{
  final PkApiHandle handle;
  int resultCode = -1;

  public PkApiHandle$GetTimeFromServ(PkApiHandle handle)
  {
    this.handle = handle;
  }

  public void run() {
      try { 
    	String url = BusiManager.ServerURL + PkManager.apiPaths[6];
    	CoreNetwork network = new CoreNetwork(url);
    	// The reply is used as plain text, with no Base64 or decompression. It must parse as a
    	// long, or the step ends with -1.
    	String ret = network.get();
    	if ((ret == null) || (ret.length() == 0))
        	return;

    	handle.serverTime = Long.parseLong(ret);
    	// 记录本地时间与服务器时间的差值
    	GameSaveData.getInstance().setOffsetTime(System.currentTimeMillis()-handle.serverTime);
    	Tools.refreshTime();
        // Set only after the offset is stored and Tools.refreshTime has run, so a 0 reported for
        // step 6 means the time was applied.
        resultCode = 0;
        if(CCDirector.sharedDirector().getRunningScene() instanceof ChallengeScene)
        	((ChallengeScene)CCDirector.sharedDirector().getRunningScene()).onServerTimeUpdated();      
      } catch (Exception e)
      { e.printStackTrace();
        return;
          } finally { PkManager.getInstance().handleStep(6, resultCode);
      }
  }
}
