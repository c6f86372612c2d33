// Stand-in for the host client.
package net.runelite.api;

public enum EquipmentInventorySlot
{
	HEAD, WEAPON, BODY, SHIELD, LEGS
}
