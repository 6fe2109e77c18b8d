/*
 * Builds the chapter map where the player picks a story chapter, the extra chapter or the arena,
 * and shows the shop button, the main-menu button and a member badge. The constructor reads
 * progress from GameSaveData and may advance it by one chapter. It then lays out seven level
 * buttons with their city icons, labels and dotted routes. When a chapter was just opened, it
 * hides that chapter's pieces and unlockLevelAni reveals them one by one. Picking a level stores
 * the mode and progress in GameSaveData, then either pushes the arena scene or shows the wait
 * overlay and hands off to LevelChooseTask through handleMsg. Dialogs block both menus until
 * removeDialog restores them.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.os.Environment;
import android.os.StatFs;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.opengl.GLResourceHelper;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public class LevelChooseLayer extends CCLayer {
	// 城市
	private static String[] cityImages;

	/**
	 * Design-space centres of the seven level buttons, indexed like itemButtonImages and
	 * cityImages. Each is multiplied by SCALE_X/SCALE_Y before use, and the first five also place
	 * the progress labels.
	 */
	private static final int[][] levelPositions = { { 168, 170 }, { 238, 284 },
			{ 309, 417 }, { 496, 376 }, { 590, 226 }, { 231, 94 }, { 520, 111 } };

	// 按钮
	private CCMenuItemImage shopButton;
	private CCMenuItemImage mainMenuButton;
	private CCMenu levelMenu;
	LoadingOverlayLayer waitLayer;

	// 提示界面
	private TextDialogLayer dialog;

	private CCSprite vipSprite;
	private CCLabel vipLabel;
	private CCSprite unlockSprite;
	private CCNode[] unlockSprites = null;
	private CCMenuItemImage unlockButton;

	/**
	 * Only the five story chapters get a progress label; indices 5 and 6 have none, so every
	 * access is guarded by i < 5.
	 */
	private CCBitmapFontAtlas[] levelLabels = new CCBitmapFontAtlas[5];
	private CCBitmapFontAtlas unlockLabel;

	private static String[] itemButtonImages;

	private static String[] selectedItemImages;

	/**
	 * Index of the next piece unlockLevelAni reveals: values from 0 up to the route length minus
	 * one are route dots, and the value equal to the length reveals the city.
	 */
	private int unlockStep = 0;
	/**
	 * Five dotted routes, where entry k joins button k to button k+1; kept static and filled only
	 * on the first construction.
	 */
	private static ArrayList routeSegments;

	/**
	 * Route dot centres in design coordinates, scaled like levelPositions when drawn.
	 */
	private static final int[][] routeSegment1 = { { 200, 204 }, { 219, 222 },
			{ 223, 244 } };

	private static final int[][] routeSegment2 = { { 255, 327 }, { 281, 355 },
			{ 288, 384 } };

	private static final int[][] routeSegment3 = { { 357, 437 }, { 389, 439 },
			{ 414, 420 }, { 440, 410 }, { 469, 407 } };

	private static final int[][] routeSegment4 = { { 523, 340 }, { 548, 325 },
			{ 568, 309 }, { 575, 285 }, { 582, 262 } };

	private static final int[][] routeSegment5 = { { 553, 208 }, { 520, 202 },
			{ 485, 192 }, { 464, 158 }, { 423, 174 }, { 387, 180 },
			{ 350, 158 }, { 323, 125 }, { 289, 122 }, { 261, 118 } };

	private CCMenu shopMenu;

	/**
	 * unlockLayer asks for the chapter-unlock check and animation; it only takes effect when the
	 * saved sub level is the last one of its chapter.
	 */
	public LevelChooseLayer(boolean unlockLayer) {
		this.setIsTouchEnabled(true);

		// back image
		String bg = "level/bg.jpg";
		CCSprite backSprite = CCSprite.sprite(bg);
		backSprite.setAnchorPoint(0, 0);
		backSprite.setPosition(0, 0);
		backSprite.setScaleX(Constants.SCALE_X);
		backSprite.setScaleY(Constants.SCALE_Y);
		this.addChild(backSprite, -1);

		// Frame rectangles are looked up by image name in the shared atlas maps, so each name used
		// in this class must be present in its map.
		HashMap<String, HashMap<String, String>> map = UITextureFactory.gameuiFrames;
		CGRect rect = GeometryUtil.CGRectFromString(map.get("vip.png").get(
				"frame"));
		vipSprite = CCSprite.sprite(UITextureFactory.gameuiImage, rect);
		vipSprite.setPosition(670 * Constants.SCALE_X, 440
				* Constants.SCALE_Y);
		vipSprite.setScaleX(Constants.SCALE_X);
		vipSprite.setScaleY(Constants.SCALE_Y);
		this.addChild(vipSprite, -1);

		// vip info
		int memberDays = GameSaveData.getInstance().getMemberRemainDays();
		String info = String.format(Main.instance.getString(R.string.MEMBER_INFO), memberDays);
		vipLabel = CCLabel.makeLabel(info, "DroidSans", 20.0f*Constants.SCALE);
		vipLabel.setAnchorPoint(1, 0.5f);
		vipLabel.setPosition(690 * Constants.SCALE_X, 420 * Constants.SCALE_Y);
		this.addChild(vipLabel, -1);

		// 会员图片
		if (GameSaveData.getInstance().getMemberType() == 0) {
			vipSprite.setVisible(false);
			vipLabel.setVisible(false);
		}

		HashMap<String, HashMap<String, String>> map2 = UITextureFactory.buttonFrames;
		CGRect rect_1 = GeometryUtil.CGRectFromString(map2.get("btnShop.png")
				.get("frame"));
		CCSprite sprite1 = CCSprite.sprite(UITextureFactory.buttonImage, rect_1);
		CGRect rect_1_selected = GeometryUtil.CGRectFromString(map2.get(
				"btnShop-s.png").get("frame"));
		CCSprite sprite2 = CCSprite.sprite(UITextureFactory.buttonImage,
				rect_1_selected);
		shopButton = CCMenuItemImage.item(sprite1, sprite2, this,
				"shopCallBack");
		shopButton.setAnchorPoint(0, 0);
		shopButton.setPosition(8 * Constants.SCALE_X, 386
				* Constants.SCALE_Y);
		shopButton.setScaleX(Constants.SCALE_X);
		shopButton.setScaleY(Constants.SCALE_Y);
		CGRect rect_2 = GeometryUtil.CGRectFromString(map2.get(
				"btnMainMenu.png").get("frame"));
		CCSprite menuSprite1 = CCSprite.sprite(UITextureFactory.buttonImage, rect_2);
		CGRect rect_2_selected = GeometryUtil.CGRectFromString(map2.get(
				"btnMainMenu-s.png").get("frame"));
		CCSprite menuSprite2 = CCSprite.sprite(UITextureFactory.buttonImage,
				rect_2_selected);
		mainMenuButton = CCMenuItemImage.item(menuSprite1, menuSprite2, this,
				"mainMenuCallBack");
		mainMenuButton.setAnchorPoint(0, 0);
		mainMenuButton.setPosition(686 * Constants.SCALE_X, 367
				* Constants.SCALE_Y);
		mainMenuButton.setScaleX(Constants.SCALE_X);
		mainMenuButton.setScaleY(Constants.SCALE_Y);
		// Shop and main-menu buttons share one menu at z 11, so showDialog can block both with a
		// single touch switch.
		shopMenu = CCMenu.menu(shopButton, mainMenuButton);
		shopMenu.setAnchorPoint(0, 0);
		shopMenu.setPosition(0, 0);
		this.addChild(shopMenu, 11);

		// level choose buttons images
		if (itemButtonImages == null) {
			itemButtonImages = new String[] { "btnItem.png", "btnItem.png",
					"btnItem.png", "btnItem.png", "btnItem.png", "btnItem.png",
					"btnJjc.png", };
		}
		if (selectedItemImages == null) {
			selectedItemImages = new String[] { "btnItem-s.png",
					"btnItem-s.png", "btnItem-s.png", "btnItem-s.png",
					"btnItem-s.png", "btnItem-s.png", "btnJjc-s.png", };
		}
		// for levels
		if (cityImages == null)
			cityImages = new String[] { "country.png", "swamp.png",
					"icefield.png", "undertown.png", "magma.png",
					"maniac.png", "arena.png", };
		// for routes
		if (routeSegments == null) {
			routeSegments = new ArrayList();
			routeSegments.add(routeSegment1);
			routeSegments.add(routeSegment2);
			routeSegments.add(routeSegment3);
			routeSegments.add(routeSegment4);
			routeSegments.add(routeSegment5);
		}

		int unlockLevel = GameSaveData.getInstance().getUnlockLevel();
		int unlockSubLevel = GameSaveData.getInstance().getUnlockSubLevel();
		// 解锁动画: the last sub level of the current level is done, so open the next level
		if (unlockLayer && unlockSubLevel == Constants.chapterLevelCounts[unlockLevel] - 1
				&& unlockLevel + 1 > GameSaveData.getInstance().getUnlockLevel()) {
			GameSaveData.getInstance().updateUnlock(unlockLevel + 1, 0);
			if (unlockLevel + 1 >= 5) {
				GameSaveData.getInstance().finishStory();
			}
			// A non-null unlockSprites marks this as an unlock run. It gets one slot per dot of
			// the route leading into the new chapter, which is route index unlockLevel, because
			// the route drawn for button i is entry i-1.
			unlockSprites = new CCSprite[((int[][]) routeSegments
					.get(unlockLevel)).length];
		}

		// 关卡图标
		CCMenuItemImage[] items = new CCMenuItemImage[itemButtonImages.length];
		CCMenuItem[] menuItems = new CCMenuItem[itemButtonImages.length];
		int itemsLen = items.length;
		for (int i = 0; i < itemsLen; i++) {
			CGRect rect1 = GeometryUtil.CGRectFromString(map
					.get(itemButtonImages[i]).get("frame"));
			CCSprite zSprite1 = CCSprite.sprite(UITextureFactory.gameuiImage, rect1);
			CGRect rect2 = GeometryUtil.CGRectFromString(map
					.get(selectedItemImages[i]).get("frame"));
			CCSprite zSprite2 = CCSprite.sprite(UITextureFactory.gameuiImage, rect2);
			items[i] = CCMenuItemImage.item(zSprite1, zSprite2, this,
					"levelChoose(int)", new Integer[] { i });

			// level info
			if (i < 5) {
				// The label reads "(cleared/total)*stars/max stars". A finished 10-level chapter
				// with 17 stars shows "(10/10)*17/30"; for the current chapter the first number is
				// the saved sub level plus one.
				String levelInfo = "("
						+ (GameSaveData.getInstance().getUnlockLevel() > i ? Constants.chapterLevelCounts[i] : (GameSaveData.getInstance()
								.getUnlockSubLevel() + 1)) + "/"
						+ Constants.chapterLevelCounts[i] + ")*"
						+ GameSaveData.getInstance().sumStarLevels(i) + "/"
						+ Constants.chapterLevelCounts[i] * 3;
				levelLabels[i] = CCBitmapFontAtlas.bitmapFontAtlas(levelInfo,
						"levelinfonum.fnt");
				levelLabels[i].setAnchorPoint(0, 1f);
				levelLabels[i].setPosition(levelPositions[i][0] * Constants.SCALE_X
						+ items[i].getContentSizeRef().width * 2f / 3,
						levelPositions[i][1] * Constants.SCALE_Y
								- items[i].getContentSizeRef().height / 4);
				levelLabels[i].setScaleX(Constants.SCALE_X);
				levelLabels[i].setScaleY(Constants.SCALE_Y);
				this.addChild(levelLabels[i], 12);
			}

			// story levels show up to the unlocked one, the second last only after the story is finished
			if ((i >= itemsLen - 2 || i <= GameSaveData.getInstance().getUnlockLevel())
					&& (i != itemsLen - 2 || GameSaveData.getInstance().isFinishStory())) {
				CGRect rect3 = GeometryUtil.CGRectFromString(map.get(
						cityImages[i]).get("frame"));
				CCSprite cityIcon = CCSprite.sprite(UITextureFactory.gameuiImage, rect3);
				cityIcon.setAnchorPoint(0, 0);
				// The city icon sits two thirds of the button width to the right of the button
				// centre and a quarter of its height below it, the same point as the label.
				cityIcon.setPosition(levelPositions[i][0] * Constants.SCALE_X
						+ items[i].getContentSizeRef().width * 2f / 3,
						levelPositions[i][1] * Constants.SCALE_Y
								- items[i].getContentSizeRef().height / 4);
				cityIcon.setScaleX(Constants.SCALE_X);
				cityIcon.setScaleY(Constants.SCALE_Y);
				this.addChild(cityIcon, 12);
				// Remembers the newly opened chapter's icon, button and label so they can be
				// hidden now and revealed by the animation.
				if (unlockSprites != null && i == unlockLevel + 1) {
					unlockSprite = cityIcon;
					unlockButton = items[unlockLevel + 1];
					if (unlockLevel + 1 < 5) {
						unlockLabel = levelLabels[unlockLevel + 1];
					}
				}

				// route
				if (i > 0 && (i < itemsLen - 1)) {
					CGRect rect4 = GeometryUtil.CGRectFromString(map.get(
							"route.png").get("frame"));
					int[][] routs = (int[][]) routeSegments.get(i - 1);
					for (int k = 0; k < routs.length; k++) {
						CCSprite routeImage = CCSprite.sprite(
								UITextureFactory.gameuiImage, rect4);
						routeImage.setPosition(routs[k][0] * Constants.SCALE_X,
								routs[k][1] * Constants.SCALE_Y);
						routeImage.setScaleX(Constants.SCALE_X);
						routeImage.setScaleY(Constants.SCALE_Y);
						this.addChild(routeImage, 11);
						// Dot k of the new route fills slot k, so every slot of unlockSprites is
						// set once the new chapter's button is drawn.
						if (unlockSprites != null && i == unlockLevel + 1) {
							unlockSprites[k] = routeImage;
						}
					}
				}

			} else {
				// Locked buttons and labels are still created and positioned below, only hidden.
				items[i].setVisible(false);
				if (i < 5) {
					levelLabels[i].setVisible(false);
				}
			}

			items[i].setPosition(levelPositions[i][0] * Constants.SCALE_X,
					levelPositions[i][1] * Constants.SCALE_Y);
			items[i].setScaleX(Constants.SCALE_X);
			items[i].setScaleY(Constants.SCALE_Y);
			menuItems[i] = items[i];
		}

		CGRect backRect = GeometryUtil.CGRectFromString(map.get("levelchooseback.png").get("frame"));
		// Every level slot gets a backing plate at z -1, whether or not its button is visible.
		for (int i = 0; i < itemButtonImages.length; i++) {
			CCSprite backSprite1 = CCSprite.sprite(UITextureFactory.gameuiImage, backRect);
			backSprite1.setAnchorPoint(0.5f, 0.5f);
			backSprite1.setPosition(
					levelPositions[i][0] * Constants.SCALE_X,
					levelPositions[i][1] * Constants.SCALE_Y);
			backSprite1.setScaleX(Constants.SCALE_X);
			backSprite1.setScaleY(Constants.SCALE_Y);
			this.addChild(backSprite1, -1);
		}

		// 隐藏解锁图标层
		if (unlockSprites != null) {
			for (int k = 0; k < unlockSprites.length; k++) {
				unlockSprites[k].setVisible(false);
			}
			unlockSprite.setVisible(false);
			unlockButton.setVisible(false);
			if (unlockLabel != null) {
				unlockLabel.setVisible(false);
			}
			schedule("unlockLevelAni", 0.5f);
		}

		// menu
		levelMenu = CCMenu.menu(menuItems);
		levelMenu.setPosition(0, 0);
		this.addChild(levelMenu, 11);
		
		// Created once here and only attached when a level is picked.
		waitLayer = new LoadingOverlayLayer();
	}
	

	/**
	 * Starts the level-choice music and registers the layer under tag 7. It records scene state 7
	 * and begins the analytics event that mainMenuCallBack, shopCallBack and the arena branch of
	 * levelChoose end.
	 */
	public static CCScene createScene(boolean unlockLevel) {
		MusicMange.playMusic(MusicMange.MUSIC_LEVEL_CHOOSE);
		CCScene scene = CCScene.node();
		scene.addChild(new LevelChooseLayer(unlockLevel), -1, 7);
		Constants.sceneState = 7;
		try {
			MobclickAgent.onEventBegin(Main.instance, "0002");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return scene;
	}

	public static void unloadTextures(){
		CCTextureCache.sharedTextureCache().removeTexture(
				"level/bg.jpg");
	}

	/**
	 * Shows a centred text dialog above everything but the wait overlay, blocks both menus, and
	 * schedules removeDialog to clear it after time seconds.
	 */
	private void showDialog(String bgImg, String info, float time, boolean lock) {
		dialog = TextDialogLayer.createSizedDialog(bgImg, info,
				ccColor3B.ccWHITE, 25.0f * Constants.SCALE);
		dialog.setPosition(getContentSizeRef().width / 2f,
				getContentSizeRef().height / 2f);
		this.addChild(dialog, 13);

		levelMenu.setIsTouchEnabled(false);
		shopMenu.setIsTouchEnabled(false);
		schedule("removeDialog", time);
	}

	/**
	 * Covers only the shop and main-menu buttons; the level menu is toggled separately through its
	 * touch flag.
	 */
	public final void setButtonsEnabled(boolean enabled) {
		mainMenuButton.setIsEnabled(enabled);
		shopButton.setIsEnabled(enabled);
	}

	/**
	 * Clears any open dialog first, then checks external storage state, free space and network;
	 * any failed check shows an alert instead of downloading. A storage state other than the four
	 * compared here skips the checks and goes straight to the download.
	 */
	public void cfDownloadRes() {
		boolean startDownload = true;
		removeDialog();

		// check sdcard
		if (Environment.getExternalStorageState().equals("shared")) {
			showDialog("alertBg.png",
					Main.instance.getString(R.string.ERROR_EXTERNAL_USB),
					2.0f, true);
			startDownload = false;
		} else if (Environment.getExternalStorageState().equals("removed")) {
			showDialog("alertBg.png",
					Main.instance.getString(R.string.ERROR_EXTERNAL_REMOVE),
					2.0f, true);
			startDownload = false;
		} else if (Environment.getExternalStorageState().equals("unmounted")) {
			showDialog("alertBg.png",
					Main.instance.getString(R.string.ERROR_EXTERNAL_UNMOUNT),
					2.0f, true);
			startDownload = false;
		} else if (Environment.getExternalStorageState().equals("mounted")) {
			String path = Environment.getExternalStorageDirectory().getPath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Free space in megabytes. The required amount is twice resSize plus 3, so with
			// resSize 40 the check asks for at least 86 MB.
			long diskSize = availableBlocks * blockSize / (1024 * 1024);
			float mapSize = (Constants.resSize + 3) * 2f;
			if (diskSize < mapSize) {
				showDialog(
						"alertBg.png",
						String.format(Main.instance
								.getString(R.string.ERROR_EXTERNAL_SPACE_NOT_ENOUGH),
								mapSize), 3f, true);
				startDownload = false;
			}
			// check network
			else if (!Tools.isNetworkAvailable()) {
				showDialog("alertBg.png",
						Main.instance.getString(R.string.ERROR_INTERNET_DOWN),
						2.0f, true);
				startDownload = false;
			}
		}

		if (startDownload) {
			String url = BusiManager.ResURL + "download/pandahero/resv10.zip";
			// The archive is written to a temporary file in resDir.
			Tools.downloadFile(url, Constants.resDir + "res.tmp");
		}
	}

	/**
	 * Runs 0.5 s after levelChoose schedules it and passes the work to LevelChooseTask on the GL
	 * resource helper; it does not unschedule itself here.
	 */
	public void handleMsg(float time) {
			GLResourceHelper.sharedHelper().perform(new LevelChooseTask(this));
	}

	/**
	 * param is the button index. Buttons 0-4 play a story chapter in mode 0, button 5 the extra
	 * chapter in mode 1, and button 6 the arena in mode 3, which pushes ChallengeScene at once and
	 * returns. The other two cases block touches, show waitLayer and defer to handleMsg.
	 */
	public void levelChoose(int param) {
		MusicMange.playSound(MusicMange.SOUND_BUTTON);
		levelMenu.setIsTouchEnabled(false);
		if (param < itemButtonImages.length - 2) {
			GameSaveData.getInstance().setMode((short) 0);
			GameSaveData.getInstance().setUnlockLevelIndex(param);
			// Finished chapters start from their last sub level (count minus one); the current
			// chapter starts from the saved sub level.
			if (GameSaveData.getInstance().getUnlockLevel() > param) {
				GameSaveData.getInstance().addUnlockProgress(Constants.chapterLevelCounts[param] - 1);
			} else {
				GameSaveData.getInstance().addUnlockProgress(GameSaveData.getInstance().getUnlockSubLevel());
			}
		} else if (param == itemButtonImages.length - 2) {
			GameSaveData.getInstance().setMode((short) 1);
			
		} else {
			GameSaveData.getInstance().setMode((short) 3);
			ChallengeScene challenge = (ChallengeScene) ChallengeScene.createScene(7);
			try {
				MobclickAgent.onEventEnd(Main.instance, "0002");
			} catch (Exception e) {
				e.printStackTrace();
			}
			CCDirector.sharedDirector().pushScene(challenge);
			return;
		}
		
		this.selectedLevel = param;
		this.setIsTouchEnabled(false);
		// Posts message 401 to the activity's handler, then covers the map with the wait overlay
		// and hands off to handleMsg half a second later.
		Main.instance.handler.sendEmptyMessage(401);
		this.addChild(waitLayer, 14);
		schedule("handleMsg", 0.5f);
	}
	
	/**
	 * Index of the last button picked for story or extra play; it is not set for the arena.
	 */
	int selectedLevel = 0;

	public void mainMenuCallBack() {
		MusicMange.playSound(MusicMange.SOUND_BUTTON);
		try {
			MobclickAgent.onEventEnd(Main.instance, "0002");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Pushes rather than replaces, so this layer stays below and onEnter runs again when the
		// pushed scene pops; the shop and main-menu buttons are disabled meanwhile.
		CCDirector.sharedDirector().pushScene(
				MenuScene.create(7));
		setButtonsEnabled(false);

	}

	public void shopCallBack() {
		MusicMange.playSound(MusicMange.SOUND_BUTTON);
		try {
			MobclickAgent.onEventEnd(Main.instance, "0002");
		} catch (Exception e) {
			e.printStackTrace();
		}
		CCDirector.sharedDirector().pushScene(
				ShopLayer.create(7));
		setButtonsEnabled(false);
	}

	/**
	 * Variant that plays the button sound, used as a callback and by cfDownloadRes; the timed
	 * variant below runs from the schedule set in showDialog.
	 */
	public void removeDialog() {
		MusicMange.playSound(MusicMange.SOUND_BUTTON);
		removeDialog(0.0f);
	}

	/**
	 * Unschedules first so the timed removal fires only once, then restores touch on both menus.
	 */
	public void removeDialog(float dt) {
		unschedule("removeDialog");
		this.removeChild(dialog, true);
		dialog = null;
		levelMenu.setIsTouchEnabled(true);
		shopMenu.setIsTouchEnabled(true);
	}

	@Override
	public void onEnter() {
		super.onEnter();

		// Restores level-menu touch, which levelChoose turns off, each time the layer enters,
		// including after a pushed scene pops back.
		levelMenu.setIsTouchEnabled(true);

		// 会员
		if (GameSaveData.getInstance().getMemberType() != 0) {
			vipSprite.setVisible(true);
			String info = String.format(Main.instance.getString(R.string.MEMBER_INFO),
					GameSaveData.getInstance().getMemberRemainDays());
			vipLabel.setString(info);
			vipLabel.setVisible(true);
		}
	}
	
	

	int pendingCount = 0;

	/**
	 * Ticks every 0.5 s, revealing route dot unlockStep while any remain; on the next tick it
	 * shows the city icon, button and label, then stops. A 3-dot route takes four ticks, about 2
	 * s.
	 */
	public void unlockLevelAni(float dt) {
		if (unlockSprites != null && unlockStep >= 0) {
			if (unlockStep < unlockSprites.length) {
				unlockSprites[unlockStep].setVisible(true);

			} else {
				unlockSprite.setVisible(true);
				unlockButton.setVisible(true);
				if (unlockLabel != null) {
					unlockLabel.setVisible(true);
				}
				unschedule("unlockLevelAni");
			}
			unlockStep++;
		} else {
			unschedule("unlockLevelAni");
		}
	}

	
}
