package com.velbedor.XiaoMi;

import android.app.Activity;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

/**
 * 小米游戏中心支付: 通过 MiCommplatform 购买道具, 结果经 PayCallback 通知界面
 */
public final class XiaoMiClient implements OnPayProcessListener {
	private final Activity activity;
	private final PayCallback callback;
	private String productCode;
	private int count;

	public XiaoMiClient(Activity activity, PayCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * 在UI线程调用. vcoin_revive 为复活购买, 其余为商店宝石包(count 为包的序号)
	 */
	public final void pay(String productCode, int count) {
		this.productCode = productCode;
		this.count = count;
		try {
			MiBuyInfoOffline info = new MiBuyInfoOffline();
			info.setProductCode(productCode);
			info.setCount(count);
			MiCommplatform.getInstance().miUniPayOffline(activity, info, this);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onPayError(9999);
		}
	}

	@Override
	public void finishPayProcess(int code) {
		if (code != 0) {
			callback.onPayError(code);
			return;
		}
		// 支付成功: 发放宝石(复活购买一次复活所需的宝石)
		GameSaveData.getInstance().addVcoin("vcoin_revive".equals(productCode) ? 1 : Constants.payGoldAmounts[count]);
		GameSaveData.getInstance().save();
		callback.showProgress();
		callback.hideProgress();
	}
}
