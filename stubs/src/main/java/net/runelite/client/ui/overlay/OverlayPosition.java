// Stand-in for the host client.
package net.runelite.client.ui.overlay;

public enum OverlayPosition
{
	DYNAMIC, TOP_LEFT
}
