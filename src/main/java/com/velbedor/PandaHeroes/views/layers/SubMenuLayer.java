/*
 * Builds and drives a main-menu layer: a scaled background, version label and per-language logo,
 * five stacked menu buttons on framed backdrops, plus share, illustrate and a collapsible news
 * panel. The constructor reads sprite frames from UITextureFactory, lays everything out in 800x480
 * design units multiplied by Constants.SCALE_X/SCALE_Y, and gathers every clickable item into one
 * CCMenu. The menu items call their handlers by method-name strings, so each public callback here
 * must keep the exact name passed to CCMenuItemImage.item or schedule. Handlers that open a dialog
 * or push another scene first disable menu touch; removeDialog and onEnter turn it back on.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.message.MessageApiHandler;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCActionInterval;
import org.cocos2d.actions.interval.CCBlink;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.utils.GeometryUtil;

public class SubMenuLayer extends CCLayer {
	
	/**
	 * Toggles the news panel; hidden and disabled in the constructor when every message is blank.
	 */
	private CCMenuItemImage newsButton;
	
	/**
	 * Panel holding the message text, anchored at the top-right corner and attached to the layer
	 * only when there is news to show.
	 */
	private CCSprite newsBg;
	
	private CCMenuItemImage nextNewsButton;
	
	private CCMenuItemImage preNewsButton;
	
	/**
	 * Zero-based position of the message on screen; the previous and next callbacks keep it
	 * between 0 and newsList.size() - 1.
	 */
	private int newsIndex = 0;
	
	/**
	 * Read once when the layer is built; every element is cast to String wherever it is used.
	 */
	private Vector newsList = MessageApiHandler.getInstance().getMessages();
	
	private CCLabel newsTitleLabel;
	
	private CCLabel pageLabel;
	
	/**
	 * Blinking marker that uses the same news.png frame as the news button and is shown only when
	 * shouldShowNewsTip returns true.
	 */
	private CCSprite newsTip;
	
	/**
	 * Tracks a single open dialog; a new dialog replaces the reference, and both removeDialog
	 * variants null it.
	 */
	private TextDialogLayer dialog;
	
	/**
	 * Shared menu whose touch handling is switched off while a dialog or pushed scene is active.
	 */
	private CCMenu menu;
	
	public SubMenuLayer(){
		// Builds the whole menu in one pass; the news, tip and continue elements pick their
		// visibility from saved data and the message list at this moment, not later.
		setIsTouchEnabled(true);
		//background
		CCSprite bg = CCSprite.sprite("back/main_back.jpg");
		bg.setAnchorPoint(0, 0);
		bg.setPosition(0,0);
		bg.setScaleX(Constants.SCALE_X);
		bg.setScaleY(Constants.SCALE_Y);
		// z-order -1 keeps the background behind every other child, most of which use 11 or
		// higher.
		this.addChild(bg, -1);
		
		//add version
		CCLabel version = CCLabel.makeLabel(Main.instance.getString(R.string.version) + com.velbedor.busiManager.utl.Constants.VERSION, "DroidSans", 25 * Constants.SCALE);
		version.setAnchorPoint(0, 1);
		// Anchor (0,1) pins the label's top-left corner 20 design units in from the top-left of
		// the screen.
		version.setPosition(20 * Constants.SCALE_X, Constants.screenHeight - 20 * Constants.SCALE_Y);
		this.addChild(version, 11);
		
		//logo
		CCSprite logo = CCSprite.sprite("back/logo_" + Constants.languageCodes[Constants.languageIndex]+ ".png");
		logo.setAnchorPoint(0.5f, 1);
		logo.setPosition(Constants.screenWidth / 2, Constants.screenHeight);
		logo.setScaleX(Constants.SCALE_X);
		logo.setScaleY(Constants.SCALE_Y);
		this.addChild(logo, 11);
		
		CCSprite continueBtn ,newBtn,settingBtn, helpBtn, pkBtn;
		
		CCMenuItemImage btnContinue, btnNew,btnSet, btnHelp,btnPk;
		
		
		// Each frame entry maps a "frame" key to a rect string that CGRectFromString parses; this
		// shared backdrop rect is reused for all five button backdrops.
		CGRect btnBackRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("btnBack1.png")).get("frame"));
		continueBtn = CCSprite.sprite(UITextureFactory.buttonImage, btnBackRect);
		newBtn = CCSprite.sprite(UITextureFactory.buttonImage, btnBackRect);
		settingBtn = CCSprite.sprite(UITextureFactory.buttonImage, btnBackRect);
		helpBtn = CCSprite.sprite(UITextureFactory.buttonImage, btnBackRect);
		pkBtn = CCSprite.sprite(UITextureFactory.buttonImage, btnBackRect);
		
	    CGRect continueRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("btnContinue.png")).get("frame"));
		CCSprite continueUp = CCSprite.sprite(UITextureFactory.buttonImage, continueRect);
		continueRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("btnContinue-s.png")).get("frame"));
		CCSprite continueOn = CCSprite.sprite(UITextureFactory.buttonImage, continueRect);
		// Each menu item pairs a normal sprite with a pressed ("-s") sprite; the last argument is
		// the method name called on this layer when tapped.
		btnContinue = CCMenuItemImage.item(continueUp,  continueOn , this, "continuePlayCallBack");
		
		
		CGRect newRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("btnNew.png")).get("frame"));
		CCSprite newUp = CCSprite.sprite(UITextureFactory.buttonImage, newRect);
		newRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("btnNew-s.png")).get("frame"));
		CCSprite newOn = CCSprite.sprite(UITextureFactory.buttonImage, newRect);
		btnNew = CCMenuItemImage.item(newUp,  newOn , this, "newGameCallBack");
		
		CGRect setRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("btnSet.png")).get("frame"));
		CCSprite setUp = CCSprite.sprite(UITextureFactory.buttonImage, setRect);
		setRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("btnSet-s.png")).get("frame"));
		CCSprite setOn = CCSprite.sprite(UITextureFactory.buttonImage, setRect);
		btnSet = CCMenuItemImage.item(setUp,  setOn , this, "setCallBack");
		
		CGRect helpRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("btnHelp.png")).get("frame"));
		CCSprite helpUp = CCSprite.sprite(UITextureFactory.buttonImage, helpRect);
		helpRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("btnHelp-s.png")).get("frame"));
		CCSprite helpOn = CCSprite.sprite(UITextureFactory.buttonImage, helpRect);
		btnHelp = CCMenuItemImage.item(helpUp,  helpOn , this, "helpCallBack");
		
		CGRect pkRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("btnPk.png")).get("frame"));
		CCSprite pkUp = CCSprite.sprite(UITextureFactory.buttonImage, pkRect);
		pkRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("btnPk-s.png")).get("frame"));
		CCSprite pkOn = CCSprite.sprite(UITextureFactory.buttonImage, pkRect);
		btnPk = CCMenuItemImage.item(pkUp,  pkOn , this, "rankCallBack");
		
		//news 
		CGRect newsRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.mainmenuFrames.get("news.png")).get("frame"));
		CCSprite newsUp = CCSprite.sprite(UITextureFactory.mainmenuImage, newsRect);
		newsRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.mainmenuFrames.get("news-s.png")).get("frame"));
		CCSprite newsOn = CCSprite.sprite(UITextureFactory.mainmenuImage, newsRect);
		newsButton = CCMenuItemImage.item(newsUp,  newsOn , this, "newsCallBack");
		CGRect newsBgRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.mainmenuFrames.get("newsBg.png")).get("frame"));
		newsBg = CCSprite.sprite(UITextureFactory.mainmenuImage, newsBgRect);
		newsBg.setVisible(false);
		newsBg.setScaleX(Constants.SCALE_X);
		newsBg.setScaleY(Constants.SCALE_Y);
		newsBg.setAnchorPoint(1, 1);
		newsBg.setPosition(800 * Constants.SCALE_X, 480 * Constants.SCALE_Y);
		// The panel starts on the first message with a fixed 460x125 text box; later messages are
		// swapped in by setString.
		newsTitleLabel = CCLabel.makeLabel((String)newsList.get(0), CGSize.make(460, 125), CCLabel.TextAlignment.LEFT, "DroidSans", 18);
		newsTitleLabel.setAnchorPoint(0,0);
		newsTitleLabel.setColor(ccColor3B.ccWHITE);
		newsTitleLabel.setPosition(12 * Constants.SCALE_X, 12 * Constants.SCALE_Y);
		
		// infoBox is a format string that receives the page text, e.g. " 1 / 4 " for four
		// messages.
		pageLabel = CCLabel.makeLabel(String.format(Main.instance.getString(R.string.infoBox), " 1 / " + newsList.size() + " "), "DroidSans", 22);
		pageLabel.setAnchorPoint(1,1);
		// Positioned inside the title label, relative to that label's content size, so it moves
		// with the panel.
		pageLabel.setPosition(newsTitleLabel.getContentSizeRef().width - 90 * Constants.SCALE_X, newsTitleLabel.getContentSizeRef().height/4.8f);
		newsTitleLabel.addChild(pageLabel, 11);
		
		CGRect newsUpRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("newsUp.png")).get("frame"));
		CCSprite newsUpSprite = CCSprite.sprite(UITextureFactory.buttonImage, newsUpRect);
		CGRect newsUpOnRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("newsUp-s.png")).get("frame"));
		CCSprite newsUpOnSprite = CCSprite.sprite(UITextureFactory.buttonImage, newsUpOnRect);
		preNewsButton = CCMenuItemImage.item(newsUpSprite,  newsUpOnSprite , this, "preNewsCallBack");
		preNewsButton.setAnchorPoint(0, 0);
		preNewsButton.setPosition(745 * Constants.SCALE_X, 427 * Constants.SCALE_Y);
		preNewsButton.setScaleX(Constants.SCALE_X);
		preNewsButton.setScaleY(Constants.SCALE_Y);
		preNewsButton.setVisible(false);
		preNewsButton.setIsEnabled(false);
		
		CGRect newsDownRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("newsDown.png")).get("frame"));
		CCSprite newsDownSprite = CCSprite.sprite(UITextureFactory.buttonImage, newsDownRect);
		CGRect newsDownOnRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("newsDown-s.png")).get("frame"));
		CCSprite newsDownOnSprite = CCSprite.sprite(UITextureFactory.buttonImage, newsDownOnRect);
		nextNewsButton = CCMenuItemImage.item(newsDownSprite,  newsDownOnSprite , this, "nextNewsCallBack");
		nextNewsButton.setAnchorPoint(0, 0);
		nextNewsButton.setPosition(745 * Constants.SCALE_X, 347 * Constants.SCALE_Y);
		nextNewsButton.setVisible(false);
		nextNewsButton.setIsEnabled(false);
		nextNewsButton.setScaleX(Constants.SCALE_X);
		nextNewsButton.setScaleY(Constants.SCALE_Y);
		
		// The label is a child of newsBg, so hiding the panel also hides the text and the page
		// counter.
		newsBg.addChild(newsTitleLabel);
		
		// With all messages blank the panel is never added to the layer, so toggling it later has
		// no visible effect.
		if(isNewsEmpty()){
			newsButton.setVisible(false);
			newsButton.setIsEnabled(false);
		}else{
			addChild(newsBg, 11);
		}
		
		
		//标识
		CGRect illustrateRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("illustrate.png")).get("frame"));
		CCSprite illustrateUp = CCSprite.sprite(UITextureFactory.buttonImage, illustrateRect);
		CGRect illustrateOnRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("illustrate_s.png")).get("frame"));
		CCSprite illustrateOn = CCSprite.sprite(UITextureFactory.buttonImage, illustrateOnRect);
		
		CCMenuItemImage illustrateBtn = CCMenuItemImage.item(illustrateUp,  illustrateOn , this, "illustrateCallBack");
		illustrateBtn.setAnchorPoint(0, 0);
		illustrateBtn.setPosition(500 * Constants.SCALE_X, 8 * Constants.SCALE_Y);
		illustrateBtn.setScaleX(Constants.SCALE_X);
		illustrateBtn.setScaleY(Constants.SCALE_Y);
		
		CGRect shareRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("share_up.png")).get("frame"));
		CCSprite shareUp = CCSprite.sprite(UITextureFactory.buttonImage, shareRect);
		CGRect shareRectOn = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.buttonFrames.get("share_down.png")).get("frame"));
		CCSprite shareOn = CCSprite.sprite(UITextureFactory.buttonImage, shareRectOn);
		
		CCMenuItemImage shareBtn = CCMenuItemImage.item(shareUp,  shareOn , this, "shareCallBack");
		
		shareBtn.setAnchorPoint(0, 0);
		shareBtn.setPosition(650 * Constants.SCALE_X, 8 * Constants.SCALE_Y);
		shareBtn.setScaleX(Constants.SCALE_X);
		shareBtn.setScaleY(Constants.SCALE_Y);
		
		CGRect newsTipRect = GeometryUtil.CGRectFromString((String) ((HashMap)UITextureFactory.mainmenuFrames.get("news.png")).get("frame"));
		newsTip = CCSprite.sprite(UITextureFactory.mainmenuImage, newsTipRect);
		newsTip.setAnchorPoint(0, 0);
		// Places the tip just left of the news button with a 10-unit gap, and lowers it by
		// two-thirds of the title label's height from the top edge.
		newsTip.setPosition((800 - newsButton.getContentSizeRef().width-newsTip.getContentSizeRef().width-10)*Constants.SCALE_X,  (480 - newsTitleLabel.getContentSizeRef().height * 2/3f)*Constants.SCALE_Y);
		newsTip.setScaleX(Constants.SCALE_X);
		newsTip.setScaleY(Constants.SCALE_Y);
		this.addChild(newsTip, 12);
		newsTip.setVisible(false);
		
		// One blink per second, repeated forever until newsCallBack stops all actions on the tip.
		CCActionInterval blink = CCBlink.action(1   ,1);
		CCRepeatForever blinkAction = CCRepeatForever.action(blink);
		// shouldShowNewsTip writes the current message count and first message into GameSaveData
		// as a side effect; newsCallBack persists them through save().
		if(shouldShowNewsTip()){
			// Raising pkScore above zero turns off the digit-scan branch in shouldShowNewsTip on
			// later checks, for as long as that value is kept.
			GameSaveData.getInstance().setPkScore(GameSaveData.getInstance().getPkScore() + 1);
			newsTip.runAction(blinkAction);
			newsTip.setVisible(true);
		}
	
		// Each button sits at x 105 and its backdrop at x 80, 25 units left and 15 units lower, so
		// the backdrop frames the item; rows are 65 units apart.
		btnContinue.setAnchorPoint( 0, 0);
		btnContinue.setPosition(105 * Constants.SCALE_X, 290 * Constants.SCALE_Y);
		btnContinue.setScaleX(Constants.SCALE_X);
		btnContinue.setScaleY(Constants.SCALE_Y);
		continueBtn.setAnchorPoint(0, 0);
		continueBtn.setPosition(80 * Constants.SCALE_X , 275 * Constants.SCALE_Y);
		continueBtn.setScaleX(Constants.SCALE_X);
		continueBtn.setScaleY(Constants.SCALE_Y);
		this.addChild(continueBtn,11);
		// With no saved game, both the continue item and its backdrop are hidden.
		if(!GameSettings.getInstance().hasSavedGame()){
			btnContinue.setVisible(false);
			continueBtn.setVisible(false);
		}
		
		btnNew.setAnchorPoint( 0, 0);
		btnNew.setPosition(105 * Constants.SCALE_X,  225 * Constants.SCALE_Y);
		btnNew.setScaleX(Constants.SCALE_X);
		btnNew.setScaleY(Constants.SCALE_Y);
		newBtn.setAnchorPoint(0, 0);
		newBtn.setPosition(80 * Constants.SCALE_X , 210 * Constants.SCALE_Y);
		newBtn.setScaleX(Constants.SCALE_X);
		newBtn.setScaleY(Constants.SCALE_Y);
		this.addChild(newBtn,11);
		
		btnSet.setAnchorPoint( 0, 0);
		btnSet.setPosition(105 * Constants.SCALE_X,  160 * Constants.SCALE_Y);
		btnSet.setScaleX(Constants.SCALE_X);
		btnSet.setScaleY(Constants.SCALE_Y);
		settingBtn.setAnchorPoint(0, 0);
		settingBtn.setPosition(80 * Constants.SCALE_X , 145 * Constants.SCALE_Y);
		settingBtn.setScaleX(Constants.SCALE_X);
		settingBtn.setScaleY(Constants.SCALE_Y);
		this.addChild(settingBtn,11);
		
		btnHelp.setAnchorPoint( 0, 0);
		btnHelp.setPosition(105 * Constants.SCALE_X,  95 * Constants.SCALE_Y);
		btnHelp.setScaleX(Constants.SCALE_X);
		btnHelp.setScaleY(Constants.SCALE_Y);
		helpBtn.setAnchorPoint(0, 0);
		helpBtn.setPosition(80 * Constants.SCALE_X,  80 * Constants.SCALE_Y);
		helpBtn.setScaleX(Constants.SCALE_X);
		helpBtn.setScaleY(Constants.SCALE_Y);
		this.addChild(helpBtn,11);
		
		btnPk.setAnchorPoint( 0, 0);
		btnPk.setPosition(105 * Constants.SCALE_X,  30 * Constants.SCALE_Y);
		btnPk.setScaleX(Constants.SCALE_X);
		btnPk.setScaleY(Constants.SCALE_Y);
		pkBtn.setAnchorPoint(0, 0);
		pkBtn.setPosition(80 * Constants.SCALE_X,  15 * Constants.SCALE_Y);
		pkBtn.setScaleX(Constants.SCALE_X);
		pkBtn.setScaleY(Constants.SCALE_Y);
		this.addChild(pkBtn,11);
		
		// Collapsed position: top-right corner; newsCallBack shifts it left by the panel's width
		// when the panel opens.
		newsButton.setAnchorPoint(1, 1);
		newsButton.setPosition(800 * Constants.SCALE_X, 480 * Constants.SCALE_Y);
		newsButton.setScaleX(Constants.SCALE_X);
		newsButton.setScaleY(Constants.SCALE_Y);
		// Item order has no effect on layout, because every item was given its own absolute
		// position above.
		menu = CCMenu.menu(btnContinue, btnNew,  btnSet, btnHelp, btnPk, shareBtn, newsButton, nextNewsButton, preNewsButton,illustrateBtn);
		menu.setAnchorPoint(0, 0);
		menu.setPosition(0, 0);
		
		this.addChild(menu,11);
		
	}
	
	public static CCScene create (){
		// Textures and menu music are loaded before the layer is constructed, because the
		// constructor creates sprites straight away.
		MainMenuLayer.preload();
		MusicMange.preloadBackgroundMusic(MusicMange.MENU_BACKGROUND);
		MusicMange.playBackgroundMusic(MusicMange.MENU_BACKGROUND);
		CCScene scene = CCScene.node();
		final SubMenuLayer layer = new SubMenuLayer();
		scene.addChild(layer, -1, 3);
		// Also reassigned in onEnter, so the value is restored when a pushed scene pops back to
		// this one.
		Constants.sceneState = 3;
		try{
			// Starts an analytics event that the navigation callbacks end; any exception is
			// printed and ignored so scene creation still succeeds.
			MobclickAgent.onEventBegin(Main.instance, "0001");
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		
		return scene;
	}
	
	/**
	 * Shows a timed message: the scale argument is the delay in seconds before removeDialog(float)
	 * dismisses it, and menu touch stays off until then.
	 */
	private void showDialog(String image,String message,float scale,boolean isMenu){
		dialog = TextDialogLayer.createSizedDialog(image, message, ccColor3B.ccWHITE,25 * Constants.SCALE);	
		dialog.setPosition(this.getContentSizeRef().width/2, this.getContentSizeRef().height/2);
		this.addChild(dialog,13);
		menu.setIsTouchEnabled(false);
		this.schedule("removeDialog", scale);
	}
	
	/**
	 * Removes the same two texture paths the constructor loads, so a change to either path must be
	 * made in both places.
	 */
	public static void unloadTextures (){
		CCTextureCache.sharedTextureCache().removeTexture("back/main_back.jpg");
		CCTextureCache.sharedTextureCache().removeTexture("back/logo_" + Constants.languageCodes[Constants.languageIndex]+ ".png");
	}
	
	/**
	 * Returns true for an empty list or one in which every entry is blank after trim; one
	 * non-blank entry is enough to return false.
	 */
	private boolean isNewsEmpty(){
		for (int i = 0; i < newsList.size(); i++) {
			if(((String)newsList.get(i)).trim().length() != 0){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Checks run in order and the first match wins; a change in count or in the first message
	 * returns true and records the new value, so the same state is not reported twice.
	 */
	private boolean shouldShowNewsTip(){
		if(isNewsEmpty()){
			return false;
		}
		
		if(newsList.size() != GameSaveData.getInstance().getMessageNumber()){
			GameSaveData.getInstance().setMessageNumber(newsList.size());
			GameSaveData.getInstance().setAccountName((String)newsList.get(0));
			return true;
		}
		if(!((String)newsList.get(0)).equals(GameSaveData.getInstance().getAccountName())){
			GameSaveData.getInstance().setAccountName((String)newsList.get(0));
			return true;
		}
		
		// Applies only while pkScore is 0 and a second message exists: any digit other than '0' in
		// that message counts as news. For example "0 new" gives false and "3 new" gives true.
		if(GameSaveData.getInstance().getPkScore() == 0 && newsList.size() > 1){
			String neibianShu = (String)newsList.get(1);
			String rule = "[0-9]";
			Pattern ptr = Pattern.compile(rule);
			Matcher numberStart = ptr.matcher(neibianShu);
			while(numberStart.find()){
				if(!numberStart.group().equals("0")){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Sets mode 0, ends the analytics event, then replaces this scene, so the layer is not
	 * restored on back navigation.
	 */
	public void continuePlayCallBack(){
		MusicMange.playEffect(MusicMange.BUTTON_CLICK);
		GameSaveData.getInstance().setMode((short) 0);
		try{
		MobclickAgent.onEventEnd(Main.instance, "0001");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		CCDirector.sharedDirector().replaceScene(LevelChooseLayer.createScene(false));
	}
	
	public void newGameCallBack(){
		MusicMange.playEffect(MusicMange.BUTTON_CLICK);
		// With a saved game, a confirm dialog opens: OK calls cfNewGame and Cancel calls the
		// no-argument removeDialog, both by method name.
		if(GameSettings.getInstance().hasSavedGame()){
			String text = Main.instance.getString(R.string.cfNew);
			String[] option1 = new String[]{"btnOk.png","btnOk-s.png","cfNewGame"};
			String[] option2 = new String[]{"btnCancel.png","btnCancel-s.png","removeDialog"};
			dialog = TextDialogLayer.createMenuDialog("alertBg.png", text, ccColor3B.ccWHITE,this,option1, option2, CCLabel.TextAlignment.LEFT,25 * Constants.SCALE);	
			dialog.setPosition(this.getContentSizeRef().width/2, this.getContentSizeRef().height/2);
			this.addChild(dialog,13);
		menu.setIsTouchEnabled(false);
		}else{
			cfNewGame();
		}
	}
	
	
	/**
	 * Resets the save data before playing the film scene, which discards the saved progress.
	 */
	public void cfNewGame(){
		MusicMange.playEffect(MusicMange.BUTTON_CLICK);
		GameSaveData.getInstance().setMode((short) 0);
		GameSaveData.getInstance().reset();
		try{
			MobclickAgent.onEventEnd(Main.instance, "0001");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		CCDirector.sharedDirector().replaceScene(FilmLayer.createScene());
	}
	
	/**
	 * Closes the current dialog, then checks external storage state, free space and network in
	 * that order, and starts the resource download only when all pass.
	 */
	public void cfDownloadRes(){
		removeDialog();
		boolean flag = true;
	
		//判断SD卡存在情况
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED)){
			flag = false;
			showDialog("alertBg.png", Main.instance.getString(R.string.noSDcard1), 2, true);
		}else if(Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)){
			flag = false;
			showDialog("alertBg.png", Main.instance.getString(R.string.noSDcard2), 2, true);
		}else if(Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)){
			flag = false;
			showDialog("alertBg.png", Main.instance.getString(R.string.noSDcard3), 2, true);
		}
		
		//判断存储空间是否充足
		else if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Free space in megabytes: available blocks times block size divided by 1048576.
			long availableSpare = (blocks*blockSize)/(1024*1024);
			// Asks for twice the resource size plus 3; for example, resSize 20 needs (20 + 3) * 2
			// = 46 MB free.
			float needFreeSpare = (Constants.resSize + 3) * 2;
			if(availableSpare < needFreeSpare && flag){
				// The low-space message stays up for 3 seconds; the other messages stay up for 2.
				showDialog("alertBg.png", String.format(Main.instance.getString(R.string.diskFree), needFreeSpare),3, true);
				flag = false;
			}
			if(flag && !Tools.isNetworkAvailable()){
				showDialog("alertBg.png", Main.instance.getString(R.string.noNetwork),2, true);
				flag = false;
			}
		}else{
			flag = false;
		}
		
		if(flag){
			// Saves to a temporary file under Constants.resDir; what happens to that file next is
			// up to Tools.downloadFile.
			Tools.downloadFile(BusiManager.ResURL + "download/pandahero/resv10.zip", Constants.resDir + "res.tmp");
		}
	}
	
	public void helpCallBack(){
		MusicMange.playEffect(MusicMange.BUTTON_CLICK);
		try{
		MobclickAgent.onEventEnd(Main.instance, "0001");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		menu.setIsTouchEnabled(false);
		// pushScene keeps this layer on the stack; onEnter re-enables menu touch when the help
		// scene pops.
		CCDirector.sharedDirector().pushScene(HelpLayer.createScene());
	}

	public void rankCallBack(){
		MusicMange.playEffect(MusicMange.BUTTON_CLICK);
		// The result of createScene is cast to ChallengeScene, so that method must return that
		// type.
		ChallengeScene scene = (ChallengeScene) ChallengeScene.createScene(3) ;
		menu.setIsTouchEnabled(false);
		try{
		MobclickAgent.onEventEnd(Main.instance, "0001");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		CCDirector.sharedDirector().replaceScene(scene);
	}
	
	public void setCallBack(){
		MusicMange.playEffect(MusicMange.BUTTON_CLICK);
		try{
		MobclickAgent.onEventEnd(Main.instance, "0001");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		menu.setIsTouchEnabled(false);
		// Same push-and-return flow as helpCallBack, with onEnter restoring touch afterwards.
		CCDirector.sharedDirector().pushScene(SetLayer.createScene());
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
		menu.setIsTouchEnabled(true);
		Constants.sceneState = 3;
	}
	
	/**
	 * Dismiss path for the confirm dialog's Cancel button and for cfDownloadRes; it plays a click
	 * sound, which the timed variant does not.
	 */
	public void removeDialog(){
		MusicMange.playEffect(MusicMange.BUTTON_CLICK);
		this.removeChild(dialog, true);
		dialog = null;
		menu.setIsTouchEnabled(true);
	}
	
	/**
	 * Called by the scheduler started in showDialog; unscheduling at once makes the timed
	 * dismissal fire only one time.
	 */
	public void removeDialog(float t){
		
		this.unschedule("removeDialog");
		menu.setIsTouchEnabled(true);
		this.removeChild(dialog, true);
		dialog = null;
	}
	
	/**
	 * Each tap toggles the panel; it also stops and hides the blinking tip and saves GameSaveData,
	 * which stores what shouldShowNewsTip recorded.
	 */
	public void newsCallBack(){
		newsTip.stopAllActions();
		newsTip.setVisible(false);
		GameSaveData.getInstance().save();
		if(newsBg.getVisible()){
			newsButton.setPosition(800 * Constants.SCALE_X, 480 * Constants.SCALE_Y);
			newsButton.unselected();
			newsBg.setVisible(false);
			newsBg.setVisible(false);
			preNewsButton.setVisible(false);
			preNewsButton.setIsEnabled(false);
			nextNewsButton.setVisible(false);
			nextNewsButton.setIsEnabled(false);
		}else{
			// Opening moves the button left by the panel texture's width so it sits beside the
			// open panel instead of on top of it.
			newsButton.setPosition((800-CGRect.width(newsBg.getTextureRect())) * Constants.SCALE_X, 480 * Constants.SCALE_Y);
			newsButton.selected();
			newsBg.setVisible(true);
			// Arrows reappear based on the stored newsIndex, so reopening the panel shows the
			// message it was on when closed.
			if(newsIndex > 0){
				preNewsButton.setVisible(true);
				preNewsButton.setIsEnabled(true);
			}
			if(newsIndex < newsList.size()-1){
				nextNewsButton.setVisible(true);
				nextNewsButton.setIsEnabled(true);
			}
		}
	}
	
	/**
	 * Example with three messages at index 0: the previous arrow appears, index becomes 1, and the
	 * label shows message 1 with " 2 / 3 "; the next tap reaches index 2 and hides the next arrow.
	 */
	public void nextNewsCallBack(){
		if(newsIndex == 0 ){
			preNewsButton.setVisible(true);
			preNewsButton.setIsEnabled(true);
		}
		newsIndex++;
		if(newsIndex == newsList.size()-1){
			nextNewsButton.setVisible(false);
			nextNewsButton.setIsEnabled(false);
		}
		// If index goes past the last message it is stepped back, leaving the label unchanged.
		if(newsIndex > newsList.size()-1){
			newsIndex--;
		}else{
			newsTitleLabel.setString((String)newsList.get(newsIndex));
			String page = String.format(Main.instance.getString(R.string.infoBox), " "+ (newsIndex + 1)+" / " + newsList.size() + " " );
			pageLabel.setString(page);
		}
	}
	
/**
 * Mirror of nextNewsCallBack: leaving the last message brings back the next arrow, and reaching
 * index 0 hides the previous arrow.
 */
public void preNewsCallBack(){
		
	if(newsIndex == newsList.size()-1 ){
		nextNewsButton.setVisible(true);
		nextNewsButton.setIsEnabled(true);
	}
	newsIndex--;
	if(newsIndex <= 0){
		preNewsButton.setVisible(false);
		preNewsButton.setIsEnabled(false);
	}
	// A step below zero is undone, so the index never goes negative.
	if(newsIndex < 0){
		newsIndex++;
	}else{
		newsTitleLabel.setString((String)newsList.get(newsIndex));
		String page = String.format(Main.instance.getString(R.string.infoBox), " "+ (newsIndex + 1)+" / " + newsList.size() + " " );
		pageLabel.setString(page);
	}
}

/**
 * Pushes the illustrate scene on top of this one; touch comes back through onEnter when that scene
 * pops.
 */
public void illustrateCallBack(){
	MusicMange.playEffect(MusicMange.BUTTON_CLICK);
	menu.setIsTouchEnabled(false);

	CCScene scene = IllustrateLayer.createScene(19);
	
	CCDirector.sharedDirector().pushScene(scene);
}

/**
 * Hands a plain-text share message to Android's chooser through ACTION_SEND, started from the
 * director's activity.
 */
public void shareCallBack(){
	Intent intent=new Intent(Intent.ACTION_SEND);     
    intent.setType("text/plain"); //纯文本
    String strMsg = "";
    
    // Only for language index 1 is the share string formatted with the app's package name; other
    // languages use the string as stored.
    if( Constants.languageIndex == 1){
    	strMsg = String.format(Main.instance.getString(R.string.share), Main.instance.getPackageName());
    }else{
    	strMsg = CCDirector.sharedDirector().getActivity().getString(R.string.share);
    }
    
    intent.putExtra(Intent.EXTRA_TEXT,strMsg ); 
    CCDirector.sharedDirector().getActivity().startActivity(intent); 
}
}
