package gauntlet.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Actor;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

/**
 * What the tasks share of a run: the stage, the board of rooms, the Hunllef's overhead tracker,
 * the plan of what to create and gather, and the path being walked. Follows the game on every tick
 * while tracking.
 */
@Singleton
public class TaskContext {
    private static final int PREPARATION_SECONDS = 600;

    private final EventBus eventBus;
    private final GauntletConfig config;
    private ExploreMode mode = ExploreMode.OUTSIDE;
    private Board board;
    private NpcOverheadTracker overheadTracker;
    private List<Room> path;
    private int enteredTick;
    private int stuckTicks;

    @Inject
    public TaskContext(EventBus eventBus, GauntletConfig config) {
        this.eventBus = eventBus;
        this.config = config;
    }

    public void startTracking() {
        eventBus.register(this);
        reset();
    }

    public void stopTracking() {
        eventBus.unregister(this);
        reset();
    }

    private void reset() {
        mode = ExploreMode.OUTSIDE;
        board = null;
        overheadTracker = null;
        path = null;
        stuckTicks = 0;
    }

    /**
     * Outside, resets to OUTSIDE. On entering, lays the board around the start room the player
     * stands in and starts the first rotation. Inside, discovers rooms, follows the Hunllef in
     * sight and counts the ticks the player stands idle.
     */
    @Subscribe
    public void onGameTick(GameTick event) {
        Player local = Players.getLocal();
        if (!isActive() || local == null) {
            reset();
            return;
        }
        if (board == null) {
            board = new Board(local.getWorldLocation());
            mode = ExploreMode.FIRST_ROTATION_EXPLORE;
            enteredTick = Static.getClient().getTickCount();
        }
        board.update();
        NPC hunllef = NPCs.getNearest(npc -> npc.getName() != null && npc.getName().contains("Hunllef"));
        if (overheadTracker == null || overheadTracker.getNpc() != hunllef) {
            overheadTracker = new NpcOverheadTracker(hunllef);
        }
        stuckTicks = local.isMoving() || local.getInteracting() != null ? 0 : stuckTicks + 1;
    }

    public boolean isActive() {
        return Vars.getBit(NpcFilterTables.insideVarbit) == 1;
    }

    public boolean isPreparing() {
        return isActive() && Vars.getBit(NpcFilterTables.bossRoomVarbit) != 1;
    }

    public GauntletConfig getConfig() {
        return config;
    }

    public ExploreMode getMode() {
        return mode;
    }

    public void setMode(ExploreMode mode) {
        this.mode = mode;
    }

    public Board getBoard() {
        return board;
    }

    public NpcOverheadTracker getOverheadTracker() {
        return overheadTracker;
    }

    public List<Room> getPath() {
        return path;
    }

    public int getStuckTicks() {
        return stuckTicks;
    }

    // Seconds left of the preparation, counted from entering.
    public int getTimeRemaining() {
        return PREPARATION_SECONDS - (Static.getClient().getTickCount() - enteredTick) * 3 / 5;
    }

    public boolean mustLeave() {
        return getTimeRemaining() <= 20;
    }

    // The live NPC the player is fighting, else null.
    public NPC getTarget() {
        Player local = Players.getLocal();
        Actor target = local == null ? null : local.getInteracting();
        return target instanceof NPC && !target.isDead() ? (NPC) target : null;
    }

    public int getRequiredCount() {
        return config.potions();
    }

    public boolean isReady() {
        return Inventory.getCount(item -> NpcFilterTables.potionIds.contains(item.getId())) >= getRequiredCount();
    }

    public boolean hasItem(GauntletResource resource) {
        return Inventory.contains(resource.getIds()) || Equipment.contains(resource.getIds());
    }

    // Held, or upgraded into a resource that is made.
    private boolean isMade(GauntletResource resource) {
        return hasItem(resource) || Arrays.stream(GauntletResource.values()).anyMatch(r -> r.getBase() == resource && isMade(r));
    }

    // Vials held empty or filled, with herbs, or made into potions.
    private int getVialCount() {
        return Inventory.getCount(item -> GauntletResource.VIAL.getIdSet().contains(item.getId())
                || GauntletResource.VIAL.getIdSet().contains(item.getId() - 1)
                || NpcFilterTables.unfinishedPotionIds.contains(item.getId())
                || NpcFilterTables.potionIds.contains(item.getId()));
    }

    // What is still to be made: armour, the staff's tiers, the bow and a vial for each potion.
    private List<GauntletResource> getPlan() {
        List<GauntletResource> plan = new ArrayList<>();
        if (config.makeArmour()) {
            plan.addAll(List.of(GauntletResource.TIER_1_HELM, GauntletResource.TIER_1_BODY, GauntletResource.TIER_1_LEGS));
        }
        plan.addAll(List.of(GauntletResource.TIER_1_STAFF, GauntletResource.TIER_2_STAFF, GauntletResource.TIER_3_STAFF));
        if (config.makeT3Offhand()) {
            plan.add(GauntletResource.TIER_3_BOW);
        }
        plan.removeIf(this::isMade);
        plan.addAll(Collections.nCopies(Math.max(0, getRequiredCount() - getVialCount()), GauntletResource.VIAL));
        return plan;
    }

    public boolean canCreate(GauntletResource resource) {
        return canCreate(resource, getPlan());
    }

    private boolean canCreate(GauntletResource resource, List<GauntletResource> plan) {
        return plan.contains(resource)
                && (resource.getBase() == null || hasItem(resource.getBase()))
                && resource.getParts().entrySet().stream().allMatch(part -> part.getKey().getCount() >= part.getValue());
    }

    // What can be created at home now, in the plan's order.
    public List<GauntletResource> getPendingItems() {
        List<GauntletResource> plan = getPlan();
        return plan.stream().filter(resource -> canCreate(resource, plan)).collect(Collectors.toList());
    }

    public boolean isBlocked() {
        return getPendingItems().isEmpty();
    }

    public boolean isTravelReady() {
        return !isBlocked();
    }

    // The parts of the plan, the herbs for the potions still to make and the fish not yet stored or cooked.
    public Map<GauntletItem, Integer> getItemGoals() {
        Map<GauntletItem, Integer> goals = new EnumMap<>(GauntletItem.class);
        getPlan().forEach(resource -> resource.getParts().forEach((item, amount) -> goals.merge(item, amount, Integer::sum)));
        goals.put(GauntletItem.HERB, Math.max(0, getRequiredCount() - Inventory.getCount(item -> NpcFilterTables.unfinishedPotionIds.contains(item.getId()) || NpcFilterTables.potionIds.contains(item.getId()))));
        goals.put(GauntletItem.FISH, Math.max(0, getFishTarget() - (board == null ? 0 : board.getStartRoom().getCounter()) - getCookedFishCount()));
        return goals;
    }

    // Goal less held, for each item with a goal.
    public Map<GauntletItem, Integer> getNeededResources() {
        Map<GauntletItem, Integer> needed = getItemGoals();
        needed.replaceAll((item, goal) -> goal - item.getCount());
        return needed;
    }

    public boolean needsParts(Map<GauntletItem, Integer> parts) {
        return parts.keySet().stream().anyMatch(item -> getNeededResources().getOrDefault(item, 0) > 0);
    }

    public boolean anyGoalMatches(Predicate<GauntletItem> filter) {
        return getNeededResources().entrySet().stream().anyMatch(entry -> filter.test(entry.getKey()) && entry.getValue() <= 0);
    }

    public boolean shouldAttackMonsters() {
        return getNeededResources().getOrDefault(GauntletItem.CRYSTAL_SHARD, 0) > 0;
    }

    public boolean allowsExtraShards() {
        return getItemGoals().getOrDefault(GauntletItem.CRYSTAL_SHARD, 0) > 40;
    }

    // The demi-boss whose drop the plan still needs.
    public DemiBoss getDemiBoss() {
        Map<GauntletItem, Integer> needed = getNeededResources();
        return Arrays.stream(DemiBoss.values()).filter(demiBoss -> needed.getOrDefault(demiBoss.getResource(), 0) > 0).findFirst().orElse(null);
    }

    public boolean isLootable(int id) {
        return getNeededResources().entrySet().stream().anyMatch(entry -> entry.getValue() > 0 && entry.getKey().getIdSet().contains(id));
    }

    public boolean isPriorityLoot(int id) {
        DemiBoss demiBoss = getDemiBoss();
        return demiBoss != null && demiBoss.getResource().getIdSet().contains(id);
    }

    private int getFishTarget() {
        return config.fishGoal() - config.fishGoalDeviation();
    }

    private int getCookedFishCount() {
        return Inventory.getCount(item -> NpcFilterTables.cookedFishIds.contains(item.getId()));
    }

    // Fish held raw or cooked, and fish stored on the start room's floor.
    public int getFishCount() {
        return GauntletItem.FISH.getCount() + getCookedFishCount() + (board == null ? 0 : board.getStartRoom().getCounter());
    }

    public boolean isSafe() {
        return getFishCount() >= getFishTarget();
    }

    public boolean isReadyToLeave() {
        return Inventory.isFull() || isSafe();
    }

    public boolean shouldEat() {
        return Skills.getBoostedLevel(Skill.HITPOINTS) < config.eatBelowNoNados();
    }

    public boolean shouldPray() {
        return Prayers.getPoints() == 0 && Inventory.contains(item -> NpcFilterTables.potionIds.contains(item.getId()));
    }

    public List<Item> getItemsOf(GauntletItem item) {
        return Inventory.getAll(item.getIds());
    }

    // The nearest object to harvest for an item the plan still needs.
    public GameObject findHarvestObject() {
        Map<GauntletItem, Integer> needed = getNeededResources();
        return (GameObject) TileObjects.getNearest(object -> object instanceof GameObject && needed.entrySet().stream()
                .anyMatch(entry -> entry.getValue() > 0 && entry.getKey().getSources().contains(object.getId())));
    }

    /**
     * Plans the rooms from the one at the given point to the target, through discovered rooms,
     * and walks towards the next of them.
     */
    public boolean moveTo(Room target, WorldPoint from) {
        path = findPath(board.getRoomAt(from), target);
        Room next = path.size() > 1 ? path.get(1) : target;
        Movement.walkTo(next.getCenter());
        return true;
    }

    private List<Room> findPath(Room start, Room target) {
        Map<Room, Room> previous = new IdentityHashMap<>();
        Deque<Room> queue = new ArrayDeque<>();
        if (start != null) {
            previous.put(start, start);
            queue.add(start);
        }
        while (!queue.isEmpty()) {
            Room room = queue.poll();
            if (room == target) {
                LinkedList<Room> rooms = new LinkedList<>();
                for (Room step = target; step != start; step = previous.get(step)) {
                    rooms.addFirst(step);
                }
                rooms.addFirst(start);
                return rooms;
            }
            for (Room neighbour : board.getNeighbours(room)) {
                if (!previous.containsKey(neighbour) && (neighbour.isDiscovered() || neighbour == target)) {
                    previous.put(neighbour, room);
                    queue.add(neighbour);
                }
            }
        }
        return new ArrayList<>(List.of(target));
    }
}
