/*
 * Switches the form's passwordField between a focused and an unfocused background whenever its
 * focus changes. It then reapplies the e.a(20) left padding, because setting a background can
 * reset the padding.
 */
package unnamed;

import android.view.View;

import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.ui.e;

class PasswordFocusListener implements View.OnFocusChangeListener {

    final LoginFormView form;

    PasswordFocusListener(LoginFormView form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        
        if (hasFocus) {
            form.passwordField.setBackgroundDrawable(c.a()
                    .b(1001449889));
        } else {
            form.passwordField.setBackgroundDrawable(c.a()
                    .b(-1866562052));
        }
        form.passwordField.setPadding(e.a(20), 0, 0, 0);
        
    }

}
