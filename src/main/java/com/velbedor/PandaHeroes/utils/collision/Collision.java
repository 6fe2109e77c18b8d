/*
 * Tests two convex polygons for overlap with the separating-axis method, and rotates points about
 * an origin. intersects uses the normal of every edge of both polygons as an axis, projects each
 * polygon's vertices onto that axis through project, and reports no overlap when any axis shows a
 * gap between the two intervals. Both polygons need computeEdges to run after their vertices are
 * set, because only the stored edges are read.
 */
package com.velbedor.PandaHeroes.utils.collision;

import android.graphics.Point;

public class Collision {
    /**
     * Standard 2D rotation of p about o by the angle whose sine and cosine are passed in, such as
     * entries from Direction's tables; the int cast truncates each coordinate toward zero.
     */
    public static Point rotatePoint(Point p, Point o, float sin, float cos) {
      Point result = new Point();
      result.x = (int) (o.x + cos * (p.x - o.x) - sin * (p.y - o.y));
      result.y = (int) (o.y + cos * (p.y - o.y) + sin * (p.x - o.x));
      return result;
    }
    
    /**
     * Returns the smallest and largest dot product of the axis with any vertex, which is the
     * polygon's shadow on that axis; the polygon needs at least one vertex.
     */
    private static Distance project(Vector v, Polygon poly) {
    	float d = v.dot(poly.getVertices().get(0)); // 顶点点积
    	
    	Distance min = new Distance(d, d);		//假设第一顶点即为最小点和最大点
    	for (int i = 0; i < poly.getVertices().size(); i++) {
    		d = poly.getVertices().get(i).dot(v);
    		if (d < min.min) {
    			min.min = d;
    		} else if (d > min.max) {
    			min.max = d;
    		}
    	}
    	return min;//返回投影的最小值和最大值
    }
    
    public static boolean intersects(Polygon poly1, Polygon poly2) {
    	int count1 = poly1.getEdges().size();
    	int count2 = poly2.getEdges().size();
    	final Vector vector = new Vector();
    	boolean result = true;
    	// Every axis is checked even after a separating one has been found; the result can only
    	// change from true to false.
    	for (int i = 0; i < count1 + count2; i++) {
    		if (i < count1) {
    			vector.x = poly1.getEdges().get(i).x;
    			vector.y = poly1.getEdges().get(i).y;
    		} else {
    			vector.x = poly2.getEdges().get(i-count1).x;
    			vector.y = poly2.getEdges().get(i-count1).y;
    		}
    		// 计算单位法向量,也就是垂直于边向量的向量
    		Vector normalVector = new Vector(-vector.y, vector.x);
    		normalVector.normalize();
    		
    		Distance min0 = project(normalVector, poly1);
    		Distance min1 = project(normalVector, poly2);
    		
    		float a = 0;
    		
    		// a is the gap between the two intervals, measured from whichever one starts lower:
    		// [0,2] and [3,5] give 3 − 2 = 1, so that axis separates them, while touching
    		// intervals give 0 and count as overlapping.
    		if (min0.min < min1.min) {
    			a = min1.min - min0.max;
    		} else {
    			a = min0.min - min1.max;
    		}
    		
    		if (a > 0) {
    			result = false;//分离轴
    		}
    		
    	}
    	return result;
    }

    public static class Distance {
    	public float min;
    	public float max;

    	public Distance(float min, float max) {
    		this.min = min;
    		this.max = max;
    	}
    }
}
