/*
 * Holds one channel constant, MI_CHANNEL, whose value is "0".
 */
package com.xiaomi.gamecenter.sdk;

public interface CID_Define
{
	public static final String MI_CHANNEL = "0";
}
