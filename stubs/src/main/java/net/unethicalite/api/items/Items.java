// Stand-in for the host client's static API: the filter its item classes share.
package net.unethicalite.api.items;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Item;

class Items
{
	static List<Item> filter(List<Item> items, Predicate<Item> filter)
	{
		return items.stream().filter(filter).collect(Collectors.toList());
	}
}
