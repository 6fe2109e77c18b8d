/*
 * Worker thread that posts version, game name and platform to the notification path. It puts the
 * returned notice at the head of the shared messages vector. It reads responseCode with -1 as the
 * default, asks for another load on 4, and reports the code to onLoadResult from finally.
 */
package com.velbedor.PandaHeroes.message;

import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;
import com.velbedor.busiManager.utl.Constants;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONObject;

class MessageApiHandler$getPublicMessage extends Thread {

    int responseCode;
    final MessageApiHandler handler;

    public MessageApiHandler$getPublicMessage(MessageApiHandler handler) {
        this.handler = handler;
        responseCode = -1;
    }
	@Override
	public void run()
	{
		String title = "";
		String content = "";
		responseCode = -1;
		try {
			String url = BusiManager.ServerURL+MessageApiHandler.notificationPaths[0];
			CoreNetwork network = new CoreNetwork(url);
			UrlEncodedFormEntity posEntity = BusiManager.Instance().genReqPairData(
					3, new String[] { Constants.VERSION, "pandaHeroes", Constants.PLATFORM });
			// A null request body ends the run, and -1 is still reported.
			if (posEntity == null) {
				return;
			}
			String result = network.post(posEntity);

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
				if (root.has("title")) {
					title = root.getString("title");
				}

				if (root.has("content")) {
					content = root.getString("content");
				}
				if (content.trim().length() == 0 || title.trim().length() == 0) {
                    // Index 0 places the notice first when it is added and shifts earlier entries
                    // back by one.
                    handler.messages.add(0, " ");
				} else {
                    handler.messages.add(0, title + "\n" + content);
				}
				handler.loaded = true;
			} else if (responseCode == 4) {
				MessageApiHandler.getInstance().loadMessages(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally
		{
			MessageApiHandler.getInstance().onLoadResult(0,responseCode);
		}

	}
}
