package com.velbedor.PandaHeroes.views.sprites.enemys;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.MathUtils;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;
import com.velbedor.PandaHeroes.views.sprites.Joystick;
import com.velbedor.PandaHeroes.views.sprites.LifeSprite;
import com.velbedor.PandaHeroes.views.sprites.Panda;
import com.velbedor.PandaHeroes.views.sprites.ProgressBar2;
import com.velbedor.PandaHeroes.views.sprites.SkillEffect;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;

/**
 * 敌人基类: 按类型取Constants中的属性, 追踪熊猫, Boss技能计时, 出场与死亡流程
 */
public class Enemy extends LifeSprite {

	/** 各类型的半宽高(设计像素), 由类型大小比例得出 */
	public static class EyeSize {
		public final float halfWidth, halfHeight;
		EyeSize(float s) { halfWidth = 40 * s; halfHeight = 50 * s; }
	}
	protected static final List<EyeSize> eyeSizes = new ArrayList<EyeSize>();
	static {
		for (float s : Constants.ENEMY_EFFECT_SCALES) eyeSizes.add(new EyeSize(s));
	}
	/** 各类型的死亡动画 */
	protected static final List<String> deathActions = Collections.nCopies(24, "monsterDie");
	/** 各类型的移动动画名(加方向后缀), 攻击动画把Move换成Attack */
	private static final String[] moveKeys = {"batMove", "pikemanMove", "boarMove", "crossbowmanMove", "pikemansMove",
		"crossbowmanMove", "skeletonMove", "vampiremove", "siphonmanamove", "nianmove", "spidermove", "corpsemove",
		"snakemove", "pumpkinstand", "snowmanmove", "scorpionmove", "musclewolfMove", "musclewolfMove", "crossbowmanMove",
		"crossbowmanMove", "vampiremove", "siphonmanamove", "pikemanMove", "nianmove"};

	protected int enemyType;
	protected boolean appeared, arrived;
	protected int actionState = 1;
	protected long lastAttackTime, lastSkillTime;
	protected ProgressBar2 skillBar;
	protected float[] skillDurations;
	protected int skillIndex, skillCount;
	protected Panda panda;
	protected int attackPower;
	protected float poisonDuration;
	protected float attackRange;
	protected int sector;
	private CGPoint waypoint;

	public Enemy(int type) {
		super("empty.png");
		enemyType = type;
	}

	public Enemy(String image) {
		super(image);
	}

	public int getEnemyType() {
		return enemyType;
	}

	/** 入场时才有熊猫(塔在熊猫之前生成) */
	@Override
	public void onEnter() {
		super.onEnter();
		panda = BattleLayer.getInstance().getHero();
	}

	@Override
	public void initialize() {
		panda = BattleLayer.getInstance().getHero();
		attackPower = Constants.DAMAGES[enemyType];
		setGroup((short) 2);
		onInit();
		if (enemyType >= 17) {
			skillBar = createBar("mana_line_back.png", "mana_line.png", -8);
		}
	}

	/** 头顶的血条 */
	@Override
	protected void onInit() {
		if (healthBar == null) {
			healthBar = createBar("blood_line_back.png", "blood_line.png", 0);
			healthBar.setProgress(1);
		}
	}

	private ProgressBar2 createBar(String back, String line, float dy) {
		CGRect r1 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.gameuiFrames.get(back)).get("frame"));
		CGRect r2 = GeometryUtil.CGRectFromString((String) ((HashMap) UITextureFactory.gameuiFrames.get(line)).get("frame"));
		ProgressBar2 bar = new ProgressBar2(UITextureFactory.gameuiImage, r1, UITextureFactory.gameuiImage, r2, 0, dy);
		bar.setScale(0.4f);
		addChild(bar, 10);
		return bar;
	}

	protected void attack() {
		updateFacing();
	}

	/** 走向航点或熊猫 */
	protected void seekPanda() {
		if (waypoint != null && MathUtils.distance(getBodyX(), getBodyY(), waypoint.x, waypoint.y) > 10 * Constants.SCALE) {
			steerTo(waypoint.x, waypoint.y);
			return;
		}
		waypoint = null;
		steerTo(panda.getBodyX(), panda.getBodyY());
	}

	public void setWaypoint(float x, float y, int pathIndex) {
		waypoint = CGPoint.ccp(x, y);
	}

	protected void castSkill() {
	}

	protected void cancelSkill() {
	}

	public float getSkillProgress(long time) {
		return 0;
	}

	public void findPanda(float dt) {
		if (!dead && !frozen && !dizzy && !stunned) seekPanda();
	}

	public void useSkill(float dt) {
		if (!dead) castSkill();
	}

	public void useSkillTimeOut(float dt) {
		cancelSkill();
	}

	/** 朝向熊猫所在的方向, 方向变化时换动画 */
	void updateFacing() {
		int s = Joystick.sectorOf(((int) angleTo(panda.getBodyX(), panda.getBodyY()) + 360) % 360);
		if (appeared && s != sector) {
			sector = s;
			stopAllActions();
			runAction(getMoveAction());
		}
	}

	boolean inAttackRange() {
		return MathUtils.distance(getBodyX(), getBodyY(), panda.getBodyX(), panda.getBodyY()) < attackRange;
	}

	void summonMinion(Enemy e, int i) {
		BattleLayer.getInstance().placeSprite(e, CGPoint.ccp(getBodyX() + (i * 2 - 1) * 60 * Constants.SCALE_X, getBodyY()));
	}

	@Override
	protected CCAction getIdleAction() {
		return AnimateFactory.getAction(moveKeys[enemyType] + AnimateFactory.directions[sector]);
	}

	@Override
	protected CCAction getMoveAction() {
		return getIdleAction();
	}

	@Override
	protected CCAction getStunAction() {
		return AnimateFactory.getAction(moveKeys[enemyType].replace("Move", "Attack").replace("move", "attack")
				+ AnimateFactory.directions[sector]);
	}

	public void createAppearEffect() {
		SkillEffect effect = new SkillEffect("enemy_appear", false);
		effect.setPosition(getHalfWidth(), getHalfHeight());
		addChild(effect, 9, 60);
	}

	public void removeAppearEffect() {
		removeChildByTag(60, true);
		appeared = true;
	}

	/** 碰撞只触发onCollide, 敌人本身不因碰撞被移除 */
	@Override
	public boolean canCollideWith(BodySprite other) {
		onCollide(other);
		return false;
	}

	public boolean onCollide(BodySprite other) {
		return false;
	}

	/** 先标记死亡, 再交给子类的onDeath */
	@Override
	public void die() {
		dead = true;
		onDeath();
	}

	public void onDeath() {
		super.die();
	}

	public void playSound() {
	}

	public void removeCorpse() {
		destroy();
	}

	/** 销毁时离开敌人列表 (Panda的群攻技能销毁死亡敌人后 i--) */
	@Override
	public void destroy() {
		BattleLayer.getInstance().removeEnemy(this);
		super.destroy();
	}
}
