/*
 * Advances the bot's ExploreMode state machine by at most one step per run, reading game varbits,
 * the inventory, nearby NPCs and the TaskContext's mode, goals, board, target and timers. run
 * checks the boss-room varbit first, then the give-up check while preparing, then dispatches on
 * the current mode. Most transitions set the new mode and return true, but the first-rotation
 * GIVE_UP and CREATING_T3_STAFF transitions fall through to return false. The helper predicates
 * only read state and re-query the game each time they are called.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.runelite.api.HeadIcon;
import net.runelite.api.Player;
import net.runelite.rs.api.RSClient;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

/**
 * Switches the current ExploreMode based on world state.
 *
 * <p>Looks at the gauntlet varbits, the inventory, the item goals and the
 * explored board to move between exploration, creation, boss fight and AFK modes.
 */
@TaskDesc(name = "Updating stage", priority = 20)
public class StageUpdateTask extends Task
{
    private final TaskContext context;
    /**
     * Consulted only for its tracked items; exploration never counts as finished while any remain.
     */
    private final LootingTask lootingTask;

    @Inject
    public StageUpdateTask(TaskContext context, LootingTask lootingTask) {
        this.context = context;
        this.lootingTask = lootingTask;
    }

    /**
     * All four conditions must hold: no undiscovered rooms, no living monsters, no tracked loot
     * and no current target.
     */
    private boolean isExplorationFinished() {
        return this.isBoardExplored()
            && this.noTargetsAlive()
            && this.lootingTask.getTrackedItems().isEmpty()
            && this.context.getTarget() == null;
    }

    /**
     * An unavailable local player yields false, so callers treat that state as targets still
     * alive. Dead NPCs are ignored, and corrupted monsters count as targets.
     */
    private boolean noTargetsAlive() {
        if (Players.getLocal() == null) {
            return false;
        }
        return NPCs.getNearest(npc ->
            NpcFilterTables.isMonster.or(NpcFilterTables.isCorruptedMonster).test(npc) && !npc.isDead()) == null;
    }

    /**
     * An empty goal map counts as met; the first item whose inventory count is below its goal ends
     * the loop with false.
     */
    private boolean areItemGoalsMet() {
        for (Map.Entry<GauntletItem, Integer> entry : this.context.getItemGoals().entrySet()) {
            GauntletItem item = entry.getKey();
            int goal = entry.getValue();
            if (Inventory.getCount(true, item.getIds()) < goal) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies only when the context is not blocked; for example 41 shards qualifies and 40 does
     * not.
     */
    private boolean hasSurplusShards() {
        return !this.context.isBlocked() && GauntletItem.CRYSTAL_SHARD.getCount() > 40;
    }

    @Override
    public boolean run() {
        ExploreMode mode = this.context.getMode();
        // The boss-room varbit overrides every other mode and is checked first, so it always wins
        // over the mode-specific branches below.
        if (mode != ExploreMode.BOSS_FIGHT && Vars.getBit(NpcFilterTables.bossRoomVarbit) == 1) {
            this.context.setMode(ExploreMode.BOSS_FIGHT);
            return true;
        }

        if (this.context.isPreparing()) {
            NpcOverheadTracker tracker = this.context.getOverheadTracker();
            // Only when a T3 offhand is not configured; the null check on the tracker guards the
            // getHeadIcon call.
            if (!this.context.getConfig().makeT3Offhand()
                && tracker != null
                && this.context.getOverheadTracker().getHeadIcon() == HeadIcon.MAGIC) {
                this.context.setMode(ExploreMode.GIVE_UP);
                return true;
            }
        }

        GauntletConfig config = this.context.getConfig();
        // The fish goal lowered by the deviation, for example goal 20 and deviation 3 give 17; it
        // is compared with the context's fish count in two branches.
        int fishTarget = config.fishGoal() - config.fishGoalDeviation();
        switch (mode) {
            case FIRST_ROTATION_EXPLORE:
                // Stays exploring, returning false, unless goals are met, exploration is finished
                // or there are surplus shards.
                if (!this.areItemGoalsMet() && !this.isExplorationFinished() && !this.hasSurplusShards()) {
                    break;
                }

                // noTargetsAlive is false when the local player is null, so the short circuit
                // keeps getInteracting from being called on a missing player. The break returns
                // false even though the mode changed.
                if (this.noTargetsAlive()
                    && this.context.isBlocked()
                    && Players.getLocal().getInteracting() == null) {
                    this.context.setMode(ExploreMode.GIVE_UP);
                    break;
                }

                // Needs more than 20 shards, which is lower than the surplus threshold of 40 used
                // to leave the branch above.
                if (!this.context.isBlocked()
                    && this.isBoardExplored()
                    && GauntletItem.CRYSTAL_SHARD.getCount() > 20) {
                    this.context.setMode(ExploreMode.FIRST_ROTATION_CREATE);
                    this.scheduleShutdown();
                    return true;
                }

                return false;
            case FIRST_ROTATION_CREATE:
                // hasNoVial repeats the inventory half of isVialQueueEmpty, so this amounts to no
                // vial held and no pending items.
                if (this.isVialQueueEmpty() && this.hasNoVial()) {
                    this.context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
                    return true;
                }
                break;
            case DEMI_BOSS_EXPLORE:
                // Transitions happen only in the start room, and goals being met takes precedence
                // over making the T3 staff.
                if (this.isInHomeRoom()) {
                    if (this.areItemGoalsMet()) {
                        this.context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
                        return true;
                    }

                    if (config.goHomeT3()
                        && config.makeT3Offhand()
                        && this.context.canCreate(GauntletResource.TIER_3_STAFF)) {
                        this.context.setMode(ExploreMode.CREATING_T3_STAFF);
                    }
                }
                break;
            case CREATING_T3_STAFF:
                // Returns to exploring once the staff can no longer be created.
                if (!this.context.canCreate(GauntletResource.TIER_3_STAFF)) {
                    this.context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
                    return true;
                }
                break;
            case PREPARE_BOSS_FIGHT:
                if (this.isInHomeRoom() && this.isVialQueueEmpty() && this.hasNoFishSource()) {
                    // If either the T3 staff or the T3 bow still needs parts, the mode falls back
                    // to DEMI_BOSS_EXPLORE below.
                    if (!this.context.needsParts(GauntletResource.TIER_3_STAFF.getParts())
                        && !this.context.needsParts(GauntletResource.TIER_3_BOW.getParts())) {
                        // With more than 20 time remaining and a positive shard goal, extra food
                        // exploration comes before the fish checks.
                        if (this.context.getTimeRemaining() > 20
                            && this.context.getItemGoals().getOrDefault(GauntletItem.CRYSTAL_SHARD, 0) > 0) {
                            this.context.setMode(ExploreMode.EXTRA_FOOD_EXPLORE);
                            return true;
                        }

                        boolean needsFish = fishTarget > this.context.getFishCount();
                        // A full inventory with a fish goal goes AFK; a full inventory without one
                        // returns false and keeps the mode.
                        if (Inventory.getFreeSlots() == 0
                            && this.context.anyGoalMatches(item -> item == GauntletItem.FISH)) {
                            this.context.setMode(ExploreMode.AFK);
                            return true;
                        }

                        if (Inventory.getFreeSlots() == 0) {
                            return false;
                        }

                        // For example, target 17 and count 12 set needsFish. The mode then
                        // switches to extra exploring if any undiscovered room borders a
                        // discovered one or a target is pending, and otherwise to AFK. The min
                        // over distance only tests that such a room exists.
                        if (needsFish && this.context.getTimeRemaining() > 20) {
                            Board board = this.context.getBoard();
                            // an unvisited room next to a passable room, or a pending target
                            if (board.findRooms(room -> !room.isDiscovered())
                                .stream()
                                .filter(room -> board.getNeighbours(room)
                                    .stream()
                                    .anyMatch(neighbour -> neighbour.isDiscovered()))
                                .min(Comparator.comparing(Room::getDistanceToLocal))
                                .isPresent() || this.context.getTarget() != null) {
                                this.context.setMode(ExploreMode.EXTRA_FOOD_EXPLORE);
                                return true;
                            }
                        }

                        this.context.setMode(ExploreMode.AFK);
                        return true;
                    }

                    this.context.setMode(ExploreMode.DEMI_BOSS_EXPLORE);
                    return true;
                }

                return false;
            case EXTRA_FOOD_EXPLORE:
                // When time runs low, the mode returns to preparation if vials are still queued or
                // at least 4 fish are held.
                if (this.context.getTimeRemaining() <= 20
                    && (!this.isVialQueueEmpty() || GauntletItem.FISH.getCount() >= 4)) {
                    this.context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
                    return true;
                }

                if (this.isInHomeRoom() && this.areItemGoalsMet()) {
                    // In the start room with goals met, exploring continues only while there are
                    // free slots and fish are still short of the target.
                    if (Inventory.getFreeSlots() != 0 && fishTarget > this.context.getFishCount()) {
                        break;
                    }

                    this.context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
                    return true;
                }

                return false;
            default:
                break;
        }

        return false;
    }

    private boolean hasNoFishSource() {
        // True only when no fish is held and the start room's counter is zero.
        return !Inventory.contains(GauntletItem.FISH.getIds())
            && this.context.getBoard().getStartRoom().getCounter() == 0;
    }

    private boolean isVialQueueEmpty() {
        List<?> pending = this.context.getPendingItems();
        return Inventory.getFirst(item -> GauntletResource.VIAL.getIdSet().contains(item.getId())) == null
            && pending.isEmpty();
    }

    private boolean isBoardExplored() {
        return this.context.getBoard().findRooms(room -> !room.isDiscovered()).isEmpty();
    }

    private boolean hasNoVial() {
        return Inventory.getFirst(item -> GauntletResource.VIAL.getIdSet().contains(item.getId())) == null;
    }

    // Exits the client after a random delay when running in test mode.
    private void scheduleShutdown() {
        // Runs only on the transition to FIRST_ROTATION_CREATE and only in testing. Each call
        // creates a new executor that exits the process after a delay between 5 and 35 minutes.
        if (((RSClient) Static.getClient()).isTesting()) {
            int delay = Rand.nextInt(5, 35);
            Executors.newSingleThreadScheduledExecutor()
                .schedule(() -> System.exit(0), delay, TimeUnit.MINUTES);
        }
    }

    private boolean isInHomeRoom() {
        Player local = Players.getLocal();
        // An unavailable local player counts as not in the start room.
        if (local == null) {
            return false;
        }
        return this.context.getBoard().getStartRoom().containsPoint(local.getWorldLocation());
    }
}
