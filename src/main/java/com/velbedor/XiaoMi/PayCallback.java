package com.velbedor.XiaoMi;

/**
 * 支付结果回调: showProgress 在支付成功、商品发放后调用, 随后 hideProgress; 失败时 onPayError(错误码)
 */
public interface PayCallback {
	void showProgress();

	void hideProgress();

	void onPayError(int code);
}
