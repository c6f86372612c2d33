package gauntlet.tasks;

import static gauntlet.tasks.GauntletResource.TIER_1_BODY;
import static gauntlet.tasks.GauntletResource.TIER_1_HELM;
import static gauntlet.tasks.GauntletResource.TIER_1_LEGS;
import static gauntlet.tasks.GauntletResource.TIER_1_STAFF;
import static gauntlet.tasks.GauntletResource.TIER_2_STAFF;
import static gauntlet.tasks.GauntletResource.TIER_3_BOW;
import static gauntlet.tasks.GauntletResource.TIER_3_STAFF;
import static gauntlet.tasks.GauntletResource.VIAL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import org.junit.jupiter.api.Test;

class HomeTasksTest extends HostedTest {
    // The centre of the room east of the start room, and the walk to the start room's centre.
    private static final WorldPoint EAST = START.dx(24).dy(8);
    /**
     * START plus 8 on each axis gives 1928,5688, the same tile the player is placed on in
     * HostedTest.
     */
    private static final String HOME = "walk 1928,5688";
    /**
     * The expected action strings print these ids, so a TELEPORT use shows up as Item[23904].
     */
    private static final int SHARD = 23866, DUST = 23867, ORB = 23861, FISH = 23872, COOKED = 23874,
            HERB = 23875, TELEPORT = 23904;

    // The actions since the last check, in order, each containing its fragment.
    private void expect(String... fragments) {
        // Checking the count first makes a missing or extra action fail; the message supplier
        // prints the whole action list only when an assertion fails.
        assertEquals(fragments.length, world.actions.size(), world.actions::toString);
        for (int i = 0; i < fragments.length; i++) {
            // Matching is by substring, so a fragment such as "interact Item[23872]" ignores any
            // option suffix the action carries.
            assertTrue(world.actions.get(i).contains(fragments[i]), world.actions::toString);
        }
        // Clearing here means a bare expect() asserts that no action happened since the last
        // check.
        world.actions.clear();
    }

    @Test
    void walkHomeLeavesOnceTheFishAreGatheredOrTimeIsShort() {
        enter();
        context.setMode(ExploreMode.EXTRA_FOOD_EXPLORE);
        player.location = EAST;
        WalkHomeTask task = task(WalkHomeTask.class);
        // Away from home, holding no fish and with time to spare, the task declines and does
        // nothing.
        assertFalse(task.run());
        expect();
        // Jumping the tick count ahead by 1000 makes time short, so the task walks home; the next
        // step undoes the jump so that only the fish can trigger it.
        world.tickCount += 1000;
        assertTrue(task.run());
        expect(HOME);
        world.tickCount -= 1000;
        // Eighteen fish equals the FISH goal shown in thePlanDropsWhatIsMade..., so the fish count
        // as gathered.
        hold(FISH, 18);
        assertTrue(task.run());
        expect(HOME);
        // With a TELEPORT held, the task uses the item instead of walking.
        hold(TELEPORT, 1);
        assertTrue(task.run());
        expect("interact Item[23904]");
        // The same inventory and position in DEMI_BOSS_EXPLORE get no action.
        context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
        assertFalse(task.run());
        expect();
    }

    @Test
    void traverseHomeWaitsForTheOrbAndGoesWhenSomethingCanBeCreatedOrFishAreShort() {
        enter();
        context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
        player.location = EAST;
        TraverseHome task = task(TraverseHome.class);
        Item fish = hold(FISH, 30);
        assertFalse(task.run());
        hold(ORB, 1);
        // Holding 30 fish and the orb, with nothing else held, still gives no reason to go.
        assertFalse(task.run());
        expect();
        // Removing the fish makes them short, which sends the player home.
        world.inventory.remove(fish);
        assertTrue(task.run());
        expect(HOME);
        world.inventory.add(fish);
        // The fish are back, so holding item 23899 is the only change that sends the player home
        // again.
        hold(23899, 1);
        assertTrue(task.run());
        expect(HOME);
        hold(TELEPORT, 1);
        assertTrue(task.run());
        expect("interact Item[23904]");
    }

    @Test
    void giveUpUsesTheStartRoomsExitAndCountsItElseHeadsHome() {
        enter();
        context.setMode(ExploreMode.GIVE_UP);
        GiveUpTask task = task(GiveUpTask.class);
        // Without an exit object, the task declines.
        assertFalse(task.run());
        place(new GameObject(25960, "exit", START.dx(2).dy(2)));
        player.moving = true;
        // While the player is moving, the task waits and does not act on the exit.
        assertFalse(task.run());
        expect();
        player.moving = false;
        assertTrue(task.run());
        expect("interact GameObject[25960]");
        // Using the exit raises the plug-in's give-up count.
        assertEquals(1, plugin.getGiveUpCount());
        player.location = EAST;
        assertTrue(task.run());
        // Away from the start room the walk goes to 1926,5686, which is START plus 6 on each axis
        // and not the HOME tile.
        expect("walk 1926,5686");
        hold(TELEPORT, 1);
        assertTrue(task.run());
        expect("interact Item[23904]");
        // The teleport does not change the count, so only using the exit counts.
        assertEquals(1, plugin.getGiveUpCount());
    }

    @Test
    void restockCreatesTheFirstPendingItemAtTheStartRoomsTable() {
        enter();
        context.setMode(ExploreMode.FIRST_ROTATION_CREATE);
        RestockTask task = task(RestockTask.class);
        place(new GameObject(35965, "table", EAST));
        hold(SHARD, 20);
        // The table in the east room is ignored; holding 20 shards leaves the task with nothing to
        // act on.
        assertFalse(task.run());
        place(new GameObject(36062, "table", START.dx(4).dy(4)));
        assertTrue(task.run());
        // The dialog opens through option index 0 of the start room's table.
        expect("interact GameObject[36062] #0");
        // With every resource name offered, the task picks TIER_1_STAFF because it heads the
        // pending list.
        Arrays.stream(GauntletResource.values()).map(Enum::name).forEach(world.dialogOptions::add);
        assertTrue(task.run());
        expect("choose TIER_1_STAFF");
        world.inventory.clear();
        Arrays.stream(GauntletResource.values()).map(Enum::name).forEach(world.dialogOptions::add);
        // An empty inventory leaves nothing pending, so the open dialog goes unanswered.
        assertFalse(task.run());
        expect();
    }

    @Test
    void fillVialsFindsNoWellWhileTheWellsNameIsHidden() {
        enter();
        context.setMode(ExploreMode.FIRST_ROTATION_CREATE);
        hold(VIAL.getItemId(), 1);
        place(new GameObject(36078, "well", START.dx(4).dy(4)));
        assertTrue(context.getPendingItems().isEmpty());
        // The well is inside the start room, yet the task finds nothing to do.
        assertFalse(task(FillVialsTask.class).run());
        expect();
    }

    @Test
    void potionMakingBrewsWithCooldownAndDropsThePestleWhenReady() {
        enter();
        PotionMakingTask task = task(PotionMakingTask.class);
        hold(HERB, 1);
        // A herb alone cannot be brewed.
        assertFalse(task.run());
        hold(23879, 1);
        assertTrue(task.run());
        expect("use Item[23875] on Item[23879]");
        world.inventory.clear();
        hold(23881, 1);
        hold(DUST, 10);
        // The dust brew waits until the CooldownTracker allows it.
        assertFalse(task.run());
        // Three ticks of the tracker are enough to release the cooldown.
        for (int i = 0; i < 3; i++) {
            task(CooldownTracker.class).onGameTick(new GameTick());
        }
        assertTrue(task.run());
        expect("use Item[23867] on Item[23881]");
        world.inventory.clear();
        hold(23865, 1);
        hold(23882, 1);
        hold(23883, 1);
        player.moving = true;
        // The task holds off dropping 23865 while the player moves.
        assertFalse(task.run());
        player.moving = false;
        assertTrue(task.run());
        expect("interact Item[23865]");

        // With the potions made, no more are brewed
        world.inventory.remove(0);
        hold(HERB, 1);
        hold(23879, 1);
        assertFalse(task.run());
        expect();
    }

    @Test
    void equipGearWearsMadeArmourWhileWalking() {
        enter();
        EquipGearTask task = task(EquipGearTask.class);
        hold(TIER_1_HELM.getItemId(), 1);
        hold(TIER_1_BODY.getItemId(), 1);
        // Standing still, the task equips nothing.
        assertFalse(task.run());
        player.moving = true;
        assertTrue(task.run());
        // The body, 23889, is equipped before the helm.
        expect("interact Item[23889]");
        world.equipment.add(new Item(23889, "body", 1, EquipmentInventorySlot.BODY.ordinal()));
        // Once the body is worn, the helm, 23886, comes next.
        assertTrue(task.run());
        expect("interact Item[23886]");
        context.setMode(ExploreMode.EXTRA_FOOD_EXPLORE);
        // In EXTRA_FOOD_EXPLORE, the held helm is left alone.
        assertFalse(task.run());
        expect();
    }

    @Test
    void dropFishDropsSixAtATimeAndCountsThemInTheRoom() {
        enter();
        context.setMode(ExploreMode.FIRST_ROTATION_CREATE);
        for (int i = 0; i < 8; i++) {
            hold(FISH, 1);
        }
        player.moving = true;
        // No fish are dropped while the player is moving.
        assertFalse(task(DropFishTask.class).run());
        expect();
        player.moving = false;
        assertTrue(task(DropFishTask.class).run());
        // Only six of the eight fish are dropped in one run.
        expect("interact Item[23872]", "interact Item[23872]", "interact Item[23872]",
                "interact Item[23872]", "interact Item[23872]", "interact Item[23872]");
        // The start room's counter records the six dropped fish.
        assertEquals(6, context.getBoard().getStartRoom().getCounter());
    }

    @Test
    void cookFishPicksUpStoredFishThenCooksEatingWhenHurt() {
        enter();
        context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
        CookFishTask task = task(CookFishTask.class);
        world.groundItems.add(new TileItem(FISH, START.dx(3).dy(3)));
        world.groundItems.add(new TileItem(FISH, EAST));
        // Of the two fish on the ground, only the one inside the start room is picked up.
        assertTrue(task.run());
        expect("interact TileItem[23872]");
        world.groundItems.clear();
        hold(FISH, 3);
        place(new GameObject(36077, "range", START.dx(5).dy(5)));
        assertTrue(task.run());
        // The first run with raw fish and a range only sleeps one tick; the next run uses the
        // range.
        expect("sleep tick");
        assertTrue(task.run());
        expect("interact GameObject[36077]");
        world.levels.put(Skill.HITPOINTS, 99);
        world.boostedLevels.put(Skill.HITPOINTS, 70);
        hold(COOKED, 1);
        // At 70 of 99 hitpoints, the same run eats a cooked fish and then returns to the range.
        assertTrue(task.run());
        expect("interact Item[23874]", "interact GameObject[36077]");
    }

    @Test
    void prayerOffTurnsPrayersOffOneAtATimeAtHome() {
        enter();
        world.prayers.add(Prayer.PIETY);
        world.prayers.add(Prayer.PROTECT_FROM_MAGIC);
        PrayerOffTask task = task(PrayerOffTask.class);
        // Outside PREPARE_BOSS_FIGHT, active prayers are left on.
        assertFalse(task.run());
        context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
        assertTrue(task.run());
        assertTrue(task.run());
        assertFalse(task.run());
        // One prayer is toggled per run, the one added last going first, and a third run finds
        // none left.
        expect("toggle PROTECT_FROM_MAGIC", "toggle PIETY");
        assertTrue(world.prayers.isEmpty());
    }

    @Test
    void thePlanDropsWhatIsMadeAndOffersWhatThePartsHeldAllow() {
        enter();
        assertEquals(List.of(), context.getPendingItems());
        // With nothing held, the goals are 220 shards, one orb, two herbs and 18 fish.
        assertEquals(Map.of(GauntletItem.CRYSTAL_SHARD, 220, GauntletItem.CRYSTAL_ORB, 1, GauntletItem.HERB, 2,
                GauntletItem.FISH, 18), context.getItemGoals());
        hold(SHARD, 40);
        hold(ORB, 1);
        // Forty shards and an orb put the three tier-1 armour pieces, the tier-1 staff and two
        // vials on the list.
        assertEquals(List.of(TIER_1_HELM, TIER_1_BODY, TIER_1_LEGS, TIER_1_STAFF, VIAL, VIAL), context.getPendingItems());
        hold(TIER_1_HELM.getItemId(), 1);
        hold(TIER_2_STAFF.getItemId(), 1);
        // A held helm drops out of the list, and a held tier-2 staff turns the staff step into
        // TIER_3_STAFF.
        assertEquals(List.of(TIER_1_BODY, TIER_1_LEGS, TIER_3_STAFF, VIAL, VIAL), context.getPendingItems());
        // The shard goal falls from 220 to 100 once these items are held.
        assertEquals(100, context.getItemGoals().get(GauntletItem.CRYSTAL_SHARD));
        hold(23879, 1);
        hold(23882, 1);
        context.getBoard().getStartRoom().add(5);
        // Holding 23879 and 23882 removes both vials; adding 5 to the start room's counter counts
        // those fish as stored.
        assertEquals(List.of(TIER_1_BODY, TIER_1_LEGS, TIER_3_STAFF), context.getPendingItems());
        // Fish goal 13 is 18 minus the 5 in the room, herbs drop to 1, and shards drop to 80.
        assertEquals(Map.of(GauntletItem.CRYSTAL_SHARD, 80, GauntletItem.CRYSTAL_ORB, 1, GauntletItem.HERB, 1,
                GauntletItem.FISH, 13), context.getItemGoals());
        // A staff already at tier 2 is not offered again as TIER_2_STAFF.
        assertFalse(context.canCreate(TIER_2_STAFF));
    }

    @Test
    void armourAndOffhandSettingsShapeThePlanAndTheDemiBossHunted() {
        set("makeArmour", false);
        set("makeT3Offhand", true);
        enter();
        hold(SHARD, 80);
        // With makeArmour off, the list keeps only the staff and the vials.
        assertEquals(List.of(TIER_1_STAFF, VIAL, VIAL), context.getPendingItems());
        assertSame(DemiBoss.DRAGON, context.getDemiBoss());
        hold(TIER_3_STAFF.getItemId(), 1);
        // Holding the tier-3 staff moves the hunted demi-boss from DRAGON to DARK_BEAST.
        assertSame(DemiBoss.DARK_BEAST, context.getDemiBoss());
        assertEquals(100, context.getItemGoals().get(GauntletItem.CRYSTAL_SHARD));
        hold(23868, 1);
        // Holding 23868 makes TIER_3_BOW pending, and with that no demi-boss is hunted.
        assertEquals(List.of(TIER_3_BOW, VIAL, VIAL), context.getPendingItems());
        assertNull(context.getDemiBoss());
    }
}
