/*
 * Coordinates four background server calls, each with a slot index that matches the apiPaths entry
 * its main request uses: 0 uploads player info, 1 downloads it, 2 syncs the score and 3 fetches
 * server time. startTask marks a slot busy and launches its worker only when the slot is free.
 * Each worker ends with finishTask for the same slot, which either frees the slot or, for some
 * result codes, launches the worker again while retries remain. The static helpers merge a
 * downloaded fighter record into GameSaveData and PkManager.
 */
package com.velbedor.PandaHeroes.data;

import com.velbedor.PandaHeroes.pk.PkManager;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.xmpanda.Main;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerApiHandle {
	long serverTimeMillis;
	boolean synced;
    public static final String[] apiPaths = {
    	"api/fight/fighter/update", 
    	"api/fight/fighter/info/", 
    	"statuses/scoresync",
    	"api/common/currenttimemillis",
    };

    /**
     * 1 while a slot's worker runs, 0 when the slot is free. The array is also the lock object
     * used by startTask and finishTask.
     */
    private int[] inFlight;
	/**
	 * Retries still allowed for each slot. Each starts at 2 and is refilled to 2 once used up.
	 */
	private int[] retriesLeft;
    private static PlayerApiHandle instance = null;

    private PlayerApiHandle(){
    	synced = false;
        inFlight = new int[]{0,0,0,0};
        retriesLeft = new int[]{2,2,2,2};
    }

    public static PlayerApiHandle getInstance() {
        if (instance == null) {
            instance = new PlayerApiHandle();
        }
        return instance;
    }

    /**
     * Merges the server's fighter record. Treasure, wins and losses are taken only when larger
     * than the local values, so an older server value never lowers them. The display name is
     * replaced only while the local name still equals the device ID. A missing fighter object or a
     * bad field stops the merge at that point, but rank points are reset to 0 regardless.
     */
    static void applyFighterInfo(PlayerApiHandle handle, JSONObject result) {
        try {
            JSONObject fighter = result.getJSONObject("fighter");
			 if(fighter.has("treasure") && 
				 fighter.getInt("treasure") > GameSaveData.getInstance().getVcoin()) {
				GameSaveData.getInstance().setVcoinWithDvcoin(fighter.getInt("treasure"));
				// Local vcoin becomes the server treasure plus pending rewards; for example,
				// treasure 50 with 5 pending gives 55.
				GameSaveData.getInstance().setVcoin(fighter.getInt("treasure") + GameSaveData.getInstance().getPendingRewards());
				GameSaveData.getInstance().resetDailyCounter(0);
			 }
			if(fighter.has("displayName") && 
				 Equipment.getInstance( Main.instance ).getDeviceId().equals(GameSaveData.getInstance().getMyName()))
				GameSaveData.getInstance().setMyName(fighter.getString("displayName"));
			if(fighter.has("win")) {
				int wins = fighter.getInt("win");
				if(wins > GameSaveData.getInstance().getPkWin()) {
					GameSaveData.getInstance().setPkWin(wins);
					PkManager.getInstance().getFighter(0).setWins(wins);
				}
			}
			if(fighter.has("lose")) {
				int lose = fighter.getInt("lose");
				if(lose > GameSaveData.getInstance().getPkLose()) {
					GameSaveData.getInstance().setPkLose(lose);
					PkManager.getInstance().getFighter(0).setLosses(lose);
				}
			}
			if(fighter.has("dailyChallengeCount")) {
				int cnt = fighter.getInt("dailyChallengeCount");
				// The server counts challenges used, and the local value is the remaining count
				// out of 10, never below 0. Example: 3 used gives 7, and 12 used gives 0.
				cnt = ((10 - cnt) >= 0) ? (10 - cnt) : 0;
				GameSaveData.getInstance().setContestTimes(cnt);
			}
			if(fighter.has("lastChallengeTime")) {
				long last = fighter.getLong("lastChallengeTime");
				GameSaveData.getInstance().setContestLastTime(last);
			}
		}  catch (JSONException e) {
			e.printStackTrace();
		} finally {
        	GameSaveData.getInstance().setRankPoints(0);
        }
    }

    /**
     * Merges only the treasure field, with the same rule as applyFighterInfo, and resets rank
     * points to 0 even when parsing fails.
     */
    private static void applyTreasure(JSONObject result) {
        try {
            JSONObject fighter = result.getJSONObject("fighter");
			 if(fighter.has("treasure") && 
				 fighter.getInt("treasure") > GameSaveData.getInstance().getVcoin()) {
				GameSaveData.getInstance().setVcoinWithDvcoin(fighter.getInt("treasure"));
				GameSaveData.getInstance().setVcoin(fighter.getInt("treasure") + GameSaveData.getInstance().getPendingRewards());
				GameSaveData.getInstance().resetDailyCounter(0);
			 }
		}  catch (JSONException e) {
			e.printStackTrace();
		} finally {
        	GameSaveData.getInstance().setRankPoints(0);
        }
    }

    static boolean markSynced(PlayerApiHandle handle, boolean value) {
        handle.synced = true;
        return true;
    }

    /**
     * Runs inside finishTask while the lock is held. It frees the slot, then either refills the
     * budget when no retries remain, or starts the task again and spends one retry. Example: with
     * 2 left, two failures cause two restarts, and a third failure frees the slot and refills the
     * budget to 2.
     */
    private void scheduleRetry(int i) {
	    inFlight[i] = 0;
	    if (retriesLeft[i] <= 0) {
	        retriesLeft[i] = 2;
	        return;
	    }
	    startTask(i);
	    retriesLeft[i] = retriesLeft[i] - 1;
    }

    static void applyTreasureAndReset(PlayerApiHandle handle, JSONObject result) {
        applyTreasure(result);
        GameSaveData.getInstance().setRankPoints(0);
    }

    static void applyTreasureOnly(PlayerApiHandle handle, JSONObject result) {
        applyTreasure(result);
    }

    /**
     * Returns at once if the slot is busy, so overlapping requests for one slot collapse into a
     * single run. The check and the mark happen under the lock, but the launch happens outside it.
     * If launching throws, the slot is freed with -1.
     */
    public final void startTask(int i) {
    	synchronized (inFlight) {
	        if(inFlight[i] != 0) {
	        	return;
	        }
		    inFlight[i] = 1;
	    }
	    switch(i) {
	    case 0:
	    	try {
				(new PlayerApiHandle$PostMyInfo(this)).start();
	    	} catch (Exception e) {
	    		PlayerApiHandle.getInstance().finishTask(0, -1);
	    		e.printStackTrace();
	    	}
	    	break;
	    case 1:
	    	try {
	    		(new PlayerApiHandle$GetMyInfo(this)).start();
	    	} catch (Exception e) {
	    		PlayerApiHandle.getInstance().finishTask(1, -1);
	    		e.printStackTrace();
	    	}
	    	break;
	    case 2:
			try {
				(new PlayerApiHandle$syncScoreTask(this)).execute(null, 0, null);
			} catch (Exception e) {
				e.printStackTrace();
				PlayerApiHandle.getInstance().finishTask(2, -1);
			}
			break;
		case 3:
	    	try {
	    		(new PlayerApiHandle$GetCurrentTime(this)).start();
	    	} catch (Exception e) {
	    		PlayerApiHandle.getInstance().finishTask(3, -1);
	    		e.printStackTrace();
	    	}
	    	break;
	    default:
	    	break;
	    }
    }

    /**
     * Does nothing unless the slot is marked busy. Results 0 and -1 free the slot; 4, 8 and 99 go
     * through scheduleRetry; any other value leaves the slot marked busy.
     */
    public final void finishTask(int index, int result) {
      synchronized (inFlight) {
    	if (inFlight[index] == 1) {
	    	switch (result) {
	    	case 8: 
	    		scheduleRetry(index);
	    		break;
	    	case 0:
	    		inFlight[index] = 0;
	    		break;
	    	case -1:
	    		inFlight[index] = 0;
	    		break;
	    	case 99: 
	    		scheduleRetry(index);
	    		break;
	    	case 4: 
	    		scheduleRetry(index);
	    		break;
	    	}
    	}
      }
    }
}
