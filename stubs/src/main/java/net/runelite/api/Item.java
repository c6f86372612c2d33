// Stand-in for the host client: an inventory or equipment item of the stand-in world.
package net.runelite.api;

import java.util.Arrays;

import net.unethicalite.client.Static;

public class Item implements Identifiable
{
	private final int id;
	private final String name;
	private final int quantity;
	private final int slot;
	public String[] actions = {};

	public Item(int id, String name, int quantity, int slot)
	{
		this.id = id;
		this.name = name;
		this.quantity = quantity;
		this.slot = slot;
	}

	@Override
	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public int getSlot()
	{
		return slot;
	}

	public ItemComposition getComposition()
	{
		return new ItemComposition(name);
	}

	public boolean hasAction(String action)
	{
		return Arrays.asList(actions).contains(action);
	}

	public void interact(String action)
	{
		Static.getClient().act("interact " + this + " " + action);
	}

	public void interact(int identifier, int opcode, int param0, int param1)
	{
		Static.getClient().act("interact " + this + " menu " + opcode);
	}

	public void useOn(Identifiable target)
	{
		Static.getClient().act("use " + this + " on " + target);
	}

	@Override
	public String toString()
	{
		return "Item[" + id + "]";
	}
}
