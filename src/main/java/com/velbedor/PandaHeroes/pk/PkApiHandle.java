/*
 * A lazily created singleton that starts each server request on its own thread. Each request
 * method pairs a worker with a step number: 0 rivals, 1 PK fight, 2 ranking, 3 contest ranking, 4
 * contest fight, 5 contest prop, 6 server time. Each step number matches the apiPaths index its
 * worker uses. PkManager.handleStep hears about a step from the worker's finally block, or from
 * the catch here if starting the thread throws.
 */
package com.velbedor.PandaHeroes.pk;

public final class PkApiHandle {
	
	private static PkApiHandle instance = null;
	
	/**
	 * Holds the local clock time at creation until GetTimeFromServ replaces it with the server
	 * value.
	 */
	long serverTime = System.currentTimeMillis();
	
	private PkApiHandle(){}
	
	public static PkApiHandle getInstance(){
		if(instance == null){
			instance = new PkApiHandle(); 
		}
		return instance;
	}
	
	/**
	 * 从服务器获取对手信息
	 */
	public final void requestRival() {
		try {
			new PkApiHandle$GetRivalFromServ(this).start();
		} catch (Exception e) {
			PkManager.getInstance().handleStep(0, -1);
			e.printStackTrace();
		}
	}
	
	/**
	 * 从服务器获取 擂台赛对手 信息
	 */
	public final void requestContestRival(int index) {
		try {
			new PkApiHandle$ContestRivalFromServ(this, index).start();
		} catch (Exception e) {
			PkManager.getInstance().handleStep(4, -1);
			e.printStackTrace();
		}
	}
	
	/**
	 * 使用擂台赛道具
	 */
	public final void requestUseContestProp(int propType) {
		try {
			new PkApiHandle$UseContestPropFromServ(this, propType).start();
		} catch (Exception e) {
			PkManager.getInstance().handleStep(5, -1);
			e.printStackTrace();
		}
	}

	/**
	 * 从服务器获取对手信息
	 */	
	public final void requestPkRival() {
		try {
			new PkApiHandle$PkRivalFromServ(this).start();
		} catch (Exception e) {
			PkManager.getInstance().handleStep(1, -1);
			e.printStackTrace();
		}
	}
	
	/**
	 * 从服务器获取排行榜信息
	 */
	public final void requestRankList() {
		try {
			new PkApiHandle$GetRankList(this).start();
		} catch (Exception e) {
			PkManager.getInstance().handleStep(2, -1);
			e.printStackTrace();
		}
	}
	
	/**
	 * 从服务器获取排行榜信息（擂台赛）
	 */
	public final void requestContestRankList() {
		try {
			new PkApiHandle$GetContestRankList(this).start();
		} catch (Exception e) {
			PkManager.getInstance().handleStep(3,-1);
			e.printStackTrace();
		}
	}

	/**
	 * 从服务器获取当前时间
	 */
	public final void requestServerTime() {
		try {
			new PkApiHandle$GetTimeFromServ(this).start();
		} catch (Exception e) {
			PkManager.getInstance().handleStep(6, -1);
			e.printStackTrace();
		}
		
	}
}
