/*
 * Tests the fight-side tasks against the hosted world: prayer handling, run energy, camera pitch,
 * boss room entry, weapon style swaps, hazard escape, eating and drinking, special attack, and the
 * overhead tracker that follows the Hunllef. Each test sets up NPCs, objects, held items and world
 * values, sets the explore mode, and checks the run result with the recorded actions, prayers or
 * walk destination. The escape tests also call the escape task's tile and path helpers directly,
 * around a player in the room east of the start room with a 2x2 Hunllef south-west of it. Some
 * tests read the overhead tracker, which the context replaces or drops across ticks.
 */
package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameObject;
import net.runelite.api.GroundObject;
import net.runelite.api.HeadIcon;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.AnimationChanged;
import org.junit.jupiter.api.Test;

class FightTasksTest extends HostedTest {
    /**
     * Ids shared by the tests: the food item, the tornado and Hunllef NPCs, and the two floor
     * ground objects, which the escape task treats as clear and as hazard floor.
     */
    private static final int FOOD = 23874, TORNADO = 9025, HUNLLEF = 9021, CLEAR_FLOOR = 36149, HAZARD_FLOOR = 36150;

    private NPC hunllef(WorldPoint at, int size) {
        NPC hunllef = npc(HUNLLEF, "Hunllef", at);
        hunllef.size = size;
        // The tick lets the context pick up the new NPC; the tracker test expects the tracker to
        // follow this Hunllef right after the call.
        tick();
        return hunllef;
    }

    private void fightAMonster() {
        // Setting a neighbouring monster as the player's interaction target is what the offensive
        // prayer and special attack tests use as being in a fight.
        player.interacting = npc(9026, "monster", player.location.dx(1));
    }

    // Boss fight with the player in the room east of the start room and a 2x2 Hunllef on the
    // tiles from one west and two south of the player.
    private EscapeHazardTask escapeInRoomEast() {
        enter();
        // START.dx(24).dy(8) is centre(4,3). The 2x2 Hunllef then covers the tiles one west and
        // two or one south of the player, which the hazard tests check against.
        player.location = START.dx(24).dy(8);
        hunllef(player.location.dx(-1).dy(-2), 2);
        context.setMode(ExploreMode.BOSS_FIGHT);
        return task(EscapeHazardTask.class);
    }

    @Test
    void prayerTaskProtectsFromADemiBossInReachOfANeighbouringRoomAndDropsPrayersAtHome() {
        enter();
        world.prayerPoints = 50;
        player.location = START.dx(24).dy(8);
        // The dragon starts nine tiles east and nine north, in the diagonal room. It then moves to
        // 11 tiles and to 10 tiles east in the neighbouring room, and only at 10 tiles is protect
        // from magic toggled.
        NPC dragon = npc(9033, "dragon", player.location.dx(9).dy(9));
        PrayerTask task = task(PrayerTask.class);
        task.run();
        dragon.location = player.location.dx(11);
        task.run();
        assertFalse(acted("PROTECT_FROM_MAGIC"));
        dragon.location = player.location.dx(10);
        assertTrue(task.run());
        assertTrue(acted("toggle PROTECT_FROM_MAGIC"));
        // With the prayer already on, a second run has nothing to do.
        assertFalse(task.run());
        // Back at the centre of the start room, the task turns every prayer off.
        player.location = START.dx(8).dy(8);
        assertTrue(task.run());
        assertTrue(world.prayers.isEmpty());
    }

    @Test
    void offensivePrayerIsToggledInAFightAndDroppedAfterIt() {
        enter();
        fightAMonster();
        OffensivePrayerTask task = task(OffensivePrayerTask.class);
        context.setMode(ExploreMode.BOSS_FIGHT);
        // In boss fight mode this task stays out; the prayer swap test shows piety being turned on
        // there instead.
        assertFalse(task.run());
        context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
        assertTrue(task.run());
        assertEquals(Set.of(Prayer.PIETY), world.prayers);
        // Once the player has no target, the next run switches the prayer back off.
        player.interacting = null;
        assertTrue(task.run());
        assertTrue(world.prayers.isEmpty());
    }

    @Test
    void enableRunDrinksStaminaWhenLowAndTurnsRunOnAboveFifteen() {
        EnableRun task = task(EnableRun.class);
        hold(23882, 1);
        // At 10 run energy, nothing is drunk while the stamina boost is active. Without the boost,
        // one drink of item 23882 is recorded.
        world.runEnergy = 10;
        world.staminaBoosted = true;
        assertFalse(task.run());
        world.staminaBoosted = false;
        assertTrue(task.run());
        assertEquals(1, world.actions.size());
        assertTrue(acted("interact Item[23882]"));
        // Energy of 15 is not enough to turn run on; 16 is. Once run is on, a further run returns
        // false.
        world.runEnergy = 15;
        assertFalse(task.run());
        world.runEnergy = 16;
        assertTrue(task.run());
        assertTrue(world.runEnabled);
        assertFalse(task.run());
    }

    @Test
    void cameraIsTurnedToTheTopPitch() {
        ResetCameraTask task = task(ResetCameraTask.class);
        // The default pitch needs no action. At pitch 300 the task records a single move to pitch
        // 512.
        assertFalse(task.run());
        world.cameraPitch = 300;
        assertTrue(task.run());
        assertEquals(List.of("camera pitch 512"), world.actions);
    }

    @Test
    void bossRoomTaskFishesWhenShortOfFoodThenWalksToAndEntersTheBossRoom() {
        enter();
        BossRoomTask task = task(BossRoomTask.class);
        place(new GameObject(36068, "fishing spot", START.dx(3).dy(3)));
        WorldPoint door = player.location.dx(10);
        place(new GameObject(37339, "entrance", door));
        // With five food, AFK mode fishes at the spot in the start room. A sixth food makes the
        // task walk to the entrance ten tiles east instead.
        for (int i = 0; i < 5; i++) {
            hold(FOOD, 1);
        }
        assertFalse(task.run());
        context.setMode(ExploreMode.AFK);
        assertTrue(task.run());
        assertTrue(acted("interact GameObject[36068]"));
        hold(FOOD, 1);
        assertTrue(task.run());
        assertEquals(door, world.destination);
        // Three tiles from the door the task interacts with the entrance. One tile away, no action
        // is recorded at all.
        player.location = door.dx(-3);
        assertTrue(task.run());
        assertTrue(acted("interact GameObject[37339]"));
        world.actions.clear();
        player.location = door.dx(-1);
        task.run();
        assertTrue(world.actions.isEmpty());
    }

    @Test
    void prayerSwapProtectsFromTheHunllefsStyleAndDropsPrayersWhenItDies() {
        enter();
        NPC hunllef = hunllef(START.dx(2).dy(2), 5);
        world.prayerPoints = 50;
        PrayerSwapTask task = task(PrayerSwapTask.class);
        assertFalse(task.run());
        context.setMode(ExploreMode.BOSS_FIGHT);
        // The first boss fight run protects from missiles and turns piety on together.
        task.run();
        assertEquals(Set.of(Prayer.PROTECT_FROM_MISSILES, Prayer.PIETY), world.prayers);
        hunllef.animation = 8754;
        // The animation is passed through the event handler. The run that follows switches to
        // protect from magic.
        task.onAnimationChanged(new AnimationChanged(hunllef));
        task.run();
        assertTrue(acted("toggle PROTECT_FROM_MAGIC"));
        // A dead Hunllef makes the task turn off all prayers.
        hunllef.dead = true;
        assertTrue(task.run());
        assertTrue(world.prayers.isEmpty());
    }

    @Test
    void prayerOnlyModeStillSwapsPrayersInTheBossRoomAndHoldsBackTheFight() {
        enter();
        world.varbits.put(9177, 1);
        NPC hunllef = hunllef(START.dx(2).dy(2), 5);
        // The Hunllef protects from magic while a staff is wielded and item 23903 is held. A style
        // swap would normally follow, but with onlyHandlePrayers set the style task returns false,
        // records no interaction and shows the mouse cross.
        hunllef.composition.overheadIcons = new short[] {(short) HeadIcon.MAGIC.ordinal()};
        world.equipment.add(new Item(23898, "staff", 1, EquipmentInventorySlot.WEAPON.ordinal()));
        hold(23903, 1);
        world.prayerPoints = 50;
        context.setMode(ExploreMode.BOSS_FIGHT);
        set("onlyHandlePrayers", true);
        PrayerSwapTask task = task(PrayerSwapTask.class);
        hunllef.animation = 8754;
        task.onAnimationChanged(new AnimationChanged(hunllef));
        task.run();
        assertTrue(world.prayers.contains(Prayer.PROTECT_FROM_MAGIC));
        assertFalse(task(Styles.class).run());
        assertFalse(acted("interact"));
        assertTrue(world.showMouseCross);
    }

    @Test
    void stylesWieldsAnotherStyleWhenTheHunllefProtectsFromTheWieldedOne() {
        enter();
        NPC hunllef = hunllef(START.dx(2).dy(2), 5);
        world.equipment.add(new Item(23901, "bow", 1, EquipmentInventorySlot.WEAPON.ordinal()));
        hold(23900, 1);
        hold(23903, 1);
        Styles task = task(Styles.class);
        context.setMode(ExploreMode.BOSS_FIGHT);
        // With no overhead icon on the Hunllef, the wielded bow is kept and nothing is done.
        assertFalse(task.run());
        assertTrue(world.actions.isEmpty());
        hunllef.composition.overheadIcons = new short[] {(short) HeadIcon.MAGIC.ordinal()};
        world.equipment.set(0, new Item(23898, "staff", 1, EquipmentInventorySlot.WEAPON.ordinal()));
        context.setMode(ExploreMode.AFK);
        // In AFK mode no swap happens even though the staff is protected against. In boss fight
        // mode the task wields item 23903.
        assertFalse(task.run());
        context.setMode(ExploreMode.BOSS_FIGHT);
        assertTrue(task.run());
        assertTrue(acted("interact Item[23903]"));
        world.actions.clear();
        hunllef.composition.overheadIcons = new short[] {(short) HeadIcon.RANGED.ordinal()};
        // With the overhead switched to ranged, the wielded staff is no longer protected against,
        // so nothing is done.
        assertFalse(task.run());
        assertTrue(world.actions.isEmpty());
    }

    @Test
    void escapeHazardLeavesHazardFloorAndTornadoesButNotAClearWalk() {
        EscapeHazardTask task = escapeInRoomEast();
        WorldPoint at = player.location;
        // Standing on floor with no ground object, the player needs no escape.
        assertFalse(task.run());
        place(new GroundObject(HAZARD_FLOOR, "floor", at));
        assertTrue(task.run());
        // On hazard floor, the walk goes to the tile one west, which is clear and outside the
        // Hunllef.
        assertEquals(at.dx(-1), world.destination);
        world.objects.clear();
        WorldPoint tornado = npc(TORNADO, "tornado", at.dx(1)).location;
        assertTrue(task.run());
        // Next to a tornado, the chosen tile must be more than two tiles from it and pass the
        // hazard check.
        assertTrue(world.destination.distanceTo(tornado) > 2);
        assertTrue(task.isHazardFree(world.destination));
        int walks = world.actions.size();
        player.moving = true;
        // While the player is already moving, the task adds no new walk.
        assertFalse(task.run());
        assertEquals(walks, world.actions.size());
    }

    @Test
    void safeTilesAreClearFloorInTheRoomsInnerSquareAwayFromTheHunllef() {
        EscapeHazardTask task = escapeInRoomEast();
        WorldPoint at = player.location;
        place(new GroundObject(CLEAR_FLOOR, "floor", at.dx(1)));
        place(new GroundObject(HAZARD_FLOOR, "floor", at.dx(-1).dy(1)));
        // A tile with no floor object counts as safe floor, as does clear floor; hazard floor does
        // not.
        assertTrue(task.isSafeFloor(at));
        assertTrue(task.isSafeFloor(at.dx(1)));
        assertFalse(task.isSafeFloor(at.dx(-1).dy(1)));
        // Hazard-free also needs the tile to be off the Hunllef: the tile one west and one south
        // is under it.
        assertTrue(task.isHazardFree(at.dx(1)));
        assertFalse(task.isHazardFree(at.dx(-1).dy(1)));
        assertFalse(task.isHazardFree(at.dx(-1).dy(-1)));
        // These absolute tiles on plane 1 pin the inner square: x from 1938 to 1949 and y from
        // 5682 to 5693 pass, while x 1937 and y 5694 fail.
        assertTrue(task.isHazardFree(new WorldPoint(1938, 5682, 1)));
        assertTrue(task.isHazardFree(new WorldPoint(1949, 5693, 1)));
        assertFalse(task.isHazardFree(new WorldPoint(1937, 5693, 1)));
        assertFalse(task.isHazardFree(new WorldPoint(1949, 5694, 1)));

        // From the player's own safe tile, the search returns a neighbour, west first. Once west
        // is hazard floor it returns the tile north, even though the east tile is also
        // hazard-free.
        assertEquals(at.dx(-1), task.findSafeTile(at));
        place(new GroundObject(HAZARD_FLOOR, "floor", at.dx(-1)));
        assertEquals(at.dy(1), task.findSafeTile(at));
        // From the inner square's corner the result is one tile north of it. From outside the
        // square, the result is that corner.
        assertEquals(new WorldPoint(1938, 5683, 1), task.findSafeTile(new WorldPoint(1938, 5682, 1)));
        assertEquals(new WorldPoint(1938, 5682, 1), task.findSafeTile(new WorldPoint(1936, 5680, 1)));
        // A point 40 tiles away and a null point both give null.
        assertNull(task.findSafeTile(at.dx(40)));
        assertNull(task.findSafeTile(null));
    }

    @Test
    void linePathsRunDiagonallyThenStraightAndAreAcceptedOnlyOverClearTilesOutsideTheHunllef() {
        EscapeHazardTask task = escapeInRoomEast();
        WorldPoint at = player.location;
        List<WorldPoint> path = task.buildLinePath(at.dx(5).dy(2), at);
        // The list runs from the first argument to the second and includes both ends. Straight
        // steps come first and the diagonal steps come last, next to the second point: five east
        // and two north gives three straight steps west, then two diagonal steps.
        assertEquals(List.of(at.dx(5).dy(2), at.dx(4).dy(2), at.dx(3).dy(2), at.dx(2).dy(2), at.dx(1).dy(1), at), path);
        List<WorldPoint> far = task.buildLinePath(at.dx(300), at);
        // From 300 tiles away, the point after the start is clamped to 100 tiles. Then 100 single
        // steps follow, so the list holds 1 + 101 = 102 points and ends at the target.
        assertEquals(102, far.size());
        assertEquals(List.of(at.dx(300), at.dx(100)), far.subList(0, 2));
        assertEquals(at, far.get(101));

        assertTrue(task.isPathClear(path));
        // Hazard floor on one tile of the path makes the whole path unclear.
        place(new GroundObject(HAZARD_FLOOR, "floor", at.dx(2).dy(2)));
        assertFalse(task.isPathClear(path));
        // Both of these lines cross tiles under the Hunllef, one diagonally and one along the row
        // one south of the player, so neither is accepted.
        assertFalse(task.isPathClear(task.buildLinePath(at.dx(3), at.dx(-1).dy(-1))));
        assertFalse(task.isPathClear(task.buildLinePath(at.dx(2).dy(-1), at.dx(-3).dy(-1))));
    }

    @Test
    void overheadTrackerFollowsTheHunllefsIconsPrayerAndHits() {
        enter();
        NPC hunllef = hunllef(START.dx(2).dy(2), 5);
        hunllef.composition.overheadIcons = new short[] {(short) HeadIcon.MAGIC.ordinal()};
        NpcOverheadTracker tracker = context.getOverheadTracker();
        assertSame(hunllef, tracker.getNpc());
        assertEquals(HeadIcon.MAGIC, tracker.getHeadIcon());
        // Null icons keep the last known head icon. With several icons, the first one is used.
        hunllef.composition.overheadIcons = null;
        assertEquals(HeadIcon.MAGIC, tracker.getHeadIcon());
        hunllef.composition.overheadIcons = new short[] {(short) HeadIcon.RANGED.ordinal(), 0};
        assertEquals(HeadIcon.RANGED, tracker.getHeadIcon());

        // Each toggle flips the prayer between protect from missiles and protect from magic.
        assertEquals(Prayer.PROTECT_FROM_MISSILES, tracker.getPrayer());
        tracker.togglePrayer();
        assertEquals(Prayer.PROTECT_FROM_MAGIC, tracker.getPrayer());
        tracker.togglePrayer();
        assertEquals(Prayer.PROTECT_FROM_MISSILES, tracker.getPrayer());
        // Hits are counted, and the latest value is kept.
        tracker.recordHit(7);
        tracker.recordHit(12);
        assertEquals(2, tracker.hitCount());
        assertEquals(12, tracker.getLastHit());

        // Each pair is a varbit 6099 value and the value the tracker must read from it: 1 gives 1,
        // 333 gives 2, and 998, 0, 999 and -5 all give 3.
        int[][] bits = {{1, 1}, {333, 2}, {998, 3}, {0, 3}, {999, 3}, {-5, 3}};
        for (int[] bit : bits) {
            world.varbits.put(6099, bit[0]);
            assertEquals(bit[1], tracker.readBitValue(), "varbit " + bit[0]);
        }
    }

    @Test
    void consumeSuppliesEatsWhileDodgingTornadoesAndDrinksWhenRunIsLow() {
        enter();
        ConsumeSuppliesTask task = task(ConsumeSuppliesTask.class);
        hold(FOOD, 1);
        hold(23882, 1);
        world.runEnergy = 50;
        world.boostedLevels.put(Skill.PRAYER, 50);
        world.boostedLevels.put(Skill.HITPOINTS, 55);
        npc(TORNADO, "tornado", player.location.dx(3));
        // Outside a boss fight the task does nothing. In one, it does not eat while the player
        // stands still, even at 55 hitpoints with a tornado three tiles away.
        assertFalse(task.run());
        context.setMode(ExploreMode.BOSS_FIGHT);
        assertFalse(task.run());
        player.moving = true;
        world.boostedLevels.put(Skill.HITPOINTS, 70);
        assertFalse(task.run());
        world.boostedLevels.put(Skill.HITPOINTS, 65);
        // While moving, 70 and 65 hitpoints are still too high to eat; 55 is low enough.
        assertFalse(task.run());
        assertTrue(world.actions.isEmpty());
        world.boostedLevels.put(Skill.HITPOINTS, 55);
        assertTrue(task.run());
        assertTrue(acted("interact Item[" + FOOD + "]"));
        world.actions.clear();
        world.runEnergy = 19;
        // Once run energy drops to 19, the run records just the drink of item 23882, even though
        // hitpoints are still 55.
        assertTrue(task.run());
        assertEquals(1, world.actions.size());
        assertTrue(acted("interact Item[23882]"));
    }

    @Test
    void withNoHunllefInSightTheFightTasksFindATrackerWithoutANpc() {
        enter();
        hold(FOOD, 1);
        context.setMode(ExploreMode.BOSS_FIGHT);
        // Without a Hunllef the context still holds a tracker, but one with no NPC.
        assertNull(context.getOverheadTracker().getNpc());
        assertFalse(task(TrampleEatTask.class).run());
        EscapeHazardTask escape = task(EscapeHazardTask.class);
        place(new GroundObject(HAZARD_FLOOR, "floor", player.location));
        // Escaping hazard floor and tornadoes still works with no Hunllef to avoid.
        assertTrue(escape.run());
        WorldPoint tornado = npc(TORNADO, "tornado", player.location.dx(1)).location;
        assertTrue(escape.findBestEscapeTile(player.location).distanceTo(tornado) > 2);
        NpcOverheadTracker tracker = context.getOverheadTracker();
        tick();
        // A tick with no Hunllef keeps the same tracker object.
        assertSame(tracker, context.getOverheadTracker());
        NPC hunllef = hunllef(START.dx(2).dy(2), 5);
        assertSame(hunllef, context.getOverheadTracker().getNpc());
        world.varbits.put(9178, 0);
        // With varbit 9178 at 0, the next tick drops the tracker altogether.
        tick();
        assertNull(context.getOverheadTracker());
    }

    @Test
    void trampleEatEatsWithinTenTicksOfLeavingTheHunllefsTiles() {
        enter();
        // The 5x5 Hunllef is centred on the player, so the first run, with the player on its
        // tiles, does nothing.
        NPC hunllef = hunllef(player.location.dx(-2).dy(-2), 5);
        hold(FOOD, 1);
        TrampleEatTask task = task(TrampleEatTask.class);
        context.setMode(ExploreMode.BOSS_FIGHT);
        world.tickCount = 100;
        assertFalse(task.run());
        // Three tiles east takes the player off the Hunllef's tiles. With the animation set, the
        // run at tick 110, ten ticks after the first run, eats.
        player.location = player.location.dx(3);
        hunllef.animation = 8418;
        world.tickCount = 110;
        assertTrue(task.run());
        assertTrue(acted("interact Item[" + FOOD + "]"));
        world.actions.clear();
        // One tick later no second eat is recorded.
        world.tickCount = 111;
        assertFalse(task.run());
        assertTrue(world.actions.isEmpty());
    }

    @Test
    void specialAttackIsTurnedOnAtFullEnergyAgainstATarget() {
        enter();
        SpecialAttackTask task = task(SpecialAttackTask.class);
        world.specialEnergy = 100;
        // Full energy with no target does nothing, and neither does AFK mode with a target.
        assertFalse(task.run());
        fightAMonster();
        context.setMode(ExploreMode.AFK);
        assertFalse(task.run());
        context.setMode(ExploreMode.BOSS_FIGHT);
        // In a boss fight, 99 energy is not enough; at 100, a single special attack toggle is
        // recorded.
        world.specialEnergy = 99;
        assertFalse(task.run());
        world.specialEnergy = 100;
        assertTrue(task.run());
        assertEquals(List.of("toggle special attack"), world.actions);
    }

    @Test
    void drinkPotionRestoresPrayerOnlyWhenItIsEmptyBeforeTheFight() {
        enter();
        DrinkPotionTask task = task(DrinkPotionTask.class);
        hold(23885, 1);
        // Outside preparation mode the potion is not drunk. In preparation, one prayer point left
        // is not enough; only zero makes the task drink item 23885.
        assertFalse(task.run());
        context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
        world.prayerPoints = 1;
        assertFalse(task.run());
        world.prayerPoints = 0;
        assertTrue(task.run());
        assertTrue(acted("interact Item[23885]"));
    }
}
