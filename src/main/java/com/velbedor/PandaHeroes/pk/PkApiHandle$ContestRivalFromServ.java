/*
 * Runs one contest fight request on its own thread. It sends an encrypted JSON body with the game
 * name, device id, chosen rival index, saved attack type and current language code. The reply is
 * decrypted, Base64-decoded and decompressed. A responseCode of 0 with a result object loads the
 * fight into BattleManager, charges one contest attempt and saves it, then pushes the arena scene.
 * The finally block passes step 4 and the final code to PkManager.handleStep on every path,
 * including early returns and exceptions.
 */
package com.velbedor.PandaHeroes.pk;

import android.util.Log;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.views.layers.ArenaScene;
import com.velbedor.PandaHeroes.views.layers.ChallengeScene;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.busiManager.utl.Base64;
import com.velbedor.busiManager.utl.DESUtil;
import com.velbedor.xmpanda.Main;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;

class PkApiHandle$ContestRivalFromServ extends Thread
{
  final PkApiHandle handle;
  /**
   * Starts at -1 and each request builds a new thread object, so an empty reply or a failure
   * before parsing reports -1.
   */
  int resultCode = -1;
  int rivalIndex;

  public PkApiHandle$ContestRivalFromServ(PkApiHandle handle, int index)
  {
    this.handle = handle;
    this.rivalIndex = index;
  }

  public void run()
  {
    JSONObject resp;
    String params;
    try
    {
      String url = BusiManager.ServerURL + PkManager.apiPaths[4];
      Log.e("panda", "API_GET_CONTEST url:" + url);
      CoreNetwork network = new CoreNetwork(url);
      JSONObject jb = new JSONObject();
      jb.put("gameName", "pandaHeroes");
      jb.put("platformPlayerId", Equipment.getInstance(Main.instance).getDeviceId() );
      jb.put("challengeRivalIndex", this.rivalIndex);
      jb.put("skillType", GameSaveData.getInstance().getAttackType()  );
      jb.put("language", Constants.languageCodes[Constants.languageIndex]);
      params = jb.toString();
      Log.e("panda", "API_GET_CONTEST params:" + params);
      String ret =  network.post( DESUtil.encryptAndObscureMessage(params)  );
      Log.e("panda", "API_GET_CONTEST ret:" + ret);
      // Decryption happens before the emptiness check, so an empty decrypted result also ends the
      // request with -1.
      ret = DESUtil.decryptObscuredMessage(ret );

      if ((ret == null) || (ret.length() == 0))
        return;
      ret = Tools.decompress(Base64.decode(ret));
      resp = new JSONObject(ret);

      if (resp.has("responseCode")) {
          // A responseCode that is not a number throws here and is reported with the -1 still
          // held.
          resultCode = Integer.parseInt(resp.getString("responseCode"));
      } else {
          resultCode = -1;
      }
      if ((resultCode == 0) && (resp.has("result")))
      {
        BattleManager.getInstance().loadFight(resp.getJSONObject("result"));
        // Charges one attempt and stamps the local clock time, then saves before any scene change;
        // for example, 3 remaining attempts become 2.
        GameSaveData.getInstance().setContestTimes(GameSaveData.getInstance().getContestTimes() - 1);
        GameSaveData.getInstance().setContestLastTime(System.currentTimeMillis());
        GameSaveData.getInstance().save();
        if (CCDirector.sharedDirector().getRunningScene()instanceof ChallengeScene) ((ChallengeScene)CCDirector.sharedDirector().getRunningScene()).refreshContestInfo(true);
        ArenaScene arena = (ArenaScene)ArenaScene.createScene(); 
        CCDirector.sharedDirector().pushScene(arena);
        ArenaScene.closeArena();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    finally
    {
      PkManager.getInstance().handleStep(4, resultCode);
    }
  }
}
