package com.velbedor.busiManager.utl;

/**
 * Base64 编解码（标准字母表，'=' 补齐，不换行）
 *
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s);
	}
}
