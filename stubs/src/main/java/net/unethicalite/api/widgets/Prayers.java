// Stand-in for the host client's static API: prayers.
package net.unethicalite.api.widgets;

import java.util.List;

import net.runelite.api.Prayer;
import net.unethicalite.client.Static;

public class Prayers
{
	public static int getPoints()
	{
		return Static.getClient().prayerPoints;
	}

	public static boolean isEnabled(Prayer prayer)
	{
		return Static.getClient().prayers.contains(prayer);
	}

	public static boolean anyActive()
	{
		return !Static.getClient().prayers.isEmpty();
	}

	public static void toggle(Prayer prayer)
	{
		Static.getClient().act("toggle " + prayer);
		// Flips at once; in game, only after the click lands.
		if (!Static.getClient().prayers.remove(prayer))
		{
			Static.getClient().prayers.add(prayer);
		}
	}

	public static void disableAll()
	{
		Static.getClient().act("disable prayers");
		Static.getClient().prayers.clear();
	}

	// Flicking leaves exactly the given prayers on.
	public static void flick(List<Prayer> prayers)
	{
		Static.getClient().act("flick " + prayers);
		Static.getClient().prayers.clear();
		Static.getClient().prayers.addAll(prayers);
	}

	public static List<Prayer> getMeleePrayer()
	{
		return List.of(Prayer.PIETY);
	}

	public static List<Prayer> getRangePrayers()
	{
		return List.of(Prayer.RIGOUR);
	}

	public static List<Prayer> getMagePrayers()
	{
		return List.of(Prayer.AUGURY);
	}
}
