/*
 * Defines linked node types. AsNode records a row and column, a parent link and three double cost
 * values, AsNode2 chains those nodes into a singly linked list, and AsList starts every list with
 * an empty head link. The finder owns one open and one closed list plus fixed integer cost
 * weights.
 */
package com.velbedor.PandaHeroes.utils;

public class AsFinder
{
	public AsFinder(){
	}
	
	static class AsNode{
		public AsNode()
		{
			parent = null;
			row = -1;
			col = -1;
			gCost = 0;
			hCost = 0;
			fCost = 0;
		}
		
		public AsNode parent;			//parent node.
		public int row;					//the row of location.
		public int col;					//the column of location.
		public double gCost;
		public double hCost;
		public double fCost;
	}
	
	static class AsNode2{
		public AsNode2(){
			node = null;
			next = null;
		}
		
		public AsNode node;
		public AsNode2 next;
		
	}
	
	static class AsList{
		public AsList(){
			head = new AsNode2();
		} 
		
		protected AsNode2 head;
	}
	
	protected AsList openList = new AsList();
	protected AsList closedList = new AsList();
	
	protected int straightCost = 2;
	protected int diagonalCost = 1;
	protected int neighborCount = 6;
	protected int heuristicWeight = 3;
	
				
}
