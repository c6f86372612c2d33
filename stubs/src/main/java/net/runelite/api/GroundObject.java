// Stand-in for the host client: a ground object (floor tile) of the stand-in world.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class GroundObject extends TileObject
{
	public GroundObject(int id, String name, WorldPoint location)
	{
		super(id, name, location);
	}
}
