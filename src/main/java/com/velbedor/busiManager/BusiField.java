package com.velbedor.busiManager;

/**数据结构定义
 * 
 *
 */
public class BusiField {
	public BusiField(String path, int dataType, int len, boolean fixedLen){
		mPath = path;
		mDataType = (short) dataType;
		mLen = len;
		mFixedLength = fixedLen;
		mEncodeType = BusiManager.ENCODE_NONE;
	}
	public BusiField(String path, int dataType, int len, boolean fixedLen, int encodeType){
		mPath = path;
		mDataType = (short) dataType;
		mLen = len;
		mFixedLength = fixedLen;
		mEncodeType = (short) encodeType;
	}
	public String mPath;		///JSon //结点
	public short mDataType;	
	public int mLen;
	public boolean mFixedLength;
	public short mEncodeType;
	
	
}
