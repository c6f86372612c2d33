// Stand-in for the host client's static API: opening side-panel tabs.
package net.unethicalite.api.widgets;

import net.unethicalite.client.Static;

public class Tabs
{
	public static boolean isOpen(Tab tab)
	{
		return Static.getClient().openTab == tab;
	}

	public static void open(Tab tab)
	{
		Static.getClient().act("open tab " + tab);
		Static.getClient().openTab = tab;
	}
}
