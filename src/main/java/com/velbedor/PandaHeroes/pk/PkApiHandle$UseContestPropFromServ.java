/*
 * Spends one contest prop on the server and mirrors it locally, on a background thread. The GET
 * path is the shop item key for the prop type, the game name and the device id, and the reply is
 * parsed as plain JSON without decoding. With responseCode 0 the item is consumed from the save
 * data. Prop 0 also clears the contest cooldown and prop 1 adds one attempt; a visible
 * ChallengeScene then refreshes its contest info. Step 5 and the code go to handleStep from the
 * finally block.
 */
package com.velbedor.PandaHeroes.pk;

import android.util.Log;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.layers.ChallengeScene;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.xmpanda.Main;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;

class PkApiHandle$UseContestPropFromServ extends Thread
{
  final PkApiHandle handle;
  int resultCode = -1;
  int propType;

  public PkApiHandle$UseContestPropFromServ(PkApiHandle handle, int prop)
  {
    this.handle = handle;
    this.propType = prop;
  }

  public void run()
  {
    JSONObject resp;
    try
    {
      String url = BusiManager.ServerURL + PkManager.apiPaths[5];
      // propType indexes shopItemKeys, so an out-of-range value throws here and the step is
      // reported with -1.
      url =  url + Constants.shopItemKeys[this.propType];
      url =  url + "/";
      url =  url + "pandaHeroes/";
      url =  url+ Equipment.getInstance(Main.instance).getDeviceId();
      
      Log.e("panda", "API_GET_USERPROP url:" + url);
      
      CoreNetwork network = new CoreNetwork(url);
      String ret =  network.get();
      
      Log.e("panda", "API_GET_USERPROP ret:" + ret);
      
      if ((ret == null) || (ret.length() == 0)) {
          return;
      }
      resp = new JSONObject(ret);
      if (resp.has("responseCode")) {
          resultCode = Integer.parseInt(resp.getString("responseCode"));
      } else {
          resultCode = -1;
      }
      if (resultCode != 0) return;
      GameSaveData.getInstance().consumeContestItem(this.propType);
      switch (this.propType) {
          case 0: // 清除cd
              GameSaveData.getInstance().setContestLastTime(0L);
              if (CCDirector.sharedDirector().getRunningScene()instanceof ChallengeScene) {
                  ((ChallengeScene)CCDirector.sharedDirector().getRunningScene()).setCooldownTime(0L);
              }
              break;
          case 1: // 增加挑战次数
              // For example, 0 remaining attempts become 1; no save call follows this change here,
              // unlike the contest fight.
              GameSaveData.getInstance().setContestTimes(GameSaveData.getInstance().getContestTimes() + 1);
              break;
          default:
              break;
          }

        if (!(CCDirector.sharedDirector().getRunningScene()instanceof ChallengeScene)) return;
      ((ChallengeScene)CCDirector.sharedDirector().getRunningScene()).refreshContestInfo(false);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return; 
      }
      finally {
        PkManager.getInstance().handleStep(5, resultCode);   }
    }
}
