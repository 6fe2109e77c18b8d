/*
 * Touch-enabled layer that, when constructed, sets the saved game mode to 3.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;

import org.cocos2d.layers.CCLayer;

public class ArenaLayer extends CCLayer {

	public ArenaLayer(){
		setIsTouchEnabled(true);
		GameSaveData.getInstance().setMode((short) 3);
	}
}
