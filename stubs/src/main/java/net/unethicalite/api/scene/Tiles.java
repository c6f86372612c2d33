// Stand-in for the host client's static API: the tiles of the scene.
package net.unethicalite.api.scene;

import net.runelite.api.GroundObject;
import net.runelite.api.Tile;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class Tiles
{
	public static Tile getAt(WorldPoint point)
	{
		return new Tile((GroundObject) Static.getClient().objects.stream()
			.filter(o -> o instanceof GroundObject && o.getWorldLocation().equals(point)).findFirst().orElse(null));
	}
}
