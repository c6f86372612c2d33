// Stand-in for the host client: an item lying on the ground of the stand-in world.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.scene.Tiles;
import net.unethicalite.client.Static;

public class TileItem implements Locatable, Identifiable
{
	private final int id;
	private final WorldPoint location;

	public TileItem(int id, WorldPoint location)
	{
		this.id = id;
		this.location = location;
	}

	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public WorldPoint getWorldLocation()
	{
		return location;
	}

	public Tile getTile()
	{
		return Static.getClient().groundItems.contains(this) ? Tiles.getAt(location) : null;
	}

	public void interact(String action)
	{
		Static.getClient().act("interact " + this + " " + action);
	}

	@Override
	public String toString()
	{
		return "TileItem[" + id + "]";
	}
}
