/*
 * Shows a full-screen result after a contest fight, with a win or lose banner chosen by the
 * constructor argument, the player's marks, win rate and name, and a coin reward for a win. The
 * reward goes into the save data while the scene is built, so each construction with 0 pays once.
 * Two menu items drive what follows. OK pops this scene and notifies the ChallengeScene that
 * popScene returns. Share sends a plain-text Android send intent once per screen, then hides
 * itself and its blinking hint.
 */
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
	/**
	 * Fight outcome: 0 shows win content and 1 lose content; shareCallBack also picks its message
	 * and request code from it.
	 */
	private int result;
	/**
	 * Counts share taps on this screen; any value above zero blocks further shares.
	 */
	private int shareClicks;

	public FightResultLayer(int r) {
		super();
		result = r;
		shareClicks = 0;

		CCSprite b = CCSprite.sprite("back/back_base.jpg");
		b.setAnchorPoint(0, 0);
		b.setPosition(0, 0);
		b.setScaleX(Constants.SCALE_X);
		b.setScaleY(Constants.SCALE_Y);
		// z -1 keeps the background under every other child, all of which use z 0 or 11.
		addChild(b, -1);

		CGRect rect;
		CCSprite s;
		switch (r) {
		case 0: // win
			rect = GeometryUtil
					.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.vsFrames
							.get("challenge_success.png")).get("frame")));
			s = CCSprite.sprite(UITextureFactory.vsImage, rect);
			s.setAnchorPoint(0, 0);
			s.setPosition(16 * Constants.SCALE_X, 132 * Constants.SCALE_Y);
			s.setScaleX(Constants.SCALE_X);
			s.setScaleY(Constants.SCALE_Y);
			addChild(s, 11);

			MusicMange.loadMusic(MusicMange.winMusic);
			MusicMange.playMusic(MusicMange.winMusic);
			
			rect = GeometryUtil
					.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.vsFrames
							.get("reward.png")).get("frame")));
			s = CCSprite.sprite(UITextureFactory.vsImage, rect);
			s.setAnchorPoint(1, 0);
			s.setPosition(580 * Constants.SCALE_X, 144 * Constants.SCALE_Y);
			s.setScaleX(Constants.SCALE_X);
			s.setScaleY(Constants.SCALE_Y);
			addChild(s, 11);
			// Member types 1 and 2 get 40 coins and all others 20; the +40/+20 label further down
			// tests the same condition and must change along with this one.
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
					.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.vsFrames
							.get("challenge_fail.png")).get("frame")));
			s = CCSprite.sprite(UITextureFactory.vsImage, rect);
			s.setAnchorPoint(0, 0);
			s.setPosition(16 * Constants.SCALE_X, 132 * Constants.SCALE_Y);
			s.setScaleX(Constants.SCALE_X);
			s.setScaleY(Constants.SCALE_Y);
			addChild(s, 11);
			break;
		}

		// From here on the code runs for every result, so an r other than 0 or 1 gets no banner
		// but still gets these rows and buttons.
		rect = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.vsFrames
						.get("resultMarks.png")).get("frame")));
		s = CCSprite.sprite(UITextureFactory.vsImage, rect);
		s.setAnchorPoint(1, 0);
		s.setPosition(580 * Constants.SCALE_X, 206 * Constants.SCALE_Y);
		s.setScaleX(Constants.SCALE_X);
		s.setScaleY(Constants.SCALE_Y);
		addChild(s, 11);

		rect = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.vsFrames
						.get("resultWinrate.png")).get("frame")));
		s = CCSprite.sprite(UITextureFactory.vsImage, rect);
		s.setAnchorPoint(1, 0);
		s.setPosition(580 * Constants.SCALE_X, 268 * Constants.SCALE_Y);
		s.setScaleX(Constants.SCALE_X);
		s.setScaleY(Constants.SCALE_Y);
		addChild(s, 11);

		rect = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.vsFrames
						.get("resultRanking.png")).get("frame")));
		s = CCSprite.sprite(UITextureFactory.vsImage, rect);
		s.setAnchorPoint(1, 0);
		s.setPosition(580 * Constants.SCALE_X, 332 * Constants.SCALE_Y);
		s.setScaleX(Constants.SCALE_X);
		s.setScaleY(Constants.SCALE_Y);
		addChild(s, 11);

		// share button
		CGRect rect1 = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.buttonFrames
						.get("share_up.png")).get("frame")));
		s = CCSprite.sprite(UITextureFactory.buttonImage, rect1);

		rect1 = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.buttonFrames
						.get("share_down.png")).get("frame")));
		CCSprite s2 = CCSprite.sprite(UITextureFactory.buttonImage, rect1);
		// Selectors are resolved by name when tapped, so shareCallBack and returnCallBack must
		// keep these exact names.
		shareButton = CCMenuItemImage.item(s, s2, this, "shareCallBack");
		shareButton.setAnchorPoint(0, 0);
		shareButton.setPosition(640 * Constants.SCALE_X, 12 * Constants.SCALE_Y);
		shareButton.setScaleX(Constants.SCALE_X);
		shareButton.setScaleY(Constants.SCALE_Y);
		shareButton.setVisible(true);

		blinkingLabel = CCLabel.makeLabel(
				Main.instance.getString(R.string.challenge_share), "DroidSans",
				25f * Constants.SCALE);
		blinkingLabel.setColor(ccColor3B.ccWHITE);
		// With anchor 0,0 the text ends near x = 680 design units; for example, a 120-wide label
		// starts at 560. It sits 5 units above the share button's unscaled height.
		blinkingLabel.setPosition(
				(680 - blinkingLabel.getContentSizeRef().width) * Constants.SCALE_X,
				(5 + shareButton.getContentSizeRef().height) * Constants.SCALE_Y);
		blinkingLabel.setScaleX(Constants.SCALE_X);
		blinkingLabel.setScaleY(Constants.SCALE_Y);
		blinkingLabel.setAnchorPoint(0, 0);
		// CCBlink with duration 1 and one blink toggles visibility once per second, repeated until
		// shareCallBack stops it.
		blinkingLabel.runAction(CCRepeatForever.action(CCBlink.action(1, 1)));
		addChild(blinkingLabel);

		rect = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.buttonFrames
						.get("btnBack2.png")).get("frame")));
		// A plain sprite drawn behind and lower-left of the OK item, at (315, 44) against the
		// item's (340, 66).
		s = CCSprite.sprite(UITextureFactory.buttonImage, rect);
		s.setAnchorPoint(0, 0);
		s.setPosition(315 * Constants.SCALE_X, 44 * Constants.SCALE_Y);
		s.setScaleX(Constants.SCALE_X);
		s.setScaleY(Constants.SCALE_Y);
		addChild(s, 11);

		rect = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.buttonFrames
						.get("btnOk2.png")).get("frame")));
		s = CCSprite.sprite(UITextureFactory.buttonImage, rect);
		rect1 = GeometryUtil
				.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.buttonFrames
						.get("btnOk2-s.png")).get("frame")));
		s2 = CCSprite.sprite(UITextureFactory.buttonImage, rect1);
		CCMenuItemImage b1 = CCMenuItemImage.item(s, s2, this,
				"returnCallBack");
		b1.setAnchorPoint(0, 0);
		b1.setPosition(340 * Constants.SCALE_X, 66 * Constants.SCALE_Y);
		b1.setScaleX(Constants.SCALE_X);
		b1.setScaleY(Constants.SCALE_Y);
		// Both items share one menu, so turning off its touch in returnCallBack also locks the
		// share button.
		menu = CCMenu.menu(b1, shareButton);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		addChild(menu, 11);

		CCLabel l;
		// Marks show as three per recorded pk win; for example, 7 wins show 21. The label lines up
		// with the resultMarks sprite at y 206.
		l = CCLabel.makeLabel(
				String.valueOf(GameSaveData.getInstance().getPkWin() * 3),
				"DroidSans", 25f * Constants.SCALE);
		l.setColor(ccColor3B.ccWHITE);
		l.setAnchorPoint(0, 0);
		l.setPosition(600 * Constants.SCALE_X, 206 * Constants.SCALE_Y);
		addChild(l, 11);

		PkManager.getInstance();
		// These labels are sized by font size times SCALE rather than by setScale; the name sits
		// level with the resultRanking sprite at y 332 and the win rate with resultWinrate at y
		// 268.
		l = CCLabel.makeLabel(PkManager.getPlayerName(), "DroidSans",
				25f * Constants.SCALE);
		l.setColor(ccColor3B.ccWHITE);
		l.setAnchorPoint(0, 0);
		l.setPosition(600 * Constants.SCALE_X, 332 * Constants.SCALE_Y);
		addChild(l, 11);

		GameSaveData.getInstance();
		l = CCLabel.makeLabel(GameSaveData.getWinRateText(), "DroidSans",
				25f * Constants.SCALE);
		l.setColor(ccColor3B.ccWHITE);
		l.setAnchorPoint(0, 0);
		l.setPosition(600 * Constants.SCALE_X, 268 * Constants.SCALE_Y);
		addChild(l, 11);

		if (r == 0) {

			l = CCLabel.makeLabel((GameSaveData.getInstance().getMemberType() == 2 || GameSaveData.getInstance().getMemberType() == 1) ? "+40" : "+20", "DroidSans", 25f * Constants.SCALE);
			l.setColor(ccColor3B.ccWHITE);
			l.setAnchorPoint(0, 0);
			l.setPosition(600 * Constants.SCALE_X, 144 * Constants.SCALE_Y);
			addChild(l, 11);

			rect = GeometryUtil
					.CGRectFromString((String) (((HashMap<String, Object>) UITextureFactory.mainmenuFrames
							.get("shop_gold.png")).get("frame")));
			s = CCSprite.sprite(UITextureFactory.mainmenuImage, rect);
			s.setAnchorPoint(0, 0);
			// The gold icon follows the amount label: its x is the label's x plus its width times
			// SCALE_X, so a label at x 600 with width 40 at scale 1 puts the icon at 640.
			s.setPosition(l.getPositionRef().x + l.getContentSizeRef().width
					* Constants.SCALE_X, 140 * Constants.SCALE_Y);
			s.setScaleX(Constants.SCALE_X);
			s.setScaleY(Constants.SCALE_Y);
			addChild(s, 11);
		}
	}

	public void returnCallBack() {
		// Turning off touch first stops a second tap from popping another scene while this one
		// leaves.
		menu.setIsTouchEnabled(false);
		MusicMange.playEffect(MusicMange.clickSound);
		MusicMange.loadMusic(MusicMange.challengeMusic);
		MusicMange.playMusic(MusicMange.challengeMusic);
		// Only a ChallengeScene returned by popScene is told the fight ended; any other scene gets
		// no call.
		CCScene top = CCDirector.sharedDirector().popScene();
		if (top instanceof ChallengeScene) {
			((ChallengeScene) top).onReturnFromFight();
		}
		// Clears the share guard; the share button and hint stay hidden, since nothing here shows
		// them again.
		shareClicks = 0;
	}

	public void shareCallBack() {
		// The first tap passes and every later tap returns before building an intent.
		if (shareClicks > 0) {
			return;
		}
		shareClicks++;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (result == 0) {
			intent.putExtra(Intent.EXTRA_TEXT, Main.instance
					.getString(R.string.challengeShareInfo1));
			// The request code passed to startActivityForResult is the result value, 0 here and 1
			// in the lose branch.
			CCDirector.sharedDirector().getActivity()
					.startActivityForResult(intent, 0);
		} else if (result == 1) {
			intent.putExtra(Intent.EXTRA_TEXT, Main.instance
					.getString(R.string.challengeShareInfo2));
			CCDirector.sharedDirector().getActivity()
					.startActivityForResult(intent, 1);
		}
		// The button and hint are hidden even when result is neither 0 nor 1 and nothing was sent.
		shareButton.setVisible(false);
		blinkingLabel.stopAllActions();
		blinkingLabel.setVisible(false);
	}
}
