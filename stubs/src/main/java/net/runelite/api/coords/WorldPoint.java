// Stand-in for the host client: a tile of the world.
package net.runelite.api.coords;

import lombok.Value;
import net.runelite.api.Locatable;

@Value
public class WorldPoint implements Locatable
{
	int x;
	int y;
	int plane;

	public WorldPoint dx(int dx)
	{
		return new WorldPoint(x + dx, y, plane);
	}

	public WorldPoint dy(int dy)
	{
		return new WorldPoint(x, y + dy, plane);
	}

	@Override
	public WorldPoint getWorldLocation()
	{
		return this;
	}

	// The larger of the two axis offsets; other planes are out of reach.
	@Override
	public int distanceTo(WorldPoint other)
	{
		return other.plane != plane ? Integer.MAX_VALUE : Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
	}

	public float distanceToHypotenuse(WorldPoint other)
	{
		return (float) Math.hypot(other.x - x, other.y - y);
	}

	public WorldArea toWorldArea()
	{
		return new WorldArea(this, dx(1).dy(1));
	}
}
