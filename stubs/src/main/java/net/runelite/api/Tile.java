// Stand-in for the host client: a tile of the stand-in world.
package net.runelite.api;

public class Tile
{
	private final GroundObject groundObject;

	public Tile(GroundObject groundObject)
	{
		this.groundObject = groundObject;
	}

	public GroundObject getGroundObject()
	{
		return groundObject;
	}
}
