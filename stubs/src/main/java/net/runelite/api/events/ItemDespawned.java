// Stand-in for the host client: an event it posts.
package net.runelite.api.events;

import net.runelite.api.TileItem;

import lombok.Value;

@Value
public class ItemDespawned
{
	TileItem item;
}
