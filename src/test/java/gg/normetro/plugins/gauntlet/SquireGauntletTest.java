/*
 * Tests the plug-in class itself: the task list it builds, kill counting from game messages, key
 * presses sent when input is idle, session timing and logout, the mode switches that hold tasks
 * back, cancelling recording changes inside, and scheduling the process exit. Private fields such
 * as sessionStart are read and written by reflection. The static enabled flag is reset after each
 * test because it would otherwise carry into the next one.
 */
package gg.normetro.plugins.gauntlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gauntlet.tasks.HostedTest;
import gauntlet.tasks.LootingTask;
import gauntlet.tasks.PrayerTurnOffTask;
import gauntlet.tasks.ResetCameraTask;

import gg.normetro.client.event.RecordingChangeRequested;
import gg.normetro.client.plugins.fw.Task;
import gg.normetro.plugins.gauntlet.overlay.GauntletInfoBox;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import net.runelite.api.ChatMessageType;
import net.runelite.api.GameState;
import net.runelite.api.Prayer;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.ConfigButtonClicked;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SquireGauntletTest extends HostedTest {
    @AfterEach
    void leaveBossFightOnlyMode() {
        // The flag is static, so a test that sets it would leak into later tests without this
        // reset.
        SquireGauntlet.setEnabled(false);
    }

    private Object field(String name) throws ReflectiveOperationException {
        Field field = SquireGauntlet.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(plugin);
    }

    private void setField(String name, Object value) throws ReflectiveOperationException {
        Field field = SquireGauntlet.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(plugin, value);
    }

    @Test
    void startBuildsTheTasksAndTheLicenceRefusalForceStops() {
        // start builds all 37 tasks and records a start time, yet the licence refusal leaves the
        // plug-in stopped with no overlays and the mouse cross shown.
        assertEquals(37, plugin.getTaskList().size());
        assertNotNull(plugin.getStarted());
        assertFalse(plugin.isRunning());
        assertTrue(injector.getInstance(OverlayManager.class).overlays.isEmpty());
        assertTrue(world.showMouseCross);
    }

    @Test
    void tasksAreBuiltByThePluginsInjectorInPriorityOrder() {
        List<Task> tasks = plugin.getTaskList();
        // The built list holds exactly the classes the plug-in declares, one instance each.
        assertEquals(Arrays.stream(plugin.tasks()).collect(Collectors.toSet()),
                tasks.stream().map(Object::getClass).collect(Collectors.toSet()));
        // Priorities never increase along the list.
        for (int i = 1; i < tasks.size(); i++) {
            assertTrue(tasks.get(i - 1).getDesc().priority() >= tasks.get(i).getDesc().priority());
        }
        assertSame(PrayerTurnOffTask.class, tasks.get(0).getClass());
        // The instance in the list is the same one the injector hands out.
        assertSame(injector.getInstance(LootingTask.class), tasks.stream().filter(t -> t instanceof LootingTask).findFirst().orElseThrow());
    }

    @Test
    void gameMessagesCountKillsShownByTheInfoBoxAndStopAtTheConfiguredCount() throws ReflectiveOperationException {
        EventBus bus = injector.getInstance(EventBus.class);
        bus.register(plugin);
        // Only GAMEMESSAGE chat counts; the public chat message is ignored.
        bus.post(new ChatMessage(ChatMessageType.PUBLICCHAT, "hello"));
        bus.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "kill"));
        assertEquals(1, plugin.getKillCount());
        assertEquals(1, plugin.getTotalKills());
        assertTrue(injector.getInstance(GauntletInfoBox.class).getLines().contains("Kills: 1"));

        // Reaching the count stops the plug-in and ends the tick before the session starts
        set("stopAtKc", 1);
        plugin.onGameTick(new GameTick());
        // One kill with stopAtKc at 1 stops before sessionStart is set; with 2 the session starts.
        assertNull(field("sessionStart"));
        set("stopAtKc", 2);
        plugin.onGameTick(new GameTick());
        assertNotNull(field("sessionStart"));
    }

    @Test
    void idleKeyboardAndMouseGetKeyPressesOnTheCanvas() throws InterruptedException {
        List<KeyEvent> keys = new CopyOnWriteArrayList<>();
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keys::add);
        // Twenty thousand idle ticks on both keyboard and mouse trigger a key press.
        world.keyboardIdleTicks = 20000;
        world.mouseIdleTicks = 20000;
        plugin.onGameTick(new GameTick());
        // The events arrive through the focus manager, so the test polls for up to about one
        // second until both a press and a release appear.
        for (int i = 0; i < 50 && keys.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertTrue(keys.stream().anyMatch(k -> k.getSource() == world.canvas && k.getID() == KeyEvent.KEY_PRESSED));
        assertTrue(keys.stream().anyMatch(k -> k.getSource() == world.canvas && k.getID() == KeyEvent.KEY_RELEASED));

        keys.clear();
        world.keyboardIdleTicks = 0;
        plugin.onGameTick(new GameTick());
        Thread.sleep(100);
        // With the keyboard no longer idle, no key events reach the canvas.
        assertTrue(keys.stream().noneMatch(k -> k.getSource() == world.canvas));
    }

    @Test
    void sessionsLogOutAfter350MinutesAndRestartAfterAHop() throws ReflectiveOperationException {
        plugin.onGameTick(new GameTick());
        Instant started = (Instant) field("sessionStart");
        assertNotNull(started);
        plugin.onGameStateChanged(new GameStateChanged(GameState.LOADING));
        plugin.onGameStateChanged(new GameStateChanged(GameState.LOGGED_IN));
        // A LOADING then LOGGED_IN pair keeps the same session start.
        assertSame(started, field("sessionStart"));

        setField("sessionStart", Instant.now().minus(349, ChronoUnit.MINUTES));
        plugin.onGameTick(new GameTick());
        // At 349 minutes there is no logout; at 351 there is one.
        assertFalse(acted("logout"));
        setField("sessionStart", Instant.now().minus(351, ChronoUnit.MINUTES));
        plugin.onGameTick(new GameTick());
        assertTrue(acted("logout"));

        plugin.onGameStateChanged(new GameStateChanged(GameState.LOGIN_SCREEN));
        assertNull(field("sessionStart"));
        plugin.onGameStateChanged(new GameStateChanged(GameState.LOGGED_IN));
        // After the login screen clears the start time, a plain login does not start a new
        // session; only a login that follows HOPPING does.
        assertNull(field("sessionStart"));
        plugin.onGameStateChanged(new GameStateChanged(GameState.HOPPING));
        plugin.onGameStateChanged(new GameStateChanged(GameState.LOGGED_IN));
        assertNotNull(field("sessionStart"));
    }

    @Test
    void bossFightOnlyAndPrayerOnlyModesHoldBackOtherTasks() {
        PrayerTurnOffTask prayerOff = task(PrayerTurnOffTask.class);
        world.prayers.add(Prayer.PIETY);
        plugin.onConfigButtonClicked(new ConfigButtonClicked("other", "toggleBossFightOnly"));
        // A button click from group "other" leaves boss-fight-only mode off.
        assertFalse(SquireGauntlet.isEnabled());

        SquireGauntlet.setEnabled(true);
        // With the static flag on, even the prayer task holds back.
        assertFalse(prayerOff.run());
        SquireGauntlet.setEnabled(false);
        set("onlyHandlePrayers", true);
        world.showMouseCross = false;
        world.cameraPitch = 300;
        // With onlyHandlePrayers set, the camera task returns false and records no action, but
        // still turns the mouse cross back on.
        assertFalse(task(ResetCameraTask.class).run());
        assertTrue(world.showMouseCross);
        assertTrue(world.actions.isEmpty());
        // The prayer task still runs in prayer-only mode.
        assertTrue(prayerOff.run());
        assertTrue(world.prayers.isEmpty());
    }

    @Test
    void recordingChangesAreCancelledInsideTheGauntlet() {
        RecordingChangeRequested outside = new RecordingChangeRequested();
        plugin.onRecordingChangeRequested(outside);
        assertFalse(outside.isCancelled());

        world.varbits.put(9178, 1);
        RecordingChangeRequested inside = new RecordingChangeRequested();
        plugin.onRecordingChangeRequested(inside);
        // The same request is cancelled once varbit 9178 marks the player inside.
        assertTrue(inside.isCancelled());
    }

    // Threads of scheduled executors that are not among the given ones, after the new one had time to start.
    private static long newScheduledThreads(Set<Thread> known) throws InterruptedException {
        // The loop polls up to 20 times at 10 ms intervals and stops at the first new thread
        // found; if none appears in about 200 ms, it returns 0.
        long count = 0;
        for (int i = 0; i < 20 && count == 0; i++) {
            Thread.sleep(10);
            count = Thread.getAllStackTraces().entrySet().stream()
                    .filter(thread -> !known.contains(thread.getKey()))
                    .filter(thread -> Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().contains("ScheduledThreadPoolExecutor")))
                    .count();
        }
        return count;
    }

    @Test
    void aTestingClientSchedulesTheProcessExit() throws InterruptedException {
        Set<Thread> known = Thread.getAllStackTraces().keySet();
        SquireGauntlet.scheduleExitAfterDelay();
        // A client that is not marked as testing starts no scheduled thread.
        assertEquals(0, newScheduledThreads(known));

        world.testing = true;
        SquireGauntlet.scheduleExitAfterDelay();
        assertEquals(1, newScheduledThreads(known));
    }
}
