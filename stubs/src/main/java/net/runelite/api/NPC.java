// Stand-in for the host client: an NPC of the stand-in world.
package net.runelite.api;

import java.util.Arrays;
import java.util.function.Predicate;

import net.runelite.api.coords.WorldPoint;
import net.runelite.rs.api.RSNPCComposition;

public class NPC extends Actor implements Identifiable
{
	private final int id;
	public String[] actions = {};
	public final RSNPCComposition composition = new RSNPCComposition();

	public NPC(int id, String name, WorldPoint location)
	{
		this.id = id;
		this.name = name;
		this.location = location;
	}

	@Override
	public int getId()
	{
		return id;
	}

	public RSNPCComposition getComposition()
	{
		return composition;
	}

	public boolean hasAction(Predicate<String> action)
	{
		return Arrays.stream(actions).anyMatch(action);
	}

	@Override
	public String toString()
	{
		return "NPC[" + id + "]";
	}
}
