// Stand-in for the host client: a point of the loaded scene; the stand-in scene holds every tile.
package net.runelite.api.coords;

import lombok.Value;
import net.runelite.api.Client;

@Value
public class LocalPoint
{
	int x;
	int y;

	public static LocalPoint fromWorld(Client client, WorldPoint point)
	{
		return new LocalPoint(point.getX(), point.getY());
	}
}
