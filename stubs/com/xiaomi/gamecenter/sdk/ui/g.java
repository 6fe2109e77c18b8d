/*
 * Stand-in for the game-center SDK's page text view `g`. Its id is its hashCode, which the pages
 * compare clicks and lay out with; a(int) sets its text from the hidden table (no plain text).
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.content.Context;
import android.widget.TextView;

public class g extends TextView {
    public g(Context context) {
        super(context);
        setId(hashCode());
    }

    public void a(int textId) {
        setText(com.xiaomi.gamecenter.sdk.c.a().a(textId));
    }
}
