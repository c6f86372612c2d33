// Stand-in for the host client.
package net.runelite.api;

public enum Skill
{
	HITPOINTS, PRAYER
}
