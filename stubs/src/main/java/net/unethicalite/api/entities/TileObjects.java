// Stand-in for the host client's static API: objects of the world.
package net.unethicalite.api.entities;

import java.util.List;
import java.util.function.Predicate;

import net.runelite.api.TileObject;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.client.Static;

public class TileObjects
{
	public static List<TileObject> getAll(Predicate<TileObject> filter)
	{
		return Entities.filter(Static.getClient().objects, filter);
	}

	public static List<TileObject> getAll(int... ids)
	{
		return getAll(Predicates.ids(ids));
	}

	public static TileObject getNearest(Predicate<TileObject> filter)
	{
		return Entities.nearest(Static.getClient().objects, null, filter);
	}

	public static TileObject getNearest(int... ids)
	{
		return getNearest(Predicates.ids(ids));
	}
}
