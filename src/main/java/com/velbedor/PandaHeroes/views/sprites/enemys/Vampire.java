/*
 * Implements a bat enemy that charges the panda, latches onto it with a tether sprite, and drains
 * health or mana while the panda stays in range; types 20 and 21 also run timed skills. initialize
 * starts the 'findPanda' and 'useSkill' timers. seekPanda records the panda's position and charges
 * at it, then calls attack one second later through stop. attack starts the per-frame update,
 * which draws and stretches the tether and applies drain ticks, and a 20-second timeOut. The
 * visibility of lineSprite is the shared lock-on flag read by attack and seekPanda.
 */
package com.velbedor.PandaHeroes.views.sprites.enemys;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.music.MusicMange;
import com.velbedor.PandaHeroes.utils.AnimateFactory;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.MathUtils;
import com.velbedor.PandaHeroes.utils.UITextureFactory;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.BodySprite;
import com.velbedor.PandaHeroes.views.sprites.ExpTipLabel;
import com.velbedor.PandaHeroes.views.sprites.Joystick;
import com.velbedor.PandaHeroes.views.sprites.Panda;
import com.velbedor.PandaHeroes.views.sprites.SkillEffect;
import com.velbedor.PandaHeroes.views.sprites.bullets.Bullet;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.utils.GeometryUtil;

/**
 * 蝙蝠类的敌人【包括 吸血蝙蝠/吸魔蝙蝠】
 */
public class Vampire extends Enemy {

    /**
     * Snapshot of the panda's position taken when seeking or firing; charge and shoot aim at this
     * stored point, not at the panda's live position.
     */
    private float targetX;// 攻击目标位置
    private float targetY;// 攻击目标位置
    /**
     * 连线动画
     */
    private CCSprite lineSprite;

    public Vampire(final int tp) {
        super(tp);
    }

    /**
     * 接触熊猫, 开始吸取
     */
    @Override
    public final void attack() {
        if (appeared) {
            run();
            // A hidden tether means the bat is not yet locked on. Once the tether is shown, later
            // collisions only call run(), so update is not scheduled twice and the 20-second
            // timeOut is not restarted.
            if (!lineSprite.getVisible()) {
                // 还没锁定目标
                stopAllActions();
                runAction(getStunAction());
                // update runs every frame. timeOut fires after 20 s and ends the drain even if the
                // panda is still in range.
                schedule("update");
                schedule("timeOut", 20);
            }
        }
    }

    @Override
    protected final void seekPanda() {
        if (appeared) {
            // While tethered the bat stops seeking; findPanda is scheduled again only by update or
            // timeOut when the tether breaks.
            if (lineSprite.getVisible()) {
                unschedule("findPanda");
                return;
            } else if (actionState == 4 || frozen //
                || dizzy || stunned) {
                return;
            }
            // In mode 1 the bat first flies to (200, -50). Arrival is a region test, x < 200 and y
            // > -50, so reaching (190, -40) counts and speed drops to 0.
            if (GameSaveData.getInstance().getMode() == 1//
                && !arrived) {
                if (getPositionRef().x < 200.0F      //
                    && getPositionRef().y > -50.0F) {
                    // 已到达指定位置
                    arrived = true;
                    setSpeed(0 * Constants.SCALE);
                } else {
                    setSpeed(5 * Constants.SCALE);
                    steerTo(200, -50);
                }
                return;
            }
            // Snapshot the target, charge after 0.3 s, and call stop after 1 s, which calls
            // attack. A charge that misses still ends in attack, and update then drops the tether
            // at once if the panda is outside attackRange.
            targetX = panda.getPositionRef().x;
            targetY = panda.getPositionRef().y;
            runAction(CCSequence.actions(CCDelayTime.action(0.3f), CCCallFunc
                .action(this, "charge")));
            schedule("stop", 1);
        }
    }

    @Override
    protected final void castSkill() {
        if (appeared) {
            long currentTime = System.currentTimeMillis();
            float percent = getSkillProgress(currentTime);
            skillBar.setProgress(percent);
            // A skill fires once its duration has passed since lastSkillTime; durations are
            // seconds, so 20 becomes 20000 ms.
            if (currentTime - lastSkillTime >= (long) (skillDurations[skillIndex] //
                * 1000)) {
                lastSkillTime = currentTime;
                // actionState 4 marks casting, and seekPanda returns early while it is set.
                // cancelSkill puts it back to 1.
                actionState = 4;
                CCAnimate animate = (CCAnimate) getStunAction();
                float dly = 0;
                switch (enemyType) {
                    case 20:
                        // 吸血
                        switch (skillIndex) {
                            case 0:
                                MusicMange.playSound(MusicMange//
                                    .SOUND_ADD_BLOOD);
                                runAction(animate);
                                SkillEffect blood =//
                                    new SkillEffect("effectAddBlood",//
                                        true);
                                blood.setPosition(Constants.SCALE_X * 20,
                                    Constants.SCALE_Y * 20);
                                blood.setAnchorPoint(-0.7f, -0.9f);
                                addChild(blood, 9, 29);
                                // With attackPower 10 the panda takes (int)13. With max HP 200 the
                                // bat heals 30.
                                panda.takeHit((int) (attackPower * 1.3f));
                                heal((int) (getMaxHp() * 0.15f));
                                dly = 0.5f;
                                break;
                            default:
                                dly = 0.5f;
                                break;
                        }
                        break;
                    case 21:
                        // 吸魔
                        switch (skillIndex) {
                            case 0:
                                MusicMange.playSound(MusicMange//
                                    .SOUND_SIPHON);
                                runAction(animate);
                                targetX = panda.getPositionRef().x;
                                targetY = panda.getPositionRef().y;
                                BattleLayer.getInstance().fireFollowBullet(
                                    this, targetX, targetY,
                                    33);
                                dly = 0.5f;
                                break;
                            case 1:
                                MusicMange.playSound(MusicMange//
                                    .SOUND_SHOOT_FIRE);
                                // shootFire repeats every 0.5 s during the 10 s before
                                // useSkillTimeOut, about 20 shots; cancelSkill unschedules it.
                                schedule("shootFire", 0.5f);
                                dly = 10f;
                                break;
                            default:
                                dly = 0.5f;
                                break;
                        }
                        break;
                    default:
                        // Types without a skill table go back to state 1 and return early,
                        // skipping the index advance and the timeout.
                        actionState = 1;
                        return;
                }
                // Skills cycle round-robin. Type 20 has one skill, so its index stays 0.
                if (++skillIndex >= skillCount) {
                    skillIndex = 0;
                }
                schedule("useSkillTimeOut", dly);
            }
        }
    }

    /**
     * 技能结束, 重置状态
     */
    @Override
    protected final void cancelSkill() {
        // shootFire is unscheduled here too, so cancelling in the middle of the fire volley stops
        // further shots.
        unschedule("useSkillTimeOut");
        unschedule("shootFire");
        actionState = 1;
    }

    /**
     * 获取技能进度
     */
    @Override
    public final float getSkillProgress(final long time) {
        // Returns the fraction of the wait that remains: 1 right after a cast and 0 when the next
        // cast is due. Example: duration 20 s with 5 s elapsed gives 1 - 5/20 = 0.75. The result
        // is clamped because elapsed time can exceed the duration.
        float p = 1 - (time - lastSkillTime) / 1000f //
            / skillDurations[skillIndex];
        return p < 0 ? 0 : (p > 1 ? 1 : p);
    }

    /**
     * 初始化精灵基础设定
     */
    @Override
    public final void initialize() {
        super.initialize();
        // 设置最大HP
        setMaxStats(Constants.ENEMY_HP[enemyType], 0);
        // 初始化宽高
        setHalfWidth(eyeSizes.get(enemyType).halfWidth//
            * Constants.SCALE_X);
        setHalfHeight(eyeSizes.get(enemyType).halfHeight//
            * Constants.SCALE_Y);
        // 设置探测范围
        attackRange = 300 * Constants.SCALE;
        // Clearing the timer first leaves a single findPanda timer at 1 s even when initialize
        // runs more than once.
        unschedule("findPanda");
        schedule("findPanda", 1f);
        if (enemyType == 20) {// ======吸血蝙蝠技能======
            skillCount = 1;
            // Starting the clock now puts the first skill a full duration (20 s) after spawn.
            lastSkillTime = System.currentTimeMillis();
            skillDurations = new float[skillCount];
            skillDurations[0] = 20;
            schedule("useSkill", 1f);
        } else if (enemyType == 21) {// ======吸魔蝙蝠技能======
            skillCount = 2;
            lastSkillTime = System.currentTimeMillis();
            skillDurations = new float[skillCount];
            skillDurations[0] = 20;
            skillDurations[1] = 20;
            schedule("useSkill", 1f);
        }
        // 设置动画
        if (!appeared) {
            CCCallFunc appear = CCCallFunc.action(this, "createAppearEffect");
            CCCallFunc removeAppear = CCCallFunc.action(this, "removeAppearEffect");
            CCAction idle = getIdleAction();
            // The idle action is unwrapped from its CCRepeatForever so it can sit inside the
            // sequence after the 1.8 s appear effect.
            runAction(CCSequence.actions(appear, CCDelayTime.action(1.8f), removeAppear,
                ((CCRepeatForever) idle).getAction()));
        } else {
            CCAction idle = getIdleAction();
            if (idle != null) {
                runAction(idle);
            }
        }
        // 设置连线动画
        if (enemyType == 7//
            || enemyType == 20) {
            // Types 7 and 20 use the blood tether and types 8 and 21 use the mana tether. Each
            // frame rect is parsed from the "frame" string in the skills atlas.
            CGRect rect = GeometryUtil.CGRectFromString(//
                (String) ((HashMap) UITextureFactory.itemsSkillsFrames.get(//
                    "line_vampire.png")).get("frame"));
            lineSprite = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
        } else if (enemyType == 8//
            || enemyType == 21) {
            CGRect rect =//
                GeometryUtil//
                    .CGRectFromString((String) ((HashMap) UITextureFactory.itemsSkillsFrames.get(//
                        "line_siphonmana.png")).get("frame"));
            lineSprite = CCSprite.sprite(UITextureFactory.itemsSkillsImage, rect);
        }
        lineSprite.setPosition(0, 0);
        lineSprite.setScaleY(Constants.SCALE_Y);
        // The tether is a child of the battle layer, not of the bat, so update can place it in
        // layer coordinates at the midpoint between the two sprites. It starts hidden, which means
        // not locked on.
        BattleLayer.getInstance().addChild(lineSprite, 8);
        lineSprite.setVisible(false);
    }

    @Override
    public final boolean onCollide(final BodySprite other) {
        boolean processed = true;
        // Bullets are reported as handled but cause no effect.
        if (other instanceof Bullet) {// 子弹都忽略

        } else if (other instanceof Panda) {
            // A velocity mismatch means the collision changed the body's motion. Restoring the
            // stored velocity keeps the bat on its steered course, and only then does contact with
            // the tracked panda trigger attack.
            if (getBody().getLinearVelocity().x != //
                getVelocity().x ||//
                getBody().getLinearVelocity().y != //
                getVelocity().y) {
                getBody().setLinearVelocity(getVelocity());
                if (other.equals(panda)) {
                    attack();
                }
            }
        } else {
            processed = false;
        }
        return processed;
    }

    /**
     * 冲锋
     */
    public void charge() {
        if (slowed) {
            // When slowed the bat charges at one fifth speed: 3 × SCALE instead of 15 × SCALE.
            setSpeed((15 * Constants.SCALE) / 5);
        } else {
            setSpeed(15 * Constants.SCALE);
        }
        steerTo(targetX, targetY);
    }

    /**
     * 死亡
     */
    @Override
    public final void onDeath() {
        if (dead) {
            super.onDeath();
            // 移除连线动画, 将身体放置最底层
            BattleLayer.getInstance().removeChild(lineSprite, true);
            BattleLayer.getInstance().addChild(this, -1);
            // 播放死亡动画
            CCCallFunc remove = CCCallFunc.action(this, "removeCorpse");
            runAction(CCSequence.actions((CCAnimate) AnimateFactory//
                .getAction(deathActions.get(enemyType)), //
                remove));
            // 创建经验提示
            ExpTipLabel expTip = ExpTipLabel//
                .forAmount(String.//
                    valueOf(Constants.EXP_REWARDS[getEnemyType()]));
            expTip.setPosition(getPositionRef().x, getPositionRef().y);
            expTip.setScaleX(Constants.SCALE_X * 1.2f);
            expTip.setScaleY(Constants.SCALE_Y * 1.2f);
            BattleLayer.getInstance().addChild(expTip, 10);
            // 生成金币
            if (enemyType >= 16//
                || GameSaveData.getInstance().getMode() == //
                2) {
                BattleLayer.getInstance().spawnCoins(getPositionRef().x, //
                    getPositionRef().y, enemyType);
            } else if (Math.random() < 0.4f) {
                BattleLayer.getInstance().spawnCoins(getPositionRef().x, //
                    getPositionRef().y, enemyType);
            }
        }
    }

    /**
     * 射击
     */
    public void shoot() {
        BattleLayer.getInstance().fireBulletFrom(this, targetX, targetY, //
            30, (short) 1);
    }

    /**
     * Each tick re-aims at the panda's current position, then fires through the shoot callback
     * only after the stun animation finishes.
     */
    public void shootFire(float dt) {
        if (appeared) {
            targetX = panda.getPositionRef().x;
            targetY = panda.getPositionRef().y;
            CCCallFunc shoot = CCCallFunc.action(this, "shoot");
            runAction(CCSequence.actions((CCAnimate) getStunAction(), shoot));
        }
    }

    public void stop(float dt) {
        // Unscheduling first makes stop run once per seek instead of repeating every second.
        unschedule("stop");
        run();
        attack();
    }

    public void timeOut(float dt) {
        // Ends a drain after its 20 s cap. Rescanning every 10 s instead of every 1 s gives the
        // panda a gap before the bat seeks again.
        unschedule("update");
        unschedule("timeOut");
        lineSprite.setVisible(false);
        unschedule("findPanda");
        schedule("findPanda", 10f);
        runAction(getIdleAction());
    }

    public void update(float dt) {
        if (appeared) {
            if (!inAttackRange()) {
                unschedule("update");
                lineSprite.setVisible(false);
                unschedule("findPanda");
                schedule("findPanda", 10);
                runAction(getIdleAction());
            } else {
                // Adding 360 and then taking mod 360 maps negative angles into 0..359; for example
                // -90 becomes 270. The int cast truncates any fraction first.
                int angle = (int) angleTo(panda.getPositionRef().x, //
                    panda.getPositionRef().y) + 360;
                int newSector = Joystick.sectorOf(angle % 360);
                // The animation restarts only when the facing sector changes, not on every frame.
                if (sector != newSector) {
                    sector = newSector;
                    stopAllActions();
                    runAction(getStunAction());
                }
                float x = (getPositionRef().x + panda.getPositionRef().x) / 2;
                float y = (getPositionRef().y + panda.getPositionRef().y) / 2;
                lineSprite.setPosition(x, y);
                // The X scale stretches the tether texture to the exact distance between bat and
                // panda. A distance of 150 with a 50-wide texture gives scale 3.
                float scale = MathUtils.distance(getPositionRef().x,
                    getPositionRef().y, panda.getPositionRef().x,//
                    panda.getPositionRef().y)
                    / lineSprite.getContentSizeRef().width;
                lineSprite.setScaleX(scale);
                lineSprite.setVisible(true);
                CGPoint p = CGPoint.ccp(panda.getPositionRef().x, //
                    panda.getPositionRef().y);
                float angle2 = CGPoint.ccpCalcRotate(p, CGPoint.ccp(x, y));
                lineSprite.setRotation(angle2 - 90);
                long currentTime = System.currentTimeMillis();
                // Drain ticks happen at most once per ATTACK_INTERVALS[enemyType] ms. Types 7 and
                // 20 take health and types 8 and 21 take mana, each by attackPower.
                if (currentTime - lastAttackTime > Constants.ATTACK_INTERVALS[//
                    enemyType]) {
                    lastAttackTime = currentTime;
                    if (enemyType == 20//
                        || enemyType == 7) {
                        // 吸血
                        panda.takeHit(attackPower);
                    } else if (enemyType == 21//
                        || enemyType == 8) {
                        // 吸魔
                        panda.drainMana(attackPower);
                    }
                }
            }
        }
    }
}
