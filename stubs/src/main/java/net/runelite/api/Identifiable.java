// Stand-in for the host client: anything with a game id.
package net.runelite.api;

public interface Identifiable
{
	int getId();
}
