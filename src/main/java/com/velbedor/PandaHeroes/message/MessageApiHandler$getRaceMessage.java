/*
 * Worker thread that fetches the event list from the event path and passes a non-empty reply to
 * parseRaces. It never calls onLoadResult, so it has no effect on the busy flag.
 */
package com.velbedor.PandaHeroes.message;

import com.velbedor.busiManager.BusiManager;
import com.velbedor.busiManager.CoreNetwork;

public class MessageApiHandler$getRaceMessage extends Thread {


	final MessageApiHandler handler;
	public MessageApiHandler$getRaceMessage(MessageApiHandler handler) {
		super();
		this.handler = handler;
	}
	
	@Override
	public void run()
	{
		try {
			String url = BusiManager.ServerURL + MessageApiHandler.eventPaths[0];
			CoreNetwork network = new CoreNetwork(url);
			String result = network.get();
			if (result == null || result.length() == 0) {
				return;
			} else {
				handler.parseRaces(result);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
}
