/*
 * Shows a notification's title as plain text and its body as HTML in a WebView, after cancelling
 * the notification with id 1. Both strings come from intent extras whose keys are the mPath values
 * of BusiManager.Resp_BusiField[3][1] and [3][2].
 */
package com.velbedor.busiManager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.velbedor.busiManager.utl.Utils;

/**
 * Shows the title and HTML content of a notification.
 *
 */
public class NotifyActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and view ids are looked up by name at run time through Utils rather than from
		// generated constants.
		setContentView(Utils.getResourceId("busi_notify", "layout", NotifyActivity.this));

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1);

		Intent intent = getIntent();

		String strTitle = intent.getStringExtra(BusiManager.Resp_BusiField[3][1].mPath);
		String strContent = intent.getStringExtra(BusiManager.Resp_BusiField[3][2].mPath);
		// Requires the title extra to be present, since the string is turned into a char array
		// without a null check.
		char[] tmp = strTitle.toCharArray();

		TextView tv = (TextView) findViewById(Utils.getResourceId("busi_title", "id", NotifyActivity.this));
		tv.setText(tmp, 0, tmp.length);

		String encoding = "utf-8";
		String mimeType = "text/html";
		WebView wv = (WebView) findViewById(Utils.getResourceId("busi_notification", "id", NotifyActivity.this));

		try {
			// A null base URL with text/html and utf-8 renders the content string directly as a
			// page.
			wv.loadDataWithBaseURL(null, strContent, mimeType, encoding, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
