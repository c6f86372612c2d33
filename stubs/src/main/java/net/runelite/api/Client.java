// Stand-in for the host client: one game world that holds what the client shows, and a log of the actions taken on it.
package net.runelite.api;

import java.awt.Canvas;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Tab;

public class Client
{
	public Player localPlayer;
	public final List<Player> players = new ArrayList<>();
	public final List<NPC> npcs = new ArrayList<>();
	public final List<TileObject> objects = new ArrayList<>();
	public final List<TileItem> groundItems = new ArrayList<>();
	public final List<Item> inventory = new ArrayList<>();
	public final List<Item> equipment = new ArrayList<>();
	public final Map<Integer, Integer> varbits = new HashMap<>();
	public final Set<WorldPoint> obstacles = new HashSet<>();
	public final Map<Skill, Integer> levels = new EnumMap<>(Skill.class);
	public final Map<Skill, Integer> boostedLevels = new EnumMap<>(Skill.class);
	public final Set<Prayer> prayers = EnumSet.noneOf(Prayer.class);
	public final List<World> worlds = new ArrayList<>();
	public final List<String> dialogOptions = new ArrayList<>();
	public final List<String> actions = new ArrayList<>();
	public final Canvas canvas = new Canvas();
	public GameState gameState = GameState.LOGGED_IN;
	public World currentWorld;
	public WorldPoint destination;
	public SpellBook spellBook = SpellBook.STANDARD;
	public Tab openTab;
	public int tickCount, keyboardIdleTicks, mouseIdleTicks, prayerPoints, runEnergy, specialEnergy, cameraPitch = 512;
	public boolean runEnabled, staminaBoosted, specialEnabled, hopperOpen, canContinue, depositBoxOpen, showMouseCross;

	public void act(String action)
	{
		actions.add(action);
	}

	public Player getLocalPlayer()
	{
		return localPlayer;
	}

	public Client getTopLevelWorldView()
	{
		return this;
	}

	public GameState getGameState()
	{
		return gameState;
	}

	public int getVarbitValue(int varbit)
	{
		return varbits.getOrDefault(varbit, 0);
	}

	public int getTickCount()
	{
		return tickCount;
	}

	public int getKeyboardIdleTicks()
	{
		return keyboardIdleTicks;
	}

	public int getMouseIdleTicks()
	{
		return mouseIdleTicks;
	}

	public Canvas getCanvas()
	{
		return canvas;
	}

	public void setShowMouseCross(boolean show)
	{
		showMouseCross = show;
	}

	public int getTotalLevel()
	{
		return levels.values().stream().mapToInt(Integer::intValue).sum();
	}

	public int getCameraPitch()
	{
		return cameraPitch;
	}

	public void setCameraPitchTarget(int pitch)
	{
		act("camera pitch " + pitch);
		cameraPitch = pitch;
	}
}
