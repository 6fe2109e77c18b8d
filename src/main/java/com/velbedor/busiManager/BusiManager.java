package com.velbedor.busiManager;

import com.velbedor.busiManager.utl.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务管理器, 提供业务数据的编码解码功能,目前只适用于单请求,单反馈
 * 
 * 
 */
public class BusiManager {
	private BusiManager() {
	}

	public final static int ENCODE_NONE = 0;
	public final static int ENCODE_BASE64 = 1;
	public final static int ENCODE_ENCRYPT = 2;

	public final static int A = 0; // ascii
	public final static int N = 1;
	public final static int S = 2; // string
	public final static int H = 3;
	public final static int AN = 4;
	public final static int AS = 5; // ascii + symbols
	public final static int NS = 6;
	public final static int ANS = 7;

	public final static String ServerURL = System.getProperty("panda.server", "http://203.0.113.10:53770/milpa/");
	public final static String ResURL = System.getProperty("panda.res", "http://203.0.113.43:53771/");
	public final static String ExchangeServerURL = ServerURL+"mobile/login?";
	
	public final static int Busi_Update = 0;
	public final static int Busi_UploadRunInfo = 1;
	public final static int Busi_GetAdConfig = 2;
	public final static int Busi_GetNotification = 3;
	public final static int Busi_SyncScore = 4;
	public final static int Busi_GetWinRate = 5;
	public final static int Busi_GetScore = 6;
	public final static int Busi_UploadPurchaseRecord = 7;
	public final static int Busi_UseProperty = 8;

	public final static String[] SubObject = {"gameversions/check","checkinrecords/upload","gameversions/adconfig","gameversions/notification","statuses/scoresync","games/{game_name}/winrate","statuses/score","propertys/upload","propertys/useproperty"};

	private static BusiManager mInst = null;
	/** 请求结构 **/
	private static final BusiField[] Req_BusiField_Update = {
			new BusiField("gameVersion", ANS, 11, false),
			new BusiField("gameName", ANS, 10, false),
			new BusiField("platform", AN, 8, false)};


	private static final BusiField[] Req_BusiField_UploadRunInfo = {
			new BusiField("imei", N, 15, false),
			new BusiField("location", ANS, 30, false),
			new BusiField("gameVersion", ANS, 11, false),
			new BusiField("gameName", ANS, 10, false),
			new BusiField("platform", AN, 8, false),
			new BusiField("osVersion", ANS, 20, false),
			new BusiField("deviceModel", ANS, 20, false),
			new BusiField("displayName", ANS, 20, false),
			new BusiField("platformPlayerId", ANS, 40, false)};

	private static final BusiField[] Req_BusiField_GetAdConfig = {
			new BusiField("gameName", ANS, 10, false),
			new BusiField("gameVersion", ANS, 11, false),
			new BusiField("platform", AN, 8, false)};

	private static final BusiField[] Req_BusiField_GetNotification = {
			new BusiField("gameVersion", ANS, 11, false),
			new BusiField("gameName", ANS, 10, false),
			new BusiField("platform", AN, 8, false)};

	private static final BusiField[] Req_BusiField_SyncScore = {
			new BusiField("gameName", ANS, 10, false),
			new BusiField("imei", ANS, 15, false),
			new BusiField("newScore", N, 30, false),
			new BusiField("newCoin", N, 30, false),
			new BusiField("operationCount", N, 11, false),	//--  操作次数
			new BusiField("playtime", N, 8, false),
			new BusiField("displayName", ANS, 20, false),
			new BusiField("sessionId", ANS, 50, false), 
			new BusiField("platformPlayerId", ANS, 40, false)};

	private static final BusiField[] Req_BusiField_GetWinrate = {
		new BusiField("gameName", ANS, 10, false)};
			
	private static final BusiField[] Req_BusiField_GetScore = {
			new BusiField("gameName", ANS, 10, false),
			new BusiField("imei", ANS, 15, false), 
			new BusiField("displayName", ANS, 20, false),
			new BusiField("sessionId", ANS, 50, false), 
			new BusiField("platformPlayerId", ANS, 40, false)};
			
	private static final BusiField[] Req_BusiField_UploadPurchaseRecord = {
			new BusiField("constantId", ANS, 30, false),
			new BusiField("quantity", N, 5, false),
			new BusiField("sessionId", ANS, 50, false), 
			new BusiField("platformPlayerId", ANS, 40, false)};

	private static final BusiField[] Req_BusiField_UseProperty = {
		new BusiField("constantId", ANS, 10, false),
		new BusiField("sessionId", ANS, 50, false), 
		new BusiField("platformPlayerId", ANS, 40, false)};
	public static final BusiField[][] Req_BusiField = {
			Req_BusiField_Update, Req_BusiField_UploadRunInfo,
			Req_BusiField_GetAdConfig, Req_BusiField_GetNotification,
			Req_BusiField_SyncScore, Req_BusiField_GetWinrate ,Req_BusiField_GetScore,
			Req_BusiField_UploadPurchaseRecord, Req_BusiField_UseProperty};

	/** 返回结构 **/
	private static final BusiField[] Resp_BusiField_Update = {
			new BusiField("responseCode", N, 2, true),
			new BusiField("gameURL", ANS, 256, false),
			new BusiField("updateInfo", ANS, 512, false),
			new BusiField("forceUpdate", N, 1, true),
			new BusiField("newVersion", ANS, 20, false),
			new BusiField("size", ANS, 20, false)};
	
	private static final BusiField[] Resp_BusiField_UploadRunInfo = {
			new BusiField("responseCode", N, 2, true)};

	private static final BusiField[] Resp_BusiField_GetAdConfig = {
			new BusiField("responseCode", N, 2, true),
			new BusiField("adConfig", ANS, 256, false)};

	private static final BusiField[] Resp_BusiField_GetNotification = {
			new BusiField("responseCode", N, 2, true),
			new BusiField("title", ANS, 100, false),
			new BusiField("content", ANS, 512, false)};

	private static final BusiField[] Resp_BusiField_SyncScore = {
			new BusiField("responseCode", N, 2, true),
			new BusiField("totalScore", N, 30, false),
			new BusiField("totalCoin", N, 30, false),
			new BusiField("sessionId", ANS, 50, false)};

	private static final BusiField[] Resp_BusiField_GetWinrate = {
		new BusiField("responseCode", N, 2, true)};

	private static final BusiField[] Resp_BusiField_UploadPurchaseRecord = {
		new BusiField("responseCode", N, 2, true),
		new BusiField("sessionId", ANS, 50, false)};

	private static final BusiField[] Resp_BusiField_UseProperty = {
		new BusiField("responseCode", N, 2, true),
		new BusiField("sessionId", ANS, 50, false)};
	public static final BusiField[][] Resp_BusiField = {
			Resp_BusiField_Update, Resp_BusiField_UploadRunInfo,
			Resp_BusiField_GetAdConfig, Resp_BusiField_GetNotification,
			Resp_BusiField_SyncScore, Resp_BusiField_GetWinrate, Resp_BusiField_SyncScore,
			Resp_BusiField_UploadPurchaseRecord, Resp_BusiField_UseProperty };

	public static BusiManager Instance() {
		if (mInst == null) {
			mInst = new BusiManager();
		}
		return mInst;
	}

	/**
	 * 打包请求数据
	 * 
	 * @param busiType
	 * @param param
	 * @return
	 */
	public String genReqJson(final int busiType, String[] param) {
		String result = null;
		if (busiType >= 0 && busiType < Req_BusiField.length) {
			if (param != null && param.length == Req_BusiField[busiType].length) {
				JSONObject reqObj = new JSONObject();
				try {
					for (int i = 0; i < param.length; i++) {
						// 路径解析
						String[] jsonPath = Req_BusiField[busiType][i].mPath.split("/");
						int pathDepth = jsonPath.length;

						JSONObject curObj = reqObj;
						JSONObject nextObj = null;
						for (int j = 0; j < pathDepth - 1; j++) {
							nextObj = null;
							try {
								//	不存在前继路径
								nextObj = (JSONObject) curObj.get(jsonPath[j]);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (nextObj == null) {
								nextObj = new JSONObject();
								curObj.put(jsonPath[j], nextObj);
							}
							curObj = nextObj;
						}

						if (Req_BusiField[busiType][i].mFixedLength && param[i] != null) {
							//验证有效字段长度
							if (param[i].length() != Req_BusiField[busiType][i].mLen) {
								return null;
							}
						}
						// 编码
						switch (Req_BusiField[busiType][i].mEncodeType) {
						case ENCODE_BASE64:
							try {
								param[i] = Base64.encode(param[i].getBytes("utf-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
						//非空数据按类型填入, 否则填入空串
						if (param[i] != null && param[i].length() > 0) {
							switch (Req_BusiField[busiType][i].mDataType) {
							case N:
								curObj.put(jsonPath[pathDepth - 1],
										Integer.parseInt(param[i]));
								break;
							default:
								curObj.put(jsonPath[pathDepth - 1], param[i]);
								break;
							}
						} else {
							curObj.put(jsonPath[pathDepth - 1], "");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				result = reqObj.toString();
			}
		}

		return result;
	}

	public UrlEncodedFormEntity  genReqPairData(final int busiType, String[] param) {
		UrlEncodedFormEntity result = null;
		if (busiType >= 0 && busiType < Req_BusiField.length) {
			if (param != null && param.length == Req_BusiField[busiType].length) {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				try {
					for (int i = 0; i < param.length; i++) {
						//非null数据编码后填入, 否则填入空串
						if (param[i] != null ) {
							// 编码
							switch (Req_BusiField[busiType][i].mEncodeType) {
							case ENCODE_BASE64:
								
								try {
									param[i] = Base64.encode(param[i].getBytes("utf-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
							
							nameValuePairs.add( new BasicNameValuePair( Req_BusiField[busiType][i].mPath, param[i]));
						} else {
							nameValuePairs.add( new BasicNameValuePair( Req_BusiField[busiType][i].mPath,""));
						}
						
					}
					result = new  UrlEncodedFormEntity(nameValuePairs,"UTF-8");
					return result;
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				
			}
		}

		return result;
	}
	
	/**
	 * 解析反馈结果
	 * 
	 * @param busiType
	 * @param strResp
	 * @return
	 */
	public String[] getResponseResult(final int busiType, String strResp) {
		if (strResp == null || strResp.length() == 0) {
			return null;
		}
		String[] result = null;
		try {
			JSONObject result_obj = new JSONObject(strResp);
			int recvFieldCount = Resp_BusiField[busiType].length;
			result = new String[recvFieldCount];
			for (int i = 0; i < recvFieldCount; i++) {
				String[] jsonPath = Resp_BusiField[busiType][i].mPath.split("/");
				JSONObject curObj = null;
				for (int j = 0; j < jsonPath.length - 1; j++) {
					curObj = (JSONObject) result_obj.get(jsonPath[j]);
				}
				if (curObj == null) {
					curObj = result_obj;
				}
				String retTmp = curObj.getString(jsonPath[jsonPath.length - 1]);

				// 解码
				switch (Resp_BusiField[busiType][i].mEncodeType) {
				case ENCODE_BASE64:
					try {
						byte[] bt = Base64.decode(retTmp);
						retTmp = new String(bt, "utf-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

				result[i] = retTmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	
	
	
}
