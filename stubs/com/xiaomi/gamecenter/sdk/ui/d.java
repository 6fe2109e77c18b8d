/*
 * Stand-in for the game-center SDK's page input field `d`: a plain EditText.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.content.Context;
import android.widget.EditText;

public class d extends EditText {
    public d(Context context) {
        super(context);
    }
}
