// Stand-in for the host client's static API: the deposit box.
package net.unethicalite.api.items;

import net.unethicalite.client.Static;

public class DepositBox
{
	public static boolean isOpen()
	{
		return Static.getClient().depositBoxOpen;
	}

	public static void depositInventory()
	{
		Static.getClient().act("deposit inventory");
		Static.getClient().inventory.clear();
	}

	public static void close()
	{
		Static.getClient().act("close deposit box");
		Static.getClient().depositBoxOpen = false;
	}
}
