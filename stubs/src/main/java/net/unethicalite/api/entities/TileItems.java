// Stand-in for the host client's static API: items on the ground.
package net.unethicalite.api.entities;

import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.TileItem;
import net.unethicalite.client.Static;

public class TileItems
{
	public static List<TileItem> getAll(Predicate<TileItem> filter)
	{
		return Entities.filter(Static.getClient().groundItems, filter);
	}
}
