// Stand-in for the host client: widgets of the game's interface.
package net.runelite.api.widgets;

public enum WidgetInfo
{
	MINIMAP_TOGGLE_RUN_ORB(160 << 16 | 27),
	INVENTORY(149 << 16);

	private final int id;

	WidgetInfo(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
