package com.velbedor.busiManager;

public interface BusiClient {
	/**
	 * 
	 * @param adConfig 广告配置
	 */
	public void busiGetAdConfig(String adConfig);
}
