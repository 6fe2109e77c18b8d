/*
 * Runs one battle stage as a single layer: it builds the map, its physics bodies, hazards and the
 * hero from the parsed map data, then follows the hero with the camera on every scheduled tick.
 * The game mode from the save data decides the design size, which map file loads, where the hero
 * starts, and whether hazards and touch input are active (mode 3 skips both). Enemies, towers and
 * summoned allies live in lists that the camera tick, the minimap, pause and resume, and the
 * y-sorted draw pass all read. Spawning, bullet and coin helpers add physics bodies and child
 * nodes at fixed z levels, and the contact handler steers enemies onto map waypoints before
 * passing collisions to each sprite. Clearing every enemy starts a short chain of one-shot timers
 * that ends the level.
 */
package com.velbedor.PandaHeroes.views.layers;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.PandaHeroes.scene.GamePlayScene;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.MapParser;
import com.velbedor.PandaHeroes.utils.SpriteHelper;
import com.velbedor.PandaHeroes.utils.Tools;
import com.velbedor.PandaHeroes.views.sprites.Barrier;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;
import com.velbedor.PandaHeroes.views.sprites.Coin;
import com.velbedor.PandaHeroes.views.sprites.EffectListener;
import com.velbedor.PandaHeroes.views.sprites.Ejection;
import com.velbedor.PandaHeroes.views.sprites.Flame;
import com.velbedor.PandaHeroes.views.sprites.Panda;
import com.velbedor.PandaHeroes.views.sprites.Shop;
import com.velbedor.PandaHeroes.views.sprites.Slungshot;
import com.velbedor.PandaHeroes.views.sprites.Swamp;
import com.velbedor.PandaHeroes.views.sprites.Trap;
import com.velbedor.PandaHeroes.views.sprites.bullets.Bullet;
import com.velbedor.PandaHeroes.views.sprites.bullets.FollowBullet;
import com.velbedor.PandaHeroes.views.sprites.bullets.SwordLight;
import com.velbedor.PandaHeroes.views.sprites.enemys.Archer;
import com.velbedor.PandaHeroes.views.sprites.enemys.Enemy;
import com.velbedor.PandaHeroes.views.sprites.enemys.Pumpkin;
import com.velbedor.PandaHeroes.views.sprites.enemys.SplitEnemy;
import com.velbedor.PandaHeroes.views.sprites.enemys.Tower;
import com.velbedor.PandaHeroes.views.sprites.enemys.Vampire;
import com.velbedor.PandaHeroes.views.sprites.enemys.Warrior;
import com.velbedor.xmpanda.Main;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCCamera;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Only one instance is reachable at a time: getInstance creates it lazily and create replaces it.
 * Every position here uses a layer origin at the map centre, with map-file coordinates shifted by
 * half the design size and scaled by Constants.SCALE_X and SCALE_Y.
 */
public final class BattleLayer extends Box2dLayer implements EffectListener{
	
	/**
	 * 摄像机横坐标
	 */
	public float cameraX = 0;
	/**
	 * 摄像机纵坐标
	 */
	public float cameraY = 0;
	
	/**
	 * 设计版面的像素宽度
	 */
	public int designWidth = 2000;
	/**
	 * 设计版面的像素高度
	 */
	public int designHeight = 1200;
	
	/**
	 * 标识当前关卡是否通关
	 */
	private boolean levelEnded = false;
	
	/**
	 * 标识游戏是否暂停中
	 */
	private boolean paused = false;
	
	/**
	 * 游戏暂停时屏蔽触摸
	 */
	private boolean inputLocked = false;
	
	/**
	 * 暂停时缓存的敌人数值
	 */
	private ArrayList savedHealths = new ArrayList();
	
	/**
	 * 全部的敌人对象
	 */
	private ArrayList enemies = new ArrayList();
	/**
	 * 防御塔对象
	 */
	private ArrayList towers = new ArrayList();
	
	/**
	 * 友军熊猫
	 */
	private ArrayList allies = new ArrayList();
	
	/**
	 * 按纵坐标排序绘制的精灵
	 */
	private ArrayList allSprites = new ArrayList();
	
	/**
	 * 英雄单位
	 */
	private Panda hero;
	/**
	 * PK模式中的对手熊猫
	 */
	private Panda partnerPanda;
	/**
	 * 尸体沼泽对象
	 */
	private ArrayList swamps = new ArrayList();
	/**
	 * 地刺陷阱对象
	 */
	private ArrayList traps = new ArrayList();
	/**
	 * 投石器对象
	 */
	private ArrayList slungshots = new ArrayList();
	/**
	 * 火焰对象
	 */
	private ArrayList flames = new ArrayList();
	
	/**
	 * 当前的首领敌人
	 */
	private BodySprite targetSprite;
	
	/**
	 * 小地图每5帧刷新一次的计数
	 */
	private int frameCounter;
	/**
	 * 第一帧不触发地图机关
	 */
	private int warmupTicks;
	private int count = 0;
	
	/**
	 * 关卡出口精灵
	 */
	private CCSprite goalSprite;
	/**
	 * Window size in whole pixels, read once when the layer is built; the camera centring and
	 * touch-to-world conversion rely on it.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	
	/**
	 * Map size in screen pixels (design size times scale); the minimap divides positions by half
	 * of it.
	 */
	private float mapPixelWidth;
	private float mapPixelHeight;
	
	/**
	 * 熊猫横坐标超过该值时摄像机才跟随
	 */
	private int minCameraX;
	/**
	 * Bounds for the hero position inside which the camera follows on each axis; outside them the
	 * camera stops so the view never runs past the map edge.
	 */
	private int maxCameraY;
	private int maxCameraX;
	private int minCameraY;

	/**
	 * Holds the shared layer; create resets it, so any reference kept from an earlier stage points
	 * at the old layer.
	 */
	private static BattleLayer instance;
	private static int spawnLimit = 10;
	
	/**
	 * Works out the map size and camera bounds for the current mode before any sprite exists, so a
	 * mode change needs a new layer.
	 */
	private BattleLayer(){
		CGSize s = CCDirector.sharedDirector().winSize();
		screenWidth = (int)s.width;
		screenHeight = (int)s.height;

		if(GameSaveData.getInstance().getMode()==0
				|| GameSaveData.getInstance().getMode() == 2)  {
			designWidth = 2000;
			designHeight = 1200;
		}else if(GameSaveData.getInstance().getMode()==1
				|| GameSaveData.getInstance().getMode() == 3) {
			designWidth = 800;
			designHeight = 480;
		}
		
		// For example, designWidth 2000 with SCALE_X 1.5 gives a map 3000 pixels wide.
		mapPixelWidth = designWidth * Constants.SCALE_X;
		mapPixelHeight = designHeight * Constants.SCALE_Y;
		// designWidth/2 is integer division before scaling. With designWidth 2000, SCALE_X 1.5 and
		// an 800-pixel screen: minCameraX = -1500 + 400 = -1100 and maxCameraX = 1500 - 400 =
		// 1100.
		minCameraX = (int)(-designWidth/2* Constants.SCALE_X + screenWidth/2);
		maxCameraY = (int)(designHeight/2* Constants.SCALE_Y - screenHeight/2);
		maxCameraX = (int)(designWidth/2* Constants.SCALE_X - screenWidth/2);
		minCameraY = (int)(-designHeight/2* Constants.SCALE_Y + screenHeight/2);
		
		// Static physics walls matching the whole map size, built through the Box2dLayer base
		// before anything is placed.
		createBorders(mapPixelWidth, mapPixelHeight);
	}
	/**
	 * Lazily builds a layer with no map, hero or touch setup; create is the entry point that loads
	 * a stage.
	 */
	public static BattleLayer getInstance(){
		if (instance == null) instance = new BattleLayer();
		return instance;
	}
	
	/**
	 * 新增喷射子弹
	 * @param type
	 * @param x
	 * @param y
	 * @param rad
	 * @param team
	 */
	private void fireSpreadBullet(int type, float x, float y, float rad, short team){
		// One bullet of the radial burst; its type is fixed at 8 here.
		Bullet bullet = new Bullet();
		bullet.setType(8);
		// In PK mode each side deals its own panda's damage; otherwise damage is the hero's scaled
		// by Constants.S[9] and truncated to an int.
		if(GameSaveData.getInstance().getMode()==3){
			if(team==0){
				bullet.setDamage(hero.getDamage());
			}else{
				bullet.setDamage(partnerPanda.getDamage());
			}
		}else{
			bullet.setDamage((int)(hero.getDamage()*Constants.S[9]));
		}
		bullet.setTeam(team);
		bullet.initialize();
		
		// The bullet starts at the hero's body, so the burst centres on the hero's position.
		CGPoint pt = CGPoint.ccp(hero.getBodyX(), hero.getBodyY());
		addBody(bullet, pt);
		addChild(bullet, 8);
		                         
		// The aim point sits 2*SCALE back from (x, y) along the given angle, so the sixteen calls
		// aim at points on a small circle around (x, y).
		float px = x - Constants.SCALE*2*(float)Math.cos(rad);
		float py = y - Constants.SCALE*2*(float)Math.sin(rad);
		float angle = CGPoint.ccpCalcRotate(pt, CGPoint.ccp(px, py));
		System.out.println("==_angle:"+angle);
		bullet.setRotation(angle);
		bullet.steerTo(px, py);
				
		float sx = Constants.SCALE_X;
		float sy = Constants.SCALE_Y;
		bullet.setScaleX(sx);
		bullet.setScaleY(sy);
	}

	/**
	 * Pauses the node and then walks its children depth first; each child is paused in the loop
	 * and again as the root of its own recursive call, which is harmless.
	 */
	private void pauseNodeTree(CCNode node) {
		node.pauseSchedulerAndActions();
		final int len = node.getChildren().size();
		for (int i = 0; i < len; ++i) {
			final CCNode n2 = node.getChildren().get(i);
			n2.pauseSchedulerAndActions();
			if (n2.getChildren() !=null) {
				pauseNodeTree(n2);
			}
		}
	}
	
	/**
	 * Must run before the stage is used: it replaces the singleton, loads the map, places the
	 * hero, sets the camera and schedules cameraTick.
	 */
	public static BattleLayer create(){

		// Clearing the old instance first means getInstance calls made during construction see the
		// new layer once it is assigned on the next line.
		instance = null;
		final BattleLayer nodeLayer = new BattleLayer();
		instance = nodeLayer;
		nodeLayer.setIsTouchEnabled(true);
		String filePath = null;
		
		// Modes 0 and 2 load the map for the current unlocked level index, mode 3 loads
		// "map/level_pk", and any other mode loads "map/level_maniac".
		if (GameSaveData.getInstance().getMode() == 0
				|| GameSaveData.getInstance().getMode() == 2) {
			filePath = String.format("map/level%d_%d", GameSaveData.getInstance().getUnlockLevelIndex(), 0);
		}else if(GameSaveData.getInstance().getMode() == 3){
			filePath = "map/level_pk";
		}else{
			filePath = "map/level_maniac";
		}
		
		BattleLayer bl = nodeLayer;
		String mapFile = filePath;
		//新建imageview标签对应的地图瓦片
		if(MapParser.loadMap(0, mapFile)){
			// Tiles need no physics; each is drawn at its own z from the map file with its own
			// anchor and rotation.
			int len = MapParser.tiles.size();
			// Left and bottom edge of the map in layer coordinates; the map file uses a
			// bottom-left origin, so every map point is offset by these.
			float startX = -nodeLayer.designWidth/2*Constants.SCALE_X;
			float startY = -nodeLayer.designHeight/2*Constants.SCALE_Y;
			for (int i = 0; i < len; i++) {
				MapParser.TileDef td = (MapParser.TileDef) MapParser.tiles.get(i);
				//根据地图文件配置的地图名来找到地图图片
				CCSprite sprite = CCSprite.sprite(0, td.img);
				sprite.setAnchorPoint(0, 0);
				sprite.setPosition(startX + td.x*Constants.SCALE_X, 
						startY + td.y * Constants.SCALE_Y);
			
				float sx = Constants.SCALE_X;
				float sy = Constants.SCALE_Y;
				sprite.setScaleX(sx);
				sprite.setScaleY(sy);
				sprite.setAnchorPoint(td.anchorX, td.anchorY);
				sprite.setRotation(td.angle);
				bl.addChild(sprite, td.z);
			}
			//加入构建的物理边界（包括拾捡的物品及障碍与出口）
			// --PK模式不加载
			if(GameSaveData.getInstance().getMode()!=3) {
				// Bodies, hazards and towers are skipped in PK mode, so that arena has only the
				// border walls.
				int len1 = MapParser.bodies.size();
				float sx, sy;
				for (int i = 0; i < len1; i++) {
					MapParser.BodyDef bd = (MapParser.BodyDef) MapParser.bodies.get(i);
					//创建body标签对应的装饰精灵
					CCSprite sprite = null;
					if (bd.img != null) {
						sprite = CCSprite.sprite(0, bd.img);
						sprite.setPosition(startX + bd.x*Constants.SCALE_X,
								startY + bd.y*Constants.SCALE_Y);
						sprite.setScaleX(Constants.SCALE_X);
						sprite.setScaleY(Constants.SCALE_Y);
						sprite.setAnchorPoint(0, 0);
						bl.addChild(sprite, bd.z);
						
						//是出口
						if(bd.type==1){
							// A body of type 1 with an image also becomes the exit, which
							// ccTouchesBegan tests touches against.
							bl.goalSprite = sprite;
						}
					}
					SpriteHelper.getInstance();
					BodySprite entity = null;
					//物品
					switch(bd.type + 100){
					// The switch adds 100 to bd.type, so case 100 is type 0 (Barrier) and case 101
					// is type 1 (Shop); other types get no sprite object.
					case 100:
						entity = new Barrier("empty.png");
						entity.initialize();
						sx = Constants.SCALE_X;
						sy = Constants.SCALE_Y;
						entity.setScaleX(sx);
						entity.setScaleY(sy);
						break;
					case 101:
						entity = new Shop("empty.png");
						entity.initialize();
						sx = Constants.SCALE_X;
						sy = Constants.SCALE_Y;
						entity.setScaleX(sx);
						entity.setScaleY(sy);
						break;
					default:
						entity = null;
						break;
					}
					
					Vector2[] pts;
					switch (bd.shape) {//判断形状类型（0表示长方体，1表示圆形，3表示不规则表面）
						// Box bodies are placed by their centre: a box at x 100 with w 40 and
						// SCALE_X 1 centres at 120 + startX, with a half-width of 20.
						case 0:
							float x = bd.x*Constants.SCALE_X + bd.w/2.0F*Constants.SCALE_X + startX;
							float y = bd.y*Constants.SCALE_Y + bd.h/2.0F*Constants.SCALE_Y + startY;
							bl.addBoxBody(entity, CGPoint.ccp(x, y), BodyDef.BodyType.StaticBody, 
									bd.w/2.0F*Constants.SCALE_X, bd.h/2.0F*Constants.SCALE_Y);
							break;
						case 1:
							// Circle centre is the stored corner plus the radius on both axes,
							// with the radius scaled by the uniform SCALE rather than SCALE_X or
							// SCALE_Y.
							CGPoint position = CGPoint.ccp(
									bd.x*Constants.SCALE_X + bd.r*Constants.SCALE + startX, 
									bd.y*Constants.SCALE_Y + bd.r*Constants.SCALE + startY);
							entity.setRecoil(bd.r*Constants.SCALE);
							
							bl.addCircleBody(entity, position, BodyDef.BodyType.StaticBody);
							break;
						case 3:
							// Chain vertices are offsets from the body's origin, so each point
							// gets bd.x and bd.y added before scaling.
							pts = new Vector2[bd.points.size()];
							for(int i1=0; i1<pts.length; i1++){
								pts[i1] = new Vector2((((PointF)bd.points.get(i1)).x + bd.x)*Constants.SCALE_X + startX, 
										(((PointF)bd.points.get(i1)).y + bd.y)*Constants.SCALE_Y + startY);
							}
							bl.addChainBody(entity, pts);
							break;
					}
				}
				
				MapParser.NPCDef npc = MapParser.npc;
				//尸体沼泽设置
				ArrayList swampList = MapParser.swamps;
				// Swamp animation names are set once for the class, then each swamp is built from
				// its rectangle.
				if(swampList!=null){
					len = swampList.size();
					Swamp.setAnimNames(MapParser.swampAttr.ani, MapParser.swampAttr.gas);
					for(int i = 0;i<len;i++){
						MapParser.SwampDef def = (MapParser.SwampDef)swampList.get(i);
						// The parsed rectangle is rescaled and shifted in place, so the same
						// MapParser data now holds layer coordinates and is read back below for
						// the position.
						def.rect.origin.x*=Constants.SCALE_X;
						def.rect.origin.y*=Constants.SCALE_Y;
						def.rect.size.width*=Constants.SCALE_X;
						def.rect.size.height*=Constants.SCALE_Y;
						def.rect.origin.x+=startX;
						def.rect.origin.y+=startY;
						Swamp swamp = new Swamp(def.rect, def.num);
						swamp.setScaleX(Constants.SCALE_X);
						swamp.setScaleY(Constants.SCALE_Y);
						swamp.setAnchorPoint(0.5f, 0);
						// Anchor (0.5, 0) with the rectangle's mid x and bottom y puts the swamp's
						// bottom centre on the rectangle's bottom edge.
						swamp.setPosition(CGRect.midX(((MapParser.SwampDef)swampList.get(i)).rect), 
								CGRect.minY(((MapParser.SwampDef)swampList.get(i)).rect));
						bl.addChild(swamp, -1);
						bl.swamps.add(swamp);
					}
				}
				//元素塔的设置
				bl.spawnTowers();
				
				//地刺陷阱的创建
				ArrayList trapList = MapParser.trapItems;
				// Traps are built only when trap attributes were parsed; their rectangles get the
				// same in-place conversion as the swamps.
				if(MapParser.trapAttr!=null){
					Trap.setAttrs(MapParser.trapAttr);
					len = trapList.size();
					for(int i = 0;i<len;i++){
						MapParser.TrapItemDef def = (MapParser.TrapItemDef)trapList.get(i);
						def.rect.origin.x*=Constants.SCALE_X;
						def.rect.origin.y*=Constants.SCALE_Y;
						def.rect.size.width*=Constants.SCALE_X;
						def.rect.size.height*=Constants.SCALE_Y;
						def.rect.origin.x+=startX;
						def.rect.origin.y+=startY;
						Trap trap = new Trap(0, def.rect);
						trap.setScaleX(Constants.SCALE_X);
						trap.setScaleY(Constants.SCALE_Y);
						trap.setAnchorPoint(0.5f, 0.4f);
						trap.setPosition(CGRect.midX(((MapParser.TrapItemDef)trapList.get(i)).rect), 
								CGRect.minY(((MapParser.TrapItemDef)trapList.get(i)).rect));
						bl.addChild(trap, -1);
						bl.traps.add(trap);
					}
				}
				
				//投石器
				if(MapParser.slungshotAttr!=null){
					// Slungshots have no map positions; slungshotAttr.num of them are created and
					// later triggered at random spawn points from cameraTick.
					Slungshot.setAttrDef(MapParser.slungshotAttr);
					len = MapParser.slungshotAttr.num;
					for(int i = 0;i<len;i++){
						Slungshot slungshot = new Slungshot(0);
						slungshot.setScaleX(Constants.SCALE_X);
						slungshot.setScaleY(Constants.SCALE_Y);
						bl.addChild(slungshot, 10);
						bl.slungshots.add(slungshot);
					}
				}
				
				//火焰
				ArrayList flameList = MapParser.flameItems;
				// Flames are anchored at bottom centre but positioned at the rectangle's vertical
				// middle, unlike swamps and traps.
				if(flameList!=null){
					Flame.setAttrDef(MapParser.flameAttr);
					len = flameList.size();
					for(int i = 0;i<len;i++){
						MapParser.FlameDef def = (MapParser.FlameDef)flameList.get(i);
						def.rect.origin.x*=Constants.SCALE_X;
						def.rect.origin.y*=Constants.SCALE_Y;
						def.rect.size.width*=Constants.SCALE_X;
						def.rect.size.height*=Constants.SCALE_Y;
						def.rect.origin.x+=startX;
						def.rect.origin.y+=startY;
						Flame flame = new Flame(def.type, def.rect);
						flame.setScaleX(Constants.SCALE_X);
						flame.setScaleY(Constants.SCALE_Y);
						flame.setAnchorPoint(0.5f, 0);
						flame.setPosition(CGRect.midX(((MapParser.FlameDef)flameList.get(i)).rect), 
								CGRect.midY(((MapParser.FlameDef)flameList.get(i)).rect));
						bl.addChild(flame, 10);
						bl.flames.add(flame);
					}
				}
			}
		}
		
		//置入地图熊猫角色
		bl.hero = new Panda();
		// Start position by mode: mode 1 at the map centre, mode 3 at a fixed arena spot facing
		// direction 2, mode 2 at design point (1020, 310), and any other mode in a random spawn
		// area.
		CGPoint startPt;
		
		if(GameSaveData.getInstance().getMode()==1){
			startPt = CGPoint.ccp(0,0);
		}else if(GameSaveData.getInstance().getMode()==3){
			startPt = CGPoint.ccp(-354 * Constants.SCALE_X, -136 *Constants.SCALE_Y);
			bl.hero.setDirection(2);
		}else if(GameSaveData.getInstance().getMode() == 2){
			startPt = CGPoint.ccp((1020 - nodeLayer.designWidth/2)*Constants.SCALE_X, 
					(310 - nodeLayer.designHeight/2)*Constants.SCALE_Y);
		}else{
			// randomSpawnPoint's hero-relative branch is for mode 2, which the branch above
			// already handles, so here it always uses the spawn areas.
			startPt = bl.randomSpawnPoint();
		}
		
		//初始化熊猫
		bl.hero.initialize();
		// The body must exist before getBodyX and getBodyY are read for the camera below.
		bl.addBody(bl.hero, startPt);
		bl.addChild(bl.hero, 5);
		
		// The hero joins the y-sorted draw list; without this the z-5 pass in visit would not draw
		// it.
		bl.allSprites.add(bl.hero);
		
		float hx = bl.hero.getBodyX();
		float hy = bl.hero.getBodyY();
		
		// The hero position is clamped into the camera bounds so the first view stays inside the
		// map even when the hero starts near an edge.
		if(bl.hero.getBodyX()<bl.minCameraX){
			hx = bl.minCameraX;
		}else if(bl.hero.getBodyX()>bl.maxCameraX){
			hx = bl.maxCameraX;
		}
		
		if(bl.hero.getBodyY()<bl.minCameraY){
			hy = bl.minCameraY;
		}else if(bl.hero.getBodyY()>bl.maxCameraY){
			hy = bl.maxCameraY;
		}
		
		// cameraX and cameraY are the world coordinates of the screen's bottom-left corner; eye
		// and centre share them so the view is shifted, not tilted.
		bl.cameraX = hx - bl.screenWidth/2;
		bl.cameraY = hy - bl.screenHeight/2;
		CCCamera camera = bl.getCamera();
		camera.setEye(bl.cameraX, bl.cameraY, CCCamera.getZEye());
		camera.setCenter(bl.cameraX, bl.cameraY, 0);
		
		// One tick by hand sets the minimap and effect positions at once; the schedule then
		// repeats it every frame.
		bl.cameraTick(0);
		//每帧更新摄像机
		bl.schedule("cameraTick");		
		return instance;
	}

	/**
	 * Mirror of pauseNodeTree: resumes the node and every descendant depth first.
	 */
	private void resumeNodeTree(CCNode node) {
		node.resumeSchedulerAndActions();
		final int len = node.getChildren().size();
		for (int i = 0; i < len; ++i) {
			final CCNode n2 = node.getChildren().get(i);
			n2.resumeSchedulerAndActions();
			if (n2.getChildren() !=null) {
				resumeNodeTree(n2);
			}
		}
	}
	
	/**
	 * Returns a layer-space point: in mode 2 it is 400 design pixels left of the hero, so the hero
	 * must already have a body.
	 */
	private CGPoint randomSpawnPoint(){
		float xx,yy;

		if(GameSaveData.getInstance().getMode()==2){
			xx = hero.getBodyX() - 400 * Constants.SCALE_X;
			yy = hero.getBodyY();
		}else{
			// bornAreas must not be empty, since Random.nextInt with a bound of 0 throws.
			int rand = Tools.random.nextInt(MapParser.bornAreas.size());
			CGRect rect = (CGRect)MapParser.bornAreas.get(rand);
			// Uniform point inside the chosen area, shifted to a centred origin and scaled; e.g.
			// area (100, 200, 50, 40), random 0.5, designWidth 2000 gives x = (100 + 25 - 1000) *
			// SCALE_X = -875 * SCALE_X.
			xx = (CGRect.minX(rect)+CGRect.width(rect)*(float)Math.random()-designWidth/2)*Constants.SCALE_X;
			yy = (CGRect.minY(rect)+CGRect.height(rect)*(float)Math.random()-designHeight/2)*Constants.SCALE_Y;
		}
		CGPoint originPt = CGPoint.ccp(xx, yy);
		return originPt;
	}
	
	/**
	 * Towers appear only on level index 0 once unlock progress reaches 3; otherwise the towers
	 * list stays empty.
	 */
	private void spawnTowers() {

		if(GameSaveData.getInstance().getUnlockLevelIndex() != 0||
				GameSaveData.getInstance().getUnlockProgress()<3){
			return;
		}

		final int len = MapParser.towers.size();
		float startX = -designWidth/2*Constants.SCALE_X;
		float startY = -designHeight/2*Constants.SCALE_Y;
		
		for (int i = 0; i < len; i++) {
			Tower tower = new Tower(((MapParser.TowerDef) MapParser.towers.get(i)).type);
			tower.initialize();
			
			float sx = Constants.SCALE_X;
			float sy = Constants.SCALE_Y;
			tower.setScaleX(sx);
			tower.setScaleY(sy);

			// Tower coordinates are the circle centre in map space, converted with the same startX
			// and startY offset as every other map item.
			CGPoint position = CGPoint.ccp(startX + ((MapParser.TowerDef) MapParser.towers.get(i)).x*Constants.SCALE_X, 
					startY + ((MapParser.TowerDef) MapParser.towers.get(i)).y*Constants.SCALE_Y);
			addChild(tower, 6);
			addCircleBody(tower, position, BodyDef.BodyType.StaticBody);
			
			towers.add(tower);
		}
	}
	
	/**
	 * 返回按纵坐标从高到低排列的精灵下标
	 * @return indexes
	 */
	private int[] sortIndicesByY() {
		// Returns a permutation of allSprites indexes ordered by body y, highest first, so lower
		// sprites are drawn later and appear in front. For y values [10, 30, 20] it returns [1, 2,
		// 0].
		final int count = allSprites.size();
		final float[] yValues = new float[count];
		final int[] indexes = new int[count];

		for (int i = 0; i < count; i++) {
			BodySprite sprite = (BodySprite) allSprites.get(i);
			yValues[i] = sprite.getBodyY();
			indexes[i] = i;
		}

		// 选择排序，纵坐标大的在前
		for (int i = 0; i < count; i++) {
			// Selection sort, O(n²), which suits the small sprite counts here; the y values and
			// indexes are swapped together to stay paired.
			float maxY = yValues[i];
			int maxYIndex = i;
			for (int j = i + 1; j < count; j++) {
				if (yValues[j] > maxY) {
					maxY = yValues[j];
					maxYIndex = j;
				}
			}
			if (i != maxYIndex) {
				float tempY = yValues[i];
				yValues[i] = yValues[maxYIndex];
				yValues[maxYIndex] = tempY;
				int tempIndex = indexes[i];
				indexes[i] = indexes[maxYIndex];
				indexes[maxYIndex] = tempIndex;
			}
		}
		return indexes;
	}
	
	/**
	 * EffectListener callback; the computed order is not kept, since visit sorts again each frame.
	 */
	@Override
	public final void onStart() {
		sortIndicesByY();
	}
	/**
	 * EffectListener callback that calls run() on the hero and on every summoned ally.
	 */
	@Override
	public final void onEnd() {
		hero.run();
		for(int i=0, len=allies.size(); i<len; i++){
			((Panda)allies.get(i)).run();
		}
		
	}
	
	/**
	 * 按编号生成敌人并放到随机出生点
	 */
	public void spawnEnemy(int id){
		
		// Enemy ids map to four classes as listed; any id not listed returns without spawning
		// anything.
		BodySprite entity;
		switch (id) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 6:
		case 10:
		case 11:
		case 14:
		case 16:
		case 17:
		case 22:
			entity = new Warrior(id);
			break;
		case 3:
		case 5:
		case 9:
		case 12:
		case 15:
		case 18:
		case 19:
		case 23:
			entity = new Archer(id);
			break;
		case 7:
		case 8:
		case 20:
		case 21:
			entity = new Vampire(id);
			break;
		case 13:
			entity = new Pumpkin(id);
			break;
		default:
			return;
		}
    	
    	entity.initialize();
    	CGPoint pt = randomSpawnPoint();
		// Id 13 gets a static circle body, so the physics world never moves it; all other enemies
		// get the default body from addBody.
		if(id==13){
			addCircleBody(entity, pt, BodyDef.BodyType.StaticBody);
		}else{
			addBody(entity, pt);
		}
		
		addChild(entity, 5);
		enemies.add(entity);
    	allSprites.add(entity);
    	
    	// In mode 0, ids 16 and up become the current boss, read through getTargetSprite.
    	if(GameSaveData.getInstance().getMode()==0 && id>=16){
    		targetSprite = entity;
    	}
    }
	
	/**
	 * 敌人被移除后的处理
	 */
	public void onEnemyKilled(BodySprite enemy){
		// A SplitEnemy stays in enemies until the end of this method, so the all-cleared check
		// below cannot pass for it on this call; every other enemy is removed first.
		if(!(enemy instanceof SplitEnemy)){
			enemies.remove(enemy);
		}
		allSprites.remove(enemy);
		
		BattleHudLayer.getInstance().refreshComboCount();
		// The level is cleared only when the HUD has no enemies left to send and no enemy remains
		// on the map.
		if(BattleHudLayer.getInstance().getEnemyRemaining()<=0 && enemies.size()==0){
		    
			// First clear of the intro stage (level 0, progress 1, neither intro flag set) spawns
			// one extra Warrior on the hero and marks the intro done instead of ending the level.
			if(!GameSaveData.getInstance().isIntroStrengEquip()&&GameSaveData.getInstance().getUnlockLevelIndex()==0
					&& GameSaveData.getInstance().getUnlockProgress()==1
					&& !GameSaveData.getInstance().isIntroCompleted()){
				Warrior w = new Warrior(2);
				Panda panda = getInstance().hero;
		        placeSprite(w, CGPoint.ccp(panda.getBodyX(), panda.getBodyY()));
		        GameSaveData.getInstance().setIntroCompleted(true);
			}else if(GameSaveData.getInstance().getMode()==0){
		    	// In mode 0 the level end is delayed by 2.5 seconds through the delay method,
		    	// which checks the condition again.
		    	schedule("delay",2.5f);
		    	BattleHudLayer.getInstance().disableMenus(false);
		    }
		}

		if(enemy instanceof SplitEnemy){
			enemies.remove(enemy);
		}
		
		// Clearing the boss relies on every removed sprite being an Enemy, since the cast fails
		// for anything else.
		if(((Enemy)enemy).getEnemyType()>=16){
			targetSprite = null;
		}
	}
	
	/**
	 * Same as onEnemyKilled.
	 */
	public final void removeEnemy(BodySprite sprite){
		onEnemyKilled(sprite);
	}
	
	/**
	 * Draws a ruined tower image offset (-27, -52) scaled from the tower's position at the tower's
	 * z level and drops the tower from the list; the tower node itself is not removed here.
	 */
	public void onTowerDestroyed(BodySprite sprite){
		//放置塔被摧毁后的图片
		CCSprite destroyedTower = CCSprite.sprite("map/country/countryDestroyTower.png");
		destroyedTower.setPosition(sprite.getPositionRef().x - 27 * Constants.SCALE_X, sprite.getPositionRef().y -52*Constants.SCALE_Y);
		addChild(destroyedTower,6);
		towers.remove(sprite);
	}
	
	/**
	 * 让摄像机跟随熊猫，并更新小地图和地图机关
	 */
	public void cameraTick(float dt) {
		// Each axis follows the hero only while it is strictly inside the bounds; past a bound
		// that axis keeps its last value, which holds the view at the map edge.
		if(hero.getBodyX()>minCameraX && hero.getBodyX()<maxCameraX){
			cameraX = hero.getBodyX()-screenWidth/2;
		
			CCCamera camera = getCamera();
			camera.setEye(cameraX, cameraY, CCCamera.getZEye());
			camera.setCenter(cameraX, cameraY, 0);
		}
		
		if(hero.getBodyY()>minCameraY && hero.getBodyY()<maxCameraY){
			cameraY = hero.getBodyY()-screenHeight/2;
		
			CCCamera camera = getCamera();
			camera.setEye(cameraX, cameraY, CCCamera.getZEye());
			camera.setCenter(cameraX, cameraY, 0);
		}
		
		// The child tagged 4 tracks the hero's x each tick.
		if(getChildByTag(4)!=null){
			getChildByTag(4).setPosition(hero.getBodyX(), cameraY-screenWidth/2);
		}
		
		// The minimap refreshes every 5th tick once the scene is ready; frameCounter counts from 0
		// to 4 and is reset on the 5th.
		if(GamePlayScene.sceneReady){
			frameCounter++;
			if(frameCounter>=5){
				frameCounter = 0;
			

			// Positions are divided by half the map size, giving roughly -1 to 1 per axis; with a
			// 2000-pixel-wide map a hero at x 500 maps to 0.5.
			BattleHudLayer.getInstance().getMiniMap().updateHero(hero.getBodyX()/(mapPixelWidth/2), hero.getBodyY()/(mapPixelHeight/2));
			int len = enemies.size();
			BattleHudLayer.getInstance().getMiniMap().setEnemyCount(len);
			for(int i=0; i<len; i++){
				BattleHudLayer.getInstance().getMiniMap().updateEnemy(
						((BodySprite)enemies.get(i)).getBodyX()/(mapPixelWidth/2), 
						((BodySprite)enemies.get(i)).getBodyY()/(mapPixelHeight/2), i);
			}
			}
		}
		
		// PK mode stops here: no effect following and no map hazards.
		if(GameSaveData.getInstance().getMode()==3){
			return;
		}
		
		//让跟随熊猫的特效精灵保持在熊猫身上
		CCSprite pic;
		// Effects tagged 10 to 21 follow the hero, each row of HACK_EFFECT_OFFSETS holding an x, y
		// pair per direction at columns direction*2 and direction*2+1.
		for(int i=10; i<22; i++){
			pic = (CCSprite)getChildByTag(i);
			if(pic!=null){
				pic.setPosition(hero.getBodyX()+Panda.HACK_EFFECT_OFFSETS[i-10][(hero.getDirection())*2], 
						hero.getBodyY()+Panda.HACK_EFFECT_OFFSETS[i-10][(hero.getDirection())*2+1]);
			}
		}
		
		// Effects tagged 30 to 43 use one fixed offset each from ANCHOR_OFFSETS, whatever the
		// hero's direction.
		for(int i=30; i<44; i++){
			pic = (CCSprite)getChildByTag(i);
			if(pic!=null){
				pic.setPosition(hero.getBodyX()+Panda.ANCHOR_OFFSETS[i-30][0],
						hero.getBodyY()+Panda.ANCHOR_OFFSETS[i-30][1]);
			}
		}
		
		// Hazards stop once the level has ended or while a talk is running (set through
		// setTalking).
		if(levelEnded || paused){
			return;
		}
		
		// warmupTicks starts at 0, so the first tick that gets this far only increments it;
		// hazards act from the next tick on.
		if(warmupTicks<=0){
			warmupTicks++;
			return;
		}
		
		for(int i=0, len=swamps.size(); i<len; i++){
			((Swamp)swamps.get(i)).applyGas(hero);
		}
		
		for(int i=0, len=traps.size(); i<len; i++){
			((Trap)traps.get(i)).trigger(hero);
		}
		
		// Each slungshot is triggered every tick at a fresh random spawn point.
		for(int i=0, len=slungshots.size(); i<len; i++){
			((Slungshot)slungshots.get(i)).triggerAt(randomSpawnPoint());
		}
		
		for(int i=0, len=flames.size(); i<len; i++){
			((Flame)flames.get(i)).damageSprite(hero);
		}
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		
		// Touches are swallowed while paused, in scene state 12, or in PK mode.
		if(inputLocked){
			return true;
		}
		
		if(Constants.sceneState==12){
			return true;
		}
		
		if(GameSaveData.getInstance().getMode()==3){
			return true;
		}
		
		float x = event.getX();
		float y = event.getY();

		if(BattleHudLayer.getInstance().getTalkLayer()!=null){
			return BattleHudLayer.getInstance().getTalkLayer().ccTouchesBegan(event);
		}
		
		// When the joystick owns a pointer, the first other pointer is used as the touch point; if
		// none differs, the primary pointer's position stays.
		int id = BattleHudLayer.getInstance().getJoystick().getPointerId();
		//使用不属于摇杆的那个触点
		if(id!=-1){
			for(int i=0, count=event.getPointerCount(); i<count; i++){
				if(id != event.getPointerId(i)){
					x = event.getX(i);
					y = event.getY(i);
					break;
				}
			}
		}
		
		// 教学模式的部分步骤不交给摇杆处理
		if(!(GameSaveData.getInstance().getMode()==2
				&& (Constants.INSTRUCTION_STEP==1 || Constants.INSTRUCTION_STEP==2 || Constants.INSTRUCTION_STEP==3))
				&& BattleHudLayer.getInstance().getJoystick().onTouchBegan(event)){
			return true;
		}
		
		// The HUD gets screen coordinates converted to GL space, with no camera offset.
		CGPoint location = CGPoint.make(x, y);
		location = CCDirector.sharedDirector().convertToGL(location);
		if(BattleHudLayer.getInstance().handleTouch(location)){
			return true;
		}
		
		// Adding the camera offset turns the GL point into layer (world) coordinates, needed to
		// hit-test the exit sprite.
		location = CGPoint.make(x, y);
		location = CCDirector.sharedDirector().convertToGL(location);
		location.x += cameraX;
		location.y += cameraY;
		// A touch within 100*SCALE of the exit sprite calls BattleHudLayer.warmUp and consumes the
		// touch.
		if(Tools.isTouched(goalSprite, location, 100*Constants.SCALE)){
			BattleHudLayer.getInstance();
			BattleHudLayer.warmUp();
			return true;
		}

		// Touches no handler above took go to the Box2dLayer base.
		return super.ccTouchesBegan(event);
	}
	
	@Override
	public boolean ccTouchesEnded(MotionEvent event) {

		// Same three gates as ccTouchesBegan.
		if(inputLocked){
			return true;
		}
		
		if(Constants.sceneState==12){
			return true;
		}
		
		if(GameSaveData.getInstance().getMode()==3){
			return true;
		}
		
		// The joystick gets the release first; if it claims it, attacks are not stopped.
		if(BattleHudLayer.getInstance().getJoystick().onTouchEnded(event)){
			return true;
		}
		
		float x = event.getX();
		float y = event.getY();

		int id = BattleHudLayer.getInstance().getJoystick().getPointerId();
		if(id!=-1){
			for(int i=0, count=event.getPointerCount(); i<count; i++){
				if(id != event.getPointerId(i)){
					x = event.getX(i);
					y = event.getY(i);
					break;
				}
			}
		}
		

		// Any other release stops continuous attack for the hero and every ally, then the HUD
		// restores its button textures.
		getInstance().hero.stopContinuousAttack();
		for(int i=0, len=allies.size(); i<len; i++){
			((Panda)allies.get(i)).stopContinuousAttack();
		}
		
		BattleHudLayer.getInstance().restoreButtonTextures();
					
		return super.ccTouchesEnded(event);
	}
	
	@Override
	public boolean ccTouchesMoved(MotionEvent event) {

		if(inputLocked){
			return true;
		}
		
		if(Constants.sceneState==12){
			return true;
		}
		
		if(GameSaveData.getInstance().getMode()==3){
			return true;
		}
		
		// While a talk layer is open, moves are swallowed here, even though ccTouchesBegan
		// forwards begins to it.
		if(BattleHudLayer.getInstance().getTalkLayer()!=null){
			return true;
		}
		
		// 教学模式的部分步骤不交给摇杆处理
		if(!(GameSaveData.getInstance().getMode()==2
				&& (Constants.INSTRUCTION_STEP==1 || Constants.INSTRUCTION_STEP==2 || Constants.INSTRUCTION_STEP==3))
				&& BattleHudLayer.getInstance().getJoystick().onTouchMoved(event)
				&& event.getPointerCount()==1){
			// The joystick consumes a move only when one pointer is down; with a second finger the
			// move also falls through to the HUD using the non-joystick pointer.
			return true;
		}
		
		float x = event.getX();
		float y = event.getY();

		int id = BattleHudLayer.getInstance().getJoystick().getPointerId();
		if(id!=-1){
			for(int i=0, count=event.getPointerCount(); i<count; i++){
				if(id != event.getPointerId(i)){
					x = event.getX(i);
					y = event.getY(i);
					break;
				}
			}
		}
		
		CGPoint location = CGPoint.make(x, y);
		location = CCDirector.sharedDirector().convertToGL(location);

		// HUD hit-testing uses screen-space GL coordinates, as in ccTouchesBegan.
		if(BattleHudLayer.getInstance().handleTouch(location)){
			return true;
		}

		return super.ccTouchesMoved(event);
	}
	
	/**
	 * Must follow haltBattle: the values cached in savedHealths are applied to enemies in list
	 * order with setSpeed, then each enemy resumes.
	 */
	public void restoreState(){
		int i = 0;
		for (Iterator it = enemies.iterator(); it.hasNext();) {
			BodySprite enemy = (BodySprite) it.next();
			enemy.setSpeed(((Float)savedHealths.get(i)).floatValue());
			// The index stops at the last cached entry, so enemies added since haltBattle reuse
			// the last value.
			i = i < savedHealths.size()-1?i+1:i;
			enemy.resumeSchedulerAndActions();
		}
		
		// Towers restart target searching before their schedulers resume.
		for (Iterator it = towers.iterator(); it.hasNext();) {
			BodySprite tower = (BodySprite) it.next();
			((Tower)tower).startSearch();
			tower.resumeSchedulerAndActions();
		}
	}
	
	/**
	 * Caches each enemy's getSpeed in list order before stopping it, so restoreState can put the
	 * values back by position.
	 */
	public void haltBattle(){
		savedHealths.clear();
		for (Iterator it = enemies.iterator(); it.hasNext();) {
			BodySprite enemy = (BodySprite) it.next();
			savedHealths.add(enemy.getSpeed());
			enemy.stop();
			enemy.pauseSchedulerAndActions();
		}
		
		for (Iterator it = towers.iterator(); it.hasNext();) {
			BodySprite tower = (BodySprite) it.next();
			((Tower)tower).stopSearch();
			tower.stop();
			tower.pauseSchedulerAndActions();
		}
	}
	
	/**
	 * 把精灵加入场景和敌人列表
	 */
	public void placeSprite(BodySprite entity, CGPoint pt){
		// Like spawnEnemy but at a caller-given point, always with a default dynamic body, and
		// never sets the boss.
		entity.initialize();
    	addBody(entity, pt);
		addChild(entity, 5);
		enemies.add(entity);
    	allSprites.add(entity);
	}
	
	/**
	 * 以1.5倍缩放加入带标签的特效精灵
	 */
	public final void addEffect(int tag, CCSprite sprite){
		// Effects go in at z 9 with the given tag; tags 10 to 21 and 30 to 43 are moved onto the
		// hero every tick by cameraTick.
		sprite.setScaleX(Constants.SCALE_X * 1.5f);
		sprite.setScaleY(Constants.SCALE_Y * 1.5f);
		addChild(sprite, 9, tag);
	}
	
	public final void removeEffect(int tag){
		// Removes the tagged effect and cleans up its actions.
		removeChildByTag(tag, true);
	}
	
	@Override
	public final void applyEffect(float magnitude, int direction){
		// Forwards the move to the hero and every ally; during tutorial step 0 any move advances
		// the tutorial.
		hero.moveInDirection(magnitude, direction);
		for(int i=0, len=allies.size(); i<len; i++){
			((Panda)allies.get(i)).moveInDirection(magnitude, direction);
		}
		
		if(GameSaveData.getInstance().getMode()==2 
				&& Constants.INSTRUCTION_STEP==0 && BattleHudLayer.getInstance().tutorialActive){
			BattleHudLayer.getInstance().scheduleNextInstruction();
		}
	}
	
	@Override
	public final void moveTo(float x, float y){
		// Same as applyEffect but steering by target coordinates through moveByAngle.
		hero.moveByAngle(x, y);
		for(int i=0, len=allies.size(); i<len; i++){
			((Panda)allies.get(i)).moveByAngle(x, y);
		}
		
		if(GameSaveData.getInstance().getMode()==2 
				&& Constants.INSTRUCTION_STEP==0 && BattleHudLayer.getInstance().tutorialActive){
			BattleHudLayer.getInstance().scheduleNextInstruction();
		}
	}

	// 层级为5的精灵按纵坐标排序后绘制
	@Override
	public final void visit(GL10 gl) {
		// Replaces the default node visit so z-5 children are drawn in the order from
		// sortIndicesByY instead of insertion order.
		if (visible_) {
			gl.glPushMatrix();
			if (grid_ != null && grid_.isActive()) {
				grid_.beforeDraw(gl);
				transformAncestors(gl);
			}
			transform(gl);

			if (children_ != null) {
				// cocos2d keeps children sorted by z, so the loop stops at the first child with z
				// of 0 or more.
				for (int i = 0; i < children_.size(); i++) {
					final CCNode child = (CCNode) children_.get(i);
					if ( child.getZOrder() < 0  ) {
						child.visit(gl);
					} else {
						break;
					}
				}
			}

			// The layer's own content draws between the negative-z children and the rest.
			draw(gl);

			if (children_ != null) {
				boolean sorted = false;
				for (int i = 0; i < children_.size(); i++) {
					final CCNode child = (CCNode) children_.get(i);
					// At the first z-5 child, all of allSprites is drawn once in y order, and
					// later z-5 children are skipped; a z-5 child missing from allSprites is
					// therefore not drawn.
					if ( child.getZOrder() == 5 ) {
						if (!sorted) {
							sorted = true;
							for (int index : sortIndicesByY()) {
								BodySprite sprite = (BodySprite) allSprites.get(index);
								sprite.visit(gl);
							}
						}
					} else if ( child.getZOrder() >= 0 ) {
						// Negative-z children were drawn before draw(gl), so only z of 0 or more
						// is visited here.
						child.visit(gl);
					}
				}
			}
			if (grid_ != null && grid_.isActive())
				grid_.afterDraw(gl, this);
			gl.glPopMatrix();
		}
	}

	public final void spawnAttackPandas() {
		// Does nothing while any ally exists; otherwise places two pandas 20 scaled units from the
		// hero at the layer's rotation plus 0 and 120 degrees.
		if(allies.size()>0){
			return;
		}
		for (int i = 0; i < 2; i++) {
			Panda panda = new Panda(2);
			panda.initialize();
			// With rotation 0, the first lands at (+20*SCALE_X, 0) from the hero and the second at
			// 120 degrees, about (-10*SCALE_X, +17.3*SCALE_Y).
			float startX = i*120 + getRotation();
			float x = (float)Math.cos(Math.toRadians(startX)) * 20 *Constants.SCALE_X + hero.getBodyX();
			float y = (float)Math.sin(Math.toRadians(startX)) * 20 *Constants.SCALE_Y + hero.getBodyY();			
			CGPoint position = CGPoint.ccp(x, y);
			addBody(panda, position);
			addChild(panda, 5);
			allies.add(panda);
			
			allSprites.add(panda);
		}
    }
	
	public final void spawnSupportPandas() {
		// Same placement and one-group rule as spawnAttackPandas, using Panda(1).
		if(allies.size()>0){
			return;
		}
		
		for (int i = 0; i < 2; i++) {
			Panda panda = new Panda(1);
			panda.initialize();
			float startX = i*120 + getRotation();
			float x = (float)Math.cos(Math.toRadians(startX)) * 20 *Constants.SCALE_X + hero.getBodyX();
			float y = (float)Math.sin(Math.toRadians(startX)) * 20 *Constants.SCALE_Y + hero.getBodyY();			
			CGPoint position = CGPoint.ccp(x, y);
			addBody(panda, position);
			addChild(panda, 5);
			allies.add(panda);
			allSprites.add(panda);
		}
    }
	public final void fireRadialBullets(final float x, final float y, short team) {
		// Sixteen bullets at every multiple of π/8 from -7π/8 to π.
		fireSpreadBullet(8, x, y, 0.0f, team);
		fireSpreadBullet(8, x, y, 0.3926991f, team);
		fireSpreadBullet(8, x, y, -0.3926991f, team);
		fireSpreadBullet(8, x, y, 0.7853982f, team);
		fireSpreadBullet(8, x, y, -0.7853982f, team);
		fireSpreadBullet(8, x, y, 1.1780972f, team);
		fireSpreadBullet(8, x, y, -1.1780972f, team);
		fireSpreadBullet(8, x, y, 1.5707964f, team);
		fireSpreadBullet(8, x, y, -1.5707964f, team);
		fireSpreadBullet(8, x, y, 1.9634955f, team);
		fireSpreadBullet(8, x, y, -1.9634955f, team);
		fireSpreadBullet(8, x, y, 2.3561945f, team);
		fireSpreadBullet(8, x, y, -2.3561945f, team);
		fireSpreadBullet(8, x, y, 2.7488937f, team);
		fireSpreadBullet(8, x, y, -2.7488937f, team);
		fireSpreadBullet(8, x, y, 3.1415927f, team);
	}

	public final Bullet fireBulletFrom(final BodySprite from, final float x, final float y, final int bulletId, short team) {
		// Starts the bullet at the shooter's body and aims it at (x, y); from must not be null, as
		// both branches below read its position.
		Bullet bullet = new Bullet();
		bullet.setTeam(team);
		bullet.setType(bulletId);
		// Damage is assigned here only in mode 3; in other modes the bullet keeps whatever damage
		// it already carries.
		if(GameSaveData.getInstance().getMode()==3){
			if(team==0){
				bullet.setDamage(hero.getDamage());
			}else{
				bullet.setDamage(partnerPanda.getDamage());
			}
		}
		bullet.initialize();

		bullet.setAnchorPoint(0, 0);
		CGPoint startPt;
		if(from!=null && from instanceof Panda){
			// A facing of -1 falls back to the panda's direction; facing direction 0 raises the
			// start point by 15*SCALE_X.
			int direction = ((Panda)from).getFacing() == -1 ? ((Panda)from).getDirection() : ((Panda)from).getFacing();
			if(direction == 0){
				startPt = CGPoint.ccp(from.getBodyX(), from.getBodyY() + 15*Constants.SCALE_X);
			}else{
				startPt = CGPoint.ccp(from.getBodyX(), from.getBodyY());
			}
		}else{
			startPt = CGPoint.ccp(from.getBodyX(), from.getBodyY());
		}
		addBody(bullet, startPt);
		addChild(bullet, 8);
		bullet.setRotation(
				CGPoint.ccpCalcRotate(CGPoint.ccp(bullet.getBodyX(), bullet.getBodyY()),
						CGPoint.ccp(x, y)));
		bullet.steerTo(x, y);
		return bullet;
	}
	
	public final void fireTripleBullet(final float x, final float y, short team) {
		// Three bullets from the hero: one aimed at (x, y), and two at points 60 pixels either
		// side of it along the cos and sin of the computed angle.
		final Bullet b1 = new Bullet();
		b1.setType(1);
		if(GameSaveData.getInstance().getMode()==3){
			if(team==0){
				b1.setDamage(hero.getDamage());
			}else{
				b1.setDamage(partnerPanda.getDamage());
			}
		}else{
			b1.setDamage((int)(hero.getDamage()*Constants.S[7]));
		}
		b1.setTeam(team);
		b1.initialize();

		final float startX = hero.getBodyX();
		final float startY = hero.getBodyY();
		CGPoint startPt = CGPoint.ccp(startX, startY);

		addBody(b1, startPt);
		addChild(b1, 8);
		// The angle from ccpCalcRotate is read as degrees, as Math.toRadians is applied to it
		// below.
		final float angle = CGPoint.ccpCalcRotate(startPt, CGPoint.ccp(x, y));
		b1.setRotation(angle);
		b1.steerTo(x, y);
		float sx = Constants.SCALE_X;
		float sy = Constants.SCALE_Y;
		b1.setScaleX(sx);
		b1.setScaleY(sy);
		
		// Second aim point is 60 pixels back along the angle; the third, further down, is 60
		// pixels forward.
		final float xx1 = x - 60*(float) Math.cos(Math.toRadians(angle));
		final float yy1 = y - 60*(float) Math.sin(Math.toRadians(angle));
				
		final Bullet b2 = new Bullet();
		b2.setType(1);
		if(GameSaveData.getInstance().getMode()==3){
			if(team==0){
				b2.setDamage(hero.getDamage());
			}else{
				b2.setDamage(partnerPanda.getDamage());
			}
		}else{
			b2.setDamage((int)(hero.getDamage()*Constants.S[7]));
		}
		b2.setTeam(team);
		b2.initialize();

		startPt = CGPoint.ccp(startX, startY);

		addBody(b2, startPt);
		addChild(b2, 8);
		b2.setRotation(CGPoint.ccpCalcRotate(startPt, CGPoint.ccp(xx1, yy1)));
		b2.steerTo(xx1, yy1);
		
		sx = Constants.SCALE_X;
		sy = Constants.SCALE_Y;
		b2.setScaleX(sx);
		b2.setScaleY(sy);
		
		final float xx = x + 60*(float)Math.cos(Math.toRadians(angle));
		final float yy = y + 60*(float)Math.sin(Math.toRadians(angle));
		
		final Bullet b3 = new Bullet();
		b3.setType(1);
		if(GameSaveData.getInstance().getMode()==3){
			if(team==0){
				b3.setDamage(hero.getDamage());
			}else{
				b3.setDamage(partnerPanda.getDamage());
			}
		}else{
			b3.setDamage((int)(hero.getDamage()*Constants.S[7]));
		}
		b3.setTeam(team);
		b3.initialize();

		startPt = CGPoint.ccp(startX, startY);

		addBody(b3, startPt);
		addChild(b3, 8);
		b3.setRotation(CGPoint.ccpCalcRotate(startPt, CGPoint.ccp(xx, yy)));
		b3.steerTo(xx, yy);
		
		sx = Constants.SCALE_X;
		sy = Constants.SCALE_Y;
		b3.setScaleX(sx);
		b3.setScaleY(sy);
	}
	
	public final Bullet fireFollowBullet(final BodySprite from, final float lx, final float ly, final int bulletId) {

		// Follow bullets are always team 1 and spawn 10*SCALE from the shooter along its rotation.
		final FollowBullet t = new FollowBullet();
		final float angle = from.getRotation();
		// For rotation 90, sin(0) is 0 and cos(0) is 1, so the spawn point is (0, -10*SCALE) from
		// the shooter's body.
		CGPoint pt = CGPoint.ccp((float)(Math.sin(Math.toRadians(angle-90)) * (Constants.SCALE * -10.0)) + from.getBodyX(), 
				(float)(Math.cos(Math.toRadians(angle-90)) * (Constants.SCALE * -10.0)) + from.getBodyY());		
		t.setType(bulletId);
		t.setTeam((short) 1);
		t.initialize();
		addBody(t, pt);
		addChild(t, 8);
		
		float angle1 = CGPoint.ccpCalcRotate(CGPoint.ccp(t.getBodyX(), t.getBodyY()), 
				CGPoint.ccp(lx, ly)) - 90;

		// Bullet ids 32 and 33 keep their unrotated sprite; every other id is turned toward the
		// target minus 90 degrees.
		switch(bulletId){
		case 32:
		case 33:
			
			break;
		default:
			t.setRotation(angle1);
			break;
		}
		t.steerTo(lx, ly);
		float sx = Constants.SCALE_X;
		float sy = Constants.SCALE_Y;
		t.setScaleX(sx);
		t.setScaleY(sy);
		return t;
	}
	
	public final void spawnCoins(final float x, final float y, final int type){
		// Coins are added at z 2, below the z-5 sprites, with scale set before initialize.
		Random r = new Random();
		// Type 13 scatters five smaller coins (2/3 scale), each up to 99 pixels from (x, y) on
		// each axis.
		if(type==13){
			for(int i=0; i<5; i++){
				float xx = x, yy = y;
				int random1 = r.nextInt(2);
				int random2 = r.nextInt(2);
				if(random1==0){//往左/上送
					xx = x - r.nextInt(100);
				}else{//往右/下飞
					xx = x + r.nextInt(100);
				}
				if(random2==0){
					yy = y - r.nextInt(100);
				}else{
					yy = y + r.nextInt(100);
				}
				
				Coin coin = new Coin();
				coin.setType(type);
				CGPoint location = CGPoint.ccp(xx, yy);
				float sx = Constants.SCALE_X*2/3;
				float sy = Constants.SCALE_Y*2/3;
				coin.setScaleX(sx);
				coin.setScaleY(sy);
				coin.initialize();
				
				addBody(coin, location);
				addChild(coin, 2);
			}
		}else if(type==10){
			int xx, yy;
			// Type 10 drops 2 to 4 coins of types 34, 35 and 36 onward (type + 24 + i), each up to
			// 99 pixels away on each axis.
			int num = 2+r.nextInt(3);
			for(int i=0; i<num; i++){
				int random1 = r.nextInt(2);
				int random2 = r.nextInt(2);
				if(random1==0){//往左/上送
					xx = -1;
				}else{//往右/下飞
					xx = 1;
				}
				if(random2==0){
					yy = -1;
				}else{
					yy = 1;
				}
				
				Coin coin = new Coin();
				coin.setType(type+24+i);
				CGPoint location = CGPoint.ccp(x+xx*r.nextInt(100), y+yy*r.nextInt(100));
				float sx = Constants.SCALE_X;
				float sy = Constants.SCALE_Y;
				coin.setScaleX(sx);
				coin.setScaleY(sy);
				coin.initialize();
				addBody(coin, location);
				addChild(coin, 2);
			}
		}else{
			// Any other type drops one coin exactly at (x, y).
			Coin coin = new Coin();
			coin.setType(type);
			CGPoint location = CGPoint.ccp(x, y);
			float sx = Constants.SCALE_X;
			float sy = Constants.SCALE_Y;
			coin.setScaleX(sx);
			coin.setScaleY(sy);
			coin.initialize();
			addBody(coin, location);
			addChild(coin, 2);
		}
	}

	public final void spawnEjection(float x, float y) {

		// A plain node at z 8 with no physics body.
		Ejection ejection = new Ejection();
		ejection.setPosition(CGPoint.ccp(x, y));
		CGPoint.ccpCalcRotate(CGPoint.ccp(hero.getBodyX(), hero.getBodyY()), CGPoint.ccp(x, y));
		
		float sx = Constants.SCALE_X;
		float sy = Constants.SCALE_Y;
		ejection.setScaleX(sx);
		ejection.setScaleY(sy);
		addChild(ejection, 8);
	}

	public final void spawnSwordLight(BodySprite from, final float x,
			final float y) {
		
		// Spawns 10*SCALE from the shooter along its rotation, as fireFollowBullet does, with no
		// steering.
		SwordLight l = new SwordLight();
		CGPoint pt = CGPoint.ccp((float)(Math.sin(Math.toRadians(from.getRotation()-90)) * (Constants.SCALE * -10.0)) + from.getBodyX(), 
				(float)(Math.cos(Math.toRadians(from.getRotation()-90)) * (Constants.SCALE * -10.0)) + from.getBodyY());
		l.initialize();

		addBody(l, pt);
		Log.v("aaaaa", " SwordLight pt = " + pt.x + " / " + pt.y);
		addChild(l, 9);
		float angle = CGPoint.ccpCalcRotate(pt, CGPoint.ccp(x, y)) - 90;
		l.setRotation(angle);
		// Drawn at one third of the screen scale.
		float sx = Constants.SCALE_X/3;
		float sy = Constants.SCALE_Y/3;
		l.setScaleX(sx);
		l.setScaleY(sy);
		Log.v("aaaaa", "flag3");
	}
	

	/**
	 * 处理碰撞：敌人撞到静态物体时按寻路线改变路点，然后分发碰撞
	 */
	@Override
	protected final void handleContacts(List contacts) {
		// Runs over every contact from the physics step; a contact counts only when both fixtures
		// exist and both bodies carry a BodySprite as user data.
		for (int i=0, len=contacts.size(); i<len; i++) {
			Contact contact = (Contact) contacts.get(i);

			if (contact.getFixtureA() == null || contact.getFixtureB() == null) {
				continue;
			}
			
			Object dataA = contact.getFixtureA().getBody().getUserData();
			BodySprite spriteA = null;

			if (dataA instanceof BodySprite) {
				spriteA = (BodySprite) dataA;
			} else {
				continue;
			}

			Object dataB = contact.getFixtureB().getBody().getUserData();
			BodySprite spriteB = null;

			if (dataB instanceof BodySprite) {
				spriteB = (BodySprite) dataB;
			} else {
				continue;
			}
			
			// 针对预定地图航点的优化处理
			if (spriteA.getBody().getType() == BodyDef.BodyType.StaticBody
					&& spriteB instanceof Enemy) {
						
				// Waypoint steering only runs when fixture A is a static body and fixture B an
				// enemy, and only when a contact point exists.
				if (contact.getWorldManifold().getNumberOfContactPoints() > 0){
					
					// Multiplying the physics point by 32 gives layer pixels, then the map offset
					// and scale turn it into map-file coordinates to match findPaths.
					float cx = contact.getWorldManifold().getPoints()[0].x*32;
					float cy = 32*contact.getWorldManifold().getPoints()[0].y;
					Enemy enemy = (Enemy) spriteB;
					float startX = -designWidth/2*Constants.SCALE_X;
					float startY = -designHeight/2*Constants.SCALE_Y;
					cx = (cx - startX)/Constants.SCALE_X;
					cy = (cy - startY)/Constants.SCALE_Y;
					
					float fromX=0, toX=0, fromY=0, toY=0;

					int index = -1;
					// Finds the first path segment near the contact; index stays -1 when none
					// matches.
					for(int j=0, size=MapParser.findPaths.size(); j<size; j++){

						PointF start = ((MapParser.FindPath)MapParser.findPaths.get(j)).point;
						PointF end = ((MapParser.FindPath)MapParser.findPaths.get(j)).endPoint;
						fromX = start.x;
						fromY = start.y;

						// Sorts the segment ends into from/to bounds and shrinks each bound by 1
						// so contacts at the very ends do not match.
						if(fromX>end.x){
							toX = start.x;
							fromX = end.x;							
						}else{
							toX = end.x;
						}
						if(fromY>end.y){
							toY = start.y;
							fromY = end.y;							
						}else{
							toY = end.y;
						}
						//两端各向内收缩1
						fromX += 1;
						fromY += 1;
						toX -= 1;
						toY -= 1;
						
						// Tolerance is half the hero's body size times 1.42 plus 5 plus 5*SCALE.
						// E.g. segment (100, 200)-(100, 400), contact (110, 300), body size 20,
						// SCALE 1: 10 < 24.2 and 300 lies in [201, 399], so it matches.
						if(start.x==end.x && (Math.abs(cx-start.x)<hero.getBodySize()/2.0F*1.42+5+5*Constants.SCALE) && (cy>=fromY) && (cy<=toY)){//垂线
							index = j;
							break;
						}else if(start.y==end.y && (Math.abs(cy-start.y)<hero.getBodySize()/2.0F*1.42+5+5*Constants.SCALE) && (cx>=fromX) && (cx<=toX)){//平线
							index = j;
							break;							
						}else{
							// A sloped segment is tested only inside its bounding box, against
							// both line equations; the search ends here whether or not it matches.
							if((cx>=fromX) && (cx<=toX) && (cy>=fromY) && (cy<=toY)){
								float formula1X = (end.y-start.y)/(end.x-start.x) * (cx-start.x) + start.y;
								float formula2Y = (end.x-start.x)/(end.y-start.y) * (cy-start.y) + start.x;
								if(Math.abs(formula1X - cy)<hero.getBodySize()/2.0F*1.42+5*Constants.SCALE || Math.abs(formula2Y - cx)<hero.getBodySize()/2.0F*1.42+5*Constants.SCALE){
									index = j;
								}
								// 在范围内但离线太远时不再查找
								break;
							}
						}
					}
					
					//默认取得点是-1
					if(index>=0){
						// The from/to bounds still hold the matched segment's values since the
						// loop broke on it; direction 0 compares along x, any other value along y.
						MapParser.FindPath np = (MapParser.FindPath) MapParser.findPaths.get(index);
						if(np.direction==0){
							float newX = (hero.getBodyX() - startX)/Constants.SCALE_X;	
							// When the hero lies within the segment's span, the enemy goes to the
							// end on the contact's side of the midpoint, falling back to the other
							// end if that one is null.
							if(newX>=fromX && newX<=toX){//重叠的地方
								if(cx<(fromX+toX)/2){//偏左
									if(np.lowPoint==null){
										enemy.setWaypoint(np.highPoint.x*Constants.SCALE_X+startX, np.highPoint.y*Constants.SCALE_Y+startY, index);
									}else{
										enemy.setWaypoint(np.lowPoint.x*Constants.SCALE_X+startX, np.lowPoint.y*Constants.SCALE_Y+startY, index);
									}
								}else{
									if(np.highPoint!=null){
										enemy.setWaypoint(np.highPoint.x*Constants.SCALE_X+startX, np.highPoint.y*Constants.SCALE_Y+startY, index);
									}else{
										enemy.setWaypoint(np.lowPoint.x*Constants.SCALE_X+startX, np.lowPoint.y*Constants.SCALE_Y+startY, index);
									}
								}
							}else if(hero.getBodyX()<spriteB.getBodyX()){// 不与我重叠的向
								// Otherwise the enemy heads to the low point when the hero is left
								// of (or below) it, else to the high point, and keeps its waypoint
								// if that end is null.
								if(np.lowPoint!=null){
									enemy.setWaypoint(np.lowPoint.x*Constants.SCALE_X+startX, np.lowPoint.y*Constants.SCALE_Y+startY, index);
								}
							}else{
								if(np.highPoint!=null){
									enemy.setWaypoint(np.highPoint.x*Constants.SCALE_X+startX, np.highPoint.y*Constants.SCALE_Y+startY, index);
								}
							}
						}else{
							float newY = (hero.getBodyY() - startY)/Constants.SCALE_Y;	
							if(newY>=fromY && newY<=toY){//重叠的地方
								if(cy<(fromY+toY)/2){//偏下
									if(np.lowPoint==null){
										enemy.setWaypoint(np.highPoint.x*Constants.SCALE_X+startX, np.highPoint.y*Constants.SCALE_Y+startY, index);
									}else{
										enemy.setWaypoint(np.lowPoint.x*Constants.SCALE_X+startX, np.lowPoint.y*Constants.SCALE_Y+startY, index);
									}
								}else{
									if(np.highPoint!=null){
										enemy.setWaypoint(np.highPoint.x*Constants.SCALE_X+startX, np.highPoint.y*Constants.SCALE_Y+startY, index);
									}else{
										enemy.setWaypoint(np.lowPoint.x*Constants.SCALE_X+startX, np.lowPoint.y*Constants.SCALE_Y+startY, index);
									}
								}
							}else if(hero.getBodyY()<spriteB.getBodyY()){ // 不与我重叠的向
								
								if(np.lowPoint!=null){
									enemy.setWaypoint(np.lowPoint.x*Constants.SCALE_X+startX, np.lowPoint.y*Constants.SCALE_Y+startY, index);
								}
							}else{
								if(np.highPoint!=null){
									enemy.setWaypoint(np.highPoint.x*Constants.SCALE_X+startX, np.highPoint.y*Constants.SCALE_Y+startY, index);
								}
							}
						}				
					}
				}
			}
			
			// Both collision answers are taken before either sprite is destroyed, so each side
			// decides while the other still exists.
			boolean collide1 = spriteA.collidesWith(spriteB);
			boolean collide2 = spriteB.collidesWith(spriteA);
			if (collide1) {
				spriteA.destroy();
			}
			if (collide2) {
				spriteB.destroy();
			}
		}
		
		// During tutorial steps 1 and 2 an empty enemy list advances the tutorial after the
		// contacts are handled.
		if(GameSaveData.getInstance().getMode()==2 
				&& (Constants.INSTRUCTION_STEP==1 || Constants.INSTRUCTION_STEP==2)
				&& BattleHudLayer.getInstance().tutorialActive
				&& getInstance().enemies.size()==0){
			BattleHudLayer.getInstance().scheduleNextInstruction();
		}
	}

	/**
	 * A follow bullet with id 0.
	 */
	public final Bullet fireAimedBullet(final BodySprite from, final float x, final float y) {
		return fireFollowBullet(from, x, y, 0);
	}

	public final void pauseGame() {
		// Locking input first makes all touch handlers return before anything else, then the hero
		// is stopped and every node is paused.
		inputLocked = true;
		hero.stopContinuousAttack();
		hero.run();
		pauseNodeTree(this);
	}

	public final void resumeGame() {
		// Undoes pauseGame and also re-enables touch on the layer.
		setIsTouchEnabled(true);
		inputLocked = false;
		resumeNodeTree(this);
	}
	
	public final void delay(float dt){
		// Unschedules itself so it runs once, then checks again, since enemies may have appeared
		// in the 2.5 seconds.
		unschedule("delay");
		if(BattleHudLayer.getInstance().getEnemyRemaining()<=0 && enemies.size()==0){
			
			int level = GameSaveData.getInstance().getUnlockLevelIndex();
			int progress = GameSaveData.getInstance().getUnlockProgress();
			
			// Stores the hero's best streak as the save's attack count before the hero is paused.
			GameSaveData.getInstance().setAttackCount(hero.getBestStreak());
			hero.pauseSchedulerAndActions();
			// levelEnded stops hazards in cameraTick from this point on.
			levelEnded = true;		
			
			// Unlock progress 0 and 2 each post a different empty message to the activity's
			// handler; other values post none.
			if(GameSaveData.getInstance().getUnlockProgress() == 0) {
				Main.instance.handler.sendEmptyMessage(405);
			}else if(GameSaveData.getInstance().getUnlockProgress() == 2) {
				Main.instance.handler.sendEmptyMessage(406);
			}
			BattleHudLayer.getInstance().removeOverlay();
			BattleHudLayer.getInstance().showCongratulations();
			// After 4 seconds levelPass moves on to the next sub-level.
			schedule("levelPass", 4);
			Log.v("aaaaa", "level = " + level + "  /  subLevel = " + progress);
		}
	}
	
	/**
	 * 通关后延时调用，进入下一小关
	 */
	public final void levelPass(float dt){
		// One-shot like delay; the HUD then advances the sub-level.
		unschedule("levelPass");
		if((GameSaveData.getInstance().getUnlockProgress() != 0 || GameSaveData.getInstance().getUnlockLevelIndex() != 0)
				&& GameSaveData.getInstance().getUnlockLevelIndex() == 0){
			GameSaveData.getInstance().getUnlockProgress();
		}
		BattleHudLayer.getInstance().passSubLevel();
	}

	public final ArrayList getAllies() {
		// Returns the live list, so callers see and can change the layer's allies.
		return allies;
	}
	
	public final void onSummonRemoved(){
		// Takes every ally out of the draw list and clears the list, which lets spawnAttackPandas
		// or spawnSupportPandas run again.
		int len = allies.size();
		for(int i=0; i<len; i++){
			allSprites.remove(allies.get(i));
		}
		allies.clear();
	}

	public final Panda getHero() {
		return hero;
	}
	
	public final ArrayList getEnemies() {
		return enemies;
	}
	
	public final void setTalking(boolean state){
		// Only gates the hazard updates in cameraTick; touch input is unaffected.
		paused = state;
	}
	
	public final ArrayList getTowers() {
		return towers;
	}
	
	public final BodySprite getTargetSprite(){
		// Null unless a mode 0 boss is alive.
		return targetSprite;
	}
	
	public final Panda getPanda(int index){
		// Index 0 is the hero; any other index gives the PK opponent, which is null until
		// spawnPartnerPanda runs.
		return index==0?hero:partnerPanda;
	}
	
	public final void spawnPartnerPanda() {
		// Builds the PK opponent on team 2 facing direction 6 at design point (544, 184).
		partnerPanda = new Panda();
		partnerPanda.setDirection(6);
		partnerPanda.setTeam((short) 2);
		partnerPanda.initialize();
		Panda panda = partnerPanda;
		PkManager.getInstance();
		// The opponent's attack mode comes from the skill type of PkManager fighter 1.
		panda.setAttackMode(PkManager.getFighter(1).getSkillType());
		CGPoint pt = CGPoint.ccp((544.0f-getInstance().designWidth/2)*Constants.SCALE_X, (184.0f-getInstance().designHeight/2)*Constants.SCALE_Y);
		addBody(partnerPanda, pt);
		// Listing the opponent as an enemy puts it on the minimap and in pause and restore;
		// allSprites with z 5 makes visit draw it in y order, and tag 100 lets it be looked up.
		enemies.add(partnerPanda);
		allSprites.add(partnerPanda);
		getInstance().addChild(partnerPanda, 5, 100);
	}

}
