// Stand-in for the host client: an event it posts.
package net.runelite.api.events;

import net.runelite.api.GameState;

import lombok.Value;

@Value
public class GameStateChanged
{
	GameState gameState;
}
