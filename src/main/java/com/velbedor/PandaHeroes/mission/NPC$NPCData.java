package com.velbedor.PandaHeroes.mission;

/**
 * Pairs a dialogue configuration with its text, linked to an owning NPC.
 */
class NPC$NPCData
{
	public DialogueCfg cfg;
	public String text;
	final NPC owner;
	public NPC$NPCData(NPC owner,DialogueCfg cfg, String text)
	{
		this.cfg = cfg;
		this.text = text;
		this.owner = owner;
	} 
}
