// Stand-in for the host client.
package net.runelite.api;

public enum HeadIcon
{
	MELEE, RANGED, MAGIC, RETRIBUTION, SMITE, REDEMPTION
}
