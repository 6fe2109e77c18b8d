/*
 * Requests a PK fight on a background thread against the fighter PkManager holds as fighter 1. The
 * encrypted POST body names the game, the device id, that rival's nickname, the saved attack type
 * and the language code. The reply is decrypted, Base64-decoded and decompressed. Only
 * responseCode 0 with a result object loads the fight into BattleManager, and no save data or
 * scene is touched here. Step 1 and the code reach handleStep from the finally block.
 */
package com.velbedor.PandaHeroes.pk;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.busiManager.utl.Base64;
import com.velbedor.busiManager.utl.DESUtil;
import com.velbedor.xmpanda.Main;

import org.json.JSONObject;

class PkApiHandle$PkRivalFromServ extends Thread
{
  final PkApiHandle handle;
  int resultCode = -1;

  public PkApiHandle$PkRivalFromServ(PkApiHandle handle)
  {
    this.handle = handle;
  }

  public void run()
  {
    try {
      String url = BusiManager.ServerURL + PkManager.apiPaths[1];
      CoreNetwork network = new CoreNetwork(url);
      JSONObject jb = new JSONObject();
      jb.put("gameName", "pandaHeroes");
      jb.put("platformPlayerId", Equipment.getInstance(Main.instance).getDeviceId());
      // The rival is sent by its nickname field, which loadFromJson fills from the reply's name
      // key; a fighter not yet loaded sends an empty string.
      jb.put("rivalPlayerId", PkManager.getFighter(1).getNickname());
      jb.put("skillType", GameSaveData.getInstance().getAttackType());
      jb.put("language", Constants.languageCodes[Constants.languageIndex]);
      String params = jb.toString();
      
      String params1 = DESUtil.decryptObscuredMessage( network.post( DESUtil.encryptAndObscureMessage(params)  ) );
      
      if ((params1 == null) || (params1.length() == 0))
    	  return;
      String ret = Tools.decompress(Base64.decode(params1));

      JSONObject resp = new JSONObject(ret);

      if (resp.has("responseCode")) {
          resultCode = Integer.parseInt(resp.getString("responseCode"));
      } else {
          resultCode = -1;
      }
      if ((resultCode == 0) && (resp.has("result")))
        BattleManager.getInstance().loadFight(resp.getJSONObject("result"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return;
      }
      finally
      {
        PkManager.getInstance().handleStep(1, resultCode);  }
    }
}
