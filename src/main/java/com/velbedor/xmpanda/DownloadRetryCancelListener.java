/*
 * Runs the same two steps as DownloadCancelListener, but is attached to the dialog that the unpack
 * step builds when none is open.
 */
package com.velbedor.xmpanda;

import android.content.DialogInterface;

import com.velbedor.PandaHeroes.utils.Tools;

final class DownloadRetryCancelListener implements
		android.content.DialogInterface.OnClickListener {

	final MainHandler handler;

	DownloadRetryCancelListener(MainHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		Tools.cancelDownload();
		// The null field tells MainHandler to build a new dialog on its next unpack message.
		handler.activity.dialog = null;
	}

}
