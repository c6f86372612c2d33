// Stand-in for the host client's static API: the game's state.
package net.unethicalite.api.game;

import net.runelite.api.GameState;
import net.unethicalite.client.Static;

public class Game
{
	public static GameState getState()
	{
		return Static.getClient().getGameState();
	}

	public static void logout()
	{
		Static.getClient().act("logout");
		// Changes at once; in game, only after logging out.
		Static.getClient().gameState = GameState.LOGIN_SCREEN;
	}
}
