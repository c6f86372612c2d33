// Stand-in for the host client's static API: a point of the scene; the stand-in scene starts at world 0,0.
package net.unethicalite.api.coords;

import lombok.Value;
import net.runelite.api.coords.WorldPoint;

@Value
public class ScenePoint
{
	int x;
	int y;

	public static ScenePoint fromWorld(WorldPoint point)
	{
		return new ScenePoint(point.getX(), point.getY());
	}
}
