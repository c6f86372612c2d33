// Stand-in for the host client: an object on a tile of the stand-in world.
package net.runelite.api;

import java.util.Arrays;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class TileObject implements Locatable, Identifiable
{
	private final int id;
	private final String name;
	private final WorldPoint location;
	public String[] actions = {};

	public TileObject(int id, String name, WorldPoint location)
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

	public String getName()
	{
		return name;
	}

	@Override
	public WorldPoint getWorldLocation()
	{
		return location;
	}

	public String[] getActions()
	{
		return actions;
	}

	public boolean hasAction(String... names)
	{
		return Arrays.stream(names).anyMatch(Arrays.asList(actions)::contains);
	}

	public void interact(String... names)
	{
		Static.getClient().act("interact " + this + " " + String.join("|", Arrays.asList(names)));
	}

	public void interact(int index)
	{
		Static.getClient().act("interact " + this + " #" + index);
	}

	public Point menuPoint()
	{
		return new Point(location.getX(), location.getY());
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[" + id + "]";
	}
}
