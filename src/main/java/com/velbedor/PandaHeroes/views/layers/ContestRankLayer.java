/*
 * Scrollable ranking panel of ten rows filled from PkManager's challenge list. A vertical drag
 * inside a fixed horizontal band moves the whole panel within clamped limits. Rows whose world y
 * rises past a threshold are hidden. refreshRanks rebuilds every row and resets the panel to its
 * lowest position.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.view.MotionEvent;

import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.pk.Player;
import com.velbedor.PandaHeroes.utils.Constants;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.ccColor4B;

public class ContestRankLayer extends CCColorLayer{
	/**
	 * users[9-i] is placed at y = i*50, so users[0] is the top row at 450 scaled units and
	 * users[9] is at 0.
	 */
	private ContestUserLayer[] users = new ContestUserLayer[10];
	private CCLayer userContainer;
	
	private int lastTouchY;

	public ContestRankLayer(){
		super(ccColor4B.ccc4(255, 255, 255, 0));
		
		setIsTouchEnabled(true);
		
		userContainer = CCLayer.node();
		userContainer.setIsTouchEnabled(true);
		userContainer.setAnchorPoint(0,0);
		userContainer.setPosition(0, 0);
		addChild(userContainer);
		
		for(int i=0;i<10;i++){			
			users[9-i] = new ContestUserLayer(9-i);
			users[9-i].setAnchorPoint(0,0);
			users[9-i].setPosition(0,i*50*Constants.SCALE_Y);
			userContainer.addChild(users[9-i]);
		}
	}
	
	public final void refreshRanks() {
		userContainer.removeAllChildren(true);
		// The panel resets to y -200 scaled, the lower scroll limit used in ccTouchesMoved.
		setPosition(235*Constants.SCALE_X, -200*Constants.SCALE_Y);
		
		for(int i=0;i<10;i++){			
			users[9-i] = new ContestUserLayer(9-i);
			users[9-i].setAnchorPoint(0,0);
			users[9-i].setPosition(0,i*50*Constants.SCALE_Y);
			userContainer.addChild(users[9-i]);
		}
		
		for(int i=0;i<10;i++){
			try {
				// Players fill rows in list order with a rank label of index+1. Rows past the
				// list's end get an empty name, zero points and a null player.
				if(i<PkManager.getInstance().getChallengeList().size()) {
					users[i].setUserInfo(String.valueOf(users[i].getIndex()+1), ((Player) PkManager.getInstance().getChallengeList().elementAt(i)).getDisplayName(), ((Player) PkManager.getInstance().getChallengeList().elementAt(i)).getWinPoints(), (Player) PkManager.getInstance().getChallengeList().elementAt(i));
				} else {
					users[i].setUserInfo(String.valueOf(users[i].getIndex()), "", 0, null);
				}
			} catch (Exception e) {
				// Errors are caught per row, so one failing row does not stop the rest from being
				// filled.
				e.printStackTrace();
			}
		}
	}
	
	public final void setUsersEnabled(boolean e) {
		for(int i=0;i<users.length;i++){
			users[i].getButton().setIsEnabled(e);
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Raw screen Y grows downward, so the move handler's lastTouchY - curTouchY is positive
		// when the finger moves up.
		lastTouchY = (int)event.getRawY();
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		int curTouchX = (int)event.getRawX();
		int curTouchY = (int)event.getRawY();
		
		// Only drags with x strictly between 235 and 595 scaled units scroll the panel.
		if(curTouchX<=235*Constants.SCALE_X||curTouchX>=595*Constants.SCALE_X){
			return super.ccTouchesMoved(event);
		}
		
		int deltaY = lastTouchY-curTouchY;
		
		// Each move event shifts the panel at most 10 units either way.
		if(deltaY<-10) deltaY = -10;
		if(deltaY>10) deltaY = 10;
		
		// y is clamped to [-200, 240] scaled. For example, at SCALE_Y 1, y 235 plus 10 gives 245,
		// which clamps to 240.
		float toY = (getPosition().y + deltaY)<-200*Constants.SCALE_Y?-200*Constants.SCALE_Y:((getPosition().y + deltaY)>240*Constants.SCALE_Y?240*Constants.SCALE_Y:(getPosition().y + deltaY));
		setPosition(getPosition().x, toY);
		
		for(int i=0;i<10;i++){			
			// Rows whose world y is above 340 scaled units are hidden, and all others are shown.
			if(convertToWorldSpace(users[i].getPosition().x, users[i].getPosition().y).y>340*Constants.SCALE_Y){
				users[i].setVisible(false);
			}else{
				users[i].setVisible(true);
			}
		}
		
		// The baseline is updated only for drags inside the band.
		lastTouchY = curTouchY;
		
		return super.ccTouchesMoved(event);
	}	
}
