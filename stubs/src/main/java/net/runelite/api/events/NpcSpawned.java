// Stand-in for the host client: an event it posts.
package net.runelite.api.events;

import net.runelite.api.NPC;

import lombok.Value;

@Value
public class NpcSpawned
{
	NPC npc;
}
