package org.cocos2d.menus;

import android.view.MotionEvent;

/* Menu that can have one selected item at a time ("radio selected")
 * A RadioMenu has the following rules:
 *	- It can have one and only one item selected at a time
 */
public class CCRadioMenu extends CCMenu
{	
	public CCRadioMenu(CCMenuItem ...items) {super(items);}

	private CCMenuItem curHighlighted;

	@Override
	public void setSelectedItem(CCMenuItem item) {selectedItem = item;}
	public void resetItem()
	{
		selectedItem.unselected();

		// select the first item
		CCMenuItem item = (CCMenuItem) children_.get(0);
		item.selected();
		selectedItem = item;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event)
	{
		if (state == MenuState.kMenuStateWaiting) {
			curHighlighted = itemForTouch(event);
			if( curHighlighted != null) {
				curHighlighted.selected();
				if( selectedItem != curHighlighted ) selectedItem.unselected();
				state = MenuState.kMenuStateTrackingTouch;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event)
	{
		CCMenuItem cur = itemForTouch(event);

		if( cur != curHighlighted && cur != null) {
			selectedItem.selected();
			// don't active the new one
			curHighlighted.unselected();

			curHighlighted = null;
			state = MenuState.kMenuStateWaiting;
		} else {
			// activate new one
			selectedItem = curHighlighted;
			curHighlighted.activate();

			curHighlighted = null;
			state = MenuState.kMenuStateWaiting;
		}
	
		return true;
	}
	
	@Override
	public boolean ccTouchesCancelled(MotionEvent event)
	{
		// don't active the new one
		selectedItem.selected();
		curHighlighted.unselected();

		curHighlighted = null;
		state = MenuState.kMenuStateWaiting;
		
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event)
	{
		CCMenuItem cur = itemForTouch(event);

		if( cur != curHighlighted  && cur != null) {
			curHighlighted.unselected();
			cur.selected();

			curHighlighted = cur;
			return true;
		}
		return false;
	}	
}
