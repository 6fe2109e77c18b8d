/*
 * Wraps a dialogue configuration with a progress value that starts at zero.
 */
package com.velbedor.PandaHeroes.mission;

public class DialogueImpl {
	private DialogueCfg cfg;
	private int progress;

	public DialogueImpl(DialogueCfg cfg) {
		this.progress = 0;
		this.cfg = cfg;
	}
}
