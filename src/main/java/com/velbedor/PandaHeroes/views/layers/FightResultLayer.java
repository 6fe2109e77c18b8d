package com.velbedor.PandaHeroes.views.layers;

import android.content.Intent;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.HashMap;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public class FightResultLayer extends CCScene {

	private CCMenuItemImage shareButton;
	private CCMenu menu;
	private CCLabel blinkingLabel;
	private int result;
	private int shareClicks;

	public FightResultLayer(int r) {
		super();
		result = r;
		shareClicks = 0;

		CCSprite b = CCSprite.sprite("back/back_base.jpg");
		b.setAnchorPoint(0, 0);
		b.setPosition(0, 0);
		b.setScaleX(Constants.scaleX);
		b.setScaleY(Constants.scaleY);
		addChild(b, -1);

		CGRect rect;
		CCSprite s;
		switch (r) {
		case 0: // win
			rect = GeometryUtil
					.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.contestFrames
							.get("challenge_success.png")).get("frame")));
			s = CCSprite.sprite(UITextureFactory.contestTexture, rect);
			s.setAnchorPoint(0, 0);
			s.setPosition(16 * Constants.scaleX, 132 * Constants.scaleY);
			s.setScaleX(Constants.scaleX);
			s.setScaleY(Constants.scaleY);
			addChild(s, 11);

			MusicMange.loadMusic(MusicMange.winMusic);
			MusicMange.playMusic(MusicMange.winMusic);
			
			rect = GeometryUtil
					.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.contestFrames
							.get("reward.png")).get("frame")));
			s = CCSprite.sprite(UITextureFactory.contestTexture, rect);
			s.setAnchorPoint(1, 0);
			s.setPosition(580 * Constants.scaleX, 144 * Constants.scaleY);
			s.setScaleX(Constants.scaleX);
			s.setScaleY(Constants.scaleY);
			addChild(s, 11);
			if(GameSaveData.getInstance().getMemberType()!=2 && GameSaveData.getInstance().getMemberType()!=1)
			{
				GameSaveData.getInstance().addCoin(20);
			}
			else
			{
				GameSaveData.getInstance().addCoin(40);
			}
			break;
		case 1: // lose
			rect = GeometryUtil
					.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.contestFrames
							.get("challenge_fail.png")).get("frame")));
			s = CCSprite.sprite(UITextureFactory.contestTexture, rect);
			s.setAnchorPoint(0, 0);
			s.setPosition(16 * Constants.scaleX, 132 * Constants.scaleY);
			s.setScaleX(Constants.scaleX);
			s.setScaleY(Constants.scaleY);
			addChild(s, 11);
			break;
		}

		rect = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.contestFrames
						.get("resultMarks.png")).get("frame")));
		s = CCSprite.sprite(UITextureFactory.contestTexture, rect);
		s.setAnchorPoint(1, 0);
		s.setPosition(580 * Constants.scaleX, 206 * Constants.scaleY);
		s.setScaleX(Constants.scaleX);
		s.setScaleY(Constants.scaleY);
		addChild(s, 11);

		rect = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.contestFrames
						.get("resultWinrate.png")).get("frame")));
		s = CCSprite.sprite(UITextureFactory.contestTexture, rect);
		s.setAnchorPoint(1, 0);
		s.setPosition(580 * Constants.scaleX, 268 * Constants.scaleY);
		s.setScaleX(Constants.scaleX);
		s.setScaleY(Constants.scaleY);
		addChild(s, 11);

		rect = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.contestFrames
						.get("resultRanking.png")).get("frame")));
		s = CCSprite.sprite(UITextureFactory.contestTexture, rect);
		s.setAnchorPoint(1, 0);
		s.setPosition(580 * Constants.scaleX, 332 * Constants.scaleY);
		s.setScaleX(Constants.scaleX);
		s.setScaleY(Constants.scaleY);
		addChild(s, 11);

		// share button
		CGRect rect1 = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.uiFrames
						.get("share_up.png")).get("frame")));
		s = CCSprite.sprite(UITextureFactory.uiTexture, rect1);

		rect1 = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.uiFrames
						.get("share_down.png")).get("frame")));
		CCSprite s2 = CCSprite.sprite(UITextureFactory.uiTexture, rect1);
		shareButton = CCMenuItemImage.item(s, s2, this, "shareCallBack");
		shareButton.setAnchorPoint(0, 0);
		shareButton.setPosition(640 * Constants.scaleX, 12 * Constants.scaleY);
		shareButton.setScaleX(Constants.scaleX);
		shareButton.setScaleY(Constants.scaleY);
		shareButton.setVisible(true);

		blinkingLabel = CCLabel.makeLabel(
				Main.instance.getString(R.string.challenge_share), "DroidSans",
				25f * Constants.fontScale);
		blinkingLabel.setColor(ccColor3B.ccWHITE);
		blinkingLabel.setPosition(
				(680 - blinkingLabel.getContentSizeRef().width) * Constants.scaleX,
				(5 + shareButton.getContentSizeRef().height) * Constants.scaleY);
		blinkingLabel.setScaleX(Constants.scaleX);
		blinkingLabel.setScaleY(Constants.scaleY);
		blinkingLabel.setAnchorPoint(0, 0);
		blinkingLabel.runAction(CCRepeatForever.action(CCBlink.action(1, 1)));
		addChild(blinkingLabel);

		rect = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.uiFrames
						.get("btnBack2.png")).get("frame")));
		s = CCSprite.sprite(UITextureFactory.uiTexture, rect);
		s.setAnchorPoint(0, 0);
		s.setPosition(315 * Constants.scaleX, 44 * Constants.scaleY);
		s.setScaleX(Constants.scaleX);
		s.setScaleY(Constants.scaleY);
		addChild(s, 11);

		rect = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.uiFrames
						.get("btnOk2.png")).get("frame")));
		s = CCSprite.sprite(UITextureFactory.uiTexture, rect);
		rect1 = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.uiFrames
						.get("btnOk2-s.png")).get("frame")));
		s2 = CCSprite.sprite(UITextureFactory.uiTexture, rect1);
		CCMenuItemImage b1 = CCMenuItemImage.item(s, s2, this,
				"returnCallBack");
		b1.setAnchorPoint(0, 0);
		b1.setPosition(340 * Constants.scaleX, 66 * Constants.scaleY);
		b1.setScaleX(Constants.scaleX);
		b1.setScaleY(Constants.scaleY);
		menu = CCMenu.menu(b1, shareButton);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		addChild(menu, 11);

		CCLabel l;
		l = CCLabel.makeLabel(
				String.valueOf(GameSaveData.getInstance().getPkWin() * 3),
				"DroidSans", 25f * Constants.fontScale);
		l.setColor(ccColor3B.ccWHITE);
		l.setAnchorPoint(0, 0);
		l.setPosition(600 * Constants.scaleX, 206 * Constants.scaleY);
		addChild(l, 11);

		PkManager.getInstance();
		l = CCLabel.makeLabel(PkManager.getRankingText(), "DroidSans",
				25f * Constants.fontScale);
		l.setColor(ccColor3B.ccWHITE);
		l.setAnchorPoint(0, 0);
		l.setPosition(600 * Constants.scaleX, 332 * Constants.scaleY);
		addChild(l, 11);

		GameSaveData.getInstance();
		l = CCLabel.makeLabel(GameSaveData.getWinRateText(), "DroidSans",
				25f * Constants.fontScale);
		l.setColor(ccColor3B.ccWHITE);
		l.setAnchorPoint(0, 0);
		l.setPosition(600 * Constants.scaleX, 268 * Constants.scaleY);
		addChild(l, 11);

		if (r == 0) {

			l = CCLabel.makeLabel("+20", "DroidSans", 25f * Constants.fontScale);
			l.setColor(ccColor3B.ccWHITE);
			l.setAnchorPoint(0, 0);
			l.setPosition(600 * Constants.scaleX, 144 * Constants.scaleY);
			addChild(l, 11);

			rect = GeometryUtil
					.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.shopFrames
							.get("shop_gold.png")).get("frame")));
			s = CCSprite.sprite(UITextureFactory.shopTexture, rect);
			s.setAnchorPoint(0, 0);
			s.setPosition(l.getPositionRef().x + l.getContentSizeRef().width
					* Constants.scaleX, 140 * Constants.scaleY);
			s.setScaleX(Constants.scaleX);
			s.setScaleY(Constants.scaleY);
			addChild(s, 11);
		}
	}

	public void returnCallBack() {
		menu.setIsTouchEnabled(false);
		MusicMange.playEffect(MusicMange.clickSound);
		MusicMange.loadMusic(MusicMange.challengeMusic);
		MusicMange.playMusic(MusicMange.challengeMusic);
		CCScene top = CCDirector.sharedDirector().popScene();
		if (top instanceof ChallengeScene) {
			((ChallengeScene) top).onReturnFromFight();
		}
		shareClicks = 0;
	}

	public void shareCallBack() {
		if (shareClicks > 0) {
			return;
		}
		shareClicks++;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (result == 0) {
			intent.putExtra(Intent.EXTRA_TEXT, Main.instance
					.getString(R.string.challengeShareInfo1));
			CCDirector.sharedDirector().getActivity()
					.startActivityForResult(intent, 0);
		} else if (result == 1) {
			intent.putExtra(Intent.EXTRA_TEXT, Main.instance
					.getString(R.string.challengeShareInfo2));
			CCDirector.sharedDirector().getActivity()
					.startActivityForResult(intent, 1);
		}
		shareButton.setVisible(false);
		blinkingLabel.stopAllActions();
		blinkingLabel.setVisible(false);
	}
}
