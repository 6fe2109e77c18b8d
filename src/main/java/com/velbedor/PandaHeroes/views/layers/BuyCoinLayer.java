/*
 * Dark translucent overlay that shows coin packs as a row of menu items plus a close button. Each
 * item passes its index to itemClick. Indices that have a product id post message 102 with that id
 * to the main activity's handler, and the trailing free entry posts message 100. Closing notifies
 * the parent shop and then detaches the layer.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.os.Bundle;
import android.os.Message;

import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.sprites.TriStateMenuItem;
import com.velbedor.xmpanda.Main;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.types.ccColor4B;

public class BuyCoinLayer extends CCColorLayer{
	/**
	 * coinAmounts and productIds match by index. coinImages has one extra, final image for the
	 * free entry.
	 */
	public static final int[] coinAmounts = {100, 1100, 12000, 30000, 90000};
	
	public static final String[] productIds = 
	{
		"com.velbedor.item_100golds", 
		"com.velbedor.item_1100golds", 
		"com.velbedor.item_12000golds", 
		"com.velbedor.item_30000golds", 
		"com.velbedor.item_90000golds"
	};
	
	private String[] coinImages = {"buyCoin/coin_100.png","buyCoin/coin_1100.png","buyCoin/coin_12000.png",
			"buyCoin/coin_30000.png","buyCoin/coin_90000.png","buyCoin/coin_free.png"};
	
	public BuyCoinLayer(){
		super(ccColor4B.ccc4(0, 0, 0, 140));
		
		int coinTypeCount = coinImages.length;
		// Dropping the last entry removes the free item when promotion is off, leaving the 5 paid
		// packs.
		if(!Constants.promotionEnabled) coinTypeCount --;
		
		TriStateMenuItem[] coinItems = new TriStateMenuItem[coinTypeCount];
		
		float startPart = 50*Constants.SCALE_X;
		
		for(int i=0;i<coinTypeCount;i++){
			// Each item calls itemClick through the selector string "itemClick(int)", passing its
			// own index i.
			coinItems[i] = TriStateMenuItem.createWithSprites(coinImages[i], coinImages[i], coinImages[i],  this, "itemClick(int)", new Integer[]{i});
			// Items sit side by side starting at 50 scaled units. For example, with SCALE_X 1 and
			// a width of 100, they land at x 50, 150, 250 and so on.
			coinItems[i].setPosition(startPart + coinItems[i].getContentSizeRef().width * Constants.SCALE_X*i, Constants.screenHeight/2);
			coinItems[i].setScaleX(Constants.SCALE_X);
			coinItems[i].setScaleY(Constants.SCALE_Y);
		}
		
		final CCMenuItemImage btnClose = CCMenuItemImage.item("gameUIImgs/btnClose.png", "gameUIImgs/btnClose-s.png", this, "closeMenuCallBack");
		btnClose.setAnchorPoint(0,0);
		// The close button's x grows with the item count. For example, 6 items with SCALE_X 1 put
		// it at 600.
		btnClose.setPosition(100*coinTypeCount*Constants.SCALE_X, Constants.screenHeight/2 + 60*Constants.SCALE_Y);
		btnClose.setScaleX(Constants.SCALE_X);
		btnClose.setScaleY(Constants.SCALE_Y);
		
		// One extra slot holds the close button after the coin items.
		CCMenuItem[] coins = new CCMenuItem[coinTypeCount+1];
		
		for(int i=0;i<coinTypeCount;i++){
			coins[i] = coinItems[i];
		}
		
		coins[coinTypeCount] = btnClose;
		
		CCMenu menu = CCMenu.menu(coins);
		menu.setPosition(0, 0);
		addChild(menu,11);
	}
	
	public void closeMenuCallBack() {
		MusicMange.playEffect(MusicMange.clickEffect);
		
		((ShopLayer) this.getParent()).onBuyCoinClosed();
		this.getParent().removeChild(this, true);
	}
	
	public void itemClick(int which){
		MusicMange.playEffect(MusicMange.clickEffect);
		// Indices 0–4 map to product ids. Index 5, the free entry, sends the empty message 100
		// instead. Both are delayed 100 ms.
		if(which < productIds.length) {
			// hand the chosen product id to the main activity's handler
			Message msg = new Message() ;
			msg.what = 102;
			Bundle data = new Bundle();
			data.putString("cid", productIds[which]);
			msg.setData(data);
			Main.instance.handler.sendMessageDelayed(msg, 100);
		} else {
			Main.instance.handler.sendEmptyMessageDelayed(100, 100);
		}
	}
}
