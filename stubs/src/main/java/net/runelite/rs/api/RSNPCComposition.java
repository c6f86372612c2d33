// Stand-in for the host client: an NPC's definition, with the overhead icons it shows.
package net.runelite.rs.api;

public class RSNPCComposition
{
	public short[] overheadIcons;

	public short[] getRsOverheadIcons()
	{
		return overheadIcons;
	}
}
