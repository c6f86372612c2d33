// Stand-in for the host client's static API: the inventory, 28 slots.
package net.unethicalite.api.items;

import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.Item;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.client.Static;

public class Inventory
{
	private static List<Item> items()
	{
		return Static.getClient().inventory;
	}

	public static List<Item> getAll(int... ids)
	{
		return Items.filter(items(), Predicates.ids(ids));
	}

	public static Item getFirst(Predicate<Item> filter)
	{
		return Items.filter(items(), filter).stream().findFirst().orElse(null);
	}

	public static Item getFirst(int... ids)
	{
		return getFirst(Predicates.ids(ids));
	}

	public static boolean contains(Predicate<Item> filter)
	{
		return getFirst(filter) != null;
	}

	public static boolean contains(int... ids)
	{
		return getFirst(ids) != null;
	}

	public static int getCount(Predicate<Item> filter)
	{
		return Items.filter(items(), filter).size();
	}

	public static int getCount(int... ids)
	{
		return getCount(false, ids);
	}

	// With stacks, each item counts its quantity; else each item counts one.
	public static int getCount(boolean stacks, int... ids)
	{
		return Items.filter(items(), Predicates.ids(ids)).stream().mapToInt(i -> stacks ? i.getQuantity() : 1).sum();
	}

	public static int getFreeSlots()
	{
		return 28 - items().size();
	}

	public static boolean isFull()
	{
		return getFreeSlots() == 0;
	}
}
