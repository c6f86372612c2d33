package gauntlet.tasks;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * What is created at home, by its ids in the normal and the corrupted Gauntlet, with the items it
 * takes and the resource it upgrades.
 */
public enum GauntletResource {
    TIER_1_HELM(Map.of(GauntletItem.CRYSTAL_SHARD, 40), null, 23886, 23840),
    TIER_1_BODY(Map.of(GauntletItem.CRYSTAL_SHARD, 40), null, 23889, 23843),
    TIER_1_LEGS(Map.of(GauntletItem.CRYSTAL_SHARD, 40), null, 23892, 23846),
    TIER_1_STAFF(Map.of(GauntletItem.CRYSTAL_SHARD, 20), null, 23898, 23852),
    TIER_2_STAFF(Map.of(GauntletItem.CRYSTAL_SHARD, 60), TIER_1_STAFF, 23899, 23853),
    TIER_3_STAFF(Map.of(GauntletItem.CRYSTAL_ORB, 1), TIER_2_STAFF, 23900, 23854),
    TIER_3_BOW(Map.of(GauntletItem.CRYSTAL_SHARD, 80, GauntletItem.BOWSTRING, 1), null, 23903, 23857),
    VIAL(Map.of(GauntletItem.CRYSTAL_SHARD, 10), null, 23878);

    private final Map<GauntletItem, Integer> parts;
    private final GauntletResource base;
    private final int[] ids;

    GauntletResource(Map<GauntletItem, Integer> parts, GauntletResource base, int... ids) {
        this.parts = parts;
        this.base = base;
        this.ids = ids;
    }

    public int[] getIds() {
        return ids;
    }

    public int getItemId() {
        return ids[0];
    }

    public Set<Integer> getIdSet() {
        return Arrays.stream(ids).boxed().collect(Collectors.toSet());
    }

    public Map<GauntletItem, Integer> getParts() {
        return parts;
    }

    // The resource this one is made from, or null.
    public GauntletResource getBase() {
        return base;
    }
}
