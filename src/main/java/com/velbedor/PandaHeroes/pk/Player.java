/*
 * Holds one fighter's stats, record, skills and props for PK and contest battles. The constructor
 * fills defaults through resetFields. For index 0 it then copies the local player's values from
 * GameSaveData along with the device id. Other fighters keep defaults and a random skill type
 * until loadFromJson fills them from a server object; that method also sorts the skill ids into
 * two groups and keeps the larger group as slots. useChance counts down chances and tells
 * PkManager when they run out.
 */
package com.velbedor.PandaHeroes.pk;

import com.velbedor.PandaHeroes.data.GameSaveData;
import com.velbedor.PandaHeroes.utils.Constants;
import com.velbedor.XiaoMi.Equipment;
import com.velbedor.xmpanda.Main;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Player {
	/**
	 * Read once, when the class is first used, so Main.instance must already be set.
	 */
	public static final String defaultName = Main.instance.getString(2131034331);
	/**
	 * Three slots that start at -1; setSkillSlots only writes non-negative values.
	 */
	private int[] skills;
	private String name;
	private int maxHp;
	private int hp;
	private int maxMp;
	private int mp;
	private int atk;
	private float defense;
	private int wins;
	private int losses;
	/**
	 * Kept at three times wins by setWins and loadFromJson; setLosses leaves it unchanged.
	 */
	private int winPoints;
	private short skillType;
	private int level;
	private boolean paid;
	private int remainingChances;
	private int[] propCounts; 
	private String displayName;
	private String nickname;
	private String imei;
	private String playerId;
	/**
	 * Set to 1 at the end of loadFromJson, even when parsing stopped early.
	 */
	private int dataLoaded;
	

	/**
	 * Index 0 builds the local player from saved stats, with maxMp taken from the attack value and
	 * atk from the speed value. Any other index picks skill type 0 or 1 at random: Math.random() *
	 * 2 lies in [0, 2) and the cast truncates it.
	 */
	public Player(int i) {
		skills = new int[3];
		skills[0] = -1;
		skills[1] = -1;
		skills[2] = -1;
		remainingChances = 2;
		skillType = GameSaveData.getInstance().getAttackType();
		// Runs before the index 0 branch so the saved values overwrite the defaults.
		resetFields();

		if (i == 0) 
		{
			maxHp = GameSaveData.getInstance().getHp();
			hp = maxHp; 
			maxMp = GameSaveData.getInstance().getAttack();
			mp = maxMp;
			atk = GameSaveData.getInstance().getSpeed();
			defense = GameSaveData.getInstance().getDefenseRate();
			skillType = GameSaveData.getInstance().getAttackType();
			// A clone, so later changes to this fighter's props do not reach the saved equipment
			// array.
			propCounts = GameSaveData.getInstance().getEquipment().clone();
			displayName = GameSaveData.getInstance().getMyName(); 
			nickname = Equipment.getInstance(Main.instance).getDeviceId();
		} else
			skillType = (short)(Math.random() * 2);
	}

    /**
     * Sets zero stats, defense 1.0, the default name, an empty record, level 0, not paid, a
     * four-entry prop array, and an empty display name and nickname. hp, mp, skills and
     * remainingChances are left as they were.
     */
    private void resetFields()
    {
        maxHp = 0;
        maxMp = 0;
        atk = 0;
        defense = 1.0f;
        name = defaultName;
        this.wins = 0;
        this.losses = 0;
        this.winPoints = this.wins * 3;
        skillType = GameSaveData.getInstance().getAttackType();
        level = 0;
        paid = false;
        propCounts = new int[4];
        for (int i = 0; i < 3; i++)
        {
            this.propCounts[i] = 0;
            
        }
        dataLoaded = 0;
        displayName = "";
        nickname = "";
    }

    public final String getName() {
        return name;
    }

    public final void setLosses(int losses) {
        this.losses = losses;
    }

    public final void setCurrentHpMp(int hp, int mp) {
        this.hp = hp;
        this.mp = mp;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Copies the map's non-negative values into skills in the map's iteration order, stopping
     * after three; slots past the last copied value keep their old contents. For example, a map
     * holding 1 and 4 fills skills[0] and skills[1] and leaves skills[2] unchanged.
     */
    public final void setSkillSlots(HashMap exstskills)
    {
        if (exstskills == null)
        {
            return;
        }
        int i = 0;
        Iterator iterator = exstskills.entrySet().iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Map.Entry entry = (Map.Entry)iterator.next();
            int j = ((Integer)entry.getValue()).intValue();
            if (j >= 0)
            {
                skills[i] = j;
                i++;
                if (i >= 3)
                {
                    return;
                }
            }
        } while (true);
    }

    /**
     * Each key is optional, and only keys that are present overwrite fields. hp and mp set both
     * the maximum and the current value, and win also sets winPoints; for example, 5 wins give 15
     * points. A JSONException stops reading at that key and keeps the fields set before it.
     */
    public final void loadFromJson(JSONObject jb)
    {
        try
        {
            if (jb.has("displayName"))
            {
                displayName = jb.getString("displayName");
            }
            if (jb.has("imei"))
            {
                imei = jb.getString("imei");
            }
            if (jb.has("playerId"))
            {
                playerId = jb.getString("playerId");
            }
            if (jb.has("hp"))
            {
                maxHp = jb.getInt("hp");
                hp = maxHp;
            }
            if (jb.has("mp"))
            {
                maxMp = jb.getInt("mp");
                mp = maxMp;
            }
            if (jb.has("atk"))
            {
                atk = jb.getInt("atk");
            }
            if (jb.has("def"))
            {
                defense = (float) jb.getDouble("def");
            }
            if (jb.has("win"))
            {
                wins = jb.getInt("win");
                winPoints = wins * 3;
            }
            if (jb.has("lose"))
            {
                losses = jb.getInt("lose");
            }
            // The name key fills nickname, not the name field.
            if (jb.has("name"))
            {
                nickname = jb.getString("name");
            }
            if (jb.has("level"))
            {
                level = jb.getInt("level");
            }
            if (jb.has("paid"))
            {
                paid = jb.getBoolean("paid");
            }
            // Read after paid, so isPaid wins when both keys are present.
            if (jb.has("isPaid"))
            {
                paid = jb.getBoolean("isPaid");
            }
            if (jb.has("skills"))
            {
                JSONArray jsonarray = jb.getJSONArray("skills");
                int k;
                int i1;
                HashMap map;
                HashMap map1;
                int j;
                int l;
                // Both maps act as sets of positions. Each skill id found in group1Ids or
                // group2Ids records its index in that array as both key and value. The slots
                // therefore get group positions, not raw skill ids.
                map = new HashMap(Constants.group1Ids.length);
                map1 = new HashMap(Constants.group2Ids.length);
                j = jsonarray.length();
                // 统计对手技能分别属于哪一类技能
                for (i1 = 0; i1 < j; i1++)
                {
                    k = jsonarray.getInt(i1);
                    l = 0; while (l < Constants.group1Ids.length) {
                        if (k == Constants.group1Ids[l])
                        {
                        	map.put(Integer.valueOf(l), Integer.valueOf(l));
                            break;
                        }
                        l++;
                    }
                    for (l = 0; l < Constants.group2Ids.length; l++)
                        if (k == Constants.group2Ids[l])
                        {
                        	map1.put(Integer.valueOf(l), Integer.valueOf(l));
                            break;
                        }
                }
                // An empty group gets position 0 as a placeholder. With no matching ids both sizes
                // are 1, the tie picks type 0, and slot 0 gets position 0.
                if (map.size() == 0)
                {
                	map.put(Integer.valueOf(0), 0);
                }
                if (map1.size() == 0)
                {
                	map1.put(Integer.valueOf(0), 0);
                }
                // Ties go to type 0. For example, ids at group1 positions 1 and 4 and at group2
                // position 2 give sizes 2 and 1, so the type is 0 and the slots come from the
                // first map.
                if (map.size() >= map1.size())
                {
                    skillType = 0;
                }
                else
                {
                    skillType = 1;
                }
                if (skillType == 1)
                {
                    setSkillSlots(map1);
                }
                else
                {
                    setSkillSlots(map);
                }
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        dataLoaded = 1;
    }

    public final void setSkillType(short stype)
    {
        skillType = stype;
    }

    /**
     * Stores a clone, while setEquipment keeps the caller's array itself.
     */
    public final void setPropCounts(int props[])
    {
        propCounts = props.clone();
    }

    public final void setEquipment( int[] props, short stype)
    {
        propCounts = props;
        skillType = stype;
    }

    public final int getAtk() {
		return atk;
	}

	public final void setWins(int wins) {
		this.wins = wins;
		this.winPoints = wins * 3;
	}

	public final void setMaxHpMp( int m, int n) {
		
			maxHp = m;
			hp = maxHp;
			
			maxMp = n;
			mp = maxMp;


	}
	public final void setName(String name) {
		this.name = name;
	}

	public final void setActiveSkills(int[] skillPool) {
		this.skills = skillPool;
	}

	public final float getDefense()
    {
        return defense;
    }

    public final short getSkillType()
    {
        return skillType;
    }

    public final int[] getPropCounts()
    {
        return propCounts;
    }

    public final int getWins()
    {
        return wins;
    }

    public final int getPvpCount()
    {
        return wins + losses;
    }

    /**
     * For example, 3 wins and 1 loss give 0.75.
     */
    public final float getWinRate()
    {
        if (wins + losses == 0)
        {
            return 0.0f;
        }
        else
        {
            return (float)wins / (float)(wins + losses);
        }
    }

    public final int getWinPoints()
    {
        return winPoints;
    }

	public final String getDisplayName()
    {
        return displayName;
    }

    public final int getMaxHp()
    {
        return maxHp;
    }

    public final int getHp()
    {
        return hp;
    }

    public final int getMaxMp()
    {
        return maxMp;
    }

    /**
     * Float division of current hp by maximum hp; for example, 50 of 200 gives 0.25.
     */
    public final float getHpRatio()
    {
        return (float)hp / (float)maxHp;
    }

    public final float getMpRatio()
    {
        return (float)mp / (float)maxMp;
    }

    public final String getNickname()
    {
        return nickname;
    }

    public final int getLevel()
    {
        return level;
    }

    public final boolean isVip()
    {
        return paid;
    }

    public final boolean isOutOfChances()
    {
        return remainingChances <= 0;
    }

    /**
     * Each call lowers the count. From the starting 2, the second call reaches 0 and notifies
     * PkManager with the nickname, and any further call notifies again.
     */
    public final void useChance()
    {
        remainingChances--;
        if (remainingChances <= 0)
        {
        	PkManager.getInstance().onRivalOutOfChances(nickname);
        }
    }


    public final int[] getSkills()
    {
        return skills;
    }

	public final String getImei() {
		return imei;
	}
}
