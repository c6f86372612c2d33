// Stand-in for the host client's renderer.
package net.runelite.client.ui.overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class OverlayUtil
{
	public static void renderPolygon(Graphics2D graphics, Polygon polygon, Color color)
	{
		graphics.setColor(color);
		// Outline only; RuneLite also fills it.
		graphics.draw(polygon);
	}
}
