/*
 * Convex outline stored as a vertex list plus the edge vectors between neighbouring vertices;
 * edges change only when computeEdges runs, so it must be called after the vertices change and
 * before Collision.intersects.
 */
package com.velbedor.PandaHeroes.utils.collision;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
	private List<Vector> vertices;
	private List<Vector> edges;

	public Polygon() {
		vertices = new ArrayList<Vector>();
		edges = new ArrayList<Vector>();
	}
	
	//initialize edges
	public final void computeEdges() {
		edges.clear();
		for (int i = 0; i < vertices.size(); i++) {
			Vector p1 = vertices.get(i);
			Vector p2 = (i + 1 >= vertices.size()) ? vertices.get(0) : vertices.get(i + 1);
			edges.add(new Vector(p2.x - p1.x, p2.y - p1.y));
		}
	}
	
	public final List<Vector> getEdges() {
		return edges;
	}

	/**
	 * Returns the list itself, so callers add vertices through it.
	 */
	public final List<Vector> getVertices() {
		return vertices;
	}
}
