package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.pk.Player;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

/**
 * 在线PK大厅：玩家与对手的信息卡，随机对手PK，PK排行榜(PkRankLayer)与擂台赛(ContestRankLayer)。
 * Opened from SubMenuLayer (source 3, replaced) and the LevelChooseLayer arena icon (source 7, pushed).
 */
public class ChallengeScene extends CCScene {
	/** 擂台赛两次挑战之间的冷却时间 */
	private static final long CONTEST_INTERVAL = 10 * 60 * 1000L;
	private int sourceId;
	private CCMenu menu;
	private boolean menuEnabled;
	private FighterPanel myPanel;
	private FighterPanel rivalPanel;
	/** 页面：0 PK，1 PK排行榜，2 擂台赛 */
	private int page;
	private PkRankLayer rankLayer;
	private ContestRankLayer contestRankLayer;
	private ChallengeResultHandler waitingLayer;
	private CCLabel contestLabel;
	private CCLabel[] itemLabels = new CCLabel[2];
	private long cooldownTime;
	private TextDialogLayer dialog;

	public static CCScene createScene(int sourceId) {
		MusicMange.loadMusic(MusicMange.challengeMusic);
		MusicMange.playMusic(MusicMange.challengeMusic);
		return new ChallengeScene(sourceId);
	}

	public ChallengeScene(int sourceId) {
		this.sourceId = sourceId;
		CCSprite back = CCSprite.sprite("back/back_base.jpg");
		back.setAnchorPoint(0, 0);
		back.setScaleX(Constants.SCALE_X);
		back.setScaleY(Constants.SCALE_Y);
		addChild(back, -1);

		myPanel = new FighterPanel(0);
		myPanel.setPosition(60 * Constants.SCALE_X, 250 * Constants.SCALE_Y);
		addChild(myPanel, 1);
		rivalPanel = new FighterPanel(1);
		rivalPanel.setPosition(440 * Constants.SCALE_X, 250 * Constants.SCALE_Y);
		addChild(rivalPanel, 1);
		rankLayer = new PkRankLayer();
		contestRankLayer = new ContestRankLayer();

		contestLabel = makeLabel(60, 60);
		for (int i = 0; i < 2; i++) {
			itemLabels[i] = makeLabel(520 + i * 120, 20);
		}
		menu = CCMenu.menu(
				button("btnReturn", 714, 394, "returnCallBack"),
				button("btnShop", 600, 394, "shopCallBack"),
				button("btnMainMenu", 9, 394, "menuCallBack"),
				button("btnSet2", 60, 180, "nameCallBack"),
				button("btnPk", 440, 150, "pkCallBack"),
				button("btnNext", 600, 150, "rivalCallBack"),
				button("btnLeft", 9, 200, "leftCallBack"),
				button("btnRight", 740, 200, "rightCallBack"),
				itemButton(21, 480, 10, "useRefreshCallBack"),
				itemButton(22, 600, 10, "useTrialsCallBack"));
		menu.setPosition(0, 0);
		addChild(menu, 10);

		waitingLayer = new ChallengeResultHandler(this, Constants.MASK_COLOR);
		waitingLayer.setVisible(false);
		addChild(waitingLayer, 14);

		refreshMyLabels();
		refreshContestInfo(true);
		schedule("cooldownTick", 1f);
		PkManager.getInstance().requestAction(6);
		PkManager.getInstance().requestAction(0);
		PkManager.getInstance().requestAction(2);
		PkManager.getInstance().requestAction(3);
		setMenuEnabled(false);
		waitingLayer.showWaiting();
	}

	private CCLabel makeLabel(float x, float y) {
		CCLabel label = CCLabel.makeLabel(" ", "DroidSans", 20);
		label.setColor(ccColor3B.ccWHITE);
		label.setAnchorPoint(0, 0);
		label.setPosition(x * Constants.SCALE_X, y * Constants.SCALE_Y);
		label.setScaleX(Constants.SCALE_X);
		label.setScaleY(Constants.SCALE_Y);
		addChild(label, 1);
		return label;
	}

	private CCMenuItemImage button(String name, float x, float y, String selector) {
		HashMap frames = UITextureFactory.buttonFrames;
		CGRect rect = GeometryUtil.CGRectFromString((String) ((HashMap) frames.get(name + ".png")).get("frame"));
		CGRect rectS = GeometryUtil.CGRectFromString((String) ((HashMap) frames.get(name + "-s.png")).get("frame"));
		CCMenuItemImage item = CCMenuItemImage.item(CCSprite.sprite(UITextureFactory.buttonImage, rect),
				CCSprite.sprite(UITextureFactory.buttonImage, rectS), this, selector);
		item.setAnchorPoint(0, 0);
		item.setPosition(x * Constants.SCALE_X, y * Constants.SCALE_Y);
		item.setScaleX(Constants.SCALE_X);
		item.setScaleY(Constants.SCALE_Y);
		return item;
	}

	private CCMenuItemImage itemButton(int itemId, float x, float y, String selector) {
		CGRect rect = GeometryUtil.CGRectFromString((String) UITextureFactory.getItemFrame(itemId).get("frame"));
		CCMenuItemImage item = CCMenuItemImage.item(CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect),
				CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect), this, selector);
		item.setAnchorPoint(0, 0);
		item.setPosition(x * Constants.SCALE_X, y * Constants.SCALE_Y);
		item.setScaleX(Constants.SCALE_X);
		item.setScaleY(Constants.SCALE_Y);
		return item;
	}

	public final void setMenuEnabled(boolean enabled) {
		menuEnabled = enabled;
		menu.setIsTouchEnabled(enabled);
		contestRankLayer.setUsersEnabled(enabled);
	}

	public final void showAlert(String bgName, String text, float dur, boolean autoRemove) {
		removeChildByTag(28, true);
		if (dialog == null) {
			dialog = TextDialogLayer.createDialog(bgName, text, ccColor3B.ccWHITE);
			dialog.setPosition(400 * Constants.SCALE_X, 240 * Constants.SCALE_Y);
		} else {
			dialog.setText(text);
		}
		addChild(dialog, 13, 28);
		if (autoRemove) {
			schedule("removeDialog", dur);
		}
	}

	public void removeDialog(float dt) {
		unschedule("removeDialog");
		removeChildByTag(28, true);
	}

	/** 擂台赛请求(3-6)失败 */
	public final void showResultAlert(int type, int status) {
		setMenuEnabled(true);
		rivalPanel.update();
		showAlert("alertBg.png", Main.instance.getString(R.string.netErrorTips), 2f, true);
	}

	/** 对手、PK、排行榜请求(0-2)重试多次仍失败 */
	public final void showNoPermissionAlert(int type) {
		setMenuEnabled(true);
		showAlert("alertBg.png", Main.instance.getString(R.string.netErrorTips), 2f, true);
	}

	/** 刷新信息卡：0 玩家，1 对手 */
	public final void refresh(int gamer) {
		(gamer == 0 ? myPanel : rivalPanel).update();
	}

	public final void refreshMyLabels() {
		myPanel.update();
	}

	public final FighterPanel getStatusLayer() {
		return myPanel;
	}

	public final FighterPanel getRivalPanel() {
		return rivalPanel;
	}

	public final void refreshRankList() {
		rankLayer.refresh();
	}

	public final void refreshContestRank() {
		contestRankLayer.refreshRanks();
		contestRankLayer.setUsersEnabled(menuEnabled);
	}

	/** 刷新擂台赛次数与道具数；restart 为 true 时冷却从上次挑战的时间重新计算，为 false 时(道具已用)菜单恢复 */
	public final void refreshContestInfo(boolean restart) {
		if (restart) {
			setCooldownTime(GameSaveData.getInstance().getContestLastTime() + CONTEST_INTERVAL - System.currentTimeMillis()
					+ GameSaveData.getInstance().getOffsetTime());
		} else {
			setMenuEnabled(true);
		}
		int[] items = GameSaveData.getInstance().getContestItem();
		for (int i = 0; i < 2; i++) {
			itemLabels[i].setString("x" + items[i]);
		}
		cooldownTick(0);
		myPanel.update();
	}

	public final void onServerTimeUpdated() {
		refreshContestInfo(true);
	}

	public final long getRefreshCooldown() {
		return cooldownTime;
	}

	public final void setCooldownTime(long time) {
		cooldownTime = Math.max(0L, time);
	}

	public void cooldownTick(float dt) {
		setCooldownTime(cooldownTime - (long) (dt * 1000));
		long s = cooldownTime / 1000;
		contestLabel.setString(GameSaveData.getInstance().getContestTimes()
				+ (s > 0 ? String.format("  %02d:%02d", s / 60, s % 60) : ""));
	}

	/** 从商店、菜单或战斗结果返回 */
	public final void resumeGame() {
		setMenuEnabled(true);
		refreshContestInfo(true);
		rivalPanel.update();
	}

	/** PK结束返回大厅：显示本次结果 */
	public final void onReturnFromFight() {
		resumeGame();
		showPage(0);
		addChild(new PkResultLayer(), 2, 30);
	}

	public void returnCallBack() {
		MusicMange.playEffect(MusicMange.clickSound);
		menu.setIsTouchEnabled(false);
		if (sourceId == 7) {
			CCDirector.sharedDirector().popScene();
		} else {
			CCDirector.sharedDirector().replaceScene(SubMenuLayer.create());
		}
	}

	public void shopCallBack() {
		MusicMange.playEffect(MusicMange.clickSound);
		CCDirector.sharedDirector().pushScene(ShopLayer.create(18));
	}

	public void menuCallBack() {
		MusicMange.playEffect(MusicMange.clickSound);
		setMenuEnabled(false);
		CCDirector.sharedDirector().pushScene(MenuScene.create(18));
	}

	/** 修改昵称 (消息 105) */
	public void nameCallBack() {
		MusicMange.playEffect(MusicMange.clickSound);
		Main.instance.handler.sendEmptyMessage(105);
	}

	/** 与当前对手PK：请求战斗数据并进入竞技场 */
	public void pkCallBack() {
		MusicMange.playEffect(MusicMange.clickSound);
		if (PkManager.getRivals().isEmpty()) {
			showAlert("alertBg.png", Main.instance.getString(R.string.contest_empty), 2f, true);
			return;
		}
		PkManager.getInstance().requestAction(1);
		CCDirector.sharedDirector().pushScene(ArenaScene.createScene());
	}

	public void rivalCallBack() {
		MusicMange.playEffect(MusicMange.clickSound);
		PkManager.pickRandomRival();
	}

	public void leftCallBack() {
		MusicMange.playEffect(MusicMange.clickSound);
		showPage((page + 2) % 3);
	}

	public void rightCallBack() {
		MusicMange.playEffect(MusicMange.clickSound);
		showPage((page + 1) % 3);
	}

	private void showPage(int p) {
		removeChild(rankLayer, false);
		removeChild(contestRankLayer, false);
		removeChildByTag(30, true);
		page = p;
		myPanel.setVisible(p == 0);
		rivalPanel.setVisible(p == 0);
		if (p == 1) {
			addChild(rankLayer, 2);
			PkManager.getInstance().requestAction(2);
		} else if (p == 2) {
			addChild(contestRankLayer, 2);
			refreshContestRank();
			PkManager.getInstance().requestAction(3);
		}
	}

	/** 使用清除冷却道具 */
	public void useRefreshCallBack() {
		MusicMange.playEffect(MusicMange.clickSound);
		setMenuEnabled(false);
		removeChildByTag(48, true);
		addChild(ContestDialogLayer.getInstance().showUseRefreshTimeLayer(), 12, 48);
	}

	/** 使用增加挑战次数道具 */
	public void useTrialsCallBack() {
		MusicMange.playEffect(MusicMange.clickSound);
		setMenuEnabled(false);
		removeChildByTag(48, true);
		addChild(ContestDialogLayer.getInstance().showAddContestTimesLayer(), 12, 48);
	}

	/** 信息卡：名字、等级、胜率、积分 (0 玩家，1 当前对手) */
	public static final class FighterPanel extends CCLayer {
		private final int gamer;
		private final CCLabel[] labels = new CCLabel[4];

		FighterPanel(int gamer) {
			this.gamer = gamer;
			for (int i = 0; i < labels.length; i++) {
				labels[i] = CCLabel.makeLabel(" ", "DroidSans", 20);
				labels[i].setColor(ccColor3B.ccWHITE);
				labels[i].setAnchorPoint(0, 0);
				labels[i].setPosition(0, (120 - i * 36) * Constants.SCALE_Y);
				labels[i].setScaleX(Constants.SCALE_X);
				labels[i].setScaleY(Constants.SCALE_Y);
				addChild(labels[i]);
			}
			update();
		}

		public final void showLoading() {
			labels[0].setString("...");
			for (int i = 1; i < labels.length; i++) {
				labels[i].setString(" ");
			}
		}

		public final void update() {
			GameSaveData data = GameSaveData.getInstance();
			Player p = PkManager.getInstance().getFighter(gamer);
			boolean me = gamer == 0;
			if (!me && p.getNickname().length() == 0) {
				showLoading();
				return;
			}
			labels[0].setString(me ? data.getMyName() : p.getDisplayName());
			labels[1].setString(Main.instance.getString(R.string.level) + ((me ? data.getLevel() : p.getLevel()) + 1));
			labels[2].setString(Main.instance.getString(R.string.WINNING_RATE_COUNT)
					+ (me ? GameSaveData.getWinRateText() : Math.round(p.getWinRate() * 100) + "%"));
			labels[3].setString(String.valueOf(me ? data.getPkWin() * 3 : p.getWinPoints()));
		}
	}
}
