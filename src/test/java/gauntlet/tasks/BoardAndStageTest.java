package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;
import org.junit.jupiter.api.Test;

class BoardAndStageTest extends HostedTest {
    private Room room(int x, int y) {
        return context.getBoard().getRooms()[x][y];
    }

    private void discover(int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            room(xy[i], xy[i + 1]).setDiscovered(true);
        }
    }

    private static boolean painted(BufferedImage image, Color color) {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) == color.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void debugOverlayDrawsTheGridTargetObjectAndHazardsWhenSwitchedOn() {
        enter();
        GameObject fishingSpot = place(new GameObject(NpcFilterTables.fishingSpotIds.get(0), "Fishing spot", START.dx(3).dy(3)));
        place(new TileObject(NpcFilterTables.bossRoomEntranceIdArray[0], "Hazard", START.dx(1).dy(8)));
        world.varbits.put(9177, 1);
        PathOverlay overlay = task(PathOverlay.class);
        ModelOutlineRenderer renderer = injector.getInstance(ModelOutlineRenderer.class);

        BufferedImage off = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
        overlay.render(off.createGraphics());
        assertFalse(painted(off, Color.CYAN));
        assertTrue(renderer.outlined.isEmpty());

        set("showDebugOverlay", true);
        BufferedImage on = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
        overlay.render(on.createGraphics());
        assertTrue(painted(on, Color.CYAN));
        assertTrue(painted(on, Color.YELLOW));
        assertEquals(List.of(fishingSpot), renderer.outlined);
    }

    @Test
    void theModeIsOutsideUntilEnteringAndFollowsTheVarbits() {
        tick();
        assertSame(ExploreMode.OUTSIDE, context.getMode());
        assertNull(context.getBoard());

        enter();
        assertSame(ExploreMode.FIRST_ROTATION_EXPLORE, context.getMode());
        world.varbits.put(9177, 1);
        assertTrue(task(StageUpdateTask.class).run());
        assertSame(ExploreMode.BOSS_FIGHT, context.getMode());

        world.varbits.put(9178, 0);
        tick();
        assertSame(ExploreMode.OUTSIDE, context.getMode());
        assertNull(context.getBoard());
    }

    @Test
    void stageUpdatesMoveThroughExploringCreatingAndGivingUp() {
        enter();
        StageUpdateTask stage = task(StageUpdateTask.class);
        Arrays.stream(context.getBoard().getRooms()).flatMap(Arrays::stream).forEach(r -> r.setDiscovered(true));

        // Explored with nothing to create and nothing left to kill: give up
        stage.run();
        assertSame(ExploreMode.GIVE_UP, context.getMode());

        // Explored with enough shards for the staff: create
        context.setMode(ExploreMode.FIRST_ROTATION_EXPLORE);
        hold(GauntletItem.CRYSTAL_SHARD.getIds()[0], 25);
        assertTrue(stage.run());
        assertSame(ExploreMode.FIRST_ROTATION_CREATE, context.getMode());
        assertFalse(stage.run());

        // Nothing left to create and no vial: hunt the demi-bosses
        world.inventory.clear();
        assertTrue(stage.run());
        assertSame(ExploreMode.DEMI_BOSS_EXPLORE, context.getMode());

        // Home with every goal met: prepare
        for (GauntletResource made : List.of(GauntletResource.TIER_3_STAFF, GauntletResource.TIER_1_HELM, GauntletResource.TIER_1_BODY, GauntletResource.TIER_1_LEGS)) {
            hold(made.getItemId(), 1);
        }
        hold(NpcFilterTables.potionIds.get(0), 1);
        hold(NpcFilterTables.potionIds.get(0), 1);
        context.getBoard().getStartRoom().setCounter(18);
        assertTrue(stage.run());
        assertSame(ExploreMode.PREPARE_BOSS_FIGHT, context.getMode());

        // The Hunllef protecting from magic without a second weapon: give up
        NPC hunllef = npc(9035, "Corrupted Hunllef", START.dx(40));
        hunllef.composition.overheadIcons = new short[]{2};
        tick();
        assertTrue(stage.run());
        assertSame(ExploreMode.GIVE_UP, context.getMode());
    }

    @Test
    void cookedFishCountTowardsTheFishGoalWhenPreparingTheBossFight() {
        enter();
        StageUpdateTask stage = task(StageUpdateTask.class);
        for (GauntletResource made : List.of(GauntletResource.TIER_3_STAFF, GauntletResource.TIER_1_HELM, GauntletResource.TIER_1_BODY, GauntletResource.TIER_1_LEGS)) {
            world.equipment.add(new Item(made.getItemId(), "made", 1, world.equipment.size()));
        }
        hold(NpcFilterTables.potionIds.get(0), 1);
        hold(NpcFilterTables.potionIds.get(0), 1);
        // 5 cooked fish with rooms left, then 20, then a full inventory of them
        int[] cooked = {5, 20, 26};
        ExploreMode[] wanted = {ExploreMode.EXTRA_FOOD_EXPLORE, ExploreMode.AFK, ExploreMode.AFK};
        for (int i = 0; i < cooked.length; i++) {
            while (world.inventory.size() < 2 + cooked[i]) {
                hold(NpcFilterTables.cookedFishIds.get(0), 1);
            }
            context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
            assertTrue(stage.run());
            assertSame(wanted[i], context.getMode(), cooked[i] + " cooked fish");
        }
    }

    @Test
    void theBoardLaysSevenBySevenRoomsAroundTheStartAndDiscoversWhatIsSeen() {
        enter();
        Board board = context.getBoard();
        assertEquals(7, board.getRooms().length);
        assertEquals(7, board.getRooms()[6].length);
        assertEquals(START, board.getStartRoom().getBase());
        assertSame(board.getStartRoom(), board.getCurrentRoom());
        assertSame(board.getStartRoom(), board.getRoomAt(START.dx(15).dy(15)));
        assertSame(room(4, 3), board.getRoomAt(START.dx(16)));
        assertNull(board.getRoomAt(START.dx(-49)));
        assertEquals(List.of(room(2, 3), room(3, 2), room(3, 4), room(4, 3)), board.getNeighbours(board.getStartRoom()));
        assertEquals(List.of(room(0, 1), room(1, 0)), board.getNeighbours(room(0, 0)));
        assertEquals(List.of(board.getStartRoom()), board.findRooms(Room::isDiscovered));

        npc(DemiBoss.DRAGON.getNpcIds()[0], "Crystalline Dragon", START.dx(56).dy(8));
        tick();
        assertTrue(room(6, 3).isDiscovered());
        assertSame(DemiBoss.DRAGON, room(6, 3).getDemiBoss());
        assertNull(room(5, 3).getDemiBoss());

        // Off the grid, as in the boss room, the current room is the room at the player
        player.location = START.dx(200);
        assertTrue(board.getCurrentRoom().containsPoint(player.location));
        assertNull(board.getCurrentRoom().getIndices());
    }

    @Test
    void roomsKnowTheirEdgesNeighboursAndDistanceFromTheCentre() {
        enter();
        assertTrue(room(0, 3).isOnEdge());
        assertTrue(room(6, 2).isOnEdge());
        assertTrue(room(4, 0).isOnEdge());
        assertFalse(room(0, 0).isOnEdge());
        assertFalse(room(5, 3).isOnEdge());
        assertTrue(room(0, 3).isOnAxis());
        assertTrue(room(3, 5).isOnAxis());
        assertFalse(room(0, 0).isOnAxis());
        assertTrue(room(3, 3).isAdjacentTo(room(3, 4)));
        assertFalse(room(3, 3).isAdjacentTo(room(4, 4)));
        assertFalse(room(3, 3).isAdjacentTo(room(3, 3)));
        assertEquals(0, room(3, 3).getDistanceFromCenter());
        assertEquals(6, room(0, 0).getDistanceFromCenter());
        assertTrue(room(3, 3).getArea().contains(START.dx(15).dy(15)));
        assertFalse(room(3, 3).getArea().contains(START.dx(16)));
    }

    @Test
    void theTargetRoomIsTheNearestUndiscoveredRoomBesideADiscoveredOne() {
        enter();
        discover(4, 3, 5, 3);
        player.location = room(5, 3).getBase().dx(15).dy(8);
        assertSame(room(6, 3), context.getBoard().getTargetRoom().orElseThrow());
    }

    @Test
    void moveToPlansThroughDiscoveredRoomsAndWalksToTheNext() {
        enter();
        WorldPoint from = player.getWorldLocation();
        discover(4, 3, 5, 3);
        assertTrue(context.moveTo(room(6, 3), from));
        assertEquals(List.of(room(3, 3), room(4, 3), room(5, 3), room(6, 3)), context.getPath());
        assertEquals(room(4, 3).getCenter(), world.destination);

        // An undiscovered room is walked around through discovered ones
        room(4, 3).setDiscovered(false);
        discover(3, 2, 4, 2, 5, 2);
        context.moveTo(room(6, 3), from);
        assertEquals(List.of(room(3, 3), room(3, 2), room(4, 2), room(5, 2), room(5, 3), room(6, 3)), context.getPath());
        assertEquals(room(3, 2).getCenter(), world.destination);

        // With no way through, straight at the target
        room(3, 2).setDiscovered(false);
        context.moveTo(room(6, 3), from);
        assertEquals(List.of(room(6, 3)), context.getPath());
        assertEquals(room(6, 3).getCenter(), world.destination);
    }

    @Test
    void phaseGateAndCountdownHoldBackExecute() {
        enter();
        world.cameraPitch = 100;
        DrinkPotionTask drink = task(DrinkPotionTask.class);
        hold(NpcFilterTables.potionIds.get(0), 1);
        assertFalse(drink.run());
        context.setMode(ExploreMode.AFK);
        assertTrue(drink.run());

        ResetCameraTask camera = task(ResetCameraTask.class);
        AtomicBoolean busy = new AtomicBoolean(true);
        camera.sleepWhile(2, busy::get);
        assertFalse(camera.run());
        assertFalse(camera.run());
        busy.set(false);
        assertFalse(camera.run());
        assertTrue(camera.run());
        assertEquals(512, world.cameraPitch);
    }

    @Test
    void cooldownTimersRunOutTickByTick() {
        CooldownTracker tracker = task(CooldownTracker.class);
        NPC tornado = npc(NpcFilterTables.tornadoIds.get(0), "Tornado", START);
        tracker.setAttackTimers(4);
        tracker.setCooldown(1);
        tracker.trackNpc(tornado);
        assertTrue(tracker.hasAttackTimer() && tracker.hasEatTimer() && tracker.hasTimerZ() && tracker.hasDrinkTimer() && tracker.isOnCooldown());
        tracker.onGameTick(new GameTick());
        assertFalse(tracker.isOnCooldown());
        tracker.onGameTick(new GameTick());
        assertFalse(tracker.hasEatTimer() || tracker.hasTimerZ() || tracker.hasDrinkTimer());
        assertTrue(tracker.hasAttackTimer());
        tracker.onGameTick(new GameTick());
        tracker.onGameTick(new GameTick());
        assertFalse(tracker.hasAttackTimer());
        assertEquals(4, tracker.getTickCount());
        assertEquals(17, tracker.getNpcTimer(tornado));
        for (int i = 0; i < 17; i++) {
            tracker.onGameTick(new GameTick());
        }
        assertEquals(0, tracker.getNpcTimer(tornado));

        tracker.setEatTimers();
        tracker.clearTimers();
        assertTrue(tracker.hasAttackTimer() && tracker.hasEatTimer() && tracker.hasTimerZ() && tracker.hasDrinkTimer());
    }
}
