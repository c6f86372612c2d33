// Stand-in for the host client: a rectangle of tiles, from its south-west tile up to (not including) its far corner.
package net.runelite.api.coords;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Client;

public class WorldArea
{
	private final WorldPoint from;
	private final int width;
	private final int height;

	public WorldArea(WorldPoint from, WorldPoint to)
	{
		this.from = from;
		this.width = to.getX() - from.getX();
		this.height = to.getY() - from.getY();
	}

	public WorldPoint getCenter()
	{
		return from.dx(width / 2).dy(height / 2);
	}

	public boolean contains(WorldPoint point)
	{
		return point.getPlane() == from.getPlane() && point.getX() >= from.getX() && point.getX() < from.getX() + width
			&& point.getY() >= from.getY() && point.getY() < from.getY() + height;
	}

	public List<WorldPoint> toWorldPointList()
	{
		List<WorldPoint> points = new ArrayList<>();
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				points.add(from.dx(x).dy(y));
			}
		}
		return points;
	}

	public int distanceTo(WorldPoint point)
	{
		int dx = Math.max(0, Math.max(from.getX() - point.getX(), point.getX() - (from.getX() + width - 1)));
		int dy = Math.max(0, Math.max(from.getY() - point.getY(), point.getY() - (from.getY() + height - 1)));
		return Math.max(dx, dy);
	}

	public boolean hasLineOfSightTo(Client world, WorldArea other)
	{
		return hasLineOfSightTo(world, other.from);
	}

	// No obstacle of the world may stand on the straight line between the two tiles.
	public boolean hasLineOfSightTo(Client world, WorldPoint point)
	{
		int steps = Math.max(Math.abs(point.getX() - from.getX()), Math.abs(point.getY() - from.getY()));
		for (int i = 1; i < steps; i++)
		{
			WorldPoint step = from.dx(Math.round((point.getX() - from.getX()) * i / (float) steps))
				.dy(Math.round((point.getY() - from.getY()) * i / (float) steps));
			if (world.obstacles.contains(step))
			{
				return false;
			}
		}
		return true;
	}
}
