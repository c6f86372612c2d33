// Stand-in for the host client's static API: walking and running.
package net.unethicalite.api.movement;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class Movement
{
	public static WorldPoint getDestination()
	{
		return Static.getClient().destination;
	}

	// Scene coordinates; the stand-in scene starts at world 0,0 on the player's plane.
	public static void setDestination(int sceneX, int sceneY)
	{
		walkTo(new WorldPoint(sceneX, sceneY, Static.getClient().getLocalPlayer().getWorldLocation().getPlane()));
	}

	public static void walkTo(WorldPoint point)
	{
		Static.getClient().act("walk " + point.getX() + "," + point.getY());
		Static.getClient().destination = point;
	}

	// Walk again once the player has stopped or is close to where it was going.
	public static boolean shouldWalk()
	{
		WorldPoint destination = getDestination();
		return !Static.getClient().getLocalPlayer().isMoving() || destination == null
			|| destination.distanceTo(Static.getClient().getLocalPlayer().getWorldLocation()) < 5;
	}

	public static int getRunEnergy()
	{
		return Static.getClient().runEnergy;
	}

	public static boolean isRunEnabled()
	{
		return Static.getClient().runEnabled;
	}

	public static boolean isStaminaBoosted()
	{
		return Static.getClient().staminaBoosted;
	}

	public static void toggleRun()
	{
		Static.getClient().act("toggle run");
		Static.getClient().runEnabled = !isRunEnabled();
	}
}
