/*
 * Application base that sets up the SDK in onCreate. It runs two helper initialisers, opens a
 * session store in xiaomi.cfg under the files directory, and initialises MiCommplatform with the
 * app info the subclass returns from SDK_Init. It then calls touch_pay_fail_log and finally
 * super.onCreate.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Application;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.io.File;

import unnamed.CacheException;
import unnamed.SessionStore;

public abstract class MiGameSDKApplication extends Application {

	MiAppInfo appInfo;

	private void touch_pay_fail_log() {
		new b(this).start();
	}

	public abstract MiAppInfo SDK_Init();

	@Override
	public void onCreate() {
		c.a(this);
		cn.com.evteria.basetool.io.a.a(null);
		try {
			SessionStore.init(this, new File(getFilesDir(), "xiaomi.cfg"));
		} catch (CacheException e) {
			e.printStackTrace();
		}

		MiCommplatform.Init(this);

		appInfo = SDK_Init();
		MiCommplatform.getInstance().initial(0, appInfo, this);

		touch_pay_fail_log();

		super.onCreate();
	}
}
