/*
 * Shows a centered ButtonPanel over a translucent backdrop with the props purchase amount and an
 * optional password field. The constructor keeps the action's bundle as extras and posts 10000 to
 * an InputPassPropsHandler. applyArgs fills the panel from extras and needs passView already built
 * by createView. A button click posts 20000 when auth is needed, otherwise finishes with ACTION_OK
 * and status 0. Back finishes with ACTION_CANCEL and status -12.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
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
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.BaseLayout;

import unnamed.ButtonPanel;

public class ViewPayInputPassProps extends BaseLayout implements View.OnClickListener {

	private boolean needAuth;
	ButtonPanel passView;
	Bundle extras;
	/**
	 * Initialised after super() and before the constructor body; null when the intent has no data
	 * action, which leaves extras null.
	 */
	private ActionTransfor.DataAction action = getDataAction();
	
	public ViewPayInputPassProps(Context context, Intent intent) {
		super(context, intent);
		if (action != null)
			extras = action.data;
		handler.sendEmptyMessage(10000);
	}

	final void applyArgs() {
		// Without extras nothing is shown and needAuth stays false.
		if (extras != null) {
			String coinName = extras.getString("CoinName");
			// The amount is read as a double, so the double overload of setAmountText is used,
			// unlike the int read in ViewPayInputPass; a missing key yields 0.0.
			double mili = extras.getDouble("mili");
			passView.setAmountText(mili, coinName);
			// Kept for onClick, which chooses between handing off to the handler and finishing at
			// once.
			needAuth = extras.getBoolean("NeedAuth");
			if (needAuth) {
				passView.setInputVisible(true);
			} else {
				passView.setInputVisible(false);
			}
		}
	}

	final void submitPass() {
		// The button is disabled first so repeated taps cannot start more than one
		// InputPassPropsThread.
		passView.setButtonEnabled(false);
		new InputPassPropsThread(this).start();
	}

	Handler handler = new InputPassPropsHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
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
		if (MiCommplatform.getInstance().getAppInfo().getOrientation() == ScreenOrientation.horizontal)
			((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		RelativeLayout rv = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rv_lp = new RelativeLayout.LayoutParams(-1, -1);
		rv.setLayoutParams(rv_lp);
		
		passView = new ButtonPanel(getContext(), this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaleSize(420), scaleSize(404));
		// 13 is CENTER_IN_PARENT; both dimensions pass through scaleSize.
		params.addRule(13);
		rv.addView(passView, params);
		return rv;
	}

	@Override
	protected void onResume() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	protected void onPause() {
	}
	
	@Override
	public void onClick(View v) {
		// Only the panel's own button is acted on.
		if (v.getId() == passView.getButtonId()) {
			if (needAuth) {
				handler.sendEmptyMessage(20000);
			} else {
				setActionResult(ActionTransfor.ActionResult.ACTION_OK, 0);
				finishActivity(getContext());
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = true;
			// Returning true consumes back so it is not also handled by default; other keys return
			// false.
			setActionResult(ActionTransfor.ActionResult.ACTION_CANCEL, -12);
			finishActivity(getContext());
		}
		return handled;
	}
}
