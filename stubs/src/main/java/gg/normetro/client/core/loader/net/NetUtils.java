// Stand-in for the host framework's licence server: it always refuses.
package gg.normetro.client.core.loader.net;

public class NetUtils
{
	public static boolean confirm(Object plugin)
	{
		return false;
	}
}
