/*
 * On-screen joystick that tracks one finger through pointerId, where -1 means no finger owns it.
 * onTouchBegan claims the first pointer inside the stick circle. onTouchMoved moves the thumb,
 * clamped to the rim, and reports direction to an EffectListener. onTouchEnded recentres the thumb
 * and frees the pointer. In mode 1 the direction is reduced to one of eight sectors, and mode 2
 * passes both raw angles.
 */
package com.velbedor.PandaHeroes.views.sprites;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Joystick {
	private CCSprite thumb;
	private float centerX, centerY;
	private float radius;
	private int pointerId	= -1;
	private EffectListener listener;
	private int mode = 1;
	/**
	 * Counts moves of the owning pointer so that only every fifth one is processed.
	 */
	private int moveCount = 0;
	
	public Joystick(CCSprite stick, CCSprite thumb, float scale){
		//joy stick's center position
		this.thumb  = thumb;
		// This corrects for the anchor point: anchor 0, x 100, width 80 and scale 1.5 give centerX
		// 100 + 0.5·80·1.5 = 160. The radius is half the scaled width, here 60.
		centerX = stick.getPositionRef().x + (0.5f - stick.getAnchorPointRef().x) * stick.getContentSizeRef().width * scale;
		centerY = stick.getPositionRef().y + (0.5f - stick.getAnchorPointRef().y) * stick.getContentSizeRef().height * scale;
		radius = stick.getContentSizeRef().width * scale / 2;
	}
	public static final int sectorOf(int degree){
		// There are eight sectors, each covering 45 degrees around a multiple of 45, for input 0
		// to 359. For example, 10 gives 0, 90 gives 2 and 300 gives 7, and the edge 342 also falls
		// to 7.
		if(degree>342||degree<18)return 0;
		if(degree>=18&&degree<=72)return 1;
		if(degree>72&&degree<108)return 2;
		if(degree>=108&&degree<=162)return 3;
		if(degree>162&&degree<198)return 4;
		if(degree>=198&&degree<=252)return 5;
		if(degree>252&&degree<288)return 6;
		return 7;
	}
	public final int getPointerId(){
		return pointerId;
	}
	public final void setListener (EffectListener l){
		listener = l;
	}
	public final boolean onTouchBegan(MotionEvent event){
		// While a pointer is owned, a legacy POINTER_n_DOWN action is rejected unless n−1 equals
		// the owned id. Other actions go on to the scan.
		if(pointerId != -1)
			switch(event.getAction()){		// ABORT if a finger is already down
			case MotionEvent.ACTION_POINTER_1_DOWN:
				if(pointerId != 0)return false;
				break;
			case MotionEvent.ACTION_POINTER_2_DOWN:
				if(pointerId != 1)return false;
				break;
			case MotionEvent.ACTION_POINTER_3_DOWN:
				if(pointerId != 2)return false;
				break;
			default :
				break;
		}
		//get Number of pressed Points
		int count = event.getPointerCount();
		for(int i = 0; i < count; i++){
			//get Position of point in GL coordinates
			CGPoint glPoint = CCDirector.sharedDirector().convertToGL( CGPoint.make(event.getX(i),event.getY(i)));
			//check if this point presses joy stick
			if(Math.sqrt(Math.pow(centerX - glPoint.x, 2) + Math.pow(centerY - glPoint.y, 2)) <= radius){
				pointerId = event.getPointerId(i);
				//fire listener
				if(listener != null){
					listener.onStart();
				}
				return true;				//execute only one valid action!
			}
		}
		return false;
	}
	public final void centerThumb(){
		thumb.setPosition(centerX, centerY);
	}

	public final boolean onTouchMoved(MotionEvent event){
		if(pointerId == -1)			// don't touch stick
			return false;
		//get Number of pressed Points
		int count = event.getPointerCount();
		for(int i = 0; i < count; i++){
			if(event.getPointerId(i) == pointerId){
				moveCount++;
				// The first four matching moves return true without updating, and the fifth resets
				// the count and goes on.
				if(moveCount%5!=0)return true;
				else moveCount=0;
				//execute only one valid action! :)
				//get Position of point in GL coordinates
				CGPoint glPoint = CCDirector.sharedDirector().convertToGL( CGPoint.make( event.getX(i), event.getY(i) ) );

				// acos of the normalized x offset gives 0 to π, and it is negated below the center
				// to get a signed angle. A touch straight below therefore gives −π/2.
				float angle	= (float)Math.acos((glPoint.x - centerX)
						/(float)Math.sqrt(Math.pow(glPoint.x - centerX, 2)+Math.pow(centerY - glPoint.y, 2)));
				angle = (glPoint.y<centerY)?-angle:angle;

				if(Math.sqrt(Math.pow(centerX - glPoint.x, 2) + Math.pow(centerY - glPoint.y, 2)) <= radius){
					//touched within radius
					thumb.setPosition( glPoint.x, glPoint.y);
				}
				else{
					//touched outside of radius
					float dx	= (float) (radius * Math.cos(angle)) + centerX;
					float dy	= (float) (radius * Math.sin(angle)) + centerY;
					thumb.setPosition( dx, dy );
				}
				//fire listener
				if(listener != null){
					float ang2 = CGPoint.ccpCalcRotate(CGPoint.ccp(
							centerX, centerY), glPoint);

					if(mode==2){
						listener.moveTo(angle, ang2);
					}else if(mode==1){
						// ang2 can be negative or fractional, so it is truncated, shifted by 360
						// and taken mod 360. For example, −90 becomes 270, which is sector 6.
						int sector = sectorOf((360+(int)ang2)%360);
						listener.applyEffect(angle,sector);
					}
				}
				return true;		// touched!!
			}
		}
		return false;
	}
	public final boolean onTouchEnded(MotionEvent event){
		if(pointerId == -1)
			return false;
		//get Number of pressed Points
		int count = event.getPointerCount();
		for(int i = 0; i < count; i++){
			if(event.getPointerId(i) == pointerId){
				// A legacy POINTER_n_UP for an index other than the owner is rejected, and the
				// stick stays owned.
				switch(event.getAction()){		// ABORT if a finger has already been up
				case MotionEvent.ACTION_POINTER_1_UP:
					if(pointerId != 0)return false;
					break;
				case MotionEvent.ACTION_POINTER_2_UP:
					if(pointerId != 1)return false;
					break;
				case MotionEvent.ACTION_POINTER_3_UP:
					if(pointerId != 2)return false;
					break;
				default :
					break;
				}
				// Release recentres the thumb and clears ownership before onEnd fires.
				thumb.setPosition(centerX, centerY);
				pointerId = -1;
				//fire listener
				if(listener != null){
					listener.onEnd();
				}
				return true;
			}
		}
		return false;
	}

}
