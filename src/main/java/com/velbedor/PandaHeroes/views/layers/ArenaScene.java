/*
 * Assembles the arena scene from a battle layer, a spawned partner panda and a HUD layer at
 * z-order 3. The HUD is held in a static field so closeArena can rebuild its player sprites
 * without a scene reference. handleCode maps code 1 to a timed quit dialog and code 99 to the
 * HUD's own dialog. The timed dialog is reused between calls and removes itself and pops the scene
 * two seconds later.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.ccColor3B;

public class ArenaScene extends CCScene {
	private TextDialogLayer dialog;
	/**
	 * This field is static and is null until createScene first runs, which is why closeArena
	 * guards it.
	 */
	private static ArenaUILayer arenaHud;
	public ArenaScene(){
		GameSaveData.getInstance().setMode((short) 3);
	}
	
	public static CCScene createScene() {
		final ArenaScene scene = new ArenaScene();
		scene.addChild(BattleLayer.create());
		// The partner is spawned through the battle layer's singleton right after the battle layer
		// is added to the scene.
		BattleLayer.getInstance().spawnPartnerPanda();
		arenaHud = ArenaUILayer.createInstance();;
		scene.addChild(arenaHud, 3);

		Constants.sceneState = 18;
		
		return scene;
	}

	public static void closeArena() {
		if(arenaHud != null) arenaHud.buildPlayerSprites();
	}

	public final void handleCode(int code) {
		switch(code){
		case 1: showDialog("alertBg.png",Main.instance.getString(R.string.confirm_quit),2,true);
				break;
		case 99: arenaHud.showDialog();
				 break;
		default: break;
		}
	}
	
	public final void showDialog(String bgName,String text,float dur,boolean tip){
		// The dialog uses tag 0. Removing it first stops the reused dialog from being added twice
		// when calls repeat.
		removeChildByTag(0, true);
		if(dialog == null){
			dialog = TextDialogLayer.createDialog(bgName,text,ccColor3B.ccWHITE);
			dialog.setPosition(getContentSizeRef().width/2, getContentSizeRef().height/2);
		}else{
			dialog.setText(text);
		}
		this.addChild(dialog, 11, 0);
		// The removal always fires after 2 seconds, whatever dur is passed.
		this.schedule("removeDialogAndBack", 2);
	}

	public void removeDialogAndBack(float dt){
		// Unscheduling first makes this run once per showDialog call rather than every 2 seconds.
		unschedule("removeDialogAndBack");
		this.removeChildByTag(0, true);
		
		CCDirector.sharedDirector().popScene();
	}
}
