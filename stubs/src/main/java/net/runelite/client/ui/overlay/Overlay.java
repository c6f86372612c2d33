// Stand-in for the host client: something drawn over the game.
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;

public abstract class Overlay
{
	/**
	 * Stored only; RuneLite's renderer reads them to place the overlay.
	 */
	private OverlayLayer layer;
	private OverlayPosition position;

	public abstract Dimension render(Graphics2D graphics);

	public void setLayer(OverlayLayer layer)
	{
		this.layer = layer;
	}

	public void setPosition(OverlayPosition position)
	{
		this.position = position;
	}
}
