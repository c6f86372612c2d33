// Stand-in for the host client's static API: a rectangle of tiles, corners included.
package net.unethicalite.api.coords;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.commons.Rand;

public class RectangularArea
{
	private final int minX, minY, maxX, maxY, plane;

	public RectangularArea(int minX, int minY, int maxX, int maxY, int plane)
	{
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
		this.plane = plane;
	}

	public WorldPoint getRandomTile()
	{
		return new WorldPoint(Rand.nextInt(minX, maxX), Rand.nextInt(minY, maxY), plane);
	}
}
