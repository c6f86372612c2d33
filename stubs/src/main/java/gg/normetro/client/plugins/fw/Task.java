// Stand-in for the host framework: one step of a plug-in, run on every game tick it is ready.
package gg.normetro.client.plugins.fw;

public abstract class Task
{
	private int sleepTicks;

	// True when the task acted.
	public abstract boolean run();

	public TaskDesc getDesc()
	{
		return getClass().getAnnotation(TaskDesc.class);
	}

	public boolean isBlocking()
	{
		return getDesc().blocking();
	}

	public boolean isAlwaysActive()
	{
		return false;
	}

	// Holds the task back for the given number of ticks.
	public void sleep(int ticks)
	{
		sleepTicks = ticks;
	}

	public boolean isReady()
	{
		return sleepTicks <= 0;
	}

	public void countDown()
	{
		sleepTicks--;
	}
}
