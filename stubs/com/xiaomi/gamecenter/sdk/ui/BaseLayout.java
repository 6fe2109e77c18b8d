/*
 * Stand-in for the game-center SDK's page base BaseLayout, hosted by MiActivity: a background view
 * holding a title bar and the page's own view, the action the page was opened with, and the calls
 * that answer it.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseLayout {
    private final Context context;
    private final ActionTransfor.DataAction dataAction = ActionTransfor.action;
    protected RelativeLayout backgroundView;
    protected View titleBar;

    public BaseLayout(Context context, Intent intent) {
        this.context = context;
        backgroundView = new RelativeLayout(context);
        titleBar = new View(context);
        backgroundView.addView(titleBar);
        backgroundView.addView(createView(), getContentParams());
        hideBar();
    }

    public Context getContext() {
        return context;
    }

    public ActionTransfor.DataAction getDataAction() {
        return dataAction;
    }

    public void setActionResult(ActionTransfor.ActionResult result, int code) {
        dataAction.b = result;
        dataAction.d = code;
    }

    public void finishActivity(Context context) {
        ((Activity) context).finish();
        ActionTransfor.answer();
    }

    public void startForResult(Context context, Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public int scaleSize(int size) {
        return e.a(size);
    }

    protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    protected abstract RelativeLayout.LayoutParams getContentParams();

    protected abstract void hideBar();

    protected abstract View createView();

    protected abstract void onResume();

    protected abstract void onPause();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);
}
