package gauntlet.tasks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.ChatMessageType;
import net.runelite.api.GameObject;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.World;
import net.runelite.api.events.ChatMessage;
import org.junit.jupiter.api.Test;

class OutsideTasksTest extends HostedTest {
    @Test
    void startGauntletContinuesTheDialogThenUsesTheEntranceAndWaitsAfterIt() {
        StartGauntletTask start = task(StartGauntletTask.class);
        place(new GameObject(37340, "entrance", START.dx(-20)));
        set("waitAfterAttempt", true);
        world.canContinue = true;
        assertTrue(start.run());
        // An open dialog is continued before anything else.
        assertEquals(List.of("continue"), world.actions);
        assertTrue(start.run());
        assertEquals("interact GameObject[37340] #0", world.actions.get(1));
        assertTrue(start.run());
        // With waitAfterAttempt on, the third run still returns true but records nothing new.
        assertEquals(2, world.actions.size());
        enter();
        assertFalse(start.run());
    }

    @Test
    void lootTaskTurnsPrayersOffAndOpensTheRewardChestOnceTheRewardIsThere() {
        LootTask loot = task(LootTask.class);
        place(new GameObject(37341, "chest", START.dx(2)));
        world.prayers.add(Prayer.PIETY);
        assertFalse(loot.run());
        // Active prayers are switched off first, and the run returns false.
        assertEquals(List.of("disable prayers"), world.actions);
        world.varbits.put(9179, 1);
        player.moving = true;
        assertTrue(loot.run());
        // While the player moves, the run returns true without opening the chest.
        assertEquals(1, world.actions.size());
        player.moving = false;
        assertTrue(loot.run());
        assertTrue(acted("interact GameObject[37341]"));
        enter();
        world.actions.clear();
        // Once inside, the task neither loots nor touches prayers.
        assertFalse(loot.run());
        assertTrue(world.actions.isEmpty());
    }

    @Test
    void depositTaskUsesTheBoxOnceFewerThanTenSlotsAreFreeThenDepositsAll() {
        DepositTask deposit = task(DepositTask.class);
        place(new GameObject(36086, "deposit box", START.dx(3)));
        for (int i = 0; i < 18; i++) {
            hold(1000 + i, 1);
        }
        set("deposit", true);
        // Eighteen items are not enough to trigger the box; the nineteenth is.
        assertFalse(deposit.run());
        hold(2000, 1);
        assertTrue(deposit.run());
        assertEquals(List.of("interact GameObject[36086] #0"), world.actions);
        world.depositBoxOpen = true;
        // With the box open, a run deposits the whole inventory.
        assertTrue(deposit.run());
        assertTrue(acted("deposit inventory"));
        assertTrue(world.inventory.isEmpty());
        hold(2000, 1);
        set("deposit", false);
        world.depositBoxOpen = true;
        // With deposit turned off, even an open box and a held item get no deposit.
        assertFalse(deposit.run());
    }

    @Test
    void hoppingTaskOpensTheHopperOnceTheKillsReachTheLimitAtTheReward() {
        HoppingTask hop = task(HoppingTask.class);
        set("hopAfterKills", 3);
        plugin.setTotalKills(3);
        // Reaching the kill limit is not enough without varbit 9179.
        assertFalse(hop.run());
        world.varbits.put(9179, 1);
        plugin.setTotalKills(2);
        assertFalse(hop.run());
        plugin.setTotalKills(3);
        assertTrue(hop.run());
        assertEquals(List.of("open hopper"), world.actions);
        world.hopperOpen = false;
        world.varbits.put(9178, 1);
        // Inside, the task does not hop even with the limit met.
        assertFalse(hop.run());
    }

    @Test
    void pickUpPetTaskLooksOnlyAtAnNpcFollowingThePlayerOutside() {
        PickUpPetTask pet = task(PickUpPetTask.class);
        NPC follower = npc(1, "follower", START);
        follower.actions = new String[]{"a"};
        follower.interacting = npc(2, "other", START);
        // A follower interacting with another NPC is not treated as the pet.
        assertFalse(pet.run());
        follower.interacting = player;
        enter();
        // Inside the Gauntlet the task does nothing, even with the player followed.
        assertFalse(pet.run());
        world.varbits.put(9178, 0);
        // The hidden action name is null in the stand-in world: checking the follower's actions is as far as it goes
        assertThrows(NullPointerException.class, pet::run);
        assertTrue(world.actions.isEmpty());
    }

    @Test
    void prayerTurnOffTaskDisablesActivePrayersOnlyOutside() {
        PrayerTurnOffTask off = task(PrayerTurnOffTask.class);
        assertFalse(off.run());
        world.prayers.add(Prayer.PIETY);
        assertTrue(off.run());
        assertTrue(world.prayers.isEmpty());
        world.prayers.add(Prayer.PIETY);
        enter();
        assertFalse(off.run());
        // The inside run adds nothing, so the only action is the one from the first run.
        assertEquals(List.of("disable prayers"), world.actions);
    }

    @Test
    void chatTaskTypesNothingWhileNoReplyIsPending() {
        ChatTask chat = task(ChatTask.class);
        set("enableChatting", true);
        set("messagesAfterChat", "hi");
        chat.onChatMessage(new ChatMessage(ChatMessageType.PUBLICCHAT, "hi Player"));
        for (int i = 0; i < 7; i++) {
            // Seven runs after the message all return false and type nothing.
            assertFalse(chat.run());
        }
        assertTrue(world.actions.isEmpty());
    }

    @Test
    void hoppingPicksAnotherMembersWorldInTheSameLocationAndResetsTheKillsOnceLanded() {
        HoppingTask hop = task(HoppingTask.class);
        set("hopAfterKills", 3);
        plugin.setTotalKills(3);
        world.varbits.put(9179, 1);
        world.hopperOpen = true;
        World here = new World(301, true, 0, "-");
        World target = new World(304, true, 0, "-");
        // Worlds 302 and 303 each differ from 301 in one constructor argument, which leaves 304 as
        // the only target.
        world.worlds.addAll(List.of(here, new World(302, false, 0, "-"), new World(303, true, 1, "-"), target));
        for (int i = 0; i < 8; i++) {
            world.currentWorld = here;
            // Each run resets the current world to 301 and lands on 304.
            assertTrue(hop.run());
            assertSame(target, world.currentWorld);
        }
        // Kills stay at 3 while hopping.
        assertEquals(3, plugin.getTotalKills());
        assertFalse(hop.run());
        // The first run on the new world resets the kills to 0 and does not hop.
        assertEquals(0, plugin.getTotalKills());
        assertFalse(hop.run());
        assertSame(target, world.currentWorld);
        // Eight hops give exactly eight actions.
        assertEquals(8, world.actions.size());
    }
}
