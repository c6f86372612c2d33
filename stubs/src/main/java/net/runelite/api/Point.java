// Stand-in for the host client: a two-dimensional point.
package net.runelite.api;

import lombok.Value;

@Value
public class Point
{
	int x;
	int y;

	public java.awt.Point getAwtPoint()
	{
		return new java.awt.Point(x, y);
	}
}
