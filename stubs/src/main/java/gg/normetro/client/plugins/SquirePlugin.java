// Stand-in for the host framework: a plug-in made of tasks, built by its injector and run on every game tick.
package gg.normetro.client.plugins;

import com.google.inject.Inject;
import com.google.inject.Injector;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.Plugin;

public abstract class SquirePlugin extends Plugin
{
	@Inject
	private Injector injector;

	@Inject
	private EventBus eventBus;

	private final List<Task> taskList = new ArrayList<>();
	private boolean running;
	private boolean paused;

	protected abstract Class<?>[] tasks();

	protected abstract void onStart();

	protected abstract void onStop();

	// The host's licence check.
	public abstract void checkConfirmation();

	public void start()
	{
		taskList.clear();
		for (Class<?> type : tasks())
		{
			taskList.add((Task) injector.getInstance(type));
		}
		taskList.sort(Comparator.comparingInt((Task t) -> t.getDesc().priority()).reversed());
		taskList.stream().filter(t -> t.getDesc().register()).forEach(eventBus::register);
		eventBus.register(this);
		running = true;
		onStart();
		checkConfirmation();
	}

	public synchronized void stop()
	{
		if (!running)
		{
			return;
		}
		running = false;
		taskList.forEach(eventBus::unregister);
		eventBus.unregister(this);
		onStop();
	}

	public void forceStop()
	{
		Log.info("{} stopped", getClass().getSimpleName());
		stop();
	}

	public boolean isRunning()
	{
		return running;
	}

	public boolean isPaused()
	{
		return paused;
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	public List<Task> getTaskList()
	{
		return taskList;
	}

	// One game tick: tasks run in priority order until a blocking one acts; always-active ones still run.
	public void runTasks()
	{
		boolean blocked = false;
		for (Task task : new ArrayList<>(taskList))
		{
			if (!running || blocked && !task.isAlwaysActive())
			{
				continue;
			}
			if (!task.isReady())
			{
				task.countDown();
				continue;
			}
			try
			{
				blocked |= task.run() && task.isBlocking();
			}
			catch (RuntimeException e)
			{
				Log.info("{} failed: {}", task.getDesc().name(), e);
			}
		}
	}
}
