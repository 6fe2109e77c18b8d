package com.velbedor.PandaHeroes.mission;

/**
 * Pairs an id with a count. It is linked to the MagicFindImpl given as its owner.
 */
class MagicFindImpl$TypeCount
{
    final MagicFindImpl owner;
    public int id;
    public int count;

    
	
	public MagicFindImpl$TypeCount(MagicFindImpl owner, int id, int count)
	{
		super();
		this.owner = owner;
		this.id = id;
		this.count = count;
	}
}
