/*
 * Builds a vertical form of four views in this order: a title label, two masked text fields with
 * different hints, and a footer text. Both fields are full width with a fixed height of e.a(55).
 * They share colors, padding, text size and background, and differ only in their hint. Only the
 * two fields are kept as members, and callers read what was typed through getFirstText and
 * getSecondText.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.xiaomi.gamecenter.sdk.ui.d;
import com.xiaomi.gamecenter.sdk.ui.e;

public class InputFormView extends LinearLayout {
	/**
     * First input field.
     */
    private d firstInput;

    /**
     * Second input field.
     */
	private d secondInput;
	
    public InputFormView(Context context) {
        super(context);
        // 1 is VERTICAL, so children stack top to bottom in the order buildViews adds them.
        setOrientation(1);
        // Full width with wrap-content height, so the form is as tall as its four children plus
        // their bottom margins.
        setLayoutParams(new LayoutParams(-1, -2));
        buildViews();
    }
    
    private void buildViews() {
        com.xiaomi.gamecenter.sdk.ui.g titleLabel = new com.xiaomi.gamecenter.sdk.ui.g(getContext());
        titleLabel.setTextSize(e.b(20));
        titleLabel.a(-1390686766);
        LayoutParams labelParams = new LayoutParams(-2, -2);
        labelParams.bottomMargin = e.a(20);
        addView(titleLabel, labelParams);
        
        firstInput = new d(getContext());
        firstInput.setHintTextColor(-3355444);
        firstInput.setTextColor(-13421773);
        // 129 combines TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD, so the input is masked;
        // the second field uses the same value.
        firstInput.setInputType(129);
        firstInput.setTextSize(e.b(20));
        firstInput.setHint(com.xiaomi.gamecenter.sdk.c.a().a(880726256));
        firstInput.setBackgroundDrawable(com.xiaomi.gamecenter.sdk.c.a().b(-1866562052));
        firstInput.setPadding(e.a(20), 0, 0, 0);
        LayoutParams inputParams = new LayoutParams(-1, e.a(55));
        inputParams.bottomMargin = e.a(20);
        addView(firstInput, inputParams);
        
        secondInput = new d(getContext());
        secondInput.setHintTextColor(-3355444);
        secondInput.setTextColor(-13421773);
        secondInput.setInputType(129);
        secondInput.setTextSize(e.b(20));
        secondInput.setHint(com.xiaomi.gamecenter.sdk.c.a().a(-1382157487));
        secondInput.setBackgroundDrawable(com.xiaomi.gamecenter.sdk.c.a().b(-1866562052));
        secondInput.setPadding(e.a(20), 0, 0, 0);
        LayoutParams secondInputParams = new LayoutParams(-1, e.a(55));
        secondInputParams.bottomMargin = e.a(20);
        addView(secondInput, secondInputParams);
        
        com.xiaomi.gamecenter.sdk.ui.g footerText = new com.xiaomi.gamecenter.sdk.ui.g(getContext());
        footerText.setTextSize(e.b(20));
        footerText.a(-207569607);
        // Same color as the two fields' hint text.
        footerText.setTextColor(-3355444);
        LayoutParams footerParams = new LayoutParams(-2, -2);
        footerParams.bottomMargin = e.a(8);
        addView(footerText, footerParams);
    }
    
	/**
	 * Each getter converts the field's current Editable to a String on every call.
	 */
	public String getFirstText() {
		return firstInput.getText().toString();
	}

	public String getSecondText() {
		return secondInput.getText().toString();
	}
    
}
