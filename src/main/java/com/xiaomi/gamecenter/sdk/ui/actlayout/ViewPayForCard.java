/*
 * Hosts the card-payment step as a full-screen translucent page with no content of its own. The
 * constructor reads a CardBuyInfo from the incoming action's bundle and posts message 10000 to a
 * PayForCardHandler that holds this layout. startPay shows a non-cancelable progress dialog and
 * starts a PayForCardThread. finishWithResult dismisses that dialog, records the action result and
 * finishes the activity.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.ResourceManager;
import com.xiaomi.gamecenter.sdk.entry.CardBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.CardType;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;
import com.xiaomi.gamecenter.sdk.ui.BaseLayout;

public class ViewPayForCard extends BaseLayout {
	/**
	 * Stays null when the intent carries no data action; otherwise holds the parcelable stored
	 * under "CardInfo".
	 */
	CardBuyInfo cardBuyInfo;

	public ViewPayForCard(Context context, Intent intent) {
		super(context, intent);
		ActionTransfor.DataAction action = getDataAction();
		if (action != null) {
			Bundle bundle = action.data;
			// The class loader must be set before getParcelable so the bundle can unmarshal the
			// SDK entry types; it is taken from MiBuyInfoOnline, which is in the same entry
			// package as CardBuyInfo.
			bundle.setClassLoader(MiBuyInfoOnline.class.getClassLoader());
			cardBuyInfo = (CardBuyInfo) bundle.getParcelable("CardInfo");
		}
		// Field initialisers run after super() returns and before this body, so handler is already
		// non-null here and cardBuyInfo is set before the message is posted.
		handler.sendEmptyMessage(10000);
	}

	private void submitCard(String sessionId) {
		// Each call starts a new CardSubmitThread with this layout and the given session id.
		new CardSubmitThread(this, sessionId).start();
	}

	// checks the card number and password lengths for each carrier
	private boolean isValidCard(CardType cardType, String cardNo, String password) {
		boolean valid = false;
		// Both strings must be non-null; lengths are counted in chars, with no check that the
		// characters are digits.
		int noLength = cardNo.length();
		int pwdLength = password.length();
		// CMCC accepts three number/password length pairs: 17/18, 16/17 or 16/21, and 10/8. For
		// example, 16 and 21 returns true, while an 11-char number matches no branch, falls
		// through to the checks below and ends at false.
		if (cardType == CardType.CMCC) {
			if (noLength < 10)
				return valid;
			if (noLength == 17) {
				if (pwdLength == 18)
					return true;
				return false;
			} else if (noLength == 16) {
				if (pwdLength == 17 || pwdLength == 21)
					return true;
				return false;
			} else if (noLength == 10) {
				if (pwdLength == 8)
					return true;
				return false;
			}
		}
		// UNICOM needs exactly 15/19 and TELCOM exactly 19/18; any other card type, including
		// null, returns false.
		if (cardType == CardType.UNICOM) {
			if (noLength == 15 && pwdLength == 19)
				return true;
			return false;
		} else if (cardType == CardType.TELCOM) {
			if (noLength == 19 && pwdLength == 18)
				return true;
			return false;
		}
		return valid;
	}

	final void finishWithResult(ActionTransfor.ActionResult result, int status) {
		hideProgress();
		setActionResult(result, status);
		finishActivity(getContext());
	}

	boolean backEnabled = true;

	/**
	 * Handler subclass given this layout; its message handling decides what each posted code does.
	 */
	Handler handler = new PayForCardHandler(this);

	final void startPay() {
		// The dialog is shown before the thread starts, so hideProgress in finishWithResult has a
		// dialog to dismiss even if the thread ends quickly.
		showProgress();
		new PayForCardThread(this).start();
	}

	private ProgressDialog progressDialog;

	private void showProgress() {
		// The null check means repeated calls show only one dialog; hideProgress resets the field
		// so the next call creates a fresh one.
		if (progressDialog == null) {
			String message = ResourceManager.getInstance().getString(-1821407246);
			progressDialog = ProgressDialog.show(getContext(), null, message);
			// Non-cancelable, so the back key cannot dismiss it while payment work runs.
			progressDialog.setCancelable(false);
		}
	}

	private void hideProgress() {
		// Dismiss failures are printed and swallowed so the caller goes on to set the result and
		// finish.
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
	protected RelativeLayout.LayoutParams getContentParams() {
		// Translucent black backdrop (alpha 0x50) over the screen below; -1 for both sizes is
		// MATCH_PARENT.
		backgroundView.setBackgroundColor(0x50000000);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, -1);
		return lp;
	}

	@Override
	protected void hideBar() {
		// 8 is View.GONE, so the title bar takes no space.
		titleBar.setVisibility(8);
	}

	@Override
	protected View createView() {
		if (MiCommplatform.getInstance().getAppInfo().getOrientation() == ScreenOrientation.horizontal)
			((Activity) getContext()).setRequestedOrientation(0);
		RelativeLayout rv = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rv_lp = new RelativeLayout.LayoutParams(-1, -1);
		rv.setLayoutParams(rv_lp);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves every key, back included, to default handling.
		return false;
	}
}
