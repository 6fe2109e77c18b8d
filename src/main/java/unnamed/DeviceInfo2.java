/*
 * Builds descriptive strings about the running app and device from the package manager, Android
 * system properties and the telephony service. It also checks RSA signatures against a public key
 * that is fetched once and kept in a static field. getDeviceInfo caches its whole result after the
 * first call, so later changes to the app label or to properties are not seen, while
 * getDeviceFingerprint rebuilds its string on every call. Both string builders read properties
 * through getSystemProperty, which reaches the hidden SystemProperties class by reflection.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.gamecenter.sdk.c;
import com.xiaomi.gamecenter.sdk.protocol.ai;

import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class DeviceInfo2 {
	/**
	 * Base64 text of an X.509-encoded RSA public key, filled lazily by verifySignature and reused
	 * for every later check.
	 */
	static String cachedPublicKey = null;
	/**
	 * Set once by getDeviceInfo; null means the string has not been built yet.
	 */
	static String cachedDeviceInfo = null;
	static String cacheSlot = null;

	public static String getDeviceInfo(Context context) {
		if (cachedDeviceInfo == null) {
			StringBuffer deviceInfo = new StringBuffer();
			ApplicationInfo applicationInfo = null;
			PackageInfo packageInfo = null;
			PackageManager mPackageManager = context.getPackageManager();
			applicationInfo = context.getApplicationInfo();
			try {
				packageInfo = mPackageManager.getPackageInfo(
						context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			try {
				// The label is encoded with Base64Utils' URL-safe scheme, which contains no
				// spaces, so it cannot break the space-separated layout; any failure writes
				// UNKNOWN in its place.
				deviceInfo.append(Base64Utils.encodeBase64(applicationInfo.loadLabel(context.getPackageManager()).toString().getBytes()));
			} catch (Exception e) {
				deviceInfo.append("UNKNOWN");
			}
			// Layout is label, versionCode, package name and ai.Q separated by single spaces, then
			// five properties separated by pipes, e.g. label ABC, version 12, package com.x.y
			// gives "QUJD 12 com.x.y <ai.Q> maker|model|release|display|sdk".
			deviceInfo
					.append(' ')
					.append(packageInfo.versionCode)
					.append(' ')
					.append(context.getPackageName())
					.append(' ')
					.append(ai.Q)
					.append(' ')
					.append(DeviceInfo2.getSystemProperty("ro.product.manufacturer"))
					.append("|")
					.append(DeviceInfo2.getSystemProperty("ro.product.model"))
					.append("|")
					.append(DeviceInfo2.getSystemProperty("ro.build.version.release"))
					.append("|")
					.append(DeviceInfo2.getSystemProperty("ro.build.display.id"))
					.append("|")
					.append(DeviceInfo2.getSystemProperty("ro.build.version.sdk"));
			cachedDeviceInfo = deviceInfo.toString();
		}
		return cachedDeviceInfo;
	}

	/**
	 * Returns the value from a reflective call to SystemProperties.get(String), or an empty string
	 * if any step of the reflection throws.
	 */
	public static String getSystemProperty(String key) {
		String systemProperty = "";
		try {
			Class<?> spClz = Class.forName("android.os.SystemProperties");
			Method method = spClz.getMethod("get", String.class);
			systemProperty = (String) method.invoke(null, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return systemProperty;
	}

	/**
	 * Returns true only when sign, a URL-safe Base64 SHA1withRSA signature, verifies over data
	 * with the cached key; any exception, such as a malformed key or signature, yields false.
	 */
	public static boolean verifySignature(byte[] data, String sign) {
		boolean success = false;
		try {
			if (cachedPublicKey == null) {
				cachedPublicKey = c.a().a(
						820805949);
			}
			// Only the key's Base64 text is cached; the KeyFactory and PublicKey are rebuilt on
			// every call.
			KeyFactory generator = KeyFactory.getInstance("RSA");
			byte[] pubkeyBytes = Base64.decode(cachedPublicKey, Base64.DEFAULT);
			PublicKey publicKey = generator
					.generatePublic(new X509EncodedKeySpec(pubkeyBytes));
			// The signature is decoded with the URL-safe alphabet while the key uses the standard
			// one, so callers must send the signature in URL-safe form.
			byte[] bSign = Base64.decode(sign.getBytes("UTF-8"), Base64.URL_SAFE);
			Signature sa = Signature.getInstance("SHA1WithRSA");
			sa.initVerify(publicKey);
			sa.update(data);
			success = sa.verify(bSign);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Uses the same pipe-separated property list as the tail of getDeviceInfo, then adds a
	 * trailing pipe and the device ID, e.g. "maker|model|release|display|sdk|" when the ID is
	 * empty.
	 */
	public static String getDeviceFingerprint(Context context) {
		StringBuffer deviceInfo = new StringBuffer();
		deviceInfo.append(getSystemProperty("ro.product.manufacturer"))
				.append("|")
				.append(getSystemProperty("ro.product.model"))
				.append("|")
				.append(getSystemProperty("ro.build.version.release"))
				.append("|")
				.append(getSystemProperty("ro.build.display.id"))
				.append("|")
				.append(getSystemProperty("ro.build.version.sdk"))
				.append("|");
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A null or empty device ID is turned into an empty string.
		String imei = "";
		try { imei = TextUtils.isEmpty(tm.getDeviceId()) ? "" : tm.getDeviceId(); } catch (SecurityException e) { }
		deviceInfo.append(imei);
		return deviceInfo.toString();
	}
}
