/*
 * Sets up the battle scene. It frees the textures of the menu layers and of map sets not in use,
 * switches to tutorial mode when the tutorial is unfinished, then adds the battle layer with the
 * HUD drawn above it. The static sceneReady flag stays false until both layers exist, and an
 * analytics event is sent last.
 */
package com.velbedor.PandaHeroes.scene;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.PandaHeroes.views.layers.BattleHudLayer;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.layers.FilmLayer;
import com.velbedor.PandaHeroes.views.layers.HelpLayer;
import com.velbedor.PandaHeroes.views.layers.LevelChooseLayer;
import com.velbedor.PandaHeroes.views.layers.SubMenuLayer;
import com.velbedor.xmpanda.Main;
import com.umeng.analytics.MobclickAgent;

import org.cocos2d.layers.CCScene;

public class GamePlayScene extends CCScene{
	
	public static boolean sceneReady = false;
	public static long sceneStartTime = 0;
	  
	public GamePlayScene(){
		super();
		sceneReady = false;
		sceneStartTime = System.currentTimeMillis();
		
		FilmLayer.unloadTextures();
		HelpLayer.unloadTextures();
		SubMenuLayer.unloadTextures();
		LevelChooseLayer.unloadTextures();
		
		for (int i=0;i<5;i++){
			// A map's textures stay loaded only when its index equals the unlock level index and
			// the mode is 0. With index 2 in mode 0, maps 0, 1, 3 and 4 are unloaded; any other
			// mode unloads all five.
			if ((i!=GameSaveData.getInstance().getUnlockLevelIndex() || GameSaveData.getInstance().getMode()!=0)){
				UITextureFactory.unloadMapTextures(i);
			}			
		}
		
		System.gc();
		
		if (!GameSettings.getInstance().isInstructionDone()){
			Constants.INSTRUCTION_STEP = 0;
			GameSaveData.getInstance().setMode((short) 2);//tutorial mode
		}

		GameSaveData.getInstance().resetAttackCount();
		addChild(BattleLayer.create()); 
		addChild(BattleHudLayer.newInstance(),2);

		Constants.sceneState = 10;

		sceneReady = true;
		GameSaveData.getInstance().incrementLaunchCount();

		
		if(GameSaveData.getInstance().getMode() == 0 || GameSaveData.getInstance().getMode() == 2)
		{
			try
			{
				// With unlock index 3 and progress 5, the concatenated event id is "1000305"; the
				// surrounding catch keeps a failed report from aborting scene construction.
				MobclickAgent.onEvent(Main.instance, "1000"+GameSaveData.getInstance().getUnlockLevelIndex()+"0"+GameSaveData.getInstance().getUnlockProgress());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{			
				MobclickAgent.onEvent(Main.instance, "1001");
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}	
		}
	}	
}
