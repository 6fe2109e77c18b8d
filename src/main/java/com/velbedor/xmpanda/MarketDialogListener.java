/*
 * Opens the store page for this package from the rating dialog and logs analytics event "5001"
 * when the store opens. When no app handles the market link, it opens a web page in the browser
 * instead. In both cases Main's result is set to RESULT_OK.
 */
package com.velbedor.xmpanda;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

final class MarketDialogListener implements
DialogInterface.OnClickListener {
	final Main main;

	MarketDialogListener(Main main) {
		this.main = main;
	}

	@Override 
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();  
		intent.setAction("android.intent.action.VIEW");  
		Uri uri = Uri.parse("market://details?id=" + Main.instance.getPackageName());  
		intent.setData(uri); 

		try {
			Main.instance.startActivity(intent);
			MobclickAgent.onEvent(Main.instance, "5001");
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// 没有应用市场时改为打开网页
			uri = Uri.parse("http://www.studio.example");  
			intent = new Intent(Intent.ACTION_VIEW,uri);  
			Main.instance.startActivity(intent); 
		}

		main.setResult(Activity.RESULT_OK);
	}
}
