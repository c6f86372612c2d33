/*
 * Leaves the run in EXTRA_FOOD_EXPLORE mode, either by using a teleport crystal from the inventory
 * or by walking to the board's start room. Unless the context says it must leave, execute goes on
 * only when some goal concerns crystal shards or fish and the context reports it is ready to
 * leave. It returns false when it does nothing, true after using a crystal, and otherwise whatever
 * moveTo returns.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        name = "Walking home",
        priority = 1
)
public class WalkHomeTask extends PhaseTask
{
    /**
     * Reference comparison, used here on GauntletItem values.
     */
    private static boolean _obj_equals(final Object l, final Object r) {
        return l == r;
    }

    private static boolean _obj_not_equals(final Object l, final Object r) {
        return l != r;
    }

    private static boolean _obj_nonnull(final Object o){
        return o != null;
    }

    private static boolean _obj_null(final Object o){
        return o == null;
    }

    private static boolean _int_nonzero(final int o){
        return o != 0;
    }

    private static boolean _int_zero(final int o) {
        return o == 0;
    }

    private static int[] intConsts = null;
    private static String[] stringConsts = null;

    static {
        // Int constants come first because _initStringConsts sizes its array from intConsts[0],
        // which is 1.
        _initIntConsts();
        _initStringConsts();
    }

    private static void _initIntConsts(){
        intConsts = new int[2];
        intConsts[0] = 1;
        intConsts[1] = 0;
    }

    private static void _initStringConsts(){
        stringConsts = new String[intConsts[0]];
        stringConsts[ intConsts[1] ] = _str_dec("", "");
    }

    /**
     * Base64-decodes p1 into UTF-8 text, then XORs each character with the key characters in turn,
     * cycling by keyPos modulo the key length.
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

    @Inject
    public WalkHomeTask(final TaskContext taskContext) {
        // buildModes reads intConsts, which the static initializer sets before any instance
        // exists.
        super(taskContext, buildModes());
    }

    private static ExploreMode[] buildModes(){
        // intConsts[0] is 1 and intConsts[1] is 0, giving a single-element array.
        final ExploreMode[] modes = new ExploreMode[intConsts[0]];
        modes[intConsts[1]] = ExploreMode.EXTRA_FOOD_EXPLORE;
        return modes;
    }

    @Override
    public boolean execute() {
        final Player player = Players.getLocal();
                if (_obj_null(player)) {
                    return intConsts[1] != 0;
                }

                // mustLeave skips both gates; otherwise both must hold, so a fish goal with
                // isReadyToLeave false still returns false.
                if (_int_zero((context.mustLeave() ? 1 : 0))) {
                    if (_int_zero((context.anyGoalMatches(this::isShardOrFish) ? 1 : 0))) {
                        return intConsts[1] != 0;
                    }
                    if (_int_zero((context.isReadyToLeave() ? 1 : 0))) {
                        return intConsts[1] != 0;
                    }
                }

                // A crystal is preferred to walking; the first inventory item whose id is in
                // teleportCrystalIds is used.
                final Item crystal = Inventory.getFirst(item -> NpcFilterTables.teleportCrystalIds.contains(item.getId()));

                if (_obj_nonnull(crystal)) {
                    crystal.interact(stringConsts[intConsts[1]]);
                    return intConsts[0] != 0;
                }

                return context.moveTo(context.getBoard().getStartRoom(), player.getWorldLocation());
    }

    private boolean isShardOrFish(final GauntletItem gauntletItem) {
        // True for CRYSTAL_SHARD or FISH: any other value meets both conditions and selects
        // intConsts[1] (0), giving false, while either match selects intConsts[0] (1).
        return _int_nonzero((_obj_not_equals(gauntletItem, GauntletItem.CRYSTAL_SHARD) && !_obj_equals(gauntletItem, GauntletItem.FISH) ? intConsts[1] : intConsts[0]));
    }
}
