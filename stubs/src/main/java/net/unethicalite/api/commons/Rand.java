// Stand-in for the host client's static API: random numbers.
package net.unethicalite.api.commons;

import java.util.concurrent.ThreadLocalRandom;

public class Rand
{
	// From min up to and including max.
	public static int nextInt(int min, int max)
	{
		return ThreadLocalRandom.current().nextInt(min, max + 1);
	}
}
