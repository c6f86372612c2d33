// Stand-in for the host client's static API: what blocks movement.
package net.unethicalite.api.movement;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class Reachable
{
	public static boolean isObstacle(WorldPoint point)
	{
		return Static.getClient().obstacles.contains(point);
	}
}
