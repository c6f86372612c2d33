/*
 * Picks up ground loot during three explore modes, keeping candidate items in a set that event
 * callbacks fill and empty and choosing one target per execute call. onItemSpawned adds lootable
 * items while the context is active, onItemDespawned removes them, and onVarbitChanged clears the
 * set once the context is inactive. execute prunes that shared set, drops items in the start room
 * and picks a target by mode and distance. It then makes room by acting on a fish, walks to the
 * item's room, or interacts with the item, returning false whenever it declines to act.
 */
package gauntlet.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileItem;
import net.runelite.api.events.ItemDespawned;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.events.VarbitChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@Singleton
@TaskDesc(
        name = "Looting items",
        priority = 6,
        blocking = true,
        register = true
)
public class LootingTask extends PhaseTask
{
    /**
     * Consulted in execute: any active cooldown skips looting, and a running attack timer blocks
     * the demi-boss shard branch.
     */
    private final CooldownTracker cooldownTracker;
    /**
     * Items seen spawning while the context was active, shared by the event handlers and execute
     * and exposed live through getTrackedItems; being hash-based, it holds each TileItem once and
     * iterates in no fixed order.
     */
    private final Set<TileItem> trackedItems = new HashSet<>();

    @Inject
    public LootingTask(final TaskContext taskContext, final CooldownTracker cooldownTracker)
    {
        // buildModes is static so it can run before super; class initialization has already filled
        // intConsts by the time any constructor runs.
        super(taskContext, buildModes());
        this.cooldownTracker = cooldownTracker;
    }

    private static ExploreMode[] buildModes(){
        // intConsts[0] is 3 and intConsts[1] is 0, so the three modes fill slots 0, 1 and 2 in
        // order.
        final int len = intConsts[0];
        final ExploreMode[] modes = new ExploreMode[len];
        int idx = intConsts[1];
        modes[idx++] = ExploreMode.FIRST_ROTATION_EXPLORE;
        modes[idx++] = ExploreMode.DEMI_BOSS_EXPLORE;
        modes[idx++] = ExploreMode.EXTRA_FOOD_EXPLORE;
        return modes;
    }

    private static boolean _int_gt(final int l, final int r) {
        return l > r;
    }

    private static boolean _int_lt(final int l, final int r) {
        return l < r;
    }

    /**
     * Reference comparison, used here only on ExploreMode values.
     */
    private static boolean _obj_equals(final Object l, final Object r) {
        return l == r;
    }

    private static boolean _obj_nonnull(final Object o) {
        return o != null;
    }

    private static boolean _obj_null(final Object o) {
        return o == null;
    }

    private static boolean _int_nonzero(final int o) {
        return o != 0;
    }

    private static boolean _int_zero(final int o) {
        return o == 0;
    }

    private static int[] intConsts = null;
    private static String[] stringConsts = null;

    static {
        // Runs after the null field initializers, and int constants must come first because
        // _initStringConsts sizes its array from intConsts[3], which is 2.
        _initIntConsts();
        _initStringConsts();
    }

    private static void _initIntConsts(){
        intConsts = new int[7];
        intConsts[0] = 3;
        intConsts[1] = 0;
        intConsts[2] = 1;
        intConsts[3] = 2;
        intConsts[4] = 8;
        intConsts[5] = 7;
        intConsts[6] = 16;
    }

    private static void _initStringConsts(){
        stringConsts = new String[intConsts[3]];
        stringConsts[ intConsts[1] ] = _str_dec("", "");
        stringConsts[ intConsts[2] ] = _str_dec("", "");
    }

    /**
     * Base64-decodes p1 into UTF-8 text, then XORs each character with the key characters in turn,
     * cycling through the key by keyPos modulo its length.
     */
    private static String _str_dec( final String p1, final String k ) {
        final String b = new String(Base64.getDecoder().decode(p1.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char [] key = k.toCharArray();
        int keyPos = 1 & 0;

        for (char c: b.toCharArray()) {
            sb.append(( char ) (c ^ key[keyPos % key.length]));
            keyPos++;
        }

        return String.valueOf(sb);
    }

    @Override
    public boolean execute() {
        final Player player = Players.getLocal();
                // Outside EXTRA_FOOD_EXPLORE the task stands down while the player is in the start
                // room; intConsts[1] is 0, so each "!= 0" test on it yields false, while
                // intConsts[2] (1) yields true.
                if (_int_nonzero((context.getBoard().getStartRoom().containsPoint(player.getWorldLocation()) ? 1 : 0)) && !_obj_equals(ExploreMode.EXTRA_FOOD_EXPLORE, context.getMode())) {
                    return intConsts[1] != 0;
                }

                // forget items that are no longer lootable, gone from their tile or too far away
                this.trackedItems.removeIf((item) -> {
                    // An item is dropped when it is not lootable, its tile is null, or it lies
                    // more than intConsts[6] (16) tiles from the player; an item exactly 16 tiles
                    // away stays.
                    if (!_int_nonzero((context.isLootable(item.getId()) ? 1 : 0)) || _obj_null(item.getTile()) || _int_gt(item.getWorldLocation().distanceTo(player.getWorldLocation()), intConsts[6])) {
                        return intConsts[2] != 0;
                    }
                    return intConsts[1] != 0;
                });

                if (_int_nonzero((this.trackedItems.isEmpty() ? 1 : 0))) {
                    return intConsts[1] != 0;
                }

                // only items outside the start room
                final List<TileItem> visible = this.trackedItems.stream().filter(item -> _int_zero((context.getBoard().getStartRoom().containsPoint(item.getWorldLocation()) ? 1 : 0))).collect(Collectors.toList());
                if (_int_nonzero((visible.isEmpty() ? 1 : 0))) {
                    return intConsts[1] != 0;
                }
                // Checked after pruning, so the tracked set is still cleaned while the cooldown
                // runs.
                if (_int_nonzero((cooldownTracker.isOnCooldown() ? 1 : 0))) {
                    return intConsts[1] != 0;
                }

                final DemiBoss demiBoss = context.getDemiBoss();
                final boolean moveReady = _obj_nonnull(demiBoss) && _int_zero(cooldownTracker.hasAttackTimer() ? 1 : 0);
                TileItem targetItem;
                // With DEMI_BOSS_EXPLORE and moveReady, visible is scanned in set order, so
                // priority loot at any distance or a crystal shard under 8 tiles is taken as first
                // found, not nearest; otherwise the nearest visible item wins, but in
                // DEMI_BOSS_EXPLORE only items under 7 tiles count.
                if (_obj_equals(context.getMode(), ExploreMode.DEMI_BOSS_EXPLORE) && moveReady) {
                    TileItem freshShard = null;
                    for (TileItem item : visible) {
                        if (_int_nonzero((context.isPriorityLoot(item.getId()) ? 1 : 0))) {
                            freshShard = item;
                            break;
                        }
                        if (_int_nonzero((GauntletItem.CRYSTAL_SHARD.getIdSet().contains(item.getId()) ? 1 : 0)) && _int_lt(item.distanceTo(player), intConsts[4])) {
                            freshShard = item;
                            break;
                        }
                    }
                    targetItem = freshShard;
                }
                else {
                    // while exploring for the demi-boss, ignore items that are too far away
                    targetItem = visible.stream().filter(item -> _int_zero((_obj_equals(context.getMode(), ExploreMode.DEMI_BOSS_EXPLORE) && !_int_lt(item.distanceTo(player.getWorldLocation()), intConsts[5]) ? 1 : 0))).min(Comparator.comparingInt(i -> i.distanceTo(player.getWorldLocation()))).orElse(null);
                }

                // Null arises when nothing qualifies, e.g. in DEMI_BOSS_EXPLORE when every visible
                // item is 7 or more tiles away.
                if (_obj_null(targetItem)) {
                    return intConsts[1] != 0;
                }
                // Other loot with a full inventory runs stringConsts[0] on the first inventory
                // fish and returns true; a fish with a full inventory is skipped; a crystal shard
                // proceeds even when the inventory is full.
                if (_int_zero((GauntletItem.FISH.getIdSet().contains(targetItem.getId()) ? 1 : 0)) && _int_zero((GauntletItem.CRYSTAL_SHARD.getIdSet().contains(targetItem.getId()) ? 1 : 0))) {
                    // inventory is full: act on a fish before picking up other loot
                    if (_int_nonzero((Inventory.isFull() ? 1 : 0))) {
                        // Null when the full inventory holds no fish, and then nothing is done.
                        final Item firstFish = Inventory.getFirst(GauntletItem.FISH.getIds());
                        if (_obj_null(firstFish)) {
                            return intConsts[1] != 0;
                        }
                        firstFish.interact(stringConsts[intConsts[1]]);
                        return intConsts[2] != 0;
                    }
                }
                else if (_int_nonzero((Inventory.isFull() ? 1 : 0)) && _int_zero((GauntletItem.CRYSTAL_SHARD.getIdSet().contains(targetItem.getId()) ? 1 : 0))) {
                    return intConsts[1] != 0;
                }

                // The target's room decides whether to walk: if the player stands outside it,
                // moveTo's result is returned instead of interacting.
                final Room room = context.getBoard().getRoomAt(targetItem.getWorldLocation());
                if (_int_zero((room.containsPoint(player.getWorldLocation()) ? 1 : 0))) {
                    return context.moveTo(room, player.getWorldLocation());
                }
                // Uses the second action string and reports true once the interaction is issued.
                targetItem.interact(stringConsts[intConsts[2]]);
                return intConsts[2] != 0;
    }

    @Subscribe
    public void onItemSpawned(final ItemSpawned event) {
                // Items spawning while the context is inactive are never tracked, even when
                // lootable.
                if (_int_zero((context.isActive() ? 1 : 0))) {
                    return;
                }
                final TileItem item = event.getItem();
                if (_int_nonzero((context.isLootable(item.getId()) ? 1 : 0))) {
                    this.trackedItems.add(item);
                }
    }

    @Subscribe
    public void onItemDespawned(final ItemDespawned event) {
                // Removal ignores context state, so a despawned item never lingers in the set.
                this.trackedItems.remove(event.getItem());
    }

    @Subscribe
    public void onVarbitChanged(final VarbitChanged event) {
                // Any varbit change while inactive empties the set; changes while active leave it
                // untouched.
                if (_int_zero((context.isActive() ? 1 : 0))) {
                    this.trackedItems.clear();
                }
    }

    /**
     * Returns the live set, so callers see later changes and any mutation alters what execute
     * considers.
     */
    public Set<TileItem> getTrackedItems() {
        return this.trackedItems;
    }
}
