// Stand-in for the host client: an item's definition.
package net.runelite.api;

public class ItemComposition
{
	private final String name;

	public ItemComposition(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
