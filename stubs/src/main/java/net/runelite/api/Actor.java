// Stand-in for the host client: a player or NPC of the stand-in world.
package net.runelite.api;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public abstract class Actor implements Locatable
{
	public String name;
	public WorldPoint location;
	public Actor interacting;
	public int animation = -1, size = 1;
	public boolean dead, moving;

	public String getName()
	{
		return name;
	}

	@Override
	public WorldPoint getWorldLocation()
	{
		return location;
	}

	public WorldArea getWorldArea()
	{
		return new WorldArea(location, location.dx(size).dy(size));
	}

	public Actor getInteracting()
	{
		return interacting;
	}

	public int getAnimation()
	{
		return animation;
	}

	public boolean isDead()
	{
		return dead;
	}

	public boolean isMoving()
	{
		return moving;
	}

	public void interact(String action)
	{
		Static.getClient().act("interact " + this + " " + action);
	}
}
