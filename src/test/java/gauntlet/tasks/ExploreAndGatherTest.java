/*
 * Tests the exploring, gathering, looting and attacking tasks against a hosted world whose start
 * room sits at board indices (3,3). Each test enters the world, marks rooms discovered, sets the
 * explore mode and runs one task, then checks the returned flag against the world's recorded
 * actions and walk destination. Most tests first run the task in a mode where it must return
 * false, so both the mode gate and the behaviour are pinned. The helpers give room centres, leave
 * a single room unexplored and drop ground items through the spawn event the looting task listens
 * for.
 */
package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ItemDespawned;
import net.runelite.api.events.ItemSpawned;
import org.junit.jupiter.api.Test;

class ExploreAndGatherTest extends HostedTest {
    /**
     * First NPC id of the dragon demi-boss, used wherever a test needs that demi-boss in the
     * world.
     */
    private static final int DRAGON = DemiBoss.DRAGON.getNpcIds()[0];

    // The centre of the board's room at the given indices; the start room is (3,3).
    private static WorldPoint centre(int x, int y) {
        // Rooms are 16 tiles wide, so room (x,y) lies (x-3)*16 tiles from START, plus 8 to reach
        // its middle; for example centre(4,3) is START.dx(24).dy(8) and centre(2,3) is
        // START.dx(-8).dy(8).
        return START.dx((x - 3) * 16 + 8).dy((y - 3) * 16 + 8);
    }

    /**
     * The order matters: discovering every room first and then clearing one leaves exactly the
     * room at (x,y) unexplored.
     */
    private void discoverAllBut(int x, int y) {
        context.getBoard().findRooms(room -> true).forEach(room -> room.setDiscovered(true));
        context.getBoard().getRooms()[x][y].setDiscovered(false);
    }

    /**
     * The item goes into the world's ground items and is also announced to the looting task. Tests
     * that need an item tracked but gone remove it from the world afterwards.
     */
    private TileItem drop(int id, WorldPoint at) {
        TileItem item = new TileItem(id, at);
        world.groundItems.add(item);
        task(LootingTask.class).onItemSpawned(new ItemSpawned(item));
        return item;
    }

    @Test
    void exploringOpensTheBarrierFacingTheRoomToExploreNext() {
        enter();
        // The west barrier sits on the start room's west edge in its middle row, and the east
        // barrier sits 15 tiles east on the opposite edge.
        GameObject west = place(new GameObject(NpcFilterTables.exploreObjectIds[0], "barrier", START.dy(8)));
        GameObject east = place(new GameObject(NpcFilterTables.exploreObjectIds[1], "barrier", START.dx(15).dy(8)));
        // Only room (2,3), the start room's west neighbour, stays unexplored, so only the west
        // barrier faces the room to explore next.
        discoverAllBut(2, 3);
        context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
        assertFalse(task(ExploreGauntletTask.class).run());
        context.setMode(ExploreMode.FIRST_ROTATION_EXPLORE);
        assertTrue(task(ExploreGauntletTask.class).run());
        assertTrue(acted("interact " + west));
        assertFalse(acted("interact " + east));
    }

    @Test
    void exploringFurtherWalksToTheLastUnexploredRoomThenPreparesAtHome() {
        // The hitpoints level is set before entering the world.
        world.levels.put(Skill.HITPOINTS, 99);
        enter();
        // Room (1,3) is two rooms west of the start room, but the expected walk ends at
        // centre(2,3), the explored room in between.
        discoverAllBut(1, 3);
        context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
        assertFalse(task(ExploreFurtherTask.class).run());
        context.setMode(ExploreMode.EXTRA_FOOD_EXPLORE);
        assertTrue(task(ExploreFurtherTask.class).run());
        assertEquals(centre(2, 3), world.destination);
        // Once the last room is discovered, one more run switches the mode to preparing for the
        // boss fight.
        context.getBoard().getRooms()[1][3].setDiscovered(true);
        task(ExploreFurtherTask.class).run();
        assertEquals(ExploreMode.PREPARE_BOSS_FIGHT, context.getMode());
    }

    @Test
    void pathingToTheDemiBossWalksThroughExploredRoomsToWhereItWasSeen() {
        npc(DRAGON, "dragon", centre(5, 3));
        enter();
        // Only the far corner room stays unexplored, so the walk is toward the dragon at
        // centre(5,3) and ends at centre(4,3), the explored room next to it.
        discoverAllBut(0, 0);
        assertFalse(task(PathToDemiboss.class).run());
        context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
        assertTrue(task(PathToDemiboss.class).run());
        assertEquals(centre(4, 3), world.destination);
    }

    @Test
    void harvestingWalksToTheFishingSpotsRoomAndFishesThereUntilStuck() {
        GameObject spot = place(new GameObject(NpcFilterTables.fishingSpotIds.get(0), "spot", centre(4, 3).dx(3)));
        spot.actions = new String[] {""};
        enter();
        FishHarvestTask harvest = task(FishHarvestTask.class);
        // The first run only walks, because the player is still in the start room and not in the
        // spot's room.
        assertTrue(harvest.run());
        assertEquals(centre(4, 3), world.destination);
        player.location = centre(4, 3);
        assertTrue(harvest.run());
        assertTrue(acted("interact " + spot));
        // A third run while fishing adds no action, so the walk and one interaction are the only
        // two actions recorded.
        harvest.run();
        assertEquals(2, world.actions.size());
        // After 21 more ticks the next run returns false, which is what the test name calls being
        // stuck.
        for (int i = 0; i < 21; i++) {
            tick();
        }
        assertFalse(harvest.run());
    }

    @Test
    void lootingPicksUpATrackedShardOutsideTheStartRoom() {
        enter();
        // The shard lies two tiles east of centre(4,3). It is picked up only once the player
        // stands in that room, not from the start room.
        TileItem shard = drop(GauntletItem.CRYSTAL_SHARD.getIds()[0], centre(4, 3).dx(2));
        LootingTask looting = task(LootingTask.class);
        assertFalse(looting.run());
        player.location = centre(4, 3);
        assertTrue(looting.run());
        assertEquals(1, world.actions.size());
        assertTrue(acted("interact " + shard));
    }

    @Test
    void attackingMonstersPicksTheNearestTierOneMonsterWhileRoomsAreLeft() {
        enter();
        // The tier-two monster stands 10 tiles east and the tier-one monster 14 tiles east. The
        // farther tier-one monster is still chosen.
        npc(NpcFilterTables.monsterIds[1][0], "strong", START.dx(10).dy(8));
        npc(NpcFilterTables.monsterIds[0][1], "weak", START.dx(14).dy(8));
        AttackMonsterTask attack = task(AttackMonsterTask.class);
        context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
        assertFalse(attack.run());
        context.setMode(ExploreMode.FIRST_ROTATION_EXPLORE);
        assertTrue(attack.run());
        // A second run while already attacking returns true but records no second interaction.
        assertTrue(attack.run());
        assertEquals(1, world.actions.size());
        assertTrue(acted("interact NPC[" + NpcFilterTables.monsterIds[0][1] + "]"));
    }

    @Test
    void attackingTheDemiBossWalksToItsRoomThenAttacks() {
        NPC dragon = npc(DRAGON, "dragon", centre(5, 3));
        enter();
        AttackDemibossTask attack = task(AttackDemibossTask.class);
        assertFalse(attack.run());
        context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
        assertTrue(attack.run());
        assertEquals(centre(5, 3), world.destination);
        assertFalse(acted("interact"));
        // Four tiles west of the dragon is still inside room (5,3), so the task now attacks rather
        // than walks.
        player.location = centre(5, 3).dx(-4);
        assertTrue(attack.run());
        assertTrue(acted("interact NPC[" + DRAGON + "]"));

        // Fighting it on a tile that no room of the board holds
        player.interacting = dragon;
        player.location = centre(6, 3);
        dragon.location = centre(6, 3).dx(10);
        assertTrue(attack.run());
    }

    @Test
    void lootingForgetsItemsThatAreGoneOutOfReachOrSeenOutside() {
        enter();
        player.location = centre(4, 3);
        WorldPoint near = centre(4, 3).dx(1);
        // The dropped shard is tracked and then taken off the ground, the orb is tracked and then
        // despawned, and the second orb lies 17 tiles east of the player.
        world.groundItems.remove(drop(GauntletItem.CRYSTAL_SHARD.getIds()[1], near));
        TileItem despawned = drop(GauntletItem.CRYSTAL_ORB.getIds()[0], near);
        task(LootingTask.class).onItemDespawned(new ItemDespawned(despawned));
        drop(GauntletItem.CRYSTAL_ORB.getIds()[1], centre(4, 3).dx(17));
        // The shard is dropped while varbit 9178 is 0, then the varbit is set back to 1. The test
        // name calls this case seen outside.
        world.varbits.put(9178, 0);
        drop(GauntletItem.CRYSTAL_SHARD.getIds()[0], near);
        world.varbits.put(9178, 1);
        // None of these four items leads to a pick-up.
        assertFalse(task(LootingTask.class).run());
        assertTrue(world.actions.isEmpty());

        // A newly dropped shard two tiles further on is still picked up, so the earlier items were
        // forgotten and do not block looting.
        TileItem shard = drop(GauntletItem.CRYSTAL_SHARD.getIds()[0], near.dx(2));
        assertTrue(task(LootingTask.class).run());
        assertEquals(1, world.actions.size());
        assertTrue(acted("interact " + shard));
    }

    @Test
    void pathingToTheDemiBossSearchesEdgeRoomsAndTeleportsHomeWhenFarAway() {
        enter();
        // Only edge rooms are discovered, and (0,3) is then undone, so the west edge room is the
        // one left to search.
        context.getBoard().findRooms(Room::isOnEdge).forEach(room -> room.setDiscovered(true));
        context.getBoard().getRooms()[0][3].setDiscovered(false);
        context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
        PathToDemiboss path = task(PathToDemiboss.class);
        assertTrue(path.run());
        assertEquals(centre(0, 3), world.destination);

        // The dragon appears in room (4,3) while the player is in room (1,3), three rooms away.
        npc(DRAGON, "dragon", centre(4, 3));
        player.location = centre(1, 3);
        tick();
        discoverAllBut(0, 0);
        assertTrue(path.run());
        // Without a teleport crystal the task walks toward the dragon through room (2,3).
        assertEquals(centre(2, 3), world.destination);
        // Holding a crystal makes the same run use it instead of walking.
        hold(NpcFilterTables.teleportCrystalIds.get(0), 1);
        assertTrue(path.run());
        assertTrue(acted("interact Item[" + NpcFilterTables.teleportCrystalIds.get(0) + "]"));

        // In the dragon's own room the task records nothing and returns false.
        player.location = centre(4, 3).dx(3);
        world.actions.clear();
        assertFalse(path.run());
        assertTrue(world.actions.isEmpty());
    }
}
