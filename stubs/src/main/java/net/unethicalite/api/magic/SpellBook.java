// Stand-in for the host client's static API: spellbooks and their spells.
package net.unethicalite.api.magic;

import net.unethicalite.client.Static;

public enum SpellBook
{
	STANDARD;

	public static SpellBook getCurrent()
	{
		return Static.getClient().spellBook;
	}

	public enum Standard
	{
		HIGH_LEVEL_ALCHEMY;

		// The stand-in world holds no runes: a spell can be cast from its own spellbook.
		public boolean canCast()
		{
			return getCurrent() == STANDARD;
		}
	}
}
