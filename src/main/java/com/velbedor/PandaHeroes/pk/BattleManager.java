/*
 * Turns one fight-result JSON into win/loss tallies, a configured rival in PkManager slot 1 and a
 * queue of PkAnimation steps, then replays those steps as one timed cocos2d action sequence on
 * BattleLayer. loadFight must run before playFight: it clears and refills the queue that playFight
 * sizes its sequence from, and each playPkAnimation callback then takes one element from that
 * queue. won and shout carry over between fights and are read back through PkManager. A single
 * lazily created instance holds all of this state.
 */
package com.velbedor.PandaHeroes.pk;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.PandaHeroes.views.layers.ArenaScene;
import com.velbedor.PandaHeroes.views.layers.BattleLayer;
import com.velbedor.PandaHeroes.views.layers.FightResultLayer;
import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BattleManager {

	/**
	 * Created on first getInstance call with no locking, so callers are expected to use it from
	 * one thread.
	 */
	private static BattleManager instance = null;

	private PkAnimation currentAnimation;

	private boolean won = false;

	private String shout = "";

	/**
	 * Raw queue of PkAnimation objects, filled by loadFight in step order and emptied in the same
	 * order by playPkAnimation.
	 */
	private Queue animationQueue = new LinkedList();
	
	private BattleManager() {
	}

	public static BattleManager getInstance() {
		if (instance == null) {
			instance = new BattleManager();
		}
		return instance;
	}

	/**
	 * Parses a fight result: the win flag, the shout, the remaining challenge
	 * count, the rival's info and the fight steps to animate.
	 * */
	public final void loadFight(JSONObject jsonAction) {
		try {
			if ( null == jsonAction ) {
				System.err.println("action parse error:no action list");
				return;
			}
			int i;
			if (null == animationQueue) {
				animationQueue = new LinkedList();
			}
			// Cleared so steps from a previous fight are never replayed.
			animationQueue.clear();
			
			// The counters change only when the key is present; without it, won keeps the previous
			// fight's value.
			if (jsonAction.has("win")) {
				won = jsonAction.getBoolean("win");
				if (won) {
					GameSaveData.getInstance()
							.setPkWin(GameSaveData.getInstance().getPkWin() + 1);
				} else {
					GameSaveData.getInstance()
							.setPkLose(GameSaveData.getInstance().getPkLose() + 1);
				}
			}

			if (jsonAction.has("shout")) {
				shout = jsonAction.getString("shout");
			}

			if (jsonAction.has("fighter")) {
				JSONObject  fighter = jsonAction.getJSONObject("fighter");
				if (null != fighter) {
					if (fighter.has("dailyChallengeCount")) {
						int count = fighter.getInt("dailyChallengeCount");
						// remaining challenges out of 10, never below zero
						int remaining;
						// For example, count 3 gives 7 and count 12 gives 0.
						if (10 - count >= 0) {
							remaining = 10 - count;
						} else {
							remaining = 0;
						}
						GameSaveData.getInstance().setContestTimes(remaining);
						Log.e("panda", "设置挑战次数:" + remaining);
					}
					// The local clock is stored only when the server omits the time.
					if (!fighter.has("lastChallengeTime")) {
						GameSaveData.getInstance().setContestLastTime(System.currentTimeMillis());
					}
				 }
			}
			
			if (jsonAction.has("rivalInfo")) {
				// setRival replaces slot 1, so every getFighter(1) call below configures this new
				// Player.
				Player rival = new Player(1);
				rival.loadFromJson(jsonAction.getJSONObject("rivalInfo"));
				PkManager.getInstance().setRival(rival);
				
				JSONArray skills = jsonAction.getJSONObject("rivalInfo").getJSONArray("skills");
				// Both maps are keyed by a position in the group id arrays, with the same number
				// as value. A skill id equal to group1Ids[2] adds 2=2 to leftSkills, and each id
				// is checked against both groups.
				HashMap leftSkills = new HashMap(Constants.group1Ids.length);
				HashMap rightSkills = new HashMap(Constants.group2Ids.length);
				for(i=0; i< skills.length(); i++) {
					int id = skills.getInt(i);
					for (int j=0; j<Constants.group1Ids.length; j++) {
						if (id == Constants.group1Ids[j]) {
							leftSkills.put(j,j);
							break;
						}
					}
					for (int k=0; k<Constants.group2Ids.length; k++) {
						if (id == Constants.group2Ids[k]) {
							rightSkills.put(k,k);
							break;
						}
					}
				}
				boolean leftChosen = leftSkills.size() >= rightSkills.size();
				// An empty group gets slot 0, so setSkillSlots is never handed an empty map.
				if (0 == leftSkills.size()) {
					leftSkills.put(0,0);
				}
				if (0 == rightSkills.size()) {
					rightSkills.put(0,0);
				}
				// The group with more matches sets the skill type, and ties go to type 0. With 2
				// left matches and 1 right, type 0 is chosen and leftSkills become the slots.
				if (leftChosen) {
					PkManager.getInstance().getFighter(1).setSkillType((short) 0);
				}else {
					PkManager.getInstance().getFighter(1).setSkillType((short) 1);
				}
				if (PkManager.getInstance().getFighter(1).getSkillType() == 1) {
					PkManager.getInstance().getFighter(1).setSkillSlots(rightSkills);
				}else {
					PkManager.getInstance().getFighter(1).setSkillSlots(leftSkills);
				}
				
				// props[0] and props[1] become indexes into group3Ids and group4Ids, or stay 0
				// when nothing matches; props[2] and props[3] are always 0. properties needs at
				// least two entries, or the JSONException ends the whole parse.
				int[] props = new int[4];
				JSONArray properties = jsonAction.getJSONObject("rivalInfo").getJSONArray("properties");
				int pro1Id = properties.getInt(0);
				for (i =0; i<Constants.group3Ids.length; i++) {
					if (pro1Id == Constants.group3Ids[i]) {
						props[0] = i;
						break;
					}
				}
				int pro2Id = properties.getInt(1);
				for (i =0; i<Constants.group4Ids.length; i++) {
					if (pro2Id == Constants.group4Ids[i]) {
						props[1] = i;
						break;
					}
				}
				PkManager.getInstance().getFighter(1).setPropCounts(props);
				
				// The arena is closed whether or not rival info came with the result.
				if ( CCDirector.sharedDirector().getRunningScene() instanceof ArenaScene ) {
					((ArenaScene)CCDirector.sharedDirector().getRunningScene()).closeArena();
				}
			} else {
				if ( CCDirector.sharedDirector().getRunningScene() instanceof ArenaScene ) {
					((ArenaScene)CCDirector.sharedDirector().getRunningScene()).closeArena();
				}
			}
			
			if (jsonAction.has("fightSteps")) {
				JSONArray steps = jsonAction.getJSONArray("fightSteps");
				
				for ( i=0; i<steps.length() ; i++ ) {
					// a step with status 0 only sets hp and mp; other steps are queued as animations
					JSONObject step = steps.getJSONObject(i);

					// skillIndex stays -1 when "skill" is JSON null; org.json's NULL object equals
					// null. A missing "skill" key throws instead.
					int skillIndex = -1;
					if (!step.get("skill").equals(null)) {
						skillIndex = step.getJSONObject("skill").getInt("id");
						
						// The server id is replaced by its position in group1Ids or group2Ids; an
						// id in neither keeps its raw value.
						for(int ii =0 ; ii< Constants.group1Ids.length; ii++) {
							if (skillIndex == Constants.group1Ids[ii]) {
								skillIndex = ii;
							}
						}
						for(int iii =0 ; iii< Constants.group2Ids.length; iii++) {
							if (skillIndex == Constants.group2Ids[iii]) {
								skillIndex = iii;
							}
						}
					}

					int aHp, aMp, bHp, bMp, aName;
					// "a" is the fighter who acts in this step. If the step names the local
					// player, a is slot 0 and the fighter* values are a's; otherwise a is slot 1
					// and the rival* values are swapped in.
					String name = step.getJSONObject("fighter").getString("name");
					if (name.equals(PkManager.getInstance().getFighter(0).getNickname())) {
						aName = 0;
						aHp = steps.getJSONObject(i).getInt("fighterHp");
						aMp = steps.getJSONObject(i).getInt("fighterMp");
						bHp = steps.getJSONObject(i).getInt("rivalHp");
						bMp = steps.getJSONObject(i).getInt("rivalMp");
					} else {
						aName = 1;
						aHp = steps.getJSONObject(i).getInt("rivalHp");
						aMp = steps.getJSONObject(i).getInt("rivalMp");
						bHp = steps.getJSONObject(i).getInt("fighterHp");
						bMp = steps.getJSONObject(i).getInt("fighterMp");
					}
					int status = steps.getJSONObject(i).getInt("status");
					if (status == 0) {
						PkManager.getInstance().getFighter(aName).setMaxHpMp(aHp, aMp);
						PkManager.getInstance().getFighter(1 - aName).setMaxHpMp(bHp, bMp);
					}else {
						// The skill type comes from the acting fighter's slot.
						PkAnimation animation = new PkAnimation(PkManager.getInstance().getFighter(aName).getSkillType(),
								aName, 0, skillIndex, 0);
						animation.setStepA(aHp, aMp);
						animation.setStepB(bHp, bMp);
						animationQueue.add(animation);
					}
				}
			}
			animationQueue.size();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final void playFight() {

		int i;
		// With no queued steps nothing is animated, and the arena gets code 1 at once.
		if (animationQueue.size() == 0) {
			if ( CCDirector.sharedDirector().getRunningScene() instanceof ArenaScene ) {
				((ArenaScene)CCDirector.sharedDirector().getRunningScene()).handleCode(1);
			}	
		} else {
			CCDelayTime f05 = CCDelayTime.action(0.5f);
			CCDelayTime f15 = CCDelayTime.action(1.5f);
			
			// One slot for the move-in, one per step, one for the feeling display and one for the
			// finish. With 4 steps: [0] move then 1.5s, [1..4] 1.5s then a step, [5] 1.5s then
			// cfShowFeeling, [6] 4s then cfPkFinish. After the leading 0.5s this totals 13.5s.
			CCSequence[] actions = new CCSequence[animationQueue.size() + 3];
			
			actions[0] = CCSequence.actions(CCCallFunc.action(this, "cfMoveToArena"), f15);
			
			// playPkAnimation takes the queue head each time, so steps play in queue order.
			for(i = 0; i<animationQueue.size(); i++) {
				Object[] params = new Object[] { i };
				actions[i + 1] = CCSequence.actions(f15,CCCallFunc.action(this,
								"playPkAnimation(int)", params));
			}
			
			actions[animationQueue.size() + 1] = CCSequence
					.actions(f15, CCCallFunc.action(this, "cfShowFeeling"));
			
			CCDelayTime f40 = CCDelayTime.action(4.0f);
			actions[animationQueue.size() + 2] = CCSequence.actions(f40,
					CCCallFunc.action(this, "cfPkFinish"));
			
			CCSequence action = CCSequence.actions(f05, actions);
			BattleLayer.getInstance().runAction(action);

		}
	}

	public final PkAnimation getState() {
		return currentAnimation;
	}

	public final void cfMoveToArena() {
		BattleLayer.getInstance().getPanda(0).dashTo((250.0f - BattleLayer.getInstance().designWidth / 2) * Constants.SCALE_X
				, (190.0f - BattleLayer.getInstance().designHeight / 2) * Constants.SCALE_Y);
	}

	/**
	 * Result layer 0 is shown for a win and 1 for a loss, then useChance is called on whoever
	 * holds slot 1.
	 */
	public final void cfPkFinish() {
		System.out.println("pk over");
		if (PkManager.getInstance().isPlayerWin()) {
			CCDirector.sharedDirector().replaceScene(new FightResultLayer(0));
		} else {
			CCDirector.sharedDirector().replaceScene(new FightResultLayer(1));
		}
		PkManager.getInstance().getFighter(1).useChance();
	}

	/**
	 * Picks panda 1 on a win and panda 0 on a loss, then passes code 99 to the running scene.
	 */
	public final void cfShowFeeling() {
		if (won) {
			BattleLayer.getInstance().getPanda(1).showFeeling();
		} else {
			BattleLayer.getInstance().getPanda(0).showFeeling();
		}
		((ArenaScene)CCDirector.sharedDirector().getRunningScene()).handleCode(99);
	}

	public final boolean isWin() {
		return won;
	}

	public final String getShout() {
		return shout;
	}

	/**
	 * Keeps the polled step so getState returns the one now playing.
	 */
	public final void playPkAnimation(int index) {
		
		currentAnimation = (PkAnimation)animationQueue.poll();
		currentAnimation.play();

	}

}
