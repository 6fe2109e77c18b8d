package com.velbedor.XiaoMi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * 设备信息: 玩家在服务器上的唯一标识, 网络状态
 */
public final class Equipment {
	private static Equipment instance = null;
	private String deviceId;

	private Equipment(Context context) {
		// 首次运行时生成并保存, 之后保持不变
		SharedPreferences prefs = context.getSharedPreferences("equipment", Context.MODE_PRIVATE);
		deviceId = prefs.getString("deviceId", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("deviceId", deviceId).commit();
		}
	}

	public static synchronized Equipment getInstance(Context context) {
		if (instance == null) {
			instance = new Equipment(context.getApplicationContext());
		}
		return instance;
	}

	public final String getDeviceId() {
		return deviceId;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
