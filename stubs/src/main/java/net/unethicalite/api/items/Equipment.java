// Stand-in for the host client's static API: worn equipment; an item's slot is its EquipmentInventorySlot's ordinal.
package net.unethicalite.api.items;

import java.util.List;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.client.Static;

public class Equipment
{
	public static List<Item> getAll()
	{
		return Static.getClient().equipment;
	}

	public static boolean contains(int... ids)
	{
		return !Items.filter(getAll(), Predicates.ids(ids)).isEmpty();
	}

	public static Item fromSlot(EquipmentInventorySlot slot)
	{
		return getAll().stream().filter(i -> i.getSlot() == slot.ordinal()).findFirst().orElse(null);
	}
}
