/*
 * Dialogue configuration that holds an untyped list of entries, empty at first.
 */
package com.velbedor.PandaHeroes.mission;

import java.util.ArrayList;

public class DialogueCfg {
	private ArrayList entries = new ArrayList();
}
