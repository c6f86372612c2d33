// Stand-in for the host client: an event it posts.
package net.runelite.api.events;

import net.runelite.api.Actor;

import lombok.Value;

@Value
public class AnimationChanged
{
	Actor actor;
}
