package gauntlet.tasks;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.unethicalite.api.items.Inventory;

/**
 * Items gathered inside the Gauntlet, by their ids in the normal and the corrupted Gauntlet, with
 * the ids of the objects they are harvested from.
 */
public enum GauntletItem {
    CRYSTAL_SHARD(List.of(), 23866, 23824),
    CRYSTAL_DUST(List.of(), 23867, 23825),
    CRYSTAL_ORB(List.of(), 23861, 23820),
    BOWSTRING(List.of(), 23868, 23829),
    SPIKE(List.of(), 23864, 23823),
    FISH(NpcFilterTables.fishingSpotIds, 23872),
    HERB(List.of(36070, 35973), 23875);

    private final List<Integer> sources;
    private final int[] ids;

    GauntletItem(List<Integer> sources, int... ids) {
        this.sources = sources;
        this.ids = ids;
    }

    public int[] getIds() {
        return ids;
    }

    public Set<Integer> getIdSet() {
        return Arrays.stream(ids).boxed().collect(Collectors.toSet());
    }

    public List<Integer> getSources() {
        return sources;
    }

    // Held in the inventory, stacks counted.
    public int getCount() {
        return Inventory.getCount(true, ids);
    }
}
