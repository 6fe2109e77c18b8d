/*
 * Shows the startup loading screen on a fully transparent colour layer: a language-specific logo,
 * a random tip, a caption and a progress bar. The constructor sets Constants.languageIndex before
 * choosing the logo image. It then schedules handleMsg, which hands work to LoadingTask once per
 * frame.
 */
package com.velbedor.PandaHeroes.views.layers;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.xmpanda.Main;

import java.util.Locale;

import org.cocos2d.actions.CCProgressTimer;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.GLResourceHelper;
import org.cocos2d.types.ccColor4B;

public class LoadingLayer extends CCColorLayer {

	public LoadingLayer() {
		super(ccColor4B.ccc4(0, 0, 0, 0));
		
		// 0 for Chinese, 1 for any other language
		String language = Locale.getDefault().getLanguage();
		String chinese = Locale.CHINESE.getLanguage();
		// Only the language code is compared, so every Chinese region variant maps to index 0.
		if (language != null && chinese != null && language.equals(chinese)) {
			Constants.languageIndex = 0;
		} else {
			Constants.languageIndex = 1;
		}
		
		CCSprite bg = CCSprite.sprite("back/logo_loading_" + Constants.languageCodes[Constants.languageIndex] + ".png");
		// The logo is anchored at its lower-left corner, so subtracting its scaled width and
		// halving centres it: on a 1280-wide screen, a 400-wide image at scale 1.6 gives x = 320.
		bg.setPosition((Constants.screenWidth - bg.getContentSizeRef().width*Constants.SCALE_X)/2f, 255f * Constants.SCALE_Y);
		bg.setAnchorPoint(0f, 0f);
		bg.setScaleX(Constants.SCALE_X);
		bg.setScaleY(Constants.SCALE_Y);
		this.addChild(bg);
		
		tipLabel = CCLabel.makeLabel(Main.instance.getRandomText(), "DroidSans", 25f);
		tipLabel.setScaleX(Constants.SCALE_X);
		tipLabel.setScaleY(Constants.SCALE_Y);
		tipLabel.setPosition(400f*Constants.SCALE_X, 120f*Constants.SCALE_Y);
		this.addChild(tipLabel);
		
		CCSprite typo = CCSprite.sprite("gameUIImgs/loadingTxt.png");
		typo.setPosition((Constants.screenWidth - typo.getContentSizeRef().width*Constants.SCALE_X)/2f, 25f*Constants.SCALE_Y);
		typo.setAnchorPoint(0f, 0f);
		typo.setScaleX(Constants.SCALE_X);
		typo.setScaleY(Constants.SCALE_Y);
		this.addChild(typo);
		
		CCSprite progrssBarBg = CCSprite.sprite("gameUIImgs/proc_bg.png");
		progrssBarBg.setPosition(Constants.screenWidth / 2f, 190f * Constants.SCALE_Y);
		progrssBarBg.setScaleX(Constants.SCALE_X);
		progrssBarBg.setScaleY(Constants.SCALE_Y);
		this.addChild(progrssBarBg);
		
		// A type 2 timer starting at 0 percent; as a child of the bar background, centred on it,
		// it follows the background's position and scale.
		progressBar = CCProgressTimer.progress("gameUIImgs/proc.png");
		progressBar.setType(2);
		progressBar.setPercentage(0);
		progressBar.setPosition(progrssBarBg.getContentSizeRef().width/2f, progrssBarBg.getContentSizeRef().height/2f);
		progrssBarBg.addChild(progressBar);
		
		// Runs about 60 times a second, each call queuing a new LoadingTask on the GL helper.
		schedule("handleMsg", 1f/60f);
	}
	
	/**
	 * Releases the caption and progress-bar textures; the logo texture is not removed here.
	 */
	public static void unloadTextures() {
		CCTextureCache.sharedTextureCache().removeTexture("gameUIImgs/loadingTxt.png");
		CCTextureCache.sharedTextureCache().removeTexture("gameUIImgs/proc_bg.png");
		CCTextureCache.sharedTextureCache().removeTexture("gameUIImgs/proc.png");
	}

	public static CCScene createScene() {
		CCScene scene = CCScene.node();
		LoadingLayer layer = new LoadingLayer();
		scene.addChild(layer);

		return scene;
	}

	int progressStep = 0;
	
	CCProgressTimer progressBar;
	
	private CCLabel tipLabel;

	public void handleMsg(float time) {
		GLResourceHelper.sharedHelper().perform(new LoadingTask(this));
	}
}
