/*
 * Shows a transparent full-screen overlay with a scaled background image and one claim button.
 * Pressing the button adds one to each of the first two saved treasure counts and saves them. It
 * then clears the global gift flag, detaches the overlay from its parent, and refreshes and
 * resumes the battle HUD.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor4B;

public class GiftLayer extends CCColorLayer
{
	public GiftLayer()
    {
		// Alpha 0 makes the color layer fully transparent, so only the background sprite and the
		// button are visible.
		super(ccColor4B.ccc4(0, 0, 0, 0));
		this.setIsTouchEnabled(true);
		
		//背景图
		CCSprite bg = CCSprite.sprite("gift/bg_dragonBoat.png");
		bg.setAnchorPoint(0, 0);
		// With anchor (0,0), the position is the lower-left corner, and this centers the scaled
		// image. For example, a layer width of 800 and an image width of 480 at SCALE_X 1.5 give
		// (800 - 720) / 2 = 40.
		bg.setPosition((this.getContentSizeRef().width - bg.getContentSizeRef().width * Constants.SCALE_X) / 2, (this.getContentSizeRef().height - bg.getContentSizeRef().height * Constants.SCALE_Y) / 2);
		bg.setScaleX(Constants.SCALE_X);
		bg.setScaleY(Constants.SCALE_Y);
		this.addChild(bg, -1);
		
		//领取按钮
		CCMenuItemImage btnGet = CCMenuItemImage.item("gift/btnGet.png", "gift/btnGet-s.png", this, "getCallBack");
		btnGet.setAnchorPoint(0.5f, 0.0f);
		// The button's bottom-center sits 50 scaled units above the background's bottom edge, so
		// it moves with the centered image.
		btnGet.setPosition(this.getContentSizeRef().width / 2, bg.getPositionRef().y + 50 * Constants.SCALE_Y);
		btnGet.setScaleX(Constants.SCALE_X);
		btnGet.setScaleY(Constants.SCALE_Y);
		CCMenu menu = CCMenu.menu(btnGet);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		this.addChild(menu, 11);		
	}
	
    public void getCallBack()
    {
    	int tripDoublePurpleCrystal = GameSaveData.getInstance().getTreasure(0);
    	int tripDoubleRedCrystal = GameSaveData.getInstance().getTreasure(1);
    	
    	// Each count is read before it is written, so each claim adds exactly one to both slots.
    	GameSaveData.getInstance().setTreasure(0, tripDoublePurpleCrystal + 1);
    	GameSaveData.getInstance().setTreasure(1, tripDoubleRedCrystal + 1);
    	
    	GameSaveData saveProperties = GameSaveData.getInstance();
		saveProperties.save();

    	// The flag is cleared after the save and before the overlay is removed and the HUD is
    	// refreshed and resumed.
    	Constants.GIFT_EVENT = false;
    	
    	//移除提示图                 
    	parent_.removeChild(this, true);
    	
    	//刷新主界面上的资源信息
    	BattleHudLayer.getInstance().refreshSkillButtons(true);
    	BattleHudLayer.getInstance().resumeBattle();
    }        
}
