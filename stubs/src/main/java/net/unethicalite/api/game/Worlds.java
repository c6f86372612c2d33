// Stand-in for the host client's static API: the world hopper.
package net.unethicalite.api.game;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.World;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.client.Static;

public class Worlds
{
	public static boolean isHopperOpen()
	{
		return Static.getClient().hopperOpen;
	}

	public static void openHopper()
	{
		Static.getClient().act("open hopper");
		Static.getClient().hopperOpen = true;
	}

	public static World getCurrentWorld()
	{
		return Static.getClient().currentWorld;
	}

	public static World getRandom(Predicate<World> filter)
	{
		List<World> worlds = Static.getClient().worlds.stream().filter(filter).collect(Collectors.toList());
		return worlds.isEmpty() ? null : worlds.get(Rand.nextInt(0, worlds.size() - 1));
	}

	public static void hopTo(World world)
	{
		Static.getClient().act("hop " + world);
		if (world != null)
		{
			// Switches at once; the real hop takes time.
			Static.getClient().currentWorld = world;
		}
	}
}
