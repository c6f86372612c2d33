// Stand-in for the host client's renderer: projects world tiles onto a flat canvas, eight pixels a tile.
package net.runelite.api;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.List;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public class Perspective
{
	private static final int TILE = 8;

	private static Polygon square(int x, int y, int width, int height)
	{
		int left = (x % 64) * TILE, top = (63 - y % 64) * TILE;
		return new Polygon(new int[]{left, left + width * TILE, left + width * TILE, left},
			new int[]{top, top, top - height * TILE, top - height * TILE}, 4);
	}

	public static List<Polygon> getLinePolyList(Client client, WorldPoint from, WorldPoint to)
	{
		return List.of(square(from.getX(), from.getY(), to.getX() - from.getX() + 1, to.getY() - from.getY() + 1));
	}

	public static Polygon getCanvasTilePoly(Client client, LocalPoint point)
	{
		return square(point.getX(), point.getY(), 1, 1);
	}

	public static Point getCanvasTextLocation(Client client, Graphics2D graphics, LocalPoint point, String text, int zOffset)
	{
		Polygon tile = getCanvasTilePoly(client, point);
		return new Point(tile.xpoints[0], tile.ypoints[0] - zOffset);
	}
}
