/*
 * Dialog key listener that consumes the back key, so a dialog using it cannot be closed that way;
 * the stored handler is never read.
 */
package com.velbedor.xmpanda;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

	final MainHandler handler;
	
	BackKeyListener( MainHandler handler ) {
		this.handler = handler;
	}
	
	// swallows the back key so the dialog stays open
	@Override
	public final boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
		switch (arg1) {
		case KeyEvent.KEYCODE_BACK:{
			return true;
		}
		default:
			// Returning false passes every other key on to the dialog's normal handling.
			return false;
		}
	}
	
}
