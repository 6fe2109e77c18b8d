/*
 * Loads one level map from a raw JSON resource into static lists and fields that the rest of the
 * game reads after loadMap returns. loadMap fetches the bytes through ResLoader, clears the
 * previous map's data, then calls the parse helpers in a fixed order: tiles, bodies (which also
 * build findPaths), born point, born areas, NPC, towers, swamps, traps, slungshot and flames. All
 * state is static and shared, so only one map is held at a time and each load replaces the last. A
 * required key missing inside a present section throws JSONException, which stops the remaining
 * sections and makes loadMap return false.
 */
package com.velbedor.PandaHeroes.utils;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.velbedor.util.ResLoader;

import java.util.ArrayList;

import org.cocos2d.types.CGRect;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapParser {
	/**
	 * Filled by parseTiles with TileDef entries and by parseBodies with BodyDef entries, in JSON
	 * order.
	 */
	public static ArrayList tiles = new ArrayList();
	public static ArrayList bodies = new ArrayList();

	/**
	 * CGRect entries built from the x1,y1,x2,y2 corners of each "bornArea" element.
	 */
	public static ArrayList bornAreas = new ArrayList();

	/**
	 * Reused instance that is only overwritten when the JSON has "bornPt", so a map without it
	 * keeps the previous map's value.
	 */
	public static Point bornPt = new Point(0, 0);

	/**
	 * Reset to null by loadMap, so it stays null for a map with no "NPC" section.
	 */
	public static NPCDef npc = null; // NPC
	/**
	 * towers, swamps, trapItems and flameItems are created the first time a map has that section;
	 * later loads clear them instead of nulling them, so once created they are empty rather than
	 * null for maps without the section.
	 */
	public static ArrayList towers = null; // 箭塔
	public static SwampAttrDef swampAttr = null;
	public static ArrayList swamps = null; // 沼泽
	/**
	 * One FindPath per body point carrying "dir", in the order the points are read.
	 */
	public static ArrayList findPaths =  new ArrayList();
	/**
	 * trapAttr, swampAttr and flameAttr are never reset by loadMap and keep the last values
	 * written until a map with that section overwrites them.
	 */
	public static TrapAttrDef trapAttr = null;
	public static ArrayList trapItems = null; // 地底陷阱
	public static SlungshotAttrDef slungshotAttr = null;
	public static FlameAttrDef flameAttr = null;
	public static ArrayList flameItems = null; //	火焰地带
	
	/**
	 * Turns each element of "tile" into a TileDef appended to tiles; elements that are not objects
	 * are skipped, but a missing x, y or img throws and ends the whole load.
	 */
	private static void parseTiles(JSONObject json) throws JSONException{
		if(json.has("tile")){
			JSONArray jsonArr = json.getJSONArray("tile");
			int size = jsonArr.length();
			JSONObject jsonObj;
			for(int i=0; i<size; i++){
				try{
					jsonObj = jsonArr.getJSONObject(i);
				}catch(JSONException e){
					e.printStackTrace();
					continue;
				}
				TileDef def = new TileDef();
				def.x = (float)jsonObj.getDouble("x");
				def.y = (float)jsonObj.getDouble("y");
				// Optional keys fall back to z -1 and to 0 for angle and both anchors.
				if(jsonObj.has("z")){
					def.z = jsonObj.getInt("z");
				}else{
					def.z = -1;
				}
				def.img = jsonObj.getString("img");
				if(jsonObj.has("angle")){
					def.angle = (float)jsonObj.getDouble("angle");
				}else{
					def.angle = 0;
				}
				
				if(jsonObj.has("anchorx")){
					def.anchorX = (float)jsonObj.getDouble("anchorx");
				}else{
					def.anchorX = 0;
				}
				
				if(jsonObj.has("anchory")){
					def.anchorY = (float)jsonObj.getDouble("anchory");
				}else{
					def.anchorY = 0;
				}
				tiles.add(def);
			}
		}
	}
	
	/**
	 * Returns true only when the file was read and every section parsed; when getRawData yields
	 * null nothing is cleared, and on JSONException the state is left cleared and partly filled.
	 */
	public static boolean loadMap(int resId, String file){
		boolean rtn = false;
		byte[] buf = ResLoader.getRawData(0, file);
		if(buf!=null){
			// Decodes with the platform default charset.
			String jsonString = new String(buf);

			// Clearing first keeps the new map's entries from being appended to the old ones; the
			// lazily created lists need null checks because no earlier map may have had that
			// section.
			tiles.clear();
			bodies.clear();
			bornAreas.clear();
			if(towers!=null){
				towers.clear();
			}
			if(swamps!=null){
				swamps.clear();
			}
			findPaths.clear();
			if(trapItems!=null){
				trapItems.clear();
			}
			// Clearing the items and dropping the reference ensures a map without "NPC" leaves npc
			// null.
			if(npc!=null){
				npc.dataItems.clear();
				npc = null;
			}
			// Only slungshotAttr is reset here; the other attribute objects carry over between
			// maps.
			slungshotAttr = null;
			if(flameItems!=null){
				flameItems.clear();
			}
			try{
				JSONObject json = new JSONObject(jsonString);
				parseTiles(json);
				parseBodies(json);
				// "bornPt" is an "x,y" string, e.g. "120,340" gives x 120, y 340; a malformed
				// value throws NumberFormatException or ArrayIndexOutOfBoundsException, which the
				// JSONException handler does not catch.
				if(json.has("bornPt")){
					String temp = json.getString("bornPt");
					String[] tmp = temp.split(",");
					bornPt.x = Integer.parseInt(tmp[0]);
					bornPt.y = Integer.parseInt(tmp[1]);
				}
				parseBornAreas(json);
				parseNpc(json);
				parseTowers(json);
				parseSwamps(json);
				parseTraps(json);
				// Parsed inline; num, promptimg, img and ani are all required once the section
				// exists.
				if(json.has("slungshot")){
					MapParser.slungshotAttr = new SlungshotAttrDef();
					JSONObject obj = json.getJSONObject("slungshot");
					MapParser.slungshotAttr.num = obj.getInt("num");
					MapParser.slungshotAttr.promptImg = obj.getString("promptimg");
					MapParser.slungshotAttr.img = obj.getString("img");
					MapParser.slungshotAttr.ani = obj.getString("ani");
				}
				parseFlames(json);	
				rtn = true;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return rtn;
	}
	
	/**
	 * Turns each "body" element into a BodyDef; type and shape are required, and shape decides
	 * which geometry keys are read, while any other shape value keeps only the position fields.
	 */
	private static void parseBodies(JSONObject json) throws JSONException{
		if(json.has("body")){
			JSONArray jsonArr = json.getJSONArray("body");
			int size = jsonArr.length();
			JSONObject jsonObj;
			for(int i=0; i<size; i++){
				try{
					jsonObj = jsonArr.getJSONObject(i);
				}catch(JSONException e){
					e.printStackTrace();
					Log.d("aaaaa",""+ i);
                    continue;
				}
				
				BodyDef def = new BodyDef();
				def.x = (float)jsonObj.getDouble("x");
				def.y = (float)jsonObj.getDouble("y");
                if (jsonObj.has("z"))
                {
                    def.z = jsonObj.getInt("z");
                }
                else
                {
                    def.z = -1;
                }

                // Without "img" the field stays null.
                if (jsonObj.has("img"))
                {
                    def.img = jsonObj.getString("img");
                }

                if (jsonObj.has("angle"))
                {
                    def.angle = (float)jsonObj.getDouble("angle");
                }
                else
                {
                    def.angle = 0;
                }

                def.type = jsonObj.getInt("type");
                def.shape = jsonObj.getInt("shape");

                // Shapes 2 and 3 read a "points" list, shape 0 reads w and h, shape 1 reads r.
                switch (def.shape)
                {
                	case 2:
                    case 3:
                        {
                            // shapes made of a point list; points carrying "dir" start a find path
                            JSONArray tempArr = jsonObj.getJSONArray("points");
                            JSONObject obj;
                            int s = tempArr.length();
                            def.points = new ArrayList();
                            for (int n = 0; n < s; n++)
                            {
                            	try{
                            		obj = tempArr.getJSONObject(n);
                            	}catch(JSONException e){
                            		e.printStackTrace();
                            		continue;
                            	}
                                float x = (float)obj.getDouble("x");
                                float y = (float)obj.getDouble("y");
                                PointF pt = new PointF(x,y);
                                
                                def.points.add(pt);
                                
                                // The latest FindPath takes the next point read after its start as
                                // its endPoint, even when that point belongs to a later body; e.g.
                                // points A(dir), B, C give a path A to B, and C leaves it
                                // unchanged. This check runs before a new path is created so a
                                // "dir" point never ends its own path.
                                if(findPaths.size()>0){
	                                FindPath findPath = (FindPath)findPaths.get(findPaths.size()-1);
	                                if(findPath.endPoint==null){
	                                	findPath.endPoint = pt;
	                                }
                                }
                                if(obj.has("dir")){
                                	String dir = obj.getString("dir");
	                                FindPath findPath = new FindPath();
	                                // "h" maps to 0 and any other string to 1.
	                                findPath.direction = (short)(dir.equals("h")?0:1);
	                                if(obj.has("lt")){
	                                	String lt = obj.getString("lt");
	                                	// lt and gt are "x|y" integer pairs, e.g. "10|20" gives
	                                	// PointF(10,20); the pipe is escaped because split takes a
	                                	// regular expression.
	                                	String[] tmp = lt.split("\\|");
	                                	findPath.lowPoint = new PointF(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]));
	                                }
	                                if(obj.has("gt")){
	                                	String gt = obj.getString("gt");
	                                	String[] tmp = gt.split("\\|");
	                                	findPath.highPoint = new PointF(Integer.parseInt(tmp[0]), Integer.parseInt(tmp[1]));
	                                }
	                                findPath.point = pt;
	                                findPaths.add(findPath);
                                }
                            }
                            break;
                        }
                    case 0:
                        {
                            def.w = (float)jsonObj.getDouble("w");
                            def.h = (float)jsonObj.getDouble("h");
                            break;
                        }
                    case 1:
                        {
                            def.r = (float)jsonObj.getDouble("r");
                            break;
                        }
                }

                bodies.add(def);
			}
		}
	}
	
	/**
	 * Converts corners to origin plus size, e.g. x1 10, y1 20, x2 60, y2 50 gives a rect at
	 * (10,20) of size 50 by 30; x2 below x1 yields a negative width.
	 */
	private static void parseBornAreas(JSONObject json) throws JSONException{
		if(json.has("bornArea")){
			JSONArray jsonArr = json.getJSONArray("bornArea");
			int size = jsonArr.length();
			JSONObject jsonObj;
			for(int i=0; i<size; i++){
				try{
					jsonObj = jsonArr.getJSONObject(i);
				}catch(JSONException e){
					e.printStackTrace();
					continue;
				}
				CGRect data = CGRect.make(jsonObj.getInt("x1"), jsonObj.getInt("y1"), jsonObj.getInt("x2")-jsonObj.getInt("x1"), jsonObj.getInt("y2")-jsonObj.getInt("y1"));
				bornAreas.add(data);
			}
		}
	}
	
	/**
	 * Reads x, y, ani and a required "dlgitem" array whose elements each become an NPCDataDef; obj
	 * is reused for the items once the NPC's own fields are read.
	 */
	private static void parseNpc(JSONObject json) throws JSONException{
		if(json.has("NPC")){
			npc = new NPCDef();
			JSONObject obj = (JSONObject)json.get("NPC");
			npc.x = (float)obj.getDouble("x");
			npc.y = (float)obj.getDouble("y");
			npc.ani = obj.getString("ani");
			
            JSONArray tempArr = obj.getJSONArray("dlgitem");
            int s = tempArr.length();
            for (int n = 0; n < s; n++)
            {
            	try{
            		obj = tempArr.getJSONObject(n);
            	}catch(JSONException e){
            		e.printStackTrace();
            		continue;
            	}
            	NPCDataDef data = new NPCDataDef(obj.getString("dialogue"), obj.getString("mission"));
            	npc.dataItems.add(data);
            }

		}
	}
	
	/**
	 * Each element is checked once to be an object, then fetched again for every field read.
	 */
	private static void parseTowers(JSONObject json) throws JSONException{
		if(json.has("tower")){
			if(towers==null){
				towers = new ArrayList();
			}
			JSONArray jsonArr = (JSONArray)json.get("tower");
			int size = jsonArr.length();
			for(int i=0; i<size; i++){
				try{
					jsonArr.getJSONObject(i);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
				TowerDef def = new TowerDef();
				def.x = (float)jsonArr.getJSONObject(i).getDouble("x");
				def.y = (float)jsonArr.getJSONObject(i).getDouble("y");
				def.type = jsonArr.getJSONObject(i).getInt("type");
				towers.add(def);
			}
		}
	}	
	
	/**
	 * swampAttr is created only alongside swamps on first use; its ani and gas are overwritten on
	 * every load with a "swamp" section, and each item gives a rect plus num.
	 */
	private static void parseSwamps(JSONObject json) throws JSONException{
		if(json.has("swamp")){
			if(swamps==null){
				swamps = new ArrayList();
				swampAttr = new SwampAttrDef();
			}
			JSONObject obj1 = json.getJSONObject("swamp");
			swampAttr.ani = obj1.getString("ani");
			swampAttr.gas = obj1.getString("gas");
			
			JSONArray jsonArr = obj1.getJSONArray("item");
			int size = jsonArr.length();
			JSONObject jsonObj;
			for(int i=0; i<size; i++){
				try{
					jsonObj = jsonArr.getJSONObject(i);
				}catch(JSONException e){
					e.printStackTrace();
					continue;
				}
				CGRect data = CGRect.make(jsonObj.getInt("x1"), jsonObj.getInt("y1"), jsonObj.getInt("x2")-jsonObj.getInt("x1"), jsonObj.getInt("y2")-jsonObj.getInt("y1"));
				SwampDef def = new SwampDef();
				def.rect = data;
				def.num = jsonObj.getInt("num");
				swamps.add(def);
			}
		}		
	}
	
	/**
	 * trapAttr and trapItems are created together on first use; imgs is sized to the "img" array,
	 * so elements that are not objects leave null slots.
	 */
	private static void parseTraps(JSONObject json) throws JSONException{
		if(json.has("trap")){
			if(trapAttr==null){
				trapAttr = new TrapAttrDef();
				trapItems = new ArrayList();
			}
			JSONObject obj1 = json.getJSONObject("trap");
			JSONArray temp1 = obj1.getJSONArray("img");
			int s1 = temp1.length();
			trapAttr.imgs = new String[s1];
			for(int n=0; n<s1; n++){
				JSONObject obj;
				try{
					obj = temp1.getJSONObject(n);
				}catch(JSONException e){
					e.printStackTrace();
					continue;
				}
				trapAttr.imgs[n] = obj.getString("item");
			}			
			trapAttr.ani = obj1.getString("ani");
			
			JSONArray jsonArr = obj1.getJSONArray("item");
			int size = jsonArr.length();
			JSONObject jsonObj;
			for(int i=0; i<size; i++){
				try{
					jsonObj = jsonArr.getJSONObject(i);
				}catch(JSONException e){
					e.printStackTrace();
					continue;
				}
				TrapItemDef def = new TrapItemDef();
				def.rect = CGRect.make(jsonObj.getInt("x1"), jsonObj.getInt("y1"), jsonObj.getInt("x2")-jsonObj.getInt("x1"), jsonObj.getInt("y2")-jsonObj.getInt("y1"));
				trapItems.add(def);
			}
		}		
	}	
	
	/**
	 * anims is sized to the "ani" array and elements that are not objects leave null slots; each
	 * item gives a rect and a type.
	 */
	private static void parseFlames(JSONObject json) throws JSONException{
		if(json.has("flame")){
			if(flameAttr==null){
				flameAttr = new FlameAttrDef();
			}
			if(flameItems==null){
				flameItems = new ArrayList();
			}
			JSONObject obj = json.getJSONObject("flame");
			JSONArray temp1 = obj.getJSONArray("ani");
			int s1 = temp1.length();
			flameAttr.anims = new String[s1];
			for(int n=0; n<s1; n++){
				JSONObject obj1;
				try{
					obj1 = temp1.getJSONObject(n);
				}catch(JSONException e){
					e.printStackTrace();
					continue;
				}
				flameAttr.anims[n] = obj1.getString("item");
			}
			
			JSONArray jsonArr = obj.getJSONArray("item");
			int size = jsonArr.length();
			JSONObject jsonObj;
			for(int i=0; i<size; i++){
				try{
					jsonObj = jsonArr.getJSONObject(i);
				}catch(JSONException e){
					e.printStackTrace();
					continue;
				}
				FlameDef def = new FlameDef();
				def.rect = CGRect.make(jsonObj.getInt("x1"), jsonObj.getInt("y1"), jsonObj.getInt("x2")-jsonObj.getInt("x1"), jsonObj.getInt("y2")-jsonObj.getInt("y1"));
				def.type = jsonObj.getInt("type");
				flameItems.add(def);
			}
		}
	}

	/**
	 * Inherits position, z, img, angle and anchors from TileDef; parseBodies never sets the
	 * anchors, so they stay 0, and which of w, h, r and points are filled depends on shape.
	 */
	public static class BodyDef extends TileDef {
		public int type;
		public int shape;

		public float w;
		public float h;

		public float r;

		public ArrayList points;
	}

	/**
	 * point is where the path starts and endPoint the next body point read after it; lt and gt
	 * stay null when their keys are absent.
	 */
	public static class FindPath {
		public PointF point;
		public short direction;
		public PointF lowPoint;
		public PointF highPoint;
		public PointF endPoint;
	}

	public static class FlameAttrDef {
		public String[] anims;
	}

	public static class FlameDef {
		public int type;
		public CGRect rect;
	}

	public static class NPCDataDef {
		public String dialogue;
		public String mission;
		public NPCDataDef(String dialogue, String mission){
			this.dialogue = dialogue;
			this.mission = mission;
		}
	}

	/**
	 * dataItems is created in the constructor, so it is never null.
	 */
	public static class NPCDef {
		public float x;
		public float y;
		public String ani;
		public ArrayList dataItems;
		
		public NPCDef(){
			dataItems = new ArrayList();
		}
	}

	public static class SlungshotAttrDef {
		public int num;
		public String promptImg;
		public String img;
		public String ani;
	}

	public static class SwampAttrDef {
		public String ani;
		public String gas;
	}

	public static class SwampDef {
		public int num;
		public CGRect rect;
	}

	/**
	 * z starts at -1, the same value parseTiles uses when "z" is absent.
	 */
	public static class TileDef {
		public float x;
		public float y;
		public int z = -1;
		public String img;
		public float angle;
		public float anchorX;
		public float anchorY;
		public TileDef(){
			
		}
	}

	public static class TowerDef {
		public float x;
		public float y;
		public int type;
	}

	public static class TrapAttrDef {
		public String ani;
		public String[] imgs;
	}

	public static class TrapItemDef {
		public CGRect rect;
	}
}
