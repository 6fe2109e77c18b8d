/*
 * Builds the revive prompt shown over a battle: an upper panel with the revive text and button, a
 * lower panel with the give-up text and button, and, depending on saved progress and balance, a
 * blinking recharge label or a pulsing hand hint. Most branches test the same free-revive
 * condition from GameSaveData (unlock level index 0, unlock progress 1, intro-strengthen flag
 * unset). ccTouchesBegan routes a tap to recharge, revive or give-up, and a successful revive, or
 * a give-up outside the free-revive condition, detaches this layer from its parent. showDialog
 * overlays a message and disables touches, and removeDialog restores them.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.view.MotionEvent;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

/**
 * 复活图层
 */
public class ReviveLayer extends CCColorLayer {
	
	/**
	 * The two button sprites serve only as hit areas for ccTouchesBegan; they sit exactly over
	 * their panels.
	 */
	private CCSprite reviveButton;
	private CCSprite closeButton;
	/**
	 * Stays null unless the recharge prompt was built, so the touch handler must null-check it
	 * before hit-testing.
	 */
	private CCLabel priceLabel;
	private float buttonWidth;
	private float buttonHeight;
	//新手指引 手指
	private CCSprite handHint;
	/**
	 * Created on the first showDialog and reused afterwards, always attached under tag 27 so it
	 * can be removed by tag.
	 */
	private TextDialogLayer dialog;//提示框
	
	public ReviveLayer(){
		// Fills the whole layer with MASK_COLOR behind the panels.
		super(Constants.MASK_COLOR);
		
		/******************复活*************************/
		CCSprite reviveBg = CCSprite.sprite("level/bg_recover.png");
		// Centers the panel half a scaled panel height above screen middle; with screenHeight 480
		// and a scaled height of 100 it lands at y 290, while the close panel below lands at 190,
		// so the two meet at the centre.
		reviveBg.setPosition(Constants.screenWidth/2.0f, (Constants.screenHeight + reviveBg.getContentSizeRef().height * Constants.SCALE_Y) / 2.0f);
		reviveBg.setScaleX(Constants.SCALE_X);
		reviveBg.setScaleY(Constants.SCALE_Y);
		addChild(reviveBg);

		String reviveTxt = "";
		// 免费复活活动期间
		if (GameSaveData.getInstance().getUnlockLevelIndex() == 0
				&& GameSaveData.getInstance().getUnlockProgress() == 1
				&& !GameSaveData.getInstance().isIntroStrengEquip()) {
			// Both texts receive 1 as the price and the current virtual-coin balance as format
			// arguments.
			reviveTxt = String.format(
					Main.instance.getString(R.string.freerevive),
					1, GameSaveData.getInstance().getVcoin());
		} else {
			reviveTxt = String.format(
					Main.instance.getString(R.string.reviveTip),
					1, GameSaveData.getInstance().getVcoin());
		}

		// The text box is half the screen wide and 200 scaled units tall, so longer texts wrap
		// inside it.
		CCLabel reviveLabel = CCLabel.makeLabel(reviveTxt, CGSize.make(
				Constants.screenWidth / 2.0f, 200.0f * Constants.SCALE_Y),
				CCLabel.TextAlignment.CENTER, "DroidSans", 30.0f * Constants.SCALE);
		reviveLabel.setColor(ccColor3B.ccWHITE);
		reviveLabel.setPosition(Constants.screenWidth / 2.0f,
				(Constants.screenHeight + reviveBg.getContentSizeRef().height
						* Constants.SCALE_Y) / 2.0f);
		addChild(reviveLabel);

		HashMap borderMap = (HashMap) UITextureFactory.buttonFrames.get("border.png");
		String mapFrame = (String) borderMap.get("frame");
		CGRect frame = GeometryUtil.CGRectFromString(mapFrame);
		// The button reuses the border frame from the shared button atlas and is placed at the
		// panel centre so its bounds match the panel.
		reviveButton = CCSprite.sprite(UITextureFactory.buttonImage, frame);
		reviveButton.setScaleX(Constants.SCALE_X);
		reviveButton.setScaleY(Constants.SCALE_Y);
		reviveButton.setPosition(
				Constants.screenWidth / 2.0f,
				(Constants.screenHeight + reviveBg.getContentSizeRef().height
						* Constants.SCALE_Y) / 2.0f);
		addChild(reviveButton);
		
		// The recharge label is built only when this guard passes and the balance is zero or
		// below; otherwise priceLabel remains null.
		if (GameSaveData.getInstance().getUnlockLevelIndex() != 0
				|| GameSaveData.getInstance().getUnlockProgress() != 1
				|| !GameSaveData.getInstance().isIntroStrengEquip()) {
			// 余额不足时显示闪烁的充值提示
			if (GameSaveData.getInstance().getVcoin() <= 0) {

				priceLabel = CCLabel.makeLabel(
						Main.instance.getString(R.string.charge),
						"DroidSans", 25.0f * Constants.SCALE);
				priceLabel.setColor(ccColor3B.ccWHITE);
				// Labels anchor at their centre, so adding half of both widths puts the prompt's
				// left edge 10 scaled units right of the revive label's right edge, on the same
				// baseline.
				priceLabel.setPosition(Constants.screenWidth
						/ 2.0f
						+ (reviveLabel.getContentSizeRef().width + priceLabel
								.getContentSizeRef().width) / 2.0f
						+ 10.0f * Constants.SCALE_X,
						reviveLabel.getPositionRef().y);
				addChild(priceLabel);
				// Blinks once per second, indefinitely, until the layer is removed.
				priceLabel.runAction(CCRepeatForever
						.action(CCBlink.action(1.0f, 1)));
			}
		}
			
		
		/******************复活*************************/
		
		/******************关闭*************************/
		CCSprite closeBg = CCSprite.sprite("level/bg_recover.png");
		// Mirrors the revive panel: the minus places it half a scaled height below screen middle.
		closeBg.setPosition(Constants.screenWidth/2.0f, (Constants.screenHeight  - closeBg.getContentSizeRef().height * Constants.SCALE_Y) / 2.0f);
		closeBg.setScaleX(Constants.SCALE_X);
		closeBg.setScaleY(Constants.SCALE_Y);
		addChild(closeBg);

		CCLabel closeLabel = CCLabel.makeLabel(Main.instance.getString(R.string.giveUpTip), CGSize.make(Constants.screenWidth/2.0f, 200.0f * Constants.SCALE_Y), CCLabel.TextAlignment.CENTER, "DroidSans", 30.0f * Constants.SCALE);
		closeLabel.setColor(ccColor3B.ccWHITE);
		closeLabel.setPosition(Constants.screenWidth/2.0f, (Constants.screenHeight - closeBg.getContentSizeRef().height * Constants.SCALE_Y) / 2.0f);
		addChild(closeLabel);

		borderMap = (HashMap) UITextureFactory.buttonFrames
				.get("border.png");
		mapFrame = (String) borderMap.get("frame");
		frame = GeometryUtil.CGRectFromString(mapFrame);

		// A separate sprite is needed because a node can have only one parent, even though it uses
		// the same frame as the revive button.
		closeButton = CCSprite.sprite(UITextureFactory.buttonImage, frame);
		closeButton.setScaleX(Constants.SCALE_X);
		closeButton.setScaleY(Constants.SCALE_Y);
		closeButton.setPosition(Constants.screenWidth / 2.0f,
				(Constants.screenHeight - closeBg.getContentSizeRef().height * Constants.SCALE_Y) / 2.0f);
		addChild(closeButton);
		/******************关闭*************************/
		
		setIsTouchEnabled(true);
		buttonWidth = 200.0f * Constants.SCALE_X;
		buttonHeight = 40.0f * Constants.SCALE_Y;

		// 免费复活活动期间
		if (GameSaveData.getInstance().getUnlockLevelIndex() == 0
				&& GameSaveData.getInstance().getUnlockProgress() == 1
				&& !GameSaveData.getInstance().isIntroStrengEquip()) {

			HashMap mapFrameMap = (HashMap) UITextureFactory.itemsSkillsFrames.get("minimap.png");
			String mapFrameStr = (String) mapFrameMap.get("frame");
			GeometryUtil.CGRectFromString(mapFrameStr);
			//手势
			HashMap handMap = (HashMap) UITextureFactory.mainmenuFrames.get("hand_lu.png");
			mapFrameStr = (String) handMap.get("frame");
			CGRect handFrame = GeometryUtil.CGRectFromString(mapFrameStr);
			// 创建手指图片
			if (handHint == null) {
				// The hand is anchored at its top-left corner and drawn at z 12, so it sits above
				// the panels but below a dialog at z 13.
				handHint = CCSprite.sprite(UITextureFactory.mainmenuImage, handFrame);
				handHint.setAnchorPoint(0, 1);
				handHint.setScaleX(Constants.SCALE_X);
				handHint.setScaleY(Constants.SCALE_Y);
				handHint.setPosition(400 * Constants.SCALE_X,
						300 * Constants.SCALE_Y);
			} else {
				// 改变纹素区域
				handHint.setTextureRect(handFrame);
			}

			// 重新添加
			addChild(handHint, 12);
			// CCScaleTo sets absolute scale, so the pulse runs between 1.0 and 1.4 on both axes,
			// replacing the SCALE_X and SCALE_Y set above, and each cycle takes one second.
			CCRepeatForever aniForever = CCRepeatForever.action(CCSequence
					.actions(CCScaleTo.action(0.5f, 1.4f),
							CCScaleTo.action(0.5f, 1.0f)));
			handHint.runAction(aniForever);
			handHint.setVisible(true);
		}
		
		Main.instance.handler.sendEmptyMessage(106);
	}
	
	/**
	 * 显示弹出框文本
	 * 
	 * @param background
	 *            背景图片
	 * @param text
	 *            文本语句
	 * @param time
	 *            文本显示时间
	 * @param remove
	 * 			  是否自动删除
	 */
	public final void showDialog(String background, String text, float time, boolean remove) {
		// The dialog is detached first because it may still be attached from an earlier call, and
		// a node cannot be added twice.
		removeChildByTag(27, true);
		if (dialog == null) {
			dialog = TextDialogLayer.createDialog(background, text,
					ccColor3B.ccWHITE);
			dialog.setPosition(getContentSizeRef().width / 2,
					getContentSizeRef().height / 2);
		} else {
			dialog.setText(text);
		}
		addChild(dialog,13,27);
		// Touches stay off while the message shows; with remove false, nothing here turns them
		// back on, so removeDialog has to be called elsewhere.
		setIsTouchEnabled(false);
		if (remove) {
			// Schedules removal after time seconds; removeDialog(float) unschedules itself so it
			// fires only once.
			schedule("removeDialog", time);
		}
	}	
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		boolean result = true;
		CGPoint touchPoint = CGPoint.make(event.getX(), event.getY());

		// Android reports touches with y growing downward; converting to GL coordinates makes them
		// comparable with node positions.
		touchPoint = CCDirector.sharedDirector().convertToGL(touchPoint);

		// The recharge label is tested first, then revive, then close; any hit is consumed by
		// returning true, and other taps fall through to the superclass.
		if (priceLabel != null
				&& Tools.isTouchInside(priceLabel,touchPoint)) {
			//免费复活活动期间不做处理
			if (GameSaveData.getInstance().getUnlockLevelIndex() == 0
					&& GameSaveData.getInstance().getUnlockProgress() == 1
					&& !GameSaveData.getInstance().isIntroStrengEquip()) {
			} else {
				// 查看网络
				if (Equipment
						.isNetworkAvailable(Main.instance)) {
					// Hands this layer to ReviveTask on the UI thread, but only when a network is
					// reported available.
					Main.instance.runOnUiThread(new ReviveTask(this));
				} else {
					showDialog("alertBg.png",
							Main.instance.getResources().getString(
									R.string.netErrorTips), 1.5f, true);
				}
			}
		} else if(Tools.isTouchInside(reviveButton, touchPoint)) {
			// 免费复活活动期间
			if (GameSaveData.getInstance().getUnlockLevelIndex() == 0
					&& GameSaveData.getInstance().getUnlockProgress() == 1
					&& !GameSaveData.getInstance().isIntroStrengEquip()) {
				// The free revive charges nothing, hides the hint and, after the layer is removed,
				// opens the strengthen dialog.
				handHint.setVisible(false);
				BattleLayer.getInstance().getHero().revive();
				BattleHudLayer.getInstance().resumeBattle();
				parent_.removeChild(this, true);
				BattleHudLayer.getInstance().showStrengthenDialog();
			} else if (GameSaveData.getInstance().getVcoin() <= 0) {
				// With no balance the revive is refused, and the message closes itself after two
				// seconds.
				showDialog("alertBg.png", Main.instance.getString(R.string.coinNotEnough), 2.0f, true);
			}else{
				// The paid revive deducts one coin before the hero is revived and battle resumes.
				GameSaveData.getInstance().spendVcoin(1);
				BattleLayer.getInstance().getHero().revive();
				BattleHudLayer.getInstance().resumeBattle();
				parent_.removeChild(this, true);
			}
		}else if(Tools.isTouchInside(closeButton, touchPoint)) {
			// 免费复活活动期间
			if (GameSaveData.getInstance().getUnlockLevelIndex() == 0
					&& GameSaveData.getInstance().getUnlockProgress() == 1
					&& !GameSaveData.getInstance().isIntroStrengEquip()) {
			} else {
				// Give-up shows the level-finish screen; while the free-revive condition holds,
				// tapping close does nothing.
				BattleHudLayer.getInstance().showFinishLayer(); //呈现关卡结束界面
				parent_.removeChild(this, true);
			}
		}else {
			result = super.ccTouchesBegan(event);
		}
		return result;
	}
	
	/**
	 * 去除文本
	 */
	public void removeDialog() {
		// Removes the tagged dialog and re-enables touches without touching the schedule.
		removeChildByTag(27, true);
		setIsTouchEnabled(true);
		
	}

	/**
	 * 去除文本
	 */
	public void removeDialog(float time) {
		// Called by the timer set in showDialog; it stops the timer first so the removal does not
		// repeat every interval.
		unschedule("removeDialog");
		removeChildByTag(27,true);		
		setIsTouchEnabled(true);
	}
}
