/*
 * Builds a login form in code, with a fixed-height area holding a header row (logo, label and rule
 * line) above a region with account and password fields, two underlined links below them and a
 * two-button row pinned to the bottom. Both buttons and both links receive the one click listener
 * passed to the constructor, and the id getters return each control's hashCode. The two text
 * fields are package-visible so the focus listeners can swap their backgrounds. The remaining
 * methods set or read the field text, toggle the buttons and the forgot link, and move focus.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xiaomi.gamecenter.sdk.ui.c;
import com.xiaomi.gamecenter.sdk.ui.d;
import com.xiaomi.gamecenter.sdk.ui.e;
import com.xiaomi.gamecenter.sdk.ui.f;
import com.xiaomi.gamecenter.sdk.ui.g;

public class LoginFormView extends LinearLayout {

    /**
     * Tiny header view used only as a focus target, so focus can be taken off both text fields.
     */
    private View focusSink;
    /**
     * Horizontal row holding both buttons, each with width 0 and weight 1 so they split it evenly.
     */
    private LinearLayout buttonRow;
    private c primaryButton;
    private c secondaryButton;
    private g registerLink;
    private g forgotLink;
    /**
     * Handed to both buttons and both links while initViews builds them.
     */
    private View.OnClickListener clickListener;
    /**
     * Package-visible so UserFocusListener and PasswordFocusListener can reach them on focus
     * changes.
     */
    EditText accountField;
    EditText passwordField;

    public LoginFormView(Context context, View.OnClickListener onClickListener) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundDrawable(com.xiaomi.gamecenter.sdk.c.a().b(-1894504709));
        // Must be assigned before initViews, because the buttons and links read this field while
        // being built; swapping the two lines would hand them null.
        clickListener = onClickListener;
        initViews();
    }

    private void initViews() {
        RelativeLayout container = new RelativeLayout(getContext());
        // Height comes from e.a(404) rather than MATCH_PARENT, so this area does not fill the
        // parent.
        LinearLayout.LayoutParams container_p = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, e.a(404));
        addView(container, container_p);

        RelativeLayout topRegion = new RelativeLayout(getContext());
        // The literal id 1 is what loginContainer's BELOW rule refers to, so the two values must
        // change together.
        topRegion.setId(1);
        RelativeLayout.LayoutParams topRegion_p = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        topRegion_p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        container.addView(topRegion, topRegion_p);

        focusSink = new View(getContext());
        // At 5x5 with no background it draws nothing and only serves as somewhere to put focus.
        RelativeLayout.LayoutParams focusSink_p = new RelativeLayout.LayoutParams(5, 5);
        topRegion.addView(focusSink, focusSink_p);

        ImageView logoView = new ImageView(getContext());
        // loginLabel's RIGHT_OF rule and topLine's BELOW rule use logoView.hashCode() directly, so
        // this id must stay equal to it.
        logoView.setId(logoView.hashCode());
        logoView.setBackgroundDrawable(com.xiaomi.gamecenter.sdk.c.a().b(-670295091));
        RelativeLayout.LayoutParams logoView_p = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        logoView_p.setMargins(e.a(22), e.a(15), 0, e.a(15));
        topRegion.addView(logoView, logoView_p);

        g loginLabel = new g(getContext());
        loginLabel.setTextSize(e.b(26));
        loginLabel.setTextColor(-30720);
        loginLabel.a(-525534778);
        RelativeLayout.LayoutParams loginLabel_p = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        loginLabel_p.addRule(RelativeLayout.CENTER_VERTICAL);
        loginLabel_p.addRule(RelativeLayout.RIGHT_OF, logoView.hashCode());
        loginLabel_p.setMargins(e.a(8), 0, 0, 0);
        topRegion.addView(loginLabel, loginLabel_p);

        ImageView topLine = new ImageView(getContext());
        topLine.setBackgroundDrawable(com.xiaomi.gamecenter.sdk.c.a().b(23492747));
        RelativeLayout.LayoutParams topLine_p = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        topLine_p.addRule(RelativeLayout.BELOW, logoView.hashCode());
        topLine_p.setMargins(e.a(20), 0, e.a(20), 0);
        topRegion.addView(topLine, topLine_p);

        RelativeLayout loginContainer = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams loginContainer_p = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        loginContainer_p.addRule(RelativeLayout.BELOW, 1);
        loginContainer_p.addRule(RelativeLayout.ABOVE, 2);
        container.addView(loginContainer, loginContainer_p);

        buttonRow = new LinearLayout(getContext());
        buttonRow.setId(buttonRow.hashCode());
        RelativeLayout.LayoutParams buttonContainer_p = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom of loginContainer with a bottom margin from e.a(20), while the
        // fields stack down from its top.
        buttonContainer_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonContainer_p.bottomMargin = e.a(20);
        loginContainer.addView(buttonRow, buttonContainer_p);

        primaryButton = new c(getContext(), clickListener);
        primaryButton.setTextColor(Color.BLACK);
        primaryButton.a(-1791402643);
        primaryButton.setBackgroundDrawable(f.a(-855099108, -538095330));
        LinearLayout.LayoutParams primaryButton_p = new LinearLayout.LayoutParams(
                0, e.a(65), 1);
        primaryButton_p.setMargins(e.a(20), 0, e.a(5), 0);
        buttonRow.addView(primaryButton, primaryButton_p);

        secondaryButton = new c(getContext(), clickListener);
        secondaryButton.a(-2128682917);
        secondaryButton.setTextColor(Color.BLACK);
        secondaryButton.setBackgroundDrawable(f.a(-855099108, -538095330));
        LinearLayout.LayoutParams secondaryButton_p = new LinearLayout.LayoutParams(
                0, e.a(65), 1);
        secondaryButton_p.setMargins(e.a(5), 0, e.a(20), 0);
        buttonRow.addView(secondaryButton, secondaryButton_p);

        accountField = new d(getContext());
        // The id equals the hashCode so that passwordField's BELOW rule can anchor to it.
        accountField.setId(accountField.hashCode());
        accountField.setTextColor(-13421773); //text color
        accountField.setHintTextColor(Color.LTGRAY);//hint text color
        accountField.setOnFocusChangeListener(new UserFocusListener(this));
        accountField.setEnabled(true);
        accountField.setFocusable(true);
        accountField.setSingleLine(true);//show only one line
        accountField.setMaxLines(1);//show only one line
        accountField.setTextSize(e.b(20));
        accountField.setPadding(e.a(20), 0, 0, 0);
        accountField.setHint(com.xiaomi.gamecenter.sdk.c.a().a(798744238));
        RelativeLayout.LayoutParams accountInputArea_p = new RelativeLayout.LayoutParams(
                e.a(380), e.a(55));
        accountInputArea_p.setMargins(e.a(20), e.a(25), e.a(20), 0);
        loginContainer.addView(accountField, accountInputArea_p);

        passwordField = new d(getContext());
        passwordField.setId(passwordField.hashCode());
        passwordField.setTextColor(-13421773);
        passwordField.setHintTextColor(Color.LTGRAY);
        // Starts with the same drawable key PasswordFocusListener applies on focus loss, so the
        // field looks the same before and after it has been focused.
        passwordField.setBackgroundDrawable(com.xiaomi.gamecenter.sdk.c.a().b(-1866562052));
        passwordField.setOnFocusChangeListener(new PasswordFocusListener(this));
        passwordField.setEnabled(true);
        passwordField.setSingleLine(true);
        passwordField.setMaxLines(1);
        passwordField.setFocusable(true);
        passwordField.setTextSize(e.b(20));
        // Text class combined with the password variation masks the typed characters.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setHint(com.xiaomi.gamecenter.sdk.c.a().a(798744239));
        // Padding is set after the background because setting a background drawable can replace
        // the padding with the drawable's own; the focus listeners reapply it for the same reason.
        passwordField.setPadding(e.a(20), 0, 0, 0);
        RelativeLayout.LayoutParams passwordInputArea_p = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                e.a(55));
        passwordInputArea_p.addRule(RelativeLayout.BELOW, accountField.hashCode());
        passwordInputArea_p.setMargins(e.a(20), e.a(25), e.a(20), 0);
        loginContainer.addView(passwordField, passwordInputArea_p);

        forgotLink = new g(getContext());
        forgotLink.setTextColor(-36352);
        forgotLink.setTextSize(e.b(20));
        forgotLink.setGravity(Gravity.RIGHT);
        // setFlags overwrites the paint's whole flag set with just the underline flag instead of
        // adding to it.
        forgotLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgotLink.a(-1590479814);
        forgotLink.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams forgotLink_p = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The forgot link sits at the left under the password field and the register link at the
        // right, and both use passwordField's hashCode as their BELOW anchor.
        forgotLink_p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        forgotLink_p.addRule(RelativeLayout.BELOW, passwordField.hashCode());
        forgotLink_p.setMargins(e.a(20), e.a(10), 0, 0);
        loginContainer.addView(forgotLink, forgotLink_p);

        registerLink = new g(getContext());
        registerLink.setTextColor(-36352);
        registerLink.setTextSize(e.b(20));
        registerLink.setGravity(Gravity.RIGHT);
        registerLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerLink.a(1066587700);
        registerLink.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams registerLink_p = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        registerLink_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        registerLink_p.addRule(RelativeLayout.BELOW, passwordField.hashCode());
        registerLink_p.setMargins(0, e.a(10), e.a(20), 0);
        loginContainer.addView(registerLink, registerLink_p);
    }

    /**
     * Returns the button's hashCode, not getId().
     */
    public int getPrimaryButtonId() {
        return this.primaryButton.hashCode();
    }

    /**
     * A null account leaves the current text as it is, while an empty string clears it.
     */
    public void setAccount(String account) {
        if (account != null) {
            accountField.setText(account);
        }
    }

    /**
     * Both buttons always change together; there is no way to toggle them separately.
     */
    public void setButtonsEnabled(boolean enabled) {
        if (enabled) {
            primaryButton.setEnabled(true);
            secondaryButton.setEnabled(true);
        } else {
            primaryButton.setEnabled(false);
            secondaryButton.setEnabled(false);
        }
    }

    public int getSecondaryButtonId() {
        return this.secondaryButton.hashCode();
    }

    public void setPassword(String password) {
        if (password != null) {
            passwordField.setText(password);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden link keeps its space in the layout.
     */
    public void setForgotLinkVisible(boolean visible) {
        if (visible) {
            forgotLink.setVisibility(View.VISIBLE);
        } else {
            forgotLink.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns an empty string when nothing has been typed.
     */
    public String getPassword() {
        return passwordField.getText().toString();
    }

    public String getAccount() {
        return accountField.getText().toString();
    }

    public int getRegisterLinkId() {
        return registerLink.hashCode();
    }

    public int getForgotLinkId() {
        return forgotLink.hashCode();
    }

    /**
     * Moves the cursor to the end of the existing text after focusing, so typing continues after
     * it.
     */
    public void focusAccount() {
        accountField.requestFocus();
        accountField.setSelection(accountField.getText().length());
    }

    /**
     * Making the sink focusable, including in touch mode, lets it hold focus. When a text field
     * loses focus this way, its focus listener switches it back to the unfocused background.
     */
    public void requestSinkFocus() {
        focusSink.requestFocus();
        focusSink.setFocusable(true);
        focusSink.setFocusableInTouchMode(true);
    }

}
