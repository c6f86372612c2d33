// Stand-in for the host client.
package net.runelite.api;

public enum Prayer
{
	PROTECT_FROM_MELEE, PROTECT_FROM_MISSILES, PROTECT_FROM_MAGIC, REDEMPTION, PIETY, RIGOUR, AUGURY
}
