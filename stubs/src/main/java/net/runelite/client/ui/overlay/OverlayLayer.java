// Stand-in for the host client.
package net.runelite.client.ui.overlay;

public enum OverlayLayer
{
	ABOVE_SCENE
}
