// Stand-in for the host client's static API: waits on the game.
package net.unethicalite.api.commons;

import net.unethicalite.client.Static;

public class Time
{
	public static void sleepTick()
	{
		// Returns at once; the real call waits a tick.
		Static.getClient().act("sleep tick");
	}
}
