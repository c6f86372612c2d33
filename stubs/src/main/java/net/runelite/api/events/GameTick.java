// Stand-in for the host client: an event it posts.
package net.runelite.api.events;


import lombok.Value;

@Value
public class GameTick
{
}
