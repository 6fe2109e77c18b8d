/*
 * Hosts a full-screen WebView that opens the page in the "url" intent extra and keeps every
 * clicked link inside the same view. Each link click shows a progress dialog, which the chrome
 * client closes when progress reaches 100. Downloads are passed to an outside ACTION_VIEW intent.
 * The on-screen back button always closes the activity, while the hardware back key first steps
 * back through page history.
 */
package com.velbedor.busiManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.velbedor.busiManager.utl.Utils;

/**
 * page container
 *
 */
public class WebActivity extends Activity implements View.OnClickListener , DownloadListener {

	private Button mBtnBack;

	private WebView mWebView;

    /**
     * Holds at most one open dialog: a new navigation dismisses the old one, and finishing a load
     * sets this back to null.
     */
    private AlertDialog mProgressDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// The no-title request comes before setContentView, which Android requires.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(Utils.getResourceId("busi_web", "layout", WebActivity.this));

		mBtnBack = (Button) findViewById(Utils.getResourceId("busi_back", "id", WebActivity.this));
		mBtnBack.setOnClickListener(this);

		mWebView = (WebView) findViewById(Utils.getResourceId("busi_web_container","id",WebActivity.this ));
		// Returning true after loading the URL here keeps links in this WebView instead of handing
		// them to a browser.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                // Keep navigation inside this WebView
                view.loadUrl(url);

                // Show a progress dialog while the page loads
                LayoutInflater mInflater = LayoutInflater.from(WebActivity.this);
                View layView = mInflater.inflate(Utils.getResourceId("busi_progress", "layout", WebActivity.this), null);

        		// Dismisses any dialog left from an unfinished load, so two dialogs are never
        		// stacked.
        		if (mProgressDlg != null) {
        			mProgressDlg.dismiss();
        		}
        		AlertDialog.Builder dialog = new AlertDialog.Builder(WebActivity.this).setView(layView);
        		mProgressDlg = dialog.create();
        		mProgressDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		mProgressDlg.show();

                return true;  

            }  

		});

		// Only a progress value of exactly 100 closes the dialog; setting the field to null lets
		// the next navigation start cleanly.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Close the progress dialog once loading is complete
				if (newProgress == 100 && mProgressDlg != null) {
					mProgressDlg.hide();
					mProgressDlg.dismiss();

					mProgressDlg = null;
				}

			}

		});

		mWebView.setDownloadListener(this);
		// JavaScript is enabled for every page loaded in this view, including pages reached by
		// clicking links.
		mWebView.getSettings().setJavaScriptEnabled(true);

		String strUrl = getIntent().getStringExtra("url");

		try {
			// The first page is loaded with loadUrl, so no progress dialog is shown for it.
			mWebView.loadUrl(strUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	@Override  
	public void onDownloadStart(String url, String userAgent, String contentDisposition,    
			String mimetype, long contentLength) {    
		// Hand downloads over to an external viewer
		Uri uri = Uri.parse(url);  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		startActivity(intent);    
	}

	
	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Resolves the back button's id by name again, matching the id used to find it in
		// onCreate.
		if (v.getId() == Utils.getResourceId("busi_back", "id", WebActivity.this)) {
			finish();
		}
	}

	/**
	 * Back goes to the previous page while history remains, otherwise it finishes; returning true
	 * stops the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    // Back key navigates the page history, or closes the activity
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()){
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
