// Stand-in for the host client: the client's own type, which also says whether it runs for testing.
package net.runelite.rs.api;

import net.runelite.api.Client;

public class RSClient extends Client
{
	public boolean testing;

	public boolean isTesting()
	{
		return testing;
	}
}
