/*
 * Used as the rating dialog's negative button: only sets Main's result to RESULT_OK and lets the
 * game continue.
 */
package com.velbedor.xmpanda;

import android.app.Activity;
import android.content.DialogInterface;

final class ResultDialogListener implements DialogInterface.OnClickListener {
	final Main main;

	ResultDialogListener(Main main) {
		this.main = main;
	}

	@Override 
	public final void onClick(DialogInterface dialog, int which) {
		main.setResult(Activity.RESULT_OK);
	}
}
