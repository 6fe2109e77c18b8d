/*
 * Shows a ranking table of PK players as a drag-to-scroll list built from six reusable row slots.
 * Each slot has a background, a name label with a VIP icon, two value labels and a rank label, and
 * is drawn at its entry in mRanksY. During a drag, ccTouchesMoved shifts every slot's Y by a
 * clamped delta. When a slot passes a threshold it is moved to the other end of the column, and
 * mQueueHead and mQueueTail rotate like a circular queue. scrollDown or scrollUp then changes
 * scrollIndex, refreshRows writes the players from PkManager's rank list into the slots starting
 * at mQueueHead, and layoutRows moves the nodes to the new Y values.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.view.MotionEvent;

import com.velbedor.PandaHeroes.pk.Player;
import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.xmpanda.Main;
import com.velbedor.xmpanda.R;

import java.util.HashMap;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.utils.GeometryUtil;

public class PkRankLayer extends CCColorLayer{
	
	/**
	 * Parent of every row node, cover, medal and the notice label; it sits at the origin of this
	 * layer.
	 */
	private CCLayer mContentLayer;
	/**
	 * Offset of a VIP icon from its row's name label position, not from the row background.
	 */
	private static final float vipIconOffsetX=46*Constants.SCALE_X;
	private static final float vipIconOffsetY=16*Constants.SCALE_Y;
	
	//每个排名栏的背景图
	private CCSprite mRowBackgrds[];
	
	// 对应每一个排名栏里玩家名字的Label数组
	private CCLabel[] mNameLabels;
	//对应每一个排名栏第一个数值的label数组
	private CCLabel[] mPointLabels;
	//对应每一个排名栏第二个数值的label数组
	private CCLabel[] mPvpNumLabels;
	//每一个排名栏的序号label数组
	private CCLabel[] mRankLabels;
	//每一个排名栏名字旁边的vip标志
	private CCSprite[] mVipIcons;
	
	/**
	 * Medals for ranks 1, 2 and 3 in that order; index i is hidden once rank i+1 scrolls above the
	 * first visible row, and shown again when it comes back.
	 */
	private CCSprite[] mMedalSprites;
	
	//默认每个排名栏的文本大小
	private int mFontSize=16;
	
	//点击起始点
	private int touchStartX, touchStartY;
	//最上方显示的排名在列表中的索引
	private int scrollIndex;
	/**
	 * Data index of the sixth slot counted from scrollIndex (scrollIndex + 5); it stays 0 until
	 * the first scroll.
	 */
	private int lastIndex;
	//形成一个类似于循序队列
	private int mQueueHead, mQueueTail;
	
	//每个部分距离屏幕左侧的距离，乘以Constants.SCALE_X进行缩放
	private float mRankX = 95.0f*Constants.SCALE_X;
	//每个部分距离屏幕下方的距离，乘以Constants.SCALE_Y进行缩放
	private float mRanksY[] = { 285.0f*Constants.SCALE_Y, 227.0f*Constants.SCALE_Y, 174.0f*Constants.SCALE_Y, 121f*Constants.SCALE_Y,
			68.0f*Constants.SCALE_Y, 10.0f*Constants.SCALE_Y };
	//名字距离排名栏左侧的距离，乘以Constants.SCALE_X进行缩放
	private float mRankLabelX = 80.0f*Constants.SCALE_X;
	//距离排名栏底部的距离，乘以Constants.SCALE_Y进行缩放
	private float mLabelY = 10.0f*Constants.SCALE_Y;
	//名次距离最左侧的距离
	private float mIndexLabelOffsetX = 390f*Constants.SCALE_X;
	/**
	 * Horizontal offsets from mRankX of the two value labels, plus the medal's offset from its
	 * row.
	 */
	private float mPointLabelOffsetX = 170f*Constants.SCALE_X;
	private float mPvpNumLabelOffsetX = 280f*Constants.SCALE_X;
	private float mMedalSpriteOffsetX = 32f*Constants.SCALE_X;
	private float mMedalSpriteOffsetY = 10f*Constants.SCALE_Y;
	/**
	 * All nodes are created once here; afterwards only their positions and strings change. The
	 * base colour is white with alpha 0, so the layer itself draws nothing visible.
	 */
	public PkRankLayer() {
		super(ccColor4B.ccc4(255, 255, 255, 0));
		setIsTouchEnabled(true);
		mContentLayer=CCLayer.node();
		mContentLayer.setIsTouchEnabled(true);
		mContentLayer.setAnchorPoint(0, 0);
		mContentLayer.setPosition(0,0);
		addChild(mContentLayer);
		//初始化第一个显示在最上方的是第二个排名，根据ranksY的顺序可以判断
		mQueueHead = 1;
		// The tail slot (0, at Y 285) sits above the head slot and is the spare row that gets
		// recycled to the other end while scrolling.
		mQueueTail =0;
		
		CGRect frame;
		HashMap map;
		// Frames are looked up by name in vsFrames, and each map's "frame" string is parsed into
		// the rectangle cut from vsImage; an unknown name makes get return null, and the next
		// map.get then throws.
		map = (HashMap) UITextureFactory.vsFrames.get("rank_lable_back.png");
		frame=GeometryUtil.CGRectFromString((String) map.get("frame"));
		
		mRowBackgrds=new CCSprite[6];
		for(int i=0;i<6;i++)
		{
			mRowBackgrds[i]=CCSprite.sprite(UITextureFactory.vsImage, frame);
			mRowBackgrds[i].setAnchorPoint(0, 0);
			mRowBackgrds[i].setPosition(mRankX, mRanksY[i]);
			mRowBackgrds[i].setScaleX(Constants.SCALE_X);
			mRowBackgrds[i].setScaleY(Constants.SCALE_Y);
			// Rows use z 9, below the covers at z 10, so rows that slide past the top or bottom
			// are hidden beneath them.
			mContentLayer.addChild(mRowBackgrds[i],9);
		}
		map = (HashMap) UITextureFactory.vsFrames.get("rank_top_cover.jpg");
		frame=GeometryUtil.CGRectFromString((String) map.get("frame"));
		CCSprite topCover = CCSprite.sprite(UITextureFactory.vsImage, frame);
		topCover.setPosition(79.0f*Constants.SCALE_X, 271.0f*Constants.SCALE_Y);
		topCover.setAnchorPoint(0,0);
		topCover.setScaleX(Constants.SCALE_X);
		topCover.setScaleY(Constants.SCALE_Y);
		mContentLayer.addChild(topCover,10);
		
		map = (HashMap) UITextureFactory.vsFrames.get("rank_bottom_cover.jpg");
		frame=GeometryUtil.CGRectFromString((String) map.get("frame"));
		CCSprite bottomCover=CCSprite.sprite(UITextureFactory.vsImage, frame);
		bottomCover.setPosition(79f*Constants.SCALE_X, 0);
		bottomCover.setAnchorPoint(0,0);
		bottomCover.setScaleX(Constants.SCALE_X);
		bottomCover.setScaleY(Constants.SCALE_Y);
		mContentLayer.addChild(bottomCover,10);
		
		mNameLabels = new CCLabel[6];
		mPointLabels=new CCLabel[6];
		mPvpNumLabels=new CCLabel[6];
		mRankLabels=new CCLabel[6];
		mVipIcons=new CCSprite[6];
		
		// Starting at the head only changes the creation order; each slot index 0–5 still gets its
		// labels placed at its own mRanksY entry.
		int rankCount=mQueueHead;
		for (int i = 0; i < 6; i++) {

			mNameLabels[rankCount] = CCLabel.makeLabel("", CGSize
					.make(80.0f*Constants.SCALE_X, 24.0f*Constants.SCALE_Y),
					CCLabel.TextAlignment.LEFT, "DroidSans", mFontSize*Constants.SCALE);
			mNameLabels[rankCount].setColor(ccColor3B.ccWHITE);
			mNameLabels[rankCount].setAnchorPoint(0, 0);
			mNameLabels[rankCount].setPosition(
					mRankX+mRankLabelX, mRanksY[rankCount] + mLabelY);
			mContentLayer.addChild(mNameLabels[rankCount],9);
			
			map = (HashMap) UITextureFactory.vsFrames.get("rankVip.png");
			frame=GeometryUtil.CGRectFromString((String) map.get("frame"));
			mVipIcons[rankCount]=CCSprite.sprite(UITextureFactory.vsImage, frame);
			mVipIcons[rankCount].setAnchorPoint(0,0);
			mVipIcons[rankCount].setPosition(mNameLabels[rankCount].getPositionRef().x+vipIconOffsetX, 
					mNameLabels[rankCount].getPositionRef().y+vipIconOffsetY);
			mVipIcons[rankCount].setVisible(false);
			mContentLayer.addChild(mVipIcons[rankCount],9);
			
			mPointLabels[rankCount] = CCLabel.makeLabel("", CGSize
					.make(80.0f*Constants.SCALE_X, 24.0f*Constants.SCALE_Y),
					CCLabel.TextAlignment.LEFT, "DroidSans", mFontSize*Constants.SCALE);
			mPointLabels[rankCount].setColor(ccColor3B.ccWHITE);
			mPointLabels[rankCount].setAnchorPoint(0, 0);
			mPointLabels[rankCount].setPosition(
					mRankX+mPointLabelOffsetX, mRanksY[rankCount] + mLabelY);
			mContentLayer.addChild(mPointLabels[rankCount],9);
			
			mPvpNumLabels[rankCount] = CCLabel.makeLabel("", CGSize
					.make(80.0f*Constants.SCALE_X, 24.0f*Constants.SCALE_Y),
					CCLabel.TextAlignment.LEFT, "DroidSans", mFontSize*Constants.SCALE);
			mPvpNumLabels[rankCount].setColor(ccColor3B.ccWHITE);
			mPvpNumLabels[rankCount].setAnchorPoint(0, 0);
			mPvpNumLabels[rankCount].setPosition(
					mRankX+mPvpNumLabelOffsetX, mRanksY[rankCount] + mLabelY);
			mContentLayer.addChild(mPvpNumLabels[rankCount],9);
			
			mRankLabels[rankCount] = CCLabel.makeLabel("", CGSize
					.make(80.0f*Constants.SCALE_X, 24.0f*Constants.SCALE_Y),
					CCLabel.TextAlignment.LEFT, "DroidSans", mFontSize*Constants.SCALE);
			mRankLabels[rankCount].setColor(ccColor3B.ccWHITE);
			mRankLabels[rankCount].setAnchorPoint(0, 0);
			mRankLabels[rankCount].setPosition(
					mRankX+mIndexLabelOffsetX, mRanksY[rankCount] + mLabelY);
			mContentLayer.addChild(mRankLabels[rankCount],9);
			
			rankCount=(rankCount+1)%6;
		}
		
		mMedalSprites=new CCSprite[3];
		
		map = (HashMap) UITextureFactory.vsFrames.get("rankGold.png");
		frame=GeometryUtil.CGRectFromString((String) map.get("frame"));
		mMedalSprites[0]=CCSprite.sprite(UITextureFactory.vsImage, frame);
		mMedalSprites[0].setAnchorPoint(0, 0);
		// Medal i starts at slot i+1, the slot that refreshRows fills with rank i+1 while the head
		// is 1 and scrollIndex is 0.
		mMedalSprites[0].setPosition(mRankX+mMedalSpriteOffsetX, mRanksY[1]+mMedalSpriteOffsetY);
		mContentLayer.addChild(mMedalSprites[0],9);

		map = (HashMap) UITextureFactory.vsFrames.get("rankSilver.png");
		frame=GeometryUtil.CGRectFromString((String) map.get("frame"));
		mMedalSprites[1]=CCSprite.sprite(UITextureFactory.vsImage, frame);
		mMedalSprites[1].setAnchorPoint(0, 0);
		mMedalSprites[1].setPosition(mRankX+mMedalSpriteOffsetX, mRanksY[2]+mMedalSpriteOffsetY);
		mContentLayer.addChild(mMedalSprites[1],9);
		
		map = (HashMap) UITextureFactory.vsFrames.get("rankCopper.png");
		frame=GeometryUtil.CGRectFromString((String) map.get("frame"));
		mMedalSprites[2]=CCSprite.sprite(UITextureFactory.vsImage, frame);
		mMedalSprites[2].setAnchorPoint(0, 0);
		mMedalSprites[2].setPosition(mRankX+mMedalSpriteOffsetX, mRanksY[3]+mMedalSpriteOffsetY);
		mContentLayer.addChild(mMedalSprites[2],9);
		
		// The label size is given in unscaled units and then scaled like the sprites; z 13 keeps
		// it above the covers.
		CCLabel mRemindStr=CCLabel.makeLabel(Main.instance.getString(R.string.not_supportList), CGSize.make(600f, 35f),
				CCLabel.TextAlignment.CENTER, "DroidSans", 17f);
		mRemindStr.setAnchorPoint(0.5f, 0f);
		mRemindStr.setPosition(350.0f*Constants.SCALE_X, 10.0f*Constants.SCALE_Y);
		mRemindStr.setScaleX(Constants.SCALE_X);
		mRemindStr.setScaleY(Constants.SCALE_Y);
		mContentLayer.addChild(mRemindStr,13);
	}
	/**
	 * 让排名版滚动向下
	 */
	private void scrollDown() {
		
		//总共滑动的最底行的索引号
		int mBottomIndex=Math.max(0, PkManager.getInstance().getRankPlayers().size()-6);
		//如果再次判断已经没有数据，就让指针一直停留在最底部
		if (scrollIndex+1 > mBottomIndex) {
			// At the last full page (players minus six, but never below 0), scrollIndex is held
			// there; for example, with 10 players it stops at 4.
			scrollIndex = mBottomIndex;
		} else {
			scrollIndex++;
			// A step from 0 to 1 hides medal 0, from 1 to 2 hides medal 1, and so on up to 3.
			if(scrollIndex<=3)
			{
				mMedalSprites[scrollIndex-1].setVisible(false);
			}
		}
		// Derived after any clamp, so it always names the sixth row counted from scrollIndex, even
		// when that row is past the end of the list.
		lastIndex=scrollIndex+6-1;
		
		refreshRows();
	}

	/**
	 * 让排名版滚动向上
	 */
	private void scrollUp() {
		// Clamped at 0 so the list never starts before the first player.
		if (scrollIndex-1 < 0) {
			scrollIndex=0;
		}else{
			scrollIndex--;
		}
		// Reshows the medal of the rank that is now first, which mirrors the hiding done in
		// scrollDown.
		if(scrollIndex<3)
		{
			mMedalSprites[scrollIndex].setVisible(true);
		}
		lastIndex=scrollIndex+6-1;
		refreshRows();
	}

	/**
	 * Fills six consecutive slots, starting at mQueueHead and wrapping modulo 6, with players
	 * scrollIndex to scrollIndex+5. Slot order follows the queue, not the array index, so the slot
	 * drawn highest below the spare always gets the first visible player.
	 */
	private void refreshRows() {
		int rankCount=mQueueHead;
		for(int i=0;i<6;i++)
		{
			// Slots past the end of the list are blanked and their VIP icon is hidden, which
			// handles lists shorter than six entries.
			if(i+scrollIndex>=PkManager.getInstance().getRankPlayers().size())
			{
				mNameLabels[rankCount].setString("");
				mVipIcons[rankCount].setVisible(false);
				mPointLabels[rankCount].setString("");
				mPvpNumLabels[rankCount].setString("");
				mRankLabels[rankCount].setString("");
				rankCount=(rankCount+1)%6;
				continue;
			}
			mNameLabels[rankCount].setString(((Player) PkManager.getInstance().getRankPlayers().elementAt(i+scrollIndex)).getDisplayName());
			if(((Player) PkManager.getInstance().getRankPlayers().elementAt(i+scrollIndex)).isVip())
			{
				mVipIcons[rankCount].setVisible(true);
			}
			else
			{
				mVipIcons[rankCount].setVisible(false);
			}
			mPointLabels[rankCount].setString(String.valueOf(((Player) PkManager.getInstance().getRankPlayers().elementAt(i+scrollIndex)).getWinPoints()));
			mPvpNumLabels[rankCount].setString(String.valueOf(((Player) PkManager.getInstance().getRankPlayers().elementAt(i+scrollIndex)).getPvpCount()));
			// Rank numbers are 1-based: with scrollIndex 4, the third slot (i = 2) shows 7.
			mRankLabels[rankCount].setString(String.valueOf(scrollIndex+i+1));
			rankCount=(rankCount+1)%6;
		}
	}

	/**
	 * Repositions every slot's nodes from the current mRanksY values; positions are derived from
	 * the array each time, so ccTouchesMoved only has to update the array.
	 */
	private void layoutRows() {
		for(int i=0;i<6;i++)
		{
			mRowBackgrds[i].setPosition(mRankX, mRanksY[i]);
			
			mNameLabels[i].setPosition(mRankX+mRankLabelX, mRanksY[i]+ mLabelY);
			mVipIcons[i].setPosition(mNameLabels[i].getPositionRef().x+vipIconOffsetX,
							mNameLabels[i].getPositionRef().y+vipIconOffsetY);
			mPointLabels[i].setPosition(mRankX+mPointLabelOffsetX, mRanksY[i]+ mLabelY);
			mPvpNumLabels[i].setPosition(mRankX+mPvpNumLabelOffsetX, mRanksY[i]+ mLabelY);
			mRankLabels[i].setPosition(mRankX+mIndexLabelOffsetX, mRanksY[i]+ mLabelY);
		}
		// 前三名的奖牌跟随对应的排名栏移动
		if(scrollIndex<=3)
		{
			// Only medals not yet hidden are moved, and medal i follows the Y of slot i+1.
			for(int i=scrollIndex;i<3;i++)
			{
				mMedalSprites[i].setPosition(mRankX+mMedalSpriteOffsetX, mRanksY[i+1]+mMedalSpriteOffsetY);
			}
		}
	}

	/**
	 * Rewrites the row texts from the current rank list without moving any rows.
	 */
	public final void refresh() {
		refreshRows();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Raw screen coordinates are stored; ccTouchesMoved measures each drag step from
		// touchStartY.
		touchStartX =  (int) event.getRawX();
		touchStartY = (int) event.getRawY();
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		
		// An empty rank list makes drags do nothing.
		if (PkManager.getInstance().getRankPlayers().size() == 0) {
			return true;
		}
		
		try {
			
			int x =  (int) event.getRawX();
			int y =  (int) event.getRawY();
			// 如果在列表范围内，允许操作
			if (x > mRankX && x < 640.0f*Constants.SCALE_X && y <380.0f*Constants.SCALE_Y) {
				// The raw Y grows downward, so a finger moving up gives a positive delta and the
				// rows rise; each event moves the rows at most 10 pixels.
				int intervalY = touchStartY - y;
				if (intervalY < -10) {
					intervalY = -10;
				}
				if (intervalY > 10) {
					intervalY = 10;
				}

				// Dragging is blocked at two limits: downward while the first player is shown and
				// the spare top slot has come down to 272 or lower, and upward once the last
				// player is in the sixth row and the bottom slot has risen to 64 or more.
				if (((intervalY < 0 &&scrollIndex == 0 && mRanksY[mQueueTail] <= 272.0f*Constants.SCALE_Y) 
						|| (intervalY > 0&& lastIndex== PkManager.getInstance().getRankPlayers().size() - 1 
						&& mRanksY[(mQueueTail + 6 - 1) % 6] >= 64f*Constants.SCALE_Y)))
				{
					System.out.println("can't move ranklist");
				} else {
					// All six slots move together, which keeps the 58-unit spacing between
					// neighbouring rows.
					for (int i = 0; i < 6; i++) {
						mRanksY[i] += intervalY;
					}

					// 如果向下滑动，同时要让名次顺次上移
					if (intervalY > 0) {
						//如果头还不在顶部，就移动
						if(lastIndex!= PkManager.getInstance().getRankPlayers().size() -1&& mRanksY[mQueueHead]>256.0f*Constants.SCALE_Y){
							// 先把尾巴换到最下面
							mRanksY[mQueueTail] = mRanksY[(mQueueTail +6- 1)
									% 6]
									- 58.0f*Constants.SCALE_Y;
							// 头尾指针同时后移
							mQueueHead = (mQueueHead + 1) % 6;
							// Example at a SCALE_Y of 1: from the start, three upward steps of 10
							// take head slot 1 from 227 to 257, past 256. Slot 0, then at 315, is
							// set to slot 5's 40 minus 58, which is -18. The head becomes 2 and
							// the tail becomes 1.
							mQueueTail = (mQueueTail + 1) % 6;
							System.out.println("mQueueHead:"+mQueueHead);
							System.out.println("mQueueTail:"+mQueueTail);
							
							// After the rotation, refreshRows refills from the new head, so the
							// recycled bottom slot receives the next player.
							scrollDown();
						}
						// 如果向上画，同时头指针前移
					} else {
						// Moving down, once the spare top slot falls below 256, the bottom slot is
						// lifted to 58 above it and becomes the new spare, and both pointers step
						// back.
						if (mRanksY[mQueueTail] < 256.0f*Constants.SCALE_Y) {
							// 先让把头换到最上面
							mRanksY[(mQueueTail +6- 1)
									% 6]
									= mRanksY[mQueueTail]
									+ 58.0f*Constants.SCALE_Y;
							// 头尾指针同时前移
							mQueueHead=(mQueueHead+6-1)%6;
							mQueueTail = (mQueueTail+6-1)%6;
							System.out.println("mQueueHead:"+mQueueHead);
							System.out.println(",:"+mQueueTail);
							// scrollUp decrements scrollIndex to match the head stepping back one
							// slot.
							scrollUp();
						}
					}
					// Applies the shifted and possibly recycled Y values to the nodes, including
					// the medals.
					layoutRows();
				}
				// Resetting the start point makes each move event measure only its own step, not
				// the whole drag.
				touchStartY = y;
			}
		} catch (Exception e) {
			// Any exception is printed, and the event is still passed on to the superclass below.
			e.printStackTrace();
		}
		return super.ccTouchesMoved(event);
	}

}
