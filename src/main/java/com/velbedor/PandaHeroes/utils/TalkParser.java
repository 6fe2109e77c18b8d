/*
 * Loads level dialogue from a JSON resource once into a static list of Conversations, each holding
 * a level and its ordered Dialogues, and looks them up by level. loadTalks must succeed before
 * hasConversation or getConversation can find anything. After a first successful load, later calls
 * return true without reparsing, whatever file is named.
 */
package com.velbedor.PandaHeroes.utils;

import com.velbedor.util.ResLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkParser {
	public static List conversations = new ArrayList();
	/**
	 * Set only after a full parse succeeds, so a failed load can be retried.
	 */
	public static boolean loaded = false;

	/**
	 * Each "DialogueData" element becomes a Conversation; a missing "level" throws and ends the
	 * load.
	 */
	private static void parseConversations(JSONObject json) throws JSONException{		
		if(json.has("DialogueData")){
			JSONArray jsonArr = json.getJSONArray("DialogueData");
			int size = jsonArr.length();
			JSONObject jsonObj;
			for(int i=0; i<size; i++){
				try{
					jsonObj = jsonArr.getJSONObject(i);
				}catch(JSONException e){
					e.printStackTrace();
					continue;
				}
				Conversation conversation = new Conversation();
				conversation.level = jsonObj.getInt("level");
				conversation.dialogues = parseDialogues(jsonObj);
				conversations.add(conversation);
			}
		}
	}

	/**
	 * Linear search that stops at the first match; returns false for an empty list.
	 */
	public static boolean hasConversation(int level) {
		boolean rtn = false;
		if (conversations == null || conversations.size() == 0) {
			return rtn;
		}

		for (int i = 0; i < conversations.size(); i++) {
			if (((Conversation) conversations.get(i)).level == level) {
				rtn = true;
				break;
			}
		}
		return rtn;
	}

	public static boolean loadTalks(String file){
		boolean rtn = false;
		byte[] buf = ResLoader.getRawData(0, file);
		if(buf!=null){
			// The resource is read before this check, so a null read returns false even when talks
			// are already loaded.
			if(loaded){
				rtn = true;
			}else{
				String jsonString = new String(buf);
				// Clearing here drops partial entries left by an earlier failed parse.
				conversations.clear();
				try{
					JSONObject json = new JSONObject(jsonString);
					parseConversations(json);	
					loaded = true;
					rtn = true;
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
		return rtn;
	}
	
	/**
	 * Returns the first Conversation with that level, so later duplicates are never reached; null
	 * when none matches.
	 */
	public static Conversation getConversation(int level){
		for(int i=0; i<conversations.size(); i++){
			if(((Conversation)conversations.get(i)).level==level){
				return (Conversation)conversations.get(i);
			}
		}
		return null;
	}

	/**
	 * Returns an empty list when "Dialogue" is absent; actorID, actorName and content are required
	 * for each entry.
	 */
	private static List parseDialogues(JSONObject obj) throws JSONException {
		List rtn = new ArrayList();
		if (obj.has("Dialogue")) {
			JSONArray jsonArr = obj.getJSONArray("Dialogue");
			int size = jsonArr.length();
			JSONObject jsonObj;
			for (int i = 0; i < size; i++) {
				try {
					jsonObj = jsonArr.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				Dialogue dialogue = new Dialogue();
				dialogue.actorId = jsonObj.getInt("actorID");
				dialogue.actorName = jsonObj.getString("actorName");
				dialogue.content = jsonObj.getString("content");
				rtn.add(dialogue);
			}
		}
		return rtn;
	}

	public static class Conversation {
		public int level;
		public List dialogues = new ArrayList();
	}

	public static class Dialogue {
		public int actorId;
		public String actorName;
		public String content;
	}
}
