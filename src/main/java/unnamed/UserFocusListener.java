/*
 * Switches the form's accountField between a focused and an unfocused background on each focus
 * change. It then restores the e.a(20) left padding that setting the background may have reset.
 */
package unnamed;

import android.view.View;

import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.ui.e;

class UserFocusListener implements View.OnFocusChangeListener {

    final LoginFormView form;

    UserFocusListener(LoginFormView form) {
        this.form = form;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            form.accountField.setBackgroundDrawable(c.a()
                    .b(1001449889));
        } else {
            form.accountField.setBackgroundDrawable(c.a()
                    .b(-1866562052));
        }
        form.accountField.setPadding(e.a(20), 0, 0, 0);

    }

}
