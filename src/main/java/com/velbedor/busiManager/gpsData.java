package com.velbedor.busiManager;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 位置信息(纬度,经度), 随运行信息上传; 无权限或无定位时为空串
 */
public class gpsData {
	private Activity mActivity;
	private String mData = "";

	public gpsData(Activity activity) {
		mActivity = activity;
	}

	public void init() {
		LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null) {
			mData = location.getLatitude() + "," + location.getLongitude();
		}
	}

	public String getGpsData() {
		return mData;
	}
}
