/*
 * Sprite for a non-player character. It starts with no dialogues, not found, and state and stage
 * at zero.
 */
package com.velbedor.PandaHeroes.mission;

import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.utils.MathUtils;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.sprites.Panda;

import java.util.ArrayList;

import org.cocos2d.nodes.CCSprite;

public class NPC extends CCSprite {
	/**
	 * 150 multiplied by Constants.SCALE, fixed once when the class loads.
	 */
	private static final float FIND_RANGE = 150 * Constants.SCALE;

	private ArrayList dialogues;
	private boolean found;
	private int state;
	private int stage;

	public NPC() {
		super("empty.png");
		this.dialogues = new ArrayList();
		this.found = false;
		this.state = 0;
		this.stage = 0;
		// Has the scheduler call findPanda every 0.1 seconds.
		this.schedule("findPanda", 0.1f);
	}

	/**
	 * Marks the panda found once the hero comes within FIND_RANGE of this NPC.
	 */
	public void findPanda(float dt) {
		Panda hero = BattleLayer.getInstance().getHero();
		if (MathUtils.distance(getPosition().x, getPosition().y, hero.getBodyX(), hero.getBodyY()) < FIND_RANGE) {
			this.found = true;
		}
	}
}
