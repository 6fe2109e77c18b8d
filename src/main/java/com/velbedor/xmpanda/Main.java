/*
 * Hosts the cocos2d game view and ties the activity lifecycle to the game's shared singletons.
 * onCreate sizes the view against an 800×480 design, makes sure resources are loaded, starts the
 * loading scene and kicks off background services and player tasks. onPause saves and pauses,
 * focus gain resumes and takes a wake lock, and onDestroy saves, releases caches and ends the
 * process. Login and payment results arrive as listener callbacks and are passed to handler as
 * message codes.
 */
package com.velbedor.xmpanda;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.data.PlayerApiHandle;
import com.velbedor.PandaHeroes.message.MessageApiHandler;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.views.layers.BattleHudLayer;
import com.velbedor.PandaHeroes.views.layers.LoadingLayer;
import com.velbedor.XiaoMi.XiaoMiClient;
import com.velbedor.busiManager.BusiClient;
import com.velbedor.busiManager.BusiUtl;
import com.velbedor.util.ResLoader;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;

import java.util.Locale;
import java.util.Random;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;

public class Main extends Activity implements BusiClient, OnLoginProcessListener, OnPayProcessListener {
	private boolean hasFocus = false;
	private static boolean sFlag = false;

	static 
	{       
        System.loadLibrary("gdx");         
    }
	
	/**
	 * Dialog listeners reach the live activity through this; it is null after onDestroy.
	 */
	public static Main instance;
	private CCGLSurfaceView glView;
	private PowerManager.WakeLock mWakeLock;

	private RelativeLayout rootLayout; 
	boolean adConfigured = false;

	/* for dialog and tip */
	Toast toast;
	AlertDialog dialog;
	TextView textView;
	ProgressBar progressBar;
	int state = 8;
	
	public final String getRandomText()
	{
		String tips = "";
		
		Random ran = new Random();			
		// nextInt(9) yields 0 to 8, so Constants.tipTextIds needs at least nine entries.
		int point = ran.nextInt(9);
				
		tips = getResources().getString(Constants.tipTextIds[point]);		
		
		return tips;
	}
	
	public final void setState(int state)
	{
		this.state = state;
	}
	
	public Handler handler = new MainHandler(this);
	
    /* 以下是小米游戏中心业务 */
	private XiaoMiClient xiaoMiClient = new XiaoMiClient(this, new PayResultCallback(this));
	
	public final XiaoMiClient getXiaoMiClient() {
		return xiaoMiClient;
	}

	/** 广告配置(本版本无广告网络, 只记录已配置) */
	final void configAD(boolean enabled) {
		adConfigured = enabled;
	}
	
	/**
	 * 是否需要请求广告网络
	 */
	@Override
	public void busiGetAdConfig(String countrycode) {
		// Only turns promotion on; a code not ending in "1" leaves Constants.promotionEnabled as
		// it was.
		if(countrycode.endsWith("1"))
		{
			Constants.promotionEnabled = true;
		}
	}

	@Override
	public void finishLoginProcess(int resoultCode) {
		// 0 is success and posts 16; any other code posts 17 with the code in arg1.
		// finishPayProcess uses 32 and 33 the same way.
		if (resoultCode == 0) {
			handler.sendEmptyMessage(16);
		} else {
			Message msg = handler.obtainMessage(17);
			msg.arg1 = resoultCode;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void finishPayProcess(int resoultCode) {
		if (resoultCode == 0) {
			handler.sendEmptyMessage(32);
		} else {
			Message msg = handler.obtainMessage(33);
			msg.arg1 = resoultCode;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 adds 500 coins and request 1 adds 1000, on either RESULT_OK or
		// RESULT_CANCELED; any other result or request code changes nothing.
		switch (requestCode) {
		case 0:
			if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED)
				break;
			GameSaveData.getInstance().addCoin(500);
			break;
		case 1:
			if (resultCode != RESULT_OK && resultCode != RESULT_CANCELED)
				break;
			GameSaveData.getInstance().addCoin(1000);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// full screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);		

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// initialize cocos2d

		/* 创建游戏渲染视图(view) */
		glView		= new CCGLSurfaceView(this);

		setContentView(2130903049);
		rootLayout	= (RelativeLayout)findViewById(2131296278);
		rootLayout.addView(glView);
		
		instance = this;

		/* 计算渲染参数 */
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		Constants.screenWidth		= displaymetrics.widthPixels;
		Constants.screenHeight		= displaymetrics.heightPixels;
		// Scale factors against the 800×480 design size: a 1280×720 screen gives SCALE_X 1.6 and
		// SCALE_Y 1.5.
		Constants.SCALE_X			= Constants.screenWidth / 800.0f;
		Constants.SCALE_Y			= Constants.screenHeight / 480.0f;
		
		//屏幕宽高比小于5:3时采用宽度缩放因子，否则采用高度缩放因子
		if(Constants.screenWidth / Constants.screenHeight < 5.0f/3.0f)
			Constants.SCALE		= Constants.SCALE_X;
		else
			Constants.SCALE		= Constants.SCALE_Y;

		// setContext reports false when ResLoader's tables are missing, so Tools.initResources
		// runs again here on the UI thread.
		if (ResLoader.setContext(this) == false) {
			// 资源未初始化，重新加载一次
			Tools.initResources(this);
		}

		GameSaveData.init(this);
		
		GameSettings.setContext(this);	
		
		MusicMange.init(this);	
		
		/* 初始化渲染导演 */
		CCDirector.sharedDirector().attachInView(glView);
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60.0f);

		// 第一步: 先运行loading画面
		CCScene loadingScene = LoadingLayer.createScene();
		CCDirector.sharedDirector().runWithScene(loadingScene);

		BusiUtl butl		= new BusiUtl(this, "pandaHeroes");
		// 上传信息
		butl.UploadRunInfo();
		// 版本更新信息
		butl.CheckUpdate();
		// 获取广告信息
		butl.getAdConfig();

		MessageApiHandler.getInstance().loadMessages(0);

		/* 友盟API */
		MobclickAgent.onError(this); // 收集未捕获的异常
		MobclickAgent.setDebugMode(true); // 设置为调试模式
		MobclickAgent.updateOnlineConfig(this); // 更新在线参数
		
		// Unregistered players start task 2 and registered ones task 1; task 3 runs in both cases.
		if (GameSaveData.getInstance().isRegistered() == false) {
			PlayerApiHandle.getInstance().startTask(2);
		} else {
			PlayerApiHandle.getInstance().startTask(1);
		}

		PlayerApiHandle.getInstance().startTask(3);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		hasFocus = false;
		// 主动保存
		GameSaveData.getInstance().save();
		
		GameSettings.getInstance().save();

		// cocos2d
		CCDirector.sharedDirector().end();

		CCTextureCache.sharedTextureCache().removeAllTextures();
		AnimateFactory.clearCaches();

		MusicMange.release();
		
		ResLoader.clear();
		
		instance = null;

		// System.exit ends the whole process, so every static, including ResLoader's tables and
		// instance, starts fresh on the next launch; the saves above must come first or progress
		// is lost.
		System.exit(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;

		// Back is always consumed, so it never finishes the activity directly; dialogs and toasts
		// appear only while the window has focus.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.hasFocus) {
				switch(Constants.sceneState)
				{
				case 2:
				case 3:
				{
					// 满足条件时先提示评分，否则提示退出
					if (GameSettings.getInstance().isRated() == false && GameSaveData.getInstance().getLaunchCount() >= 3){ 
						GameSettings.getInstance().markRated(true);
						
						new AlertDialog.Builder(this)
			    	    .setMessage(2131034386)
			    	    .setPositiveButton(2131034325, new MarketDialogListener(this))
			    	    .setNegativeButton(2131034326, new ResultDialogListener(this))
			    	    .show();
					} else {	
						new AlertDialog.Builder(this)
						.setMessage(2131034324)
						.setPositiveButton(2131034325, new ExitDialogListener(this))
						.setNegativeButton(2131034326, new ResultDialogCancelListener(this))
						.show();
					}
				}	
					break;
				case 4:
				case 5:
				case 6:
				case 8:
				case 9:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 20:
				case 22:
				case 23:
				case 25:
					// States listed here show a toast instead of a dialog; states missing from
					// this switch ignore back.
					Toast.makeText(this, instance.getString(2131034553), Toast.LENGTH_LONG).show();
					break;
				case 7:
					Toast.makeText(this, instance.getString(2131034554), Toast.LENGTH_LONG).show();
					break;
				case 10:
					Toast.makeText(this, instance.getString(2131034555), Toast.LENGTH_LONG).show();
					break;
				}
			}
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	protected void onPause() {
		// Progress is saved on every pause, since the process may be killed afterwards without
		// onDestroy.
		super.onPause();
		hasFocus = false;
		GameSaveData.getInstance().save();
		GameSettings.getInstance().save();
		MusicMange.pause();
		
		CCDirector.sharedDirector().pause();
		if (mWakeLock != null) {
			// One release is enough because the lock is not reference counted.
			mWakeLock.release();
		}
		/* 友盟 */
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Repeats LogoActivity's language rule so a locale change made while paused takes effect.
		String currentLanguage = Locale.getDefault().getLanguage();

		String ChineseLanguage = Locale.CHINESE.getLanguage();
		if (currentLanguage == null || ChineseLanguage == null
				|| !currentLanguage.equals(ChineseLanguage))
			Constants.languageIndex = 1;
		else
			Constants.languageIndex = 0;
		/* 友盟 */
		MobclickAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus does nothing here; pausing happens in onPause.
		if (hasFocus) {
			this.hasFocus = true;
			MusicMange.resume();
			CCDirector.sharedDirector().resume();
			
			// 游戏场景中恢复时显示暂停菜单
			if( CCDirector.sharedDirector().getRunningScene() instanceof GamePlayScene)
			{
				// Resuming into gameplay opens the pause menu rather than continuing play at once.
				BattleHudLayer.getInstance().createPauseGameMenu();
			}		
			// 保持屏幕常亮(暗)
			if (mWakeLock == null) {
				PowerManager pm = 
						(PowerManager) this.getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
						"pandaHeroes");
				// Non-counted, so the acquire on each focus gain is undone by the single release
				// in onPause.
				mWakeLock.setReferenceCounted(false);
			}
			mWakeLock.acquire();
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
