// Stand-in for the host client's static API: the stand-in world shows every widget.
package net.unethicalite.api.widgets;

import net.runelite.api.widgets.WidgetInfo;

public class Widgets
{
	public static WidgetInfo get(WidgetInfo info)
	{
		// Returns its argument; the real call returns a Widget.
		return info;
	}
}
