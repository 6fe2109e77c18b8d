/*
 * Collectible body that collides only with Panda; run does nothing, and timeOut, once scheduled,
 * unschedules itself and destroys the treasure.
 */
package com.velbedor.PandaHeroes.views.sprites;

//收集物品
public class Treasure extends BodySprite {
    
    public Treasure() {
        super("empty.png");
    }
    
    @Override
    public final boolean canCollideWith(BodySprite body) {
        return (body instanceof Panda);
    }

    @Override
    public final void run() {
        
    }
    
    @Override
    public final void initialize() {
        this.setSpeed(8f);
        this.setRecoil(35f);
        this.setTarget((short) 2);
        this.markDead((short) -1);
    }

    /**
     * Nothing here schedules this; a caller must schedule "timeOut" for the treasure to expire.
     */
    public void timeOut(float t) {
        this.unschedule("timeOut");
        this.destroy();
    }
}
