// Stand-in for the host client's static API: special attack.
package net.unethicalite.api.game;

import net.unethicalite.client.Static;

public class Combat
{
	public static int getSpecEnergy()
	{
		return Static.getClient().specialEnergy;
	}

	public static boolean isSpecEnabled()
	{
		return Static.getClient().specialEnabled;
	}

	public static void toggleSpec()
	{
		// Flips at once; in game, only after the click lands.
		Static.getClient().act("toggle special attack");
		Static.getClient().specialEnabled = !isSpecEnabled();
	}
}
