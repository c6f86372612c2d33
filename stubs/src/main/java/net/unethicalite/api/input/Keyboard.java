// Stand-in for the host client's static API: typing.
package net.unethicalite.api.input;

import net.unethicalite.client.Static;

public class Keyboard
{
	public static void type(String text, boolean sendEnter)
	{
		Static.getClient().act("type " + text + (sendEnter ? " <enter>" : ""));
	}
}
