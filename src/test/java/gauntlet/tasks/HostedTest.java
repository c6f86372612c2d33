package gauntlet.tasks;

import com.google.inject.Injector;

import gg.normetro.client.Host;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.rs.api.RSClient;
import org.junit.jupiter.api.BeforeEach;

/**
 * Loads the plug-in into a stand-in world as the host does and starts it. The licence check
 * refuses and force-stops it, so every test begins behind that check and drives the tasks and
 * handlers that the plug-in's own injector builds.
 */
public abstract class HostedTest {
    // The south-west tile of the start room; the player stands at its centre.
    protected static final WorldPoint START = new WorldPoint(1920, 5680, 1);

    /**
     * Tests write this client's public fields directly and read its actions list to see what the
     * tasks did.
     */
    protected RSClient world;
    protected Injector injector;
    protected SquireGauntlet plugin;
    protected TaskContext context;
    protected Player player;

    @BeforeEach
    void loadPlugin() throws Exception {
        world = new RSClient();
        // START plus 8 on each axis puts the player at 1928,5688.
        player = new Player("Player", START.dx(8).dy(8));
        world.localPlayer = player;
        world.players.add(player);
        // Every instance taken later from this injector belongs to the loaded plug-in, so tasks
        // and context stay linked.
        injector = Host.load(Host.createInjector(world), SquireGauntlet.class);
        plugin = injector.getInstance(SquireGauntlet.class);
        plugin.start();
        context = injector.getInstance(TaskContext.class);
    }

    protected void set(String key, Object value) {
        injector.getInstance(ConfigManager.class).setConfiguration(key, value);
    }

    // Steps into the Gauntlet and lets the context follow one tick.
    protected void enter() {
        // Varbit 9178 set to 1 counts as inside; tests write 0 to it to leave again.
        world.varbits.put(9178, 1);
        tick();
    }

    protected void tick() {
        // Advancing the tick count before the handler runs lets the context see a new tick.
        world.tickCount++;
        context.onGameTick(new GameTick());
    }

    protected <T> T task(Class<T> type) {
        return injector.getInstance(type);
    }

    protected Item hold(int id, int quantity) {
        // Using the current size as the slot index keeps items in the order they were added.
        Item item = new Item(id, "item " + id, quantity, world.inventory.size());
        world.inventory.add(item);
        return item;
    }

    protected NPC npc(int id, String name, WorldPoint at) {
        NPC npc = new NPC(id, name, at);
        world.npcs.add(npc);
        return npc;
    }

    protected <T extends TileObject> T place(T object) {
        world.objects.add(object);
        return object;
    }

    /**
     * Unlike expect, this searches every recorded action and clears nothing.
     */
    protected boolean acted(String action) {
        return world.actions.stream().anyMatch(a -> a.contains(action));
    }
}
