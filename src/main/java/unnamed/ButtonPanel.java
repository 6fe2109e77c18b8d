/*
 * Builds a full-screen panel in code with a header row (icon, title and divider), a line of amount
 * text, a masked password field and one submit button pinned to the bottom. The constructor stores
 * the caller's click listener before calling buildLayout, because the submit button is created
 * with that listener. After construction, callers use the public setters to change the amount
 * text, the field's visibility and the button's enabled state, and they read the typed text back
 * with getInputText. RelativeLayout rules refer to views either by the fixed id 1 or by a view's
 * own hashCode().
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.ui.d;
import com.xiaomi.gamecenter.sdk.ui.e;
import com.xiaomi.gamecenter.sdk.ui.f;

public class ButtonPanel extends LinearLayout {

	private EditText inputField;
	/**
	 * Created in buildLayout with the constructor's listener; setButtonEnabled later swaps its
	 * background and enabled flag.
	 */
	private com.xiaomi.gamecenter.sdk.ui.c submitButton;
	private com.xiaomi.gamecenter.sdk.ui.g infoText;
	private OnClickListener clickListener;

	public ButtonPanel(Context context, OnClickListener onclicklistener1) {
		super(context);

		// -1 is MATCH_PARENT for both width and height, so the panel fills its RelativeLayout
		// parent.
		setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		setBackgroundDrawable(c.a()
				.b(-1894504709));
		// Must be assigned before buildLayout runs, since the submit button is constructed with
		// this listener; swapping the two lines would hand it null.
		clickListener = onclicklistener1;
		buildLayout();
	}

	/**
	 * A textResId of 0 leaves the text unset, and a sizePx of 0 or less keeps the view's default
	 * size; infoText uses both, since setAmountText fills its text later.
	 */
	private com.xiaomi.gamecenter.sdk.ui.g createTextView(int color, int sizePx, int textResId) {
		com.xiaomi.gamecenter.sdk.ui.g textView = new com.xiaomi.gamecenter.sdk.ui.g(getContext());
		textView.setTextColor(color);
		if (textResId != 0) {
			textView.setText(com.xiaomi.gamecenter.sdk.c.a()
					.a(textResId));
		}
		if (sizePx > 0) {
			textView.setTextSize(sizePx);
		}
		return textView;
	}

	/**
	 * Builds the full layout programmatically: header, info text, input
	 * field, and submit button.
	 */
	private void buildLayout() {
		// Root layout
		RelativeLayout topLayout = new RelativeLayout(getContext());
		// Fixed height of e.a(404) rather than wrap content; the content area below the header
		// fills whatever this leaves.
		addView(topLayout, new LinearLayout.LayoutParams(-1, e.a(404)));

		// Header area with icon, title and divider
		RelativeLayout infoLayout = new RelativeLayout(getContext());
		// Id 1 is the anchor that the content area's BELOW rule points at further down.
		infoLayout.setId(1);
		RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
		// Rule 10 is ALIGN_PARENT_TOP.
		infoLayoutParams.addRule(10);
		topLayout.addView(infoLayout, infoLayoutParams);
		// Top icon
		ImageView topIcon = new ImageView(getContext());
		// The icon's id is its own hashCode(), so the title and divider can reference it in their
		// RIGHT_OF and BELOW rules.
		topIcon.setId(topIcon.hashCode());
		topIcon.setBackgroundDrawable(c.a()
				.b(-670295091));
		RelativeLayout.LayoutParams topIconParams = new RelativeLayout.LayoutParams(-2, -2);
		topIconParams.setMargins(e.a(22), e.a(20), 0, e.a(20));
		infoLayout.addView(topIcon, topIconParams);

		com.xiaomi.gamecenter.sdk.ui.g topTitle = new com.xiaomi.gamecenter.sdk.ui.g(getContext());
		topTitle.setTextSize(e.b(26));
		topTitle.setTextColor(-30720);
		topTitle.a(-629049883);
		RelativeLayout.LayoutParams topTileParams = new RelativeLayout.LayoutParams(-2, -2);
		// Rule 15 centers the title vertically in the header; rule 1 (RIGHT_OF) places it after
		// the icon.
		topTileParams.addRule(15);
		topTileParams.addRule(1, topIcon.hashCode());
		topTileParams.setMargins(e.a(8), 0, 0, 0);
		infoLayout.addView(topTitle, topTileParams);

		ImageView divider = new ImageView(getContext());
		divider.setBackgroundDrawable(c.a()
				.b(23492747));
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(-1, -2);
		// Rule 3 is BELOW: the divider sits under the icon and spans the width minus its side
		// margins.
		dividerParams.addRule(3, topIcon.hashCode());
		dividerParams.setMargins(e.a(20), 0, e.a(20), 0);
		infoLayout.addView(divider, dividerParams);

		// Content area with button, info text and input field
		RelativeLayout buttonLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
		// Rule 3 puts the content area below the header with id 1; MATCH_PARENT height lets it
		// take the rest of topLayout.
		buttonLayoutParams.addRule(3, 1);
		buttonLayoutParams.addRule(2, 2);
		topLayout.addView(buttonLayout, buttonLayoutParams);

		LinearLayout buttonLayout2 = new LinearLayout(getContext());
		buttonLayout2.setId(buttonLayout2.hashCode());
		RelativeLayout.LayoutParams buttonLayoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
		// Rule 12 is ALIGN_PARENT_BOTTOM, pinning the button row to the bottom of the content
		// area.
		buttonLayoutParams2.addRule(12);
		buttonLayoutParams2.bottomMargin = e.a(20);
		buttonLayout.addView(buttonLayout2, buttonLayoutParams2);

		// Submit button
		submitButton = new com.xiaomi.gamecenter.sdk.ui.c(getContext(), clickListener);
		submitButton.a(-787089729);
		submitButton.setTextColor(-16777216);
		submitButton.setBackgroundDrawable(f.a(-2078485169, -2078495842));
		// Width 0 with weight 1 makes the button stretch across the whole row, minus its e.a(20)
		// side margins.
		LinearLayout.LayoutParams buttonSubmitParams = new LinearLayout.LayoutParams(0, e.a(65), 1.0F);
		buttonSubmitParams.setMargins(e.a(20), 0, e.a(20), 0);
		buttonLayout2.addView(submitButton, buttonSubmitParams);

		// Amount info text
		infoText = createTextView(-13421773, e.b(22), 0);
		RelativeLayout.LayoutParams title1Params = new RelativeLayout.LayoutParams(-2, -2);
		title1Params.addRule(10);
		title1Params.setMargins(e.a(20), e.a(27), 0, e.a(18));
		buttonLayout.addView(infoText, title1Params);

		// Password input field
		inputField = new d(getContext());
		inputField.setBackgroundDrawable(c.a().b(-1866562052));
		inputField.setPadding(e.a(20), 0, 0, 0);
		inputField.setTextColor(-13421773);
		inputField.setHintTextColor(-3355444);
		inputField.setTextSize(e.b(18));
		inputField.setHint(c.a()
				.a(-629049882));
		// 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so the characters
		// typed are masked.
		inputField.setInputType(129);
		RelativeLayout.LayoutParams editPswdParams = new RelativeLayout.LayoutParams(-1, e.a(55));
		editPswdParams.addRule(3, infoText.hashCode());
		editPswdParams.setMargins(e.a(20), 0, e.a(20), 0);
		buttonLayout.addView(inputField, editPswdParams);
	}

	/**
	 * Returns the submit button's hashCode(), not the value from getId().
	 */
	public int getButtonId() {
		return submitButton.hashCode();
	}

	/**
	 * Sets the purchase amount text. Does nothing if amount <= 0 or name is
	 * null.
	 */
	public void setAmountText(double amount, String name) {
		// Both guards must hold; for an amount of 0, a negative amount or a null name, the
		// previous text stays. Otherwise String.format fills the looked-up template with the
		// amount and then the name, and Html.fromHtml renders any markup in the result as styling.
		if (name != null && amount > 0) {
			String template = c.a().a(
		             -629049881);
		            infoText.setText(Html.fromHtml(String.format(template, Double.valueOf(amount), name)));
		}
	}

	
	public void setAmountText(int amount, String name) {
		// Same template and guards as the double overload, but the amount is boxed as an Integer,
		// which decides how the template's first specifier formats it.
		if (name != null && amount > 0) {
			String template = c.a().a(
		             -629049881);
		            infoText.setText(Html.fromHtml(String.format(template, Integer.valueOf(amount), name)));
		}
	}

	/** Shows or hides the password input field. */
	public void setInputVisible(boolean show) {
		if (show) {
			// 0 is VISIBLE. 4 is INVISIBLE, which hides the field but keeps its space, so the text
			// and button do not shift.
			inputField.setVisibility(0);
		} else {
			inputField.setVisibility(4);
		}
	}

	/** Returns the current password input text as a string. */
	public String getInputText() {
		// Converts the field's Editable to a String on each call, so the result is the text at
		// that moment.
		return inputField.getText().toString();
	}

	/** Enables or disables the submit button with appropriate styling. */
	public void setButtonEnabled(boolean enabled) {
		if (enabled) {
			// Enabled restores the same two-drawable background that buildLayout sets. Disabled
			// swaps in a single drawable, and setEnabled(false) keeps touches from triggering the
			// click listener.
			submitButton.setBackgroundDrawable(f.a(-2078485169, -2078495842));
			submitButton.setEnabled(true);
		} else {
			submitButton.setBackgroundDrawable(c.a().b(132842053));
			submitButton.setEnabled(false);
		}
	}
}
