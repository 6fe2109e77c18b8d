/*
 * Runs the wait stage after an online purchase as an empty translucent page. The constructor
 * unparcels a MiBuyInfoOnline from "BuyInfo" and posts 10000 to a WaitPageHandler. startWorker
 * runs a PayWaitWorker on a new thread with that info, and onPause reads the worker's lock, state
 * and result fields. Outcomes end through succeedAndFinish with ACTION_OK and 0, or failAndFinish
 * with ACTION_FAIL and -18003, each dismissing the progress dialog first. notifyRetry and
 * notifyPending post 10002 and 10003 to the handler.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.ResourceManager;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.BaseLayout;

import unnamed.StatisticsLogger;

public class ViewPayWaitPage extends BaseLayout {
	
	private PayWaitWorker worker;
	private MiBuyInfoOnline buyInfo;
	
	public ViewPayWaitPage(Context context, Intent intent) {
		super(context, intent);
		ActionTransfor.DataAction action = getDataAction();
		if (action != null) {
			Bundle bundle = action.data;
			// Required before getParcelable so the bundle can unmarshal the SDK's own parcelable
			// type.
			bundle.setClassLoader(MiBuyInfoOnline.class.getClassLoader());
			// Stays null if no action arrived, and the worker then receives null.
			buyInfo = (MiBuyInfoOnline) bundle.getParcelable("BuyInfo");
		}
		// handler is a field initialised before this body runs, so it is non-null here.
		handler.sendEmptyMessage(10000);
	}

	private Handler handler = new WaitPageHandler(this);

	final void startWorker() {
		// Each call replaces the worker reference, so onPause sees only the most recent worker.
		worker = new PayWaitWorker(this, buyInfo);
		new Thread(worker).start();
	}

	final void notifyPending() {
		// Posting hands the response to the handler's looper thread instead of running it on the
		// caller's thread.
		handler.sendEmptyMessage(10003);
	}

	final void failAndFinish() {
		hideProgress();
		setActionResult(ActionTransfor.ActionResult.ACTION_FAIL, -18003);
		finishActivity(getContext());
	}

	static void queryOrder(final String payType, final String cpUserInfo,
			final String appOrderId) {
		new OrderQueryThread(payType, appOrderId, cpUserInfo).start();
	}

	final void notifyRetry() {
		handler.sendEmptyMessage(10002);
	}

	final void succeedAndFinish() {
		hideProgress();
		setActionResult(ActionTransfor.ActionResult.ACTION_OK, 0);
		finishActivity(getContext());
	}

	private ProgressDialog progressDialog;

	final void showProgress() {
		// Repeated calls keep a single non-cancelable dialog until hideProgress clears it.
		if (progressDialog == null) {
			String message = ResourceManager.getInstance().getString(-1821407246);
			progressDialog = ProgressDialog.show(getContext(), null, message);
			progressDialog.setCancelable(false);
		}
	}

	private void hideProgress() {
		// Dismiss errors are printed and swallowed so the result is still set and the activity
		// finished.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	protected RelativeLayout.LayoutParams getContentParams() {
		backgroundView.setBackgroundColor(0x50000000);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
		return lp;
	}

	@Override
	protected void hideBar() {
		titleBar.setVisibility(View.GONE);
	}

	@Override
	protected View createView() {
		// 0-valued landscape request only for horizontal apps; other orientations request nothing.
		if (MiCommplatform.getInstance().getAppInfo().getOrientation() == ScreenOrientation.horizontal)
			((Activity) getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Statistics are uploaded each time the view is created, before the layout is built.
		StatisticsLogger.uploadStatistics(getContext());
		RelativeLayout rv = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rv_lp = new RelativeLayout.LayoutParams(-1,
				-1);
		rv.setLayoutParams(rv_lp);
		return rv;
	}

	@Override
	protected void onResume() {
	}

	@Override
	protected void onPause() {
		if (worker != null) {
			// wakes the worker when it is waiting on its lock
			if (worker.lock != null && worker.state == 1) {
				try {
					// notifyAll must run while holding the lock's monitor, or Object.notifyAll
					// throws IllegalMonitorStateException; only state 1 triggers the wake-up.
					synchronized (worker.lock) {
						worker.lock.notifyAll();
					}
				} catch (Exception ignore) {
				}
			}
			if (worker.result != null) {
				;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key, back included, to default handling.
		return false;
	}
}
