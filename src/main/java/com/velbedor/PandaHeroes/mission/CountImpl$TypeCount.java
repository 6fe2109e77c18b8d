/*
 * Holds one id and its count. It is linked to the CountImpl passed in as its owner.
 */
package com.velbedor.PandaHeroes.mission;

class CountImpl$TypeCount
{
    
    public CountImpl$TypeCount(CountImpl owner, int id, int count)
    {
        super();
        this.owner = owner;
        this.id = id;
        this.count = count;
    }

    
	final CountImpl owner;
	public int id;
	public int count;

}
