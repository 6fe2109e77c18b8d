/*
 * Computes the straight-line distance between two points as a float.
 */
package com.velbedor.PandaHeroes.utils;

public class MathUtils {
	/**
	 * 获取两点之间的距离
	 */
	public static float distance(float x1, float y1, float x2, float y2){
		float res = (float)Math.sqrt((float)(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2)));
		return res;
	}
}
