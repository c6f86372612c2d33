// Stand-in for the host client's loader, and the example start: loads the plug-in as the host does and runs a few ticks.
package gg.normetro.client;

import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Guice;
import com.google.inject.Injector;

import gg.normetro.client.core.loader.net.NetUtils;
import gg.normetro.client.plugins.SquirePlugin;

import java.util.concurrent.ExecutorService;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;
import net.runelite.rs.api.RSClient;
import net.unethicalite.client.Static;

public class Host
{
	public static Injector createInjector(RSClient world)
	{
		Static.setClient(world);
		return Guice.createInjector(binder ->
		{
			binder.bind(Client.class).toInstance(world);
			binder.bind(EventBus.class).toInstance(new EventBus());
			binder.bind(ConfigManager.class).toInstance(new ConfigManager());
			binder.bind(OverlayManager.class).toInstance(new OverlayManager());
			binder.bind(ExecutorService.class).toInstance(MoreExecutors.newDirectExecutorService());
			binder.bind(ModelOutlineRenderer.class).toInstance(new ModelOutlineRenderer());
		});
	}

	// The plug-in is its own module: its injector binds it and serves its @Provides methods.
	public static <T extends SquirePlugin> Injector load(Injector host, Class<T> type) throws ReflectiveOperationException
	{
		T plugin = type.getDeclaredConstructor().newInstance();
		return host.createChildInjector(binder ->
		{
			binder.bind(type).toInstance(plugin);
			binder.install(plugin);
		});
	}

	// One game tick: the world moves on, the event bus posts it, the plug-in runs its tasks.
	public static void tick(Injector plugin, SquirePlugin instance)
	{
		Static.getClient().tickCount++;
		plugin.getInstance(EventBus.class).post(new GameTick());
		instance.runTasks();
	}

	public static void main(String[] args) throws Exception
	{
		RSClient world = new RSClient();
		world.localPlayer = new Player("Player", new WorldPoint(3031, 6121, 1));
		world.players.add(world.localPlayer);
		world.objects.add(new TileObject(37340, "Gauntlet entrance", new WorldPoint(3033, 6119, 1)));
		Class<? extends SquirePlugin> type = Class.forName("gg.normetro.plugins.gauntlet.SquireGauntlet").asSubclass(SquirePlugin.class);
		Injector injector = load(createInjector(world), type);
		SquirePlugin plugin = injector.getInstance(type);
		plugin.start();
		for (int i = 0; i < 3; i++)
		{
			tick(injector, plugin);
		}
		System.out.println("tasks built: " + plugin.getTaskList().size());
		System.out.println("licence confirmed: " + NetUtils.confirm(plugin));
		System.out.println("plug-in running after " + world.tickCount + " ticks: " + plugin.isRunning());
		System.out.println("actions taken: " + world.actions);
		System.exit(0);
	}
}
