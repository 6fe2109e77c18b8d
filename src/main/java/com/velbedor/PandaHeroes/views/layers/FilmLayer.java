/*
 * Plays an intro cutscene as a chain of six stages (0 to 5), each built from scratch by showStage
 * and ended by a cocos2d action whose final CCCallFunc invokes a public method on this layer by
 * name. Stages 0 to 3 end by calling next, which bumps the stage counter and rebuilds the scene.
 * Stage 4 runs through cfForth1 and cfForth2 before next. Stage 5 runs through cfFifth1 and
 * cfFifth2, and its last step calls enterGame instead of next. A touch at any point also calls
 * enterGame, which marks the intro done, stops the film music and fades to level selection.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.view.MotionEvent;

import com.velbedor.PandaHeroes.data.GameSettings;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.types.CGPoint;

/**
 * Intro cutscene shown stage by stage; a touch skips straight to level selection.
 */
public class FilmLayer extends CCLayer{
	/**
	 * Set only by stages 0 and 1; the zoom and slide actions of those stages run on it.
	 */
	private CCSprite backgroundSprite;
	/**
	 * The stage 5 hero image; cfFifth1 and cfFifth2 remove it and replace it with the next frame.
	 */
	private CCSprite pandaSprite;
	/**
	 * Index of the stage showStage builds, from 0 to 5; only next changes it.
	 */
	private int stage = 0;
	
	public FilmLayer()
	{
		// Touch must be enabled so that ccTouchesBegan receives the tap that skips the film.
		this.setIsTouchEnabled(true);
		stage = 0;
		showStage();
	}
	
	/**
	 * Background images are stretched by SCALE_X and SCALE_Y, centred on the screen and added at
	 * the default z-order, so title labels at z 1 draw above them.
	 */
	private CCSprite createBackgroundSprite(String image)
	{
		CCSprite sprite = CCSprite.sprite(image);
		sprite.setScaleX(Constants.SCALE_X);
		sprite.setScaleY(Constants.SCALE_Y);
		sprite.setPosition(Constants.screenWidth / 2.0f, Constants.screenHeight / 2.0f);
		addChild(sprite);
		return sprite;
	}

	/**
	 * Removes every film texture from the shared cache by its file name; the names must match the
	 * ones the stages load, or the texture stays cached.
	 */
	public static void unloadTextures()
	{
		for(int i = 0;i < 6;i++)
		{
			// Background 4 is split into three images: bg4_0 is loaded by stage 4 itself and bg4_1
			// and bg4_2 by cfForth1 and cfForth2. So i = 4 removes film/bg4_0.jpg to
			// film/bg4_2.jpg, and every other i removes film/bg{i}.jpg.
			if(i == 4)
			{
				for(int j = 0;j < 3;j++)
					CCTextureCache.sharedTextureCache().removeTexture(String.format("film/bg%d_%d.jpg", i,j));
			}
			else
				CCTextureCache.sharedTextureCache().removeTexture(String.format("film/bg%d.jpg", i));
		}
		
		// The sprite and title-box images that the stages load next to the backgrounds.
		CCTextureCache.sharedTextureCache().removeTexture("film/bambool.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/bamboor.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/bamboo2l.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/bamboo2r.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/bat.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/darkcloudl.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/darkcloudr.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/fogl.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/fogr.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/mountainl.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/mountainr.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/panda.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/pandaheroes0.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/pandaheroes1.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/pandaheroes2.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/smokel.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/smoker.png");
		CCTextureCache.sharedTextureCache().removeTexture("film/titlebg.png");
	}

	/**
	 * Film music is loaded and started before the layer is built, so it is already playing when
	 * stage 0 starts.
	 */
	public static CCScene createScene() {

		MusicMange.loadMusic(MusicMange.MUSIC_FILM);
		MusicMange.playMusic(MusicMange.MUSIC_FILM);
		CCScene scene = CCScene.node();

		FilmLayer layer = new FilmLayer();

		scene.addChild(layer);

		Constants.sceneState = 1;
		return scene;
	}
	
	/**
	 * Sizes the title box to the label plus padding of 20 on each side horizontally and 10 on each
	 * side vertically, in scaled units. For example, with SCALE_X 1, a label 200 wide and a
	 * titlebg.png 100 wide, scaleX = (40 + 200) / 100 = 2.4.
	 */
	private CCLabel createTitleLabel(String title)
	{
		CCLabel label = CCLabel.makeLabel(title, "DroidSans", 24 * Constants.SCALE);
		label.setAnchorPoint(0, 0);
		label.setPosition(20 * Constants.SCALE_X, 10 * Constants.SCALE_Y);
		CCSprite bg = CCSprite.sprite("film/titlebg.png");
		float scaleX = (40*Constants.SCALE_X + label.getContentSizeRef().width) / (bg.getContentSizeRef().width);
		float scaleY = (20*Constants.SCALE_Y + label.getContentSizeRef().height) / (bg.getContentSizeRef().height);
		bg.setScaleX(scaleX);
		bg.setScaleY(scaleY);
		bg.setAnchorPoint(0, 0);
		bg.setPosition(0, 0);
		
		// Both go in at z 1, above the stage sprites that were added at the default z.
		this.addChild(bg,1);
		this.addChild(label,1);
		return label;
	}
	
	private void showStage()
	{
		// Clears the previous stage's sprites and stops the layer's running actions before the
		// next stage is built. Without this, old sprites and their pending callbacks would stay on
		// screen with the new stage.
		removeAllChildren(true);
		cleanup();
		
		// Stage-local variables share the switch's scope, so later cases reuse fadein from case 0.
		// Those cases assign it before each use.
		switch (stage) {
		case 0:
			backgroundSprite = createBackgroundSprite("film/bg0.jpg");
			CCSprite mont0l = CCSprite.sprite("film/mountainl.png");
			mont0l.setScaleX(Constants.SCALE_X);
			mont0l.setScaleY(Constants.SCALE_Y);
			// Each side sprite starts flush with a bottom corner: its centre sits half its scaled
			// width in from the screen edge.
			mont0l.setPosition(mont0l.getContentSizeRef().width / 2 * Constants.SCALE_X, mont0l.getContentSizeRef().height / 2 * Constants.SCALE_Y);
			this.addChild(mont0l);
			CCSprite mont0r = CCSprite.sprite("film/mountainr.png");
			mont0r.setScaleX(Constants.SCALE_X);
			mont0r.setScaleY(Constants.SCALE_Y);
			mont0r.setPosition(Constants.screenWidth - mont0r.getContentSizeRef().width / 2 * Constants.SCALE_X, mont0r.getContentSizeRef().height / 2 * Constants.SCALE_Y);
			this.addChild(mont0r);
			
			CCLabel label = createTitleLabel(Main.instance.getString(R.string.film_stage0));
			
			// Moving by one full scaled width over 3 s slides the left mountain off the left edge;
			// the right mountain below mirrors this to the right.
			CCMoveBy mlmove = CCMoveBy.action(3, CGPoint.ccp(-mont0l.getContentSizeRef().width * Constants.SCALE_X, 0));
			mont0l.runAction(mlmove);
			
			CCDelayTime delay = CCDelayTime.action(0.5f);
			// CCScaleTo sets an absolute scale of 3 on both axes, replacing SCALE_X and SCALE_Y,
			// so the background zooms in over 2 s after a 0.5 s pause.
			CCScaleTo scale = CCScaleTo.action(2, 3);
			CCSequence seqAction = CCSequence.actions(delay,scale);
			backgroundSprite.runAction(seqAction);
			
			CCMoveBy mrmove = CCMoveBy.action(3, CGPoint.ccp(mont0r.getContentSizeRef().width * Constants.SCALE_X, 0));
			mont0r.runAction(mrmove);
			
			label.setOpacity(0);
			CCFadeIn fadein = CCFadeIn.action(1);
			CCDelayTime delay0 = CCDelayTime.action(2.7f);
			CCCallFunc nextFunc = CCCallFunc.action(this, "next");
			// The title's sequence drives the stage: fade in 1 s, hold 2.7 s, fade back out 1 s
			// through the reversed fade, then next. Stage 0 therefore lasts 4.7 s.
			CCSequence lseq = CCSequence.actions(fadein, delay0, fadein.reverse(), nextFunc);
			label.runAction(lseq);
			
			break;
		case 1:
			backgroundSprite = createBackgroundSprite("film/bg1.jpg");
			
			CCSprite bambool = CCSprite.sprite("film/bambool.png");
			bambool.setScaleX(Constants.SCALE_X);
			bambool.setScaleY(Constants.SCALE_Y);
			bambool.setPosition(bambool.getContentSizeRef().width / 2 * Constants.SCALE_X, bambool.getContentSizeRef().height / 2 * Constants.SCALE_Y);
			this.addChild(bambool);
			CCSprite bamboor = CCSprite.sprite("film/bamboor.png");
			bamboor.setScaleX(Constants.SCALE_X);
			bamboor.setScaleY(Constants.SCALE_Y);
			bamboor.setPosition(Constants.screenWidth - bamboor.getContentSizeRef().width / 2 * Constants.SCALE_X, bamboor.getContentSizeRef().height / 2 * Constants.SCALE_Y);
			this.addChild(bamboor);
			
			CCLabel label1 = createTitleLabel(Main.instance.getString(R.string.film_stage1));
			
			CCMoveBy bbmove = CCMoveBy.action(5, CGPoint.ccp(-bambool.getContentSizeRef().width * Constants.SCALE_X, 0));
			bambool.runAction(bbmove);
			
			CCScaleTo scale2 = CCScaleTo.action(2, 3);
			// Shifts the background down by an eighth of its scaled height. The spawn runs this 1
			// s move together with the 2 s zoom, so the spawn lasts 2 s.
			CCMoveBy backgroundMove = CCMoveBy.action(1, CGPoint.ccp(0, -backgroundSprite.getContentSizeRef().height / 8 *Constants.SCALE_Y));
			CCSpawn spawn1 = CCSpawn.actions(scale2,backgroundMove);
			CCDelayTime delay1 = CCDelayTime.action(0.5f);
			CCSequence seqAction2 = CCSequence.actions(delay1, spawn1);
			backgroundSprite.runAction(seqAction2);
			
			CCMoveBy mrmove1 = CCMoveBy.action(5, CGPoint.ccp(bamboor.getContentSizeRef().width * Constants.SCALE_X, 0));
			bamboor.runAction(mrmove1);
			
			label1.setOpacity(0);
			CCFadeIn fadein1 = CCFadeIn.action(1);
			CCDelayTime delay2 = CCDelayTime.action(2.3f);
			CCCallFunc nextFunc1 = CCCallFunc.action(this, "next");
			// Ends stage 1 after 1 + 2.3 + 1 = 4.3 s.
			CCSequence lseq1 = CCSequence.actions(fadein1, delay2, fadein1.reverse(), nextFunc1);
			label1.runAction(lseq1);
			
			break;
		case 2:
			CCSprite bg2 = createBackgroundSprite("film/bg2.jpg");
			
			CCSprite panda = CCSprite.sprite("film/panda.png");
			panda.setScaleX(Constants.SCALE_X);
			panda.setScaleY(Constants.SCALE_Y);
			// The panda starts three quarters of the way across the scaled background and a third
			// of its own height up.
			panda.setPosition(bg2.getContentSizeRef().width * 3 / 4 * Constants.SCALE_X,panda.getContentSizeRef().height / 3 * Constants.SCALE_Y);
			this.addChild(panda);
			
			CCLabel label2 = createTitleLabel(Main.instance.getString(R.string.film_stage2));
			
			// Each 5 s pass moves 500 scaled units left in 8 hops 20 high. The move is relative
			// and repeats forever, so the panda keeps drifting left until the stage is cleared.
			CCJumpBy jump = CCJumpBy.action(5.0f,CGPoint.ccp(-500 * Constants.SCALE_X, 0), 20, 8);
			panda.runAction(CCRepeatForever.action(jump));
			
			label2.setOpacity(0);
			CCFadeIn fadein2 = CCFadeIn.action(1);
			CCDelayTime delay3 = CCDelayTime.action(2.5f);
			CCCallFunc nextFunc2 = CCCallFunc.action(this, "next");
			CCSequence lseq2 = CCSequence.actions(fadein2, delay3, fadein2.reverse(), nextFunc2);
			// Ends stage 2 after 1 + 2.5 + 1 = 4.5 s.
			label2.runAction(lseq2);
			
			break;
		case 3:
			CCSprite bg3 = createBackgroundSprite("film/bg3.jpg");
			
			CCSprite bat = CCSprite.sprite("film/bat.png");
			bat.setScaleX(Constants.SCALE_X);
			bat.setScaleY(Constants.SCALE_Y);
			// The bat starts centred on the top-right corner of the screen.
			bat.setPosition(Constants.screenWidth,Constants.screenHeight );
			this.addChild(bat);
			
			CCSprite smokel = CCSprite.sprite("film/smokel.png");
			smokel.setScaleX(Constants.SCALE_X);
			smokel.setScaleY(Constants.SCALE_Y);
			smokel.setPosition(smokel.getContentSizeRef().width / 2 * Constants.SCALE_X,smokel.getContentSizeRef().height / 2 * Constants.SCALE_Y);
			this.addChild(smokel);
			
			CCSprite smoker = CCSprite.sprite("film/smoker.png");
			smoker.setScaleX(Constants.SCALE_X);
			smoker.setScaleY(Constants.SCALE_Y);
			smoker.setPosition(Constants.screenWidth - smoker.getContentSizeRef().width / 2 * Constants.SCALE_X,smoker.getContentSizeRef().height / 2 * Constants.SCALE_Y);
			this.addChild(smoker);
			
			CCLabel label3 = createTitleLabel(Main.instance.getString(R.string.film_stage3));
			
			label3.setOpacity(0);
			fadein = CCFadeIn.action(1);
			label3.runAction(fadein);
			
			smokel.setOpacity(0);
			fadein = CCFadeIn.action(1);
			smokel.runAction(fadein);
			
			smoker.setOpacity(0);
			fadein = CCFadeIn.action(1);
			smoker.runAction(fadein);
			
			// In stage 3 the bat, not the label, drives the stage. It moves down-left by half the
			// background's scaled size over 1 s, waits 5 s, then calls next, 6 s in all.
			CCMoveBy batmove = CCMoveBy.action(1, CGPoint.ccp(-bg3.getContentSizeRef().width / 2 * Constants.SCALE_X,-bg3.getContentSizeRef().height / 2 * Constants.SCALE_Y));
			CCDelayTime delay30 = CCDelayTime.action(5);
			CCCallFunc nextFunc3 = CCCallFunc.action(this, "next");
			CCSequence batSeq = CCSequence.actions(batmove, delay30, nextFunc3);
			bat.runAction(batSeq);
			
			break;
		case 4:
			
			// Stage 4 keeps no reference to its first background; cfForth1 and cfForth2 add new
			// backgrounds over it instead of replacing it.
			createBackgroundSprite("film/bg4_0.jpg");
			
			CCSprite darkcloudl = CCSprite.sprite("film/darkcloudl.png");
			darkcloudl.setScaleX(Constants.SCALE_X);
			darkcloudl.setScaleY(Constants.SCALE_Y);
			darkcloudl.setPosition(darkcloudl.getContentSizeRef().width / 2 * Constants.SCALE_X,darkcloudl.getContentSizeRef().height / 2 * Constants.SCALE_Y);
			this.addChild(darkcloudl);
			
			CCSprite darkcloudr = CCSprite.sprite("film/darkcloudr.png");
			darkcloudr.setScaleX(Constants.SCALE_X);
			darkcloudr.setScaleY(Constants.SCALE_Y);
			darkcloudr.setPosition(Constants.screenWidth - darkcloudr.getContentSizeRef().width / 2 * Constants.SCALE_X,darkcloudr.getContentSizeRef().height / 2 * Constants.SCALE_Y);
			this.addChild(darkcloudr);
			
			CCLabel label4 = createTitleLabel(Main.instance.getString(R.string.film_stage4));
			
			label4.setOpacity(0);
			fadein = CCFadeIn.action(1);
			label4.runAction(fadein);
			
			CCMoveBy dlmove = CCMoveBy.action(1, CGPoint.ccp(-darkcloudl.getContentSizeRef().width / 2 * Constants.SCALE_X, 0));
			darkcloudl.runAction(dlmove);
			
			CCMoveBy dlmove2 = CCMoveBy.action(1, CGPoint.ccp(darkcloudr.getContentSizeRef().width / 2 * Constants.SCALE_X, 0));
			// The right cloud's sequence ends the cloud slide after 1 s and starts the background
			// swaps in cfForth1.
			CCCallFunc callback = CCCallFunc.action(this, "cfForth1");
			CCSequence seq = CCSequence.actions(dlmove2, callback);
			darkcloudr.runAction(seq);
			break;
			
		case 5:
			createBackgroundSprite("film/bg5.jpg");
			
			// Kept in a field because cfFifth1 must later remove this exact sprite.
			pandaSprite = CCSprite.sprite("film/pandaheroes0.png");
			pandaSprite.setScaleX(Constants.SCALE_X);
			pandaSprite.setScaleY(Constants.SCALE_Y);
			pandaSprite.setPosition(Constants.screenWidth / 2.0f, Constants.screenHeight / 2.0f);
			this.addChild(pandaSprite);
			
			CCSprite bamboo2l = CCSprite.sprite("film/bamboo2l.png");
			bamboo2l.setScaleX(Constants.SCALE_X);
			bamboo2l.setScaleY(Constants.SCALE_Y);
			bamboo2l.setPosition(bamboo2l.getContentSizeRef().width / 2 * Constants.SCALE_X,bamboo2l.getContentSizeRef().height / 2 * Constants.SCALE_Y);
			this.addChild(bamboo2l);
			
			CCSprite bamboo2r = CCSprite.sprite("film/bamboo2r.png");
			bamboo2r.setScaleX(Constants.SCALE_X);
			bamboo2r.setScaleY(Constants.SCALE_Y);
			bamboo2r.setPosition(Constants.screenWidth - bamboo2r.getContentSizeRef().width / 2 * Constants.SCALE_X,bamboo2r.getContentSizeRef().height / 2 * Constants.SCALE_Y);
			this.addChild(bamboo2r);
			
			CCLabel label5 = createTitleLabel(Main.instance.getString(R.string.film_stage5));
			
			label5.setOpacity(0);
			fadein = CCFadeIn.action(1);
			label5.runAction(fadein);
			
			CCMoveBy bamboo2lmove = CCMoveBy.action(1, CGPoint.ccp(-bamboo2l.getContentSizeRef().width / 2 * Constants.SCALE_X, 0));
			bamboo2l.runAction(bamboo2lmove);
			
			CCMoveBy domboo2rmove = CCMoveBy.action(1, CGPoint.ccp(bamboo2r.getContentSizeRef().width / 2 * Constants.SCALE_X, 0));
			CCDelayTime delay61 = CCDelayTime.action(1);
			CCCallFunc callback61 = CCCallFunc.action(this, "cfFifth1");
			// After the 1 s bamboo slide and a further 1 s pause, cfFifth1 starts the hero image
			// swaps.
			CCSequence seq61 = CCSequence.actions(domboo2rmove, delay61, callback61);
			bamboo2r.runAction(seq61);
			
			break;
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		enterGame();
		return super.ccTouchesBegan(event);
	}
	
	/**
	 * Swaps the hero to its second image at the same centred spot. After 1 s the new sprite's own
	 * action calls cfFifth2.
	 */
	public void cfFifth1()
	{
		removeChild(pandaSprite, true);
		pandaSprite = CCSprite.sprite("film/pandaheroes1.png");
		pandaSprite.setScaleX(Constants.SCALE_X);
		pandaSprite.setScaleY(Constants.SCALE_Y);
		pandaSprite.setPosition(Constants.screenWidth / 2.0f, Constants.screenHeight / 2.0f);
		this.addChild(pandaSprite);
		CCDelayTime delay51 = CCDelayTime.action(1);
		CCCallFunc callback51 = CCCallFunc.action(this, "cfFifth2");
		CCSequence seq51 = CCSequence.actions(delay51, callback51);
		pandaSprite.runAction(seq51);
	}
	
	/**
	 * Shows the final hero image and holds it for 5 s before entering the game. This is the only
	 * path out of stage 5 other than a touch.
	 */
	public void cfFifth2()
	{
		removeChild(pandaSprite, true);
		pandaSprite = CCSprite.sprite("film/pandaheroes2.png");
		pandaSprite.setScaleX(Constants.SCALE_X);
		pandaSprite.setScaleY(Constants.SCALE_Y);
		pandaSprite.setPosition(Constants.screenWidth / 2.0f, Constants.screenHeight / 2.0f);
		this.addChild(pandaSprite);
		CCDelayTime delay52 = CCDelayTime.action(5);
		CCCallFunc callback52 = CCCallFunc.action(this, "enterGame");
		CCSequence seq52 = CCSequence.actions(delay52, callback52);
		pandaSprite.runAction(seq52);
	}
	
	/**
	 * Covers stage 4's screen with a second background. The action only times the next swap, after
	 * 0.05 s.
	 */
	public void cfForth1()
	{
		CCSprite bgf41 = createBackgroundSprite("film/bg4_1.jpg");
		
		CCDelayTime delay = CCDelayTime.action(0.05f);
		CCCallFunc callback = CCCallFunc.action(this, "cfForth2");
		CCSequence seq = CCSequence.actions(delay, callback);
		bgf41.runAction(seq);
	}
	
	/**
	 * Adds the third background on top and holds it 1 s before next moves on to stage 5.
	 */
	public void cfForth2()
	{
		CCSprite bgf42 = createBackgroundSprite("film/bg4_2.jpg");
		
		CCDelayTime delay0 = CCDelayTime.action(1);
		CCCallFunc callback0 = CCCallFunc.action(this, "next");
		CCSequence seq0 = CCSequence.actions(delay0, callback0);
		bgf42.runAction(seq0);
	}
	
	/**
	 * Stops the layer's actions first so no pending stage callback fires after the scene change.
	 * It then records that the intro has been seen and fades over 0.8 s to level selection.
	 */
	public void enterGame()
	{
		cleanup();
		GameSettings.getInstance().markIntroDone();
		MusicMange.stopMusic(MusicMange.MUSIC_FILM);
		CCFadeTransition trans = CCFadeTransition.transition(0.8f,
				LevelChooseLayer.createScene(false));
		CCDirector.sharedDirector().replaceScene(trans);
	}
	
	/**
	 * Must run only after a stage has finished, since showStage throws away everything the current
	 * stage built.
	 */
	public void next()
	{
		stage++;
		showStage();
	}
}
