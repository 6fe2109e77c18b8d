/*
 * One step of a fight animation for a hero on one side, played on the battle scene. Two frame and
 * time pairs, A and B, are set by setStepA and setStepB. They are read back by getBlood and
 * getMana, where 0 picks A and any other value picks B. play starts the action on that side's
 * panda, or resets it when action is negative, then refreshes that side's bars with the fighter's
 * hp.
 */
package com.velbedor.PandaHeroes.pk;

import com.velbedor.PandaHeroes.views.layers.ArenaUILayer;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;

public class PkAnimation {
    public int heroId;
    private int frameA;
    private int timeA;
    private int frameB;
    private int timeB;
    private int action;
    private int actionParam;
    private int side;

    public PkAnimation(int heroId) {
        this.heroId = heroId;
    }

    /**
     * The frame argument is not stored. frameA and frameB stay zero until a setStep call.
     */
    public PkAnimation(int heroId, int side, int frame, int action, int act_param) {
        this.heroId = heroId;
        this.side = side;
        this.action = action;
        this.actionParam = act_param;
    }

    public final int getBlood(int time) {
        return time == 0 ? frameA : frameB;
    }

    public final int getMana(int time) {
        return time == 0 ? timeA : timeB;
    }

    public final void setStepA(int frame, int time) {
        this.frameA = frame;
        this.timeA = time;
    }

    public final void setStepB(int frame, int time) {
        this.frameB = frame;
        this.timeB = time;
    }

    public final void play() {
        if (action < 0) {
            BattleLayer.getInstance().getPanda(side).attackNearest();
        } else {
            BattleLayer.getInstance().getPanda(side).useSkill(action,
                    actionParam);
            // Side 0 uses fighter 0 and timeA. Any other side uses fighter 1 and timeB.
            if (0 == side) {
                // If action 1 or 5 leaves the panda in action state 0 right after playAction, the
                // action is reset.
                if (BattleLayer.getInstance().getPanda(side)
                        .getActionState() == 0
                        && (action == 1 || action == 5)) {
                    BattleLayer.getInstance().getPanda(side)
                            .attackNearest();
                }
                ArenaUILayer.getInstance().updateBars(
                        side, PkManager.getInstance()
                                .getFighter(0).getHp(),
                        timeA);
            } else {
                if (BattleLayer.getInstance().getPanda(side)
                        .getActionState() == 0
                        && (action == 1 || action == 5)) {
                    BattleLayer.getInstance().getPanda(side)
                            .attackNearest();
                }
                ArenaUILayer.getInstance().updateBars(
                        side, PkManager.getInstance()
                                .getFighter(1).getHp(),
                        timeB);
            }
        }
    }
}
