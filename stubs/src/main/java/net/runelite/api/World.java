// Stand-in for the host client: a game world (server) the player can hop to.
package net.runelite.api;

import lombok.Value;

@Value
public class World
{
	int id;
	boolean members;
	int location;
	String activity;

	public boolean isAllPkWorld()
	{
		return false;
	}

	public boolean isPvpArena()
	{
		return false;
	}

	public boolean isLeague()
	{
		return false;
	}

	public boolean isTournament()
	{
		return false;
	}

	public boolean isQuestSpeedRun()
	{
		return false;
	}

	public boolean isSkillTotal()
	{
		return activity.contains("skill total");
	}
}
