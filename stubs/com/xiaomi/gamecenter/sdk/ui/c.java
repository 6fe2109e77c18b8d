/*
 * Stand-in for the game-center SDK's page button `c`. Its id is its hashCode, which the pages
 * compare clicks with; a(int) sets its text from the hidden table (no plain text).
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class c extends Button {
    public c(Context context, View.OnClickListener listener) {
        super(context);
        setId(hashCode());
        setOnClickListener(listener);
    }

    public void a(int textId) {
        setText(com.xiaomi.gamecenter.sdk.c.a().a(textId));
    }
}
