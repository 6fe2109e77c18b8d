/*
 * Worker thread that fetches this device's messages from the message path plus the device id and
 * merges them into the handler's shared vector. run reads responseCode from the JSON reply, with
 * -1 as the default. On 0 it parses messages and sets loaded, and on 4 it asks for another load.
 * The finally block always reports the code to onLoadResult, so the busy flag is cleared or a
 * retry begins.
 */
package com.velbedor.PandaHeroes.message;

import com.velbedor.XiaoMi.Equipment;
import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.xmpanda.Main;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageApiHandler$getMyMessage extends Thread {

	final MessageApiHandler handler;
	int responseCode;
	
    public MessageApiHandler$getMyMessage(MessageApiHandler handler) {
		super();
		this.handler = handler;
		responseCode = -1;
	}


	@Override
	public void run()
	{
		responseCode = -1;
		try {
			String url = BusiManager.ServerURL + MessageApiHandler.messagePaths[0];
			String completeTail = "/pandaHeroes";
			String command = url + completeTail + "/" + Equipment.getInstance(Main.instance).getDeviceId();
			CoreNetwork network = new CoreNetwork(command);
			String result = network.get();

			// An empty reply ends the run early, and finally still reports -1.
			if (result == null || result.length() == 0) {
				return;
			}

			JSONObject root = new JSONObject(result);

			if (root.has("responseCode")) {
				responseCode = Integer.parseInt(root.getString("responseCode"));
			}else
			{
				responseCode = -1;

			}
			if (responseCode == 0) {

				if (root.has("messages")) {
					parseMessages(root);}
				handler.loaded = true;
			} else if (responseCode == 4) {
				MessageApiHandler.getInstance().loadMessages(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			MessageApiHandler.getInstance().onLoadResult(0, responseCode);
		}

	}


	/**
	 * Type "2" entries go near the front: at index 0 when the vector is empty, otherwise at index
	 * 1 so the current first entry stays first. Type "1" entries are appended. For example, ["A"]
	 * plus a type 2 entry with title "T" and text "X" gives ["A", "T\n          X"].
	 */
	private void parseMessages(JSONObject json) {
		try {
			JSONArray arr = json.getJSONArray("messages");
			JSONObject currMsg;
			String message = "";
			String msgTitle = "";
			String msgContent = "";
			int msgSize = arr.length();

			for (int i = 0; i < msgSize; i++) {
				currMsg = (JSONObject) arr.get(i);
				msgTitle = "";
				msgContent = "";
				if (currMsg.has("type")) {
					String type = currMsg.getString("type");

					if ("2".equals(type)) {
						if (currMsg.has("title")) {
							msgTitle = currMsg.getString("title");
						}
						if (currMsg.has("text")) {
							msgContent = currMsg.getString("text");
						}
						// A blank title or text stores a single-space placeholder in place of the
						// entry.
						if (msgContent.trim().length() == 0 || msgTitle.trim().length() == 0) {
							if (handler.messages.size() == 0) {
								handler.messages.add(0, " ");
							} else {
								handler.messages.add(1, " ");
							}
						} else {
							if (handler.messages.size() == 0) {
								handler.messages.add(0, msgTitle + "\n          " + msgContent);
							} else {
								handler.messages.add(1, msgTitle + "\n          " + msgContent);
							}
						}
					} else if ("1".equals(type)) {
						if (currMsg.has("title")) {
							msgTitle = currMsg.getString("title");
						}
						if (currMsg.has("text")) {
							msgContent = currMsg.getString("text");
						}
						if (msgContent.trim().length() == 0 || msgTitle.trim().length() == 0) {
							// A blank type 1 entry is skipped, and later entries are still read.
							continue;
						} else {
							message = msgTitle + "\n          " + msgContent;
							handler.messages.add(message);
						}
					}

				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

}
