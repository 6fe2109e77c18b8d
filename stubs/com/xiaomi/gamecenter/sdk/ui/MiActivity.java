/*
 * Stand-in for the game-center SDK's MiActivity, the activity that hosts its pages. It builds the
 * page named by the "classKey" extra and passes the activity's events on to it; a key with no page
 * in the stand-in closes at once.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.xiaomi.gamecenter.sdk.ui.actlayout.ViewPayForCard;
import com.xiaomi.gamecenter.sdk.ui.actlayout.ViewPayLoginDialog;
import com.xiaomi.gamecenter.sdk.ui.actlayout.ViewPayWaitPage;
import com.xiaomi.gamecenter.sdk.ui.actlayout.ViewPayWaitPageProps;

public class MiActivity extends Activity {
    private BaseLayout page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getIntent().getStringExtra("classKey");
        if ("key_paylogindialog".equals(key))
            page = new ViewPayLoginDialog(this, getIntent());
        else if ("paywaitpage".equals(key))
            page = new ViewPayWaitPage(this, getIntent());
        else if ("paywaitpageprops".equals(key))
            page = new ViewPayWaitPageProps(this, getIntent());
        else if ("payforcard".equals(key))
            page = new ViewPayForCard(this, getIntent());
        if (page == null)
            finish();
        else
            setContentView(page.backgroundView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (page != null)
            page.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (page != null)
            page.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (page != null)
            page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (page != null)
            page.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (page != null && page.onKeyDown(keyCode, event)) || super.onKeyDown(keyCode, event);
    }
}
