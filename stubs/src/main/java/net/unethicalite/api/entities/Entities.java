// Stand-in for the host client's static API: the queries its entity classes share.
package net.unethicalite.api.entities;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

class Entities
{
	static <T> List<T> filter(List<T> all, Predicate<? super T> filter)
	{
		return all.stream().filter(filter).collect(Collectors.toList());
	}

	static <T extends Locatable> T nearest(List<T> all, WorldPoint from, Predicate<? super T> filter)
	{
		WorldPoint origin = from != null ? from : Static.getClient().getLocalPlayer().getWorldLocation();
		return all.stream().filter(filter).min(Comparator.comparingInt(e -> e.distanceTo(origin))).orElse(null);
	}
}
