// Stand-in for the host client: a game object of the stand-in world.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class GameObject extends TileObject
{
	public GameObject(int id, String name, WorldPoint location)
	{
		super(id, name, location);
	}
}
