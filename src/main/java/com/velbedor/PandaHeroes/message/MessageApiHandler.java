/*
 * Loads in-game messages and race events through one lazily created shared instance. loadMessages
 * marks load type 0 busy in statusFlags and starts three worker threads: public, per-device and
 * race messages. The two message threads add to the shared messages vector and report back through
 * onLoadResult. That call clears the busy flag on code 0 or -1, and calls retry on codes 4, 8 and
 * 99. parseRaces fills raceList from a delimited reply.
 */
package com.velbedor.PandaHeroes.message;

import java.util.StringTokenizer;
import java.util.Vector;

public final class MessageApiHandler {

	private static MessageApiHandler instance = null;
	public static final String[] messagePaths = { "api/message" };
	public static final String[] notificationPaths = { "gameversions/notification" };
	public static final String[] eventPaths = { "api/common/config/events" };
	// 1 while a load of that type is running, 0 otherwise
	private int[] statusFlags = {0};
	/**
	 * Retries left per load type. retry counts this down from 2 and puts it back to 2 once it is
	 * used up.
	 */
	private int[] retryCounts = {2};
	boolean loaded = false;
	private Vector raceList = new Vector(5);
	
	Vector messages = new Vector(3);

	private MessageApiHandler() {
		
	}

	public static MessageApiHandler getInstance() {
		if (instance == null) {
			instance = new MessageApiHandler();
		}

		return instance;
	}

	/**
	 * Clears the busy flag first so loadMessages can start again. From a count of 2, a failing
	 * load runs twice more (2 to 1, 1 to 0), and the third call only resets the count to 2.
	 */
	private void retry(int type) {
		statusFlags[type] = 0;
		if (retryCounts[type] <= 0) {
			retryCounts[type] = 2;
			return;
		}
		loadMessages(type);
		retryCounts[type]--;
	}

	public final void loadMessages(int type) {
		// Check and set happen under one lock, so two callers cannot both start a load. The type
		// must be 0, since the flag and count arrays have one slot.
		synchronized (statusFlags) {
			if (statusFlags[type] != 0) {
				return;
			}
			statusFlags[type] = 1;
		}
		switch (type) {
		case 0:
			try {
				new MessageApiHandler$getPublicMessage(this).start();
			} catch (Exception e) {
				getInstance().onLoadResult(0, -1);
				e.printStackTrace();
			}

			try {
				new MessageApiHandler$getMyMessage(this).start();
			} catch (Exception e) {
				getInstance().onLoadResult(0, -1);
				e.printStackTrace();
			}

			try {
				new MessageApiHandler$getRaceMessage(this).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void onLoadResult(int type, int code) {

		if (statusFlags[0] == 1) {
			switch (code) {
			case 0:
				statusFlags[0] = 0;
				break;
			case 4:
				retry(0);
				break;
			case 8:
				retry(0);
				break;
			case 99:
				retry(0);
				break;
			case -1:
				statusFlags[0] = 0;
				break;
			default:
				statusFlags[0] = 0;
				break;
			}
		}

	}

	public final void parseRaces(String raceEvents) {
		StringTokenizer stk = new StringTokenizer(raceEvents, "|", true);
		raceList.removeAllElements();

		// tokens alternate between an event and its "|" delimiter
		while (stk.hasMoreElements()) {
			String msgContent = stk.nextToken();
			if ("|".equals(msgContent)) {
				continue;
			}
			raceList.add(msgContent);
			if (stk.hasMoreTokens()) {
				stk.nextToken();
			}
		}
	}

	public final Vector getMessages() {
		if (messages.size() == 0){
			// Adds a placeholder entry so callers always get at least one entry.
			messages.add("");
		}
		return messages;
	}
	
	
	public final Vector getRaceMessages()
	{
		return raceList;
	}

}
