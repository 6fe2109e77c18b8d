/*
 * Presents a login form inside a centered panel over a translucent backdrop and returns the login
 * outcome as the action result. The constructor takes the action bundle as extras, sets the forgot
 * link's visibility, logs login event 1 and posts 90002 to a LoginDialogHandler. startLogin shows
 * a progress dialog and runs a LoginThread. finishLogin saves the account name in SessionStore,
 * writes the account and session ids into extras, logs event 5 and finishes with ACTION_OK. Form
 * buttons either post 20000 to the handler or open a registration sub-page whose result refills
 * the form.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.ResourceManager;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.xiaomi.gamecenter.sdk.protocol.ProtocolKeys;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.BaseLayout;
import com.xiaomi.gamecenter.sdk.ui.MiActivity;

import unnamed.LoginFormView;
import unnamed.LoginResult;
import unnamed.SessionStore;
import unnamed.StatisticsLogger;

public class ViewPayLoginDialog extends BaseLayout implements
		View.OnClickListener {
	LoginFormView loginView;

	boolean backEnabled = true;

	/**
	 * Resolved once, when the class loads, through the ResourceManager singleton.
	 */
	private static final String[] sdkKeys = new String[] {ResourceManager.getInstance()
			.getString(-360541314) };

	/**
	 * Initialised after super() returns, before the constructor body reads it.
	 */
	private ActionTransfor.DataAction action = getDataAction();
	private Bundle extras;
	private SessionStore accountHelper;

	public ViewPayLoginDialog(Context context, Intent intent) {
		super(context, intent);
		if (action != null)
			extras = action.data;
		// updateButtons reads extras and loginView without null checks, so both must be non-null
		// at this point.
		updateButtons();
		accountHelper = SessionStore.getInstance();
		StatisticsLogger.logEvent(getContext(), "gamexm_sdk_login", 1, null);
		handler.sendEmptyMessage(90002);
	}

	private void finishLogin(LoginResult task) {
		// The name persisted is what the form holds now, while both ids come from the login
		// result; the ids are written into the same bundle the action carried in.
		accountHelper.put(ProtocolKeys.ACCOUNT_NAME, loginView.getAccount());
		accountHelper.save();
		extras.putString(ProtocolKeys.ACCOUNT_ID, task.getAccountId());
		extras.putString(ProtocolKeys.SESSION_ID, task.getSessionId());
		StatisticsLogger.logEvent(getContext(), "gamexm_sdk_login", 5, null);
		setActionResult(ActionTransfor.ActionResult.ACTION_OK, 0);
		finishActivity(getContext());
	}

	private void setLoginBusy(boolean busy) {
		loginView.setButtonsEnabled(busy);
	}

	private void updateButtons() {
		boolean isButtonShow = extras.getBoolean("isButtonShow");
		if (isButtonShow) {
			MiAppInfo info = MiCommplatform.getInstance().getAppInfo();
			if (info != null) {
				// The forgot link shows only when isButtonShow is true and the app is both a
				// weak-account app and an online game; a null app info leaves the visibility
				// unchanged.
				if (info.isWeakAccount()
						&& info.getAppType() == MiGameType.online)
					loginView.setForgotLinkVisible(true);
				else
					loginView.setForgotLinkVisible(false);
			}
		} else
			loginView.setForgotLinkVisible(false);
	}

	Handler handler = new LoginDialogHandler(this);

	final void startLogin() {
		showProgress();
		new LoginThread(this).start();
	}

	final void cancelTimeout() {
		// Drops any pending 90000 messages; the hasMessages check only skips a removal that would
		// do nothing.
		if (handler.hasMessages(90000))
			handler.removeMessages(90000);
	}

	private ProgressDialog progressDialog;

	private void showProgress() {
		// A single dialog is kept; hideProgress nulls the field so the next login attempt creates
		// a new one.
		if (progressDialog == null) {
			String message = ResourceManager.getInstance().getString(
					-1008732472);
			progressDialog = ProgressDialog.show(getContext(), null, message);
			progressDialog.setCancelable(false);
		}
	}

	final void hideProgress() {
		// Dismiss errors are printed and swallowed.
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
		// Request code 1 matches the registration sub-page started in onClick. On RESULT_OK the
		// form is prefilled from SessionStore, and a field is left unchanged when its key is
		// absent.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			String account = accountHelper.getString(ProtocolKeys.ACCOUNT_NAME);
			String password = accountHelper
					.getString("reg_password");
			if (account != null)
				loginView.setAccount(account);
			if (password != null)
				loginView.setPassword(password);
			loginView.focusAccount();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	protected RelativeLayout.LayoutParams getContentParams() {
		backgroundView.setBackgroundColor(0x50000000);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
		// Unlike the other pay pages, the full-size content is also given rule 13,
		// CENTER_IN_PARENT.
		lp.addRule(13);
		return lp;
	}

	@Override
	protected void hideBar() {
		titleBar.setVisibility(8);
	}

	@Override
	protected View createView() {
		if (MiCommplatform.getInstance().getAppInfo().getOrientation() == ScreenOrientation.horizontal) {
			((Activity) getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		RelativeLayout rv = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rv_lp = new RelativeLayout.LayoutParams(-1, -1);
		rv.setLayoutParams(rv_lp);

		RelativeLayout dialog = new RelativeLayout(getContext());
		// The drawable set next replaces this solid color as the panel background.
		dialog.setBackgroundColor(0xff898989);
		dialog.setBackgroundDrawable(ResourceManager.getInstance()
				.getDrawable(1340804764));
		RelativeLayout.LayoutParams paramA = new RelativeLayout.LayoutParams(scaleSize(420), scaleSize(404));
		paramA.addRule(13);
		rv.addView(dialog, paramA);

		loginView = new LoginFormView(getContext(), this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(scaleSize(420), scaleSize(404));
		// The form has the same scaled size as the panel, so it fills it.
		dialog.addView(loginView, params);

		return rv;
	}

	@Override
	protected void onResume() {
	}

	@Override
	protected void onPause() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == loginView.getSecondaryButtonId()) {
			if (handler.hasMessages(20000))
				;
			// Removing before sending keeps at most one pending 20000 message, so rapid taps do
			// not queue duplicates.
			handler.removeMessages(20000);
			handler.sendEmptyMessage(20000);
		} else if (id == loginView.getPrimaryButtonId()) {
			if (handler.hasMessages(20000))
				;
			handler.removeMessages(20000);
			Intent intent = new Intent(getContext(), MiActivity.class);
			intent.putExtra("classKey", "registsubpage");
			// The current data action is forwarded under "action_request"; the result comes back
			// through onActivityResult with request code 1.
			intent.putExtra("action_request", getDataAction());
			startForResult(getContext(), intent, 1);
		} else if (id == loginView.getRegisterLinkId()) {
			// Logs login event 3, then opens the resource-provided address with ACTION_VIEW in
			// whatever activity handles it.
			StatisticsLogger.logEvent(getContext(), "gamexm_sdk_login", 3, null);
			Uri uri = Uri
					.parse(ResourceManager
							.getInstance()
							.getString(
									-1065434729));
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			getContext().startActivity(intent);
		} else if (id == loginView.getForgotLinkId()) {
			// The forgot link ends the dialog as a cancel with status -106, distinct from the -12
			// used for back.
			setActionResult(ActionTransfor.ActionResult.ACTION_CANCEL, -106);
			finishActivity(getContext());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed and cancels only while backEnabled is true; otherwise this returns
		// false and default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && backEnabled) {
			handled = true;
			setActionResult(ActionTransfor.ActionResult.ACTION_CANCEL, -12);
			finishActivity(getContext());
		}
		return handled;
	}
}
