/*
 * Payment callback that reflects payment state in the running cocos2d scene. Each method looks for
 * a ShopLayer tagged 8 on the running scene and, separately, checks whether that scene is a
 * GamePlayScene, then drives the matching overlay. showProgress shows the pay_sucess text for 4
 * seconds, while hideProgress and onPayError close the overlays. onPayError then also shows a
 * toast chosen by its error code.
 */
package com.velbedor.xmpanda;

import android.widget.Toast;

import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.views.layers.BattleHudLayer;
import com.velbedor.PandaHeroes.views.layers.ShopLayer;
import com.velbedor.XiaoMi.PayCallback;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

final class PayResultCallback implements PayCallback {

	final Main activity;

	PayResultCallback( Main activity ) {
		this.activity = activity;
	}
	
	@Override
	public final void showProgress() {
		// The instanceof test guards against a different node type sharing tag 8.
		CCNode n = CCDirector.sharedDirector().getRunningScene().getChildByTag(8);
		if ( n != null ) {
			if ( n instanceof ShopLayer ) {
				((ShopLayer)n).showAlert("alertBg.png", Main.instance.getResources().getString(R.string.pay_sucess), 4.0f, false);
			}
		}
		if ( CCDirector.sharedDirector().getRunningScene() instanceof GamePlayScene ) {
			BattleHudLayer.getInstance().showReviveMessage(Main.instance.getResources().getString(R.string.pay_sucess), 4.0f, false);
		}
	}

	@Override
	public final void hideProgress() {
		CCNode n = CCDirector.sharedDirector().getRunningScene().getChildByTag(8);
		if ( n != null ) {
			if ( n instanceof ShopLayer ) {
				((ShopLayer)n).dismissDialog(activity.state != 22);
			}
		}
		if ( CCDirector.sharedDirector().getRunningScene() instanceof GamePlayScene ) {
			BattleHudLayer.getInstance().dismissReviveDialog();
		}
	}

	@Override
	public final void onPayError(int i) {
		CCNode n = CCDirector.sharedDirector().getRunningScene().getChildByTag(8);
		if ( n != null ) {
			if ( n instanceof ShopLayer ) {
				((ShopLayer)n).dismissDialog(activity.state != 22);
			}
		}
		if ( CCDirector.sharedDirector().getRunningScene() instanceof GamePlayScene ) {
			BattleHudLayer.getInstance().dismissReviveDialog();
		}
        // Code 9999 shows the fixed failure text; any other code is appended to the pay_error
        // text, so code 3 shows that text followed by 3.
        switch (i) {
            case 9999:
                Toast.makeText(Main.instance, R.string.pay_faild, Toast.LENGTH_LONG).show();
                break;
            default:
            	Toast.makeText(Main.instance, activity.getResources().getString(R.string.pay_error) + i, Toast.LENGTH_LONG).show();
                break;
        }
	}

}
