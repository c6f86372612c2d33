// Stand-in for the host client's renderer: keeps the objects it was asked to outline.
package net.runelite.client.ui.overlay.outline;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.runelite.api.TileObject;

public class ModelOutlineRenderer
{
	public final List<TileObject> outlined = new ArrayList<>();

	public void drawOutline(TileObject object, int width, Color color, int feather)
	{
		// Only records the object; width, color and feather are ignored.
		outlined.add(object);
	}
}
