/*
 * Shared constants: fixed URLs, mutable static fields that start as null, the text encoding, and
 * the key-part offsets used by DESUtil.
 */
package com.velbedor.busiManager.utl;

/**
 * 常量类
 *
 */
public class Constants {
	
	public static final String URL_HOME = "http://www.vendor.example/more/more.html";
	
	public static final String URL_TAOBAO = "http://shop.vendor.example/";

	public static String SWID = null;

	public static String VERSION = null;

	/** 动态密码加解密加解密时的字符编码 */
	public static final String ENCODING = "utf-8";

    /** 动态密码加解密加解密时的密钥长度1（4字节） */
    final static public int en_start1 = 0;
    /**
     * Offsets into the base64 key: chars 0–4 and 4–12, so 12 chars in total.
     */
    final static public int en_end1 = 4;

    /** 动态密码加解密加解密时的密钥长度2（8字节） */
    final static public int en_start2 = 4;
    final static public int en_end2 = 12;

    /** 动态密码加解密加解密时的密钥插入位置1 */
    final static public int en_insert1 = 3;

    /** 动态密码加解密加解密时的密钥插入位置2 */
    final static public int en_insert2 = 20;

    /** 动态密码加解密加解密时的密钥提取位置1 */
    final static public int de_start1 = 3;
    /**
     * Matches the insertion points: 4 chars inserted at 3 occupy 3–7, and 8 chars inserted at 20
     * occupy 20–28.
     */
    final static public int de_end1 = 7;

    /** 动态密码加解密加解密时的密钥提取位置2 */
    final static public int de_start2 = 20;
    /**
     * DESUtil removes 20–28 before 3–7, so the first removal does not shift the earlier range.
     */
    final static public int de_end2 = 28;
    
    public static String PLATFORM = "android";


}
