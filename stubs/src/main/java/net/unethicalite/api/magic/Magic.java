// Stand-in for the host client's static API: casting spells.
package net.unethicalite.api.magic;

import net.unethicalite.client.Static;

public class Magic
{
	public static boolean canCast(SpellBook.Standard spell)
	{
		return spell.canCast();
	}

	public static void cast(SpellBook.Standard spell)
	{
		Static.getClient().act("cast " + spell);
	}
}
