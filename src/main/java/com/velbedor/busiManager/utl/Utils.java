package com.velbedor.busiManager.utl;

import android.content.Context;
import android.content.res.Resources;

import com.velbedor.busiManager.BusiUtl;

/**
 * 工具类
 *
 */
public class Utils {

	/**
	 * 获得包名
	 * Activity没实例化，走这里
	 * 
	 * @return 包名
	 */
	private static String getPackageName() {
		return (BusiUtl.mActivity != null) ? BusiUtl.mActivity.getPackageName() : "";
	}
	
	/**
	 * 获得包名
	 * 
	 * @param context
	 *            给定的context
	 * @return 包名
	 */
	private static String getPackageName(Context context) {
		return (context != null) ? context.getPackageName() : "";
	}

	/**
	 * 获得Resources
	 * Activity没实例化，走这里
	 * 
	 * @return Resources
	 */
	private static Resources getResources() {
		return (BusiUtl.mActivity != null) ? BusiUtl.mActivity.getResources() : null;
	}
	
	/**
	 * 获得Resources
	 * 
	 * @param context
	 *            给定的context
	 * @return Resources
	 */
	private static Resources getResources(Context context) {
		return (context != null) ? context.getResources() : null;
	}
	
	/**
	 * 取得资源id
	 * 
	 * @param name
	 *            资源名称
	 * @param type
	 *            类型
	 * @return 资源id
	 */
	public static int getResourceId(String name, String type) {
		String pkg = getPackageName();
		Resources res = getResources();
		
		return res.getIdentifier(name, type, pkg);
	}

	/**
	 * 取得资源id
	 * 
	 * @param name
	 *            资源名称
	 * @param type
	 *            类型
	 * @param context
	 *            给定的context
	 * @return 资源id
	 */
	public static int getResourceId(String name, String type, Context context) {
		String pkg = getPackageName(context);
		Resources res = getResources(context);
		
		return res.getIdentifier(name, type, pkg);
	}
	

}
