// Stand-in for the host client: a player of the stand-in world.
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class Player extends Actor
{
	public Player(String name, WorldPoint location)
	{
		this.name = name;
		this.location = location;
	}

	@Override
	public String toString()
	{
		return "Player[" + name + "]";
	}
}
