// Stand-in for the host client's static API: the side-panel tabs.
package net.unethicalite.api.widgets;

public enum Tab
{
	INVENTORY, MAGIC
}
