/*
 * Builds a three-page help screen that pages sideways on a horizontal swipe. The pages sit in a
 * row, one screen width apart, and three link buttons are placed relative to the last page. A
 * swipe longer than 100 scaled pixels sets the shared sliding flag and schedules slideLeft or
 * slideRight. Each tick moves every page and the three buttons by slideSpeed until the
 * neighbouring page reaches the screen center. At that point the row snaps exactly into place, and
 * pageIndex and the focus marker advance. The other buttons open external pages through Android
 * view intents and log analytics events, and the return button pops the scene through closeHelp.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;

public class HelpLayer extends CCLayer
{
    /**
     * Holds the three page sprites in screen order; pageIndex indexes into this array and stays
     * between 0 and pages.length - 1.
     */
    private CCSprite[] pages = new CCSprite[3];
    private CCSprite focusSprite;
    private int pageIndex = 0;
    /**
     * Indicator layout values are in unscaled units and are multiplied by SCALE_X or SCALE_Y
     * wherever they are used.
     */
    private float indicatorStartX = 360;
	private float indicatorY = 15;
	private float indicatorSpacing = 40;
	
	private CCMenuItemImage webButton,weiboButton,qqWeiboButton;
	
	/**
	 * Stays true while a slide animation runs. It blocks new swipes, and once cleared it makes the
	 * scheduled slide method unschedule itself on its next tick.
	 */
	private boolean sliding = false;
	private float touchStartX;
	/**
	 * The delay in seconds between slide ticks.
	 */
	private float slideInterval = 0.017f;
	/**
	 * The distance moved per tick, in unscaled pixels until the constructor scales it.
	 */
	private float slideSpeed = 6f;
    public HelpLayer()
    {
    	Constants.sceneState = 5; //引导界面
    	
    	// Scaled once here, so at SCALE_X 2 each tick moves 12 pixels.
    	slideSpeed *= Constants.SCALE_X;
    	
        //添加背景图片
        CCSprite background = CCSprite.sprite("help/bg.jpg");
        background.setScaleX(Constants.SCALE_X);
        background.setScaleY(Constants.SCALE_Y);
        background.setPosition(Constants.screenWidth/2, Constants.screenHeight/2);
        this.addChild(background, -1);
        
        //添加“帮助”文字
        CGRect frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("help_title.png")).get("frame"));
        CCSprite title = CCSprite.sprite(UITextureFactory.buttonImage, frame);
        title.setScaleX(Constants.SCALE_X);
        title.setScaleY(Constants.SCALE_Y);
        title.setAnchorPoint(0.5f, 1.0f);
        title.setPosition(Constants.screenWidth / 2, 468 * Constants.SCALE_Y);
        this.addChild(title, -1);

        //添加滚动条
        //添加左边的滚动条
        frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("scrolll.png")).get("frame"));
        CCSprite sprite = CCSprite.sprite(UITextureFactory.buttonImage, frame);
        sprite.setAnchorPoint(0, 0);
        sprite.setPosition(0, 0);
        sprite.setScaleX(Constants.SCALE_X);
        sprite.setScaleY(Constants.SCALE_Y);
        this.addChild(sprite, 12);
        //添加右边的滚动条
        frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("scrollr.png")).get("frame"));
        sprite = CCSprite.sprite(UITextureFactory.buttonImage, frame);
        sprite.setAnchorPoint(0, 0);
        sprite.setPosition(Constants.screenWidth - sprite.getContentSizeRef().width * Constants.SCALE_X, 0);
        sprite.setScaleX(Constants.SCALE_X);
        sprite.setScaleY(Constants.SCALE_Y);
        this.addChild(sprite, 12);
        
        //指示精灵
        CCSprite[] indicators = new CCSprite[3];
        for (int i = 0; i < pages.length; i++)
        {
        	// The first two pages load an image for the current language code; the last page
        	// always uses the same fixed image.
        	if(i!=pages.length-1)
        	pages[i] = CCSprite.sprite(String.format("help/%d" + "_" + Constants.languageCodes[Constants.languageIndex] + ".png", i));
        	else
        	pages[i] = CCSprite.sprite(String.format("help/2_en.png", i));
        	
            pages[i].setAnchorPoint(0.5f, 1.0f);
            // Page i is centered at screenWidth * (i + 0.5), so only page 0 starts on screen. With
            // a width of 800, the centers are 400, 1200 and 2000.
            pages[i].setPosition(Constants.screenWidth * (i + 0.5f), 362 * Constants.SCALE_Y);
            pages[i].setScaleX(Constants.SCALE_X);
            pages[i].setScaleY(Constants.SCALE_Y);
            this.addChild(pages[i], -1);
            
            frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("serial.png")).get("frame"));
    		indicators[i] = CCSprite.sprite(UITextureFactory.buttonImage, frame);
    		indicators[i].setScaleX(Constants.SCALE_X);
    		indicators[i].setScaleY(Constants.SCALE_Y);
    		// Indicator i sits at (360 + 40 * i) * SCALE_X, which at scale 1 gives 360, 400 and
    		// 440.
    		indicators[i].setPosition(indicatorStartX * Constants.SCALE_X + (indicatorSpacing * Constants.SCALE_X) * i, indicatorY * Constants.SCALE_Y);
    		this.addChild(indicators[i], 11);
        }
        
        //添加焦点指示
		frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("focus.png")).get("frame"));
		focusSprite = CCSprite.sprite(UITextureFactory.buttonImage, frame);
        // Uses the same x formula as the indicators, so the marker covers the dot of the current
        // page; it is added after them at the same z-order.
        focusSprite.setPosition((indicatorStartX + indicatorSpacing * pageIndex) * Constants.SCALE_X, indicatorY * Constants.SCALE_Y);
        focusSprite.setScaleX(Constants.SCALE_X);
        focusSprite.setScaleY(Constants.SCALE_Y);
		this.addChild(focusSprite, 11);

		this.setIsTouchEnabled(true);
		
        //web按钮
		frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("web.png")).get("frame"));
		CCSprite webSprite = CCSprite.sprite(UITextureFactory.buttonImage, frame);
		frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("web-s.png")).get("frame"));
		webButton = CCMenuItemImage.item(webSprite, CCSprite.sprite(UITextureFactory.buttonImage, frame), this, "webCallback");
		
		// startX is the left edge of the third page (its center minus half its scaled width).
		// Because that page is anchored at its top, subtracting its height gives its bottom edge,
		// plus 4 scaled units. The link buttons are offset from this corner, so they start off
		// screen together with that page.
		float startX = pages[2].getPositionRef().x - pages[2].getContentSizeRef().width / 2 * Constants.SCALE_X;
	    float startY = (pages[2].getPositionRef().y + (4 - pages[2].getContentSizeRef().height) * Constants.SCALE_Y);

	    webButton.setAnchorPoint(0, 0);
	    // These buttons are moved in step with the pages in the slide methods; any new item placed
	    // on a page needs the same per-tick and snap updates.
	    webButton.setPosition(startX + 90 * Constants.SCALE_X, startY + 18 * Constants.SCALE_Y);
	    webButton.setScaleX(Constants.SCALE_X);
		webButton.setScaleY(Constants.SCALE_Y);
		
        //weibo按钮
		frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("weibo.png")).get("frame"));
		CCSprite weiboSprite = CCSprite.sprite(UITextureFactory.buttonImage, frame);
	    frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("weibo-s.png")).get("frame"));
	    weiboButton = CCMenuItemImage.item(weiboSprite, CCSprite.sprite(UITextureFactory.buttonImage, frame), this, "weiboCallback");
	    weiboButton.setAnchorPoint(0, 0);
	    weiboButton.setPosition(startX + 435 * Constants.SCALE_X, startY + 19 * Constants.SCALE_Y);
	    weiboButton.setScaleX(Constants.SCALE_X);
		weiboButton.setScaleY(Constants.SCALE_Y);
		
	    //qqwieboButton button
		frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("qqweibo.png")).get("frame"));
		CCSprite qqweiboSprite = CCSprite.sprite(UITextureFactory.buttonImage, frame);
	    frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("qqweibo-s.png")).get("frame"));
	    qqWeiboButton = CCMenuItemImage.item(qqweiboSprite, CCSprite.sprite(UITextureFactory.buttonImage, frame), this, "qqweiboCallback");
	    qqWeiboButton.setAnchorPoint(0, 0);
	    qqWeiboButton.setPosition(startX + 435 * Constants.SCALE_X, startY - 4 * Constants.SCALE_Y);
	    qqWeiboButton.setScaleX(Constants.SCALE_X);
		qqWeiboButton.setScaleY(Constants.SCALE_Y);
		
	    //返回按钮
		frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnReturn.png")).get("frame"));
		CCSprite returnSprite = CCSprite.sprite(UITextureFactory.buttonImage, frame);
		frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnReturn-s.png")).get("frame"));
		CCMenuItemImage returnButton = CCMenuItemImage.item(returnSprite, CCSprite.sprite(UITextureFactory.buttonImage, frame), this, "returnCallback");
		returnButton.setAnchorPoint(0, 0);
		// Fixed in the top-right area, outside the sliding content.
		returnButton.setPosition(714 * Constants.SCALE_X, 394 * Constants.SCALE_Y);
		returnButton.setScaleX(Constants.SCALE_X);
		returnButton.setScaleY(Constants.SCALE_Y);
		
		//moregames按钮
		frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnMoregames.png")).get("frame"));
		CCSprite moreGamesSprite = CCSprite.sprite(UITextureFactory.buttonImage, frame);
		frame = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.buttonFrames.get("btnMoregames-s.png")).get("frame"));
		CCMenuItemImage moreGames = CCMenuItemImage.item(moreGamesSprite, CCSprite.sprite(UITextureFactory.buttonImage, frame), this, "moreGamesCallback");
		moreGames.setScaleX(Constants.SCALE_X);
		moreGames.setScaleY(Constants.SCALE_Y);
		// With the default centered anchor, this puts the button's edges 20 unscaled units in from
		// the left and top.
		moreGames.setPosition((20 + moreGames.getContentSizeRef().width / 2) * Constants.SCALE_X, Constants.screenHeight - (20 + moreGames.getContentSizeRef().height / 2) * Constants.SCALE_Y);
		
		// When hidden, the item still stays in the menu.
		if (!Constants.promotionEnabled) moreGames.setVisible(false);
		
		// The menu sits at the origin, so each item's position is in layer coordinates.
		CCMenu menu = CCMenu.menu(returnButton, moreGames, webButton, weiboButton, qqWeiboButton);
        menu.setAnchorPoint(0, 0);
        menu.setPosition(0, 0);
        this.addChild(menu);
    }
    
    /**
     * Removes the same file names the constructor loads: the background, pages 0 and 1 in the
     * current language, and the fixed last page. If languageIndex changes after the layer is
     * built, the language-specific names no longer match the cached ones. The atlas textures from
     * UITextureFactory are not touched.
     */
    public static void unloadTextures()
    {
    	CCTextureCache.sharedTextureCache().removeTexture("help/bg.jpg");
        for (int i = 0; i < 2; i++)
            CCTextureCache.sharedTextureCache().removeTexture(String.format("help/%d" + "_" + Constants.languageCodes[Constants.languageIndex] + ".png", i));
        CCTextureCache.sharedTextureCache().removeTexture("help/2_en.png");
    }
    
    /**
     * The layer's constructor sets sceneState first, and the assignment below overwrites it, so
     * the scene ends up with the later value.
     */
    public static CCScene createScene()
	{
		CCScene scene = CCScene.node();
		HelpLayer layer = new HelpLayer();
		scene.addChild(layer, -1, 5);	
		
        //添加帮助界面时,改变游戏状态
		Constants.sceneState = 20;
		
        //添加事件:打开帮助界面
        try {
			// Starts a timed analytics event that closeHelp ends; any exception is printed and
			// ignored, so a failed analytics call still returns the scene.
			MobclickAgent.onEventBegin(Main.instance, "0005");
        }catch (Exception e) {
        	e.printStackTrace ();
		}
        
		return scene;
	}
    
    //关闭帮助界面
	private static boolean closeHelp()
	{
        //添加事件:关闭帮助界面
		try
        {
			MobclickAgent.onEventEnd(Main.instance, "0005");
        }
        catch(Exception e) 
        {
        	e.printStackTrace();
        }
		CCDirector.sharedDirector().popScene();
		Constants.sceneState = 3;
		return true;
	}

	/**
	 * Keeps the original start point while a slide is running, so a new touch cannot move the
	 * swipe origin mid-animation.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		//记录点击开始点
		if(sliding==false)
		this.touchStartX = event.getX();
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if(sliding==false)
		{
		// A finger moving right by more than 100 scaled pixels brings in the previous page, and
		// moving left brings in the next. Setting sliding first prevents further moves from
		// scheduling a second callback.
		if(event.getX() - this.touchStartX > 100 * Constants.SCALE_X)
		{
			sliding = true;
			this.schedule("slideRight", slideInterval);
			
		}
		else if(event.getX() - this.touchStartX < -100 * Constants.SCALE_X)
		{
			sliding = true;
			this.schedule("slideLeft", slideInterval);	
			
		}
		}
		return super.ccTouchesMoved(event);
	}
    /**
     * If no app handles the market scheme, the catch opens the website instead through
     * webCallback. The analytics event is logged in either case.
     */
    public void moreGamesCallback()
    {
    	Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("market://search?q=examplestudio");
		intent.setData(uri);
		
		try
		{
			Main.instance.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			webCallback();
		}		
		
		MobclickAgent.onEvent(Main.instance, "5000");
    }
    
    /**
     * Opens the link in any app that handles the view intent, then logs its event.
     */
    public void qqweiboCallback()
	{
		Uri uri = Uri.parse("http://t.qq.com/examplestudio");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		Main.instance.startActivity(intent);
		MobclickAgent.onEvent(Main.instance, "5004");
	}
    
    public void returnCallback()
    {
    	// Plays the click effect before the scene is popped.
    	MusicMange.playEffect(MusicMange.MOUSE);
    	closeHelp();
    }
    
	/**
	 * Each tick first checks sliding. When it was cleared on an earlier tick, the method
	 * unschedules itself, so the callback stops one tick after the slide ends.
	 */
	public void slideLeft(float dt)
	{
		if (sliding==false)
		{
			this.unschedule("slideLeft");
		}
		else
		{
			// On the last page there is nothing to move; clearing sliding here makes the next tick
			// unschedule.
			if(pageIndex < pages.length - 1)
			{
				for(int i=0;i<pages.length;i++)
				{
					pages[i].setPosition(pages[i].getPositionRef().x - slideSpeed, pages[i].getPositionRef().y);
					
				}
				webButton.setPosition(webButton.getPositionRef().x - slideSpeed, webButton.getPositionRef().y);
				weiboButton.setPosition(weiboButton.getPositionRef().x - slideSpeed, weiboButton.getPositionRef().y);
				qqWeiboButton.setPosition(qqWeiboButton.getPositionRef().x - slideSpeed, qqWeiboButton.getPositionRef().y);
				
				// When the next page's center reaches or passes the screen center, offset pulls
				// everything back to land exactly. For example, with center 400 and the page at
				// 397 after a tick, offset is 3 and every item shifts right by 3.
				if(pages[pageIndex + 1].getPositionRef().x<=Constants.screenWidth/2)
					{
					    sliding = false;
						float offset = Constants.screenWidth/2 - pages[pageIndex + 1].getPositionRef().x;
						for(int i=0;i<pages.length;i++)
							pages[i].setPosition(pages[i].getPositionRef().x + offset, pages[i].getPositionRef().y);
						webButton.setPosition(webButton.getPositionRef().x + offset, webButton.getPositionRef().y);
						weiboButton.setPosition(weiboButton.getPositionRef().x + offset, weiboButton.getPositionRef().y);
						qqWeiboButton.setPosition(qqWeiboButton.getPositionRef().x + offset, qqWeiboButton.getPositionRef().y);
						// pageIndex and the focus marker change only after the snap, so they
						// always match the centered page.
						pageIndex += 1;
						focusSprite.setPosition((indicatorStartX + indicatorSpacing * pageIndex) * Constants.SCALE_X, indicatorY * Constants.SCALE_Y);
					}
				
			}
			else
			{
				sliding = false;
			}
		}
	}
	
	/**
	 * Mirrors slideLeft, moving right toward page pageIndex - 1 and stopping at page 0.
	 */
	public void slideRight(float dt)
	{
		if (sliding==false)
		{
			this.unschedule("slideRight");
		}
		else
		{
			if(pageIndex > 0)
			{
				for(int i=0;i<pages.length;i++)
				{
					pages[i].setPosition(pages[i].getPositionRef().x + slideSpeed, pages[i].getPositionRef().y);
					
				}
				
				webButton.setPosition(webButton.getPositionRef().x + slideSpeed, webButton.getPositionRef().y);
				weiboButton.setPosition(weiboButton.getPositionRef().x + slideSpeed, weiboButton.getPositionRef().y);
				qqWeiboButton.setPosition(qqWeiboButton.getPositionRef().x + slideSpeed, qqWeiboButton.getPositionRef().y);
				
				// Here the offset is zero or negative, pulling the row back left onto the center.
				if(pages[pageIndex - 1].getPositionRef().x>=Constants.screenWidth/2)
					{
					    sliding = false;
						float offset = Constants.screenWidth/2 - pages[pageIndex - 1].getPositionRef().x;
						for(int i=0;i<pages.length;i++)
							pages[i].setPosition(pages[i].getPositionRef().x + offset, pages[i].getPositionRef().y);
						webButton.setPosition(webButton.getPositionRef().x + offset, webButton.getPositionRef().y);
						weiboButton.setPosition(weiboButton.getPositionRef().x + offset, weiboButton.getPositionRef().y);
						qqWeiboButton.setPosition(qqWeiboButton.getPositionRef().x + offset, qqWeiboButton.getPositionRef().y);
						pageIndex -= 1;
						focusSprite.setPosition((indicatorStartX + indicatorSpacing * pageIndex) * Constants.SCALE_X, indicatorY * Constants.SCALE_Y);
					}
				
			}
			else
			{
				sliding = false;
			}
		}
	}

	/**
	 * Opens the site through a view intent, then logs its event; moreGamesCallback also uses this
	 * as its fallback.
	 */
	public void webCallback()
	{
		Uri uri = Uri.parse("http://www.examplestudio.example");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		Main.instance.startActivity(intent);
		MobclickAgent.onEvent(Main.instance, "5002");
	}
    
	/**
	 * Same pattern as webCallback, with its own link and event id.
	 */
	public void weiboCallback()
	{
		Uri uri = Uri.parse("http://www.weibo.com/examplestudio");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		Main.instance.startActivity(intent);
		MobclickAgent.onEvent(Main.instance, "5003");
	}
}
