/*
 * Click listener for the name dialog's close button: it plays the shared button sound, then
 * dismisses the dialog it was built with.
 */
package com.velbedor.xmpanda;

import android.app.Dialog;
import android.view.View;

import com.velbedor.PandaHeroes.music.MusicMange;

final class DismissClickListener implements View.OnClickListener {

	final MainHandler handler;
	final Dialog dialog;
	
	DismissClickListener( MainHandler handler, Dialog dialog ) {
		this.handler = handler;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View arg0) {
		MusicMange.playSound(MusicMange.buttonSound);
		dialog.dismiss();
	}
	
}
