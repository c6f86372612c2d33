package gauntlet.tasks;

import java.util.Arrays;

import net.runelite.api.NPC;
import net.runelite.api.Prayer;

/**
 * The demi-bosses, by their NPC ids in the normal and the corrupted Gauntlet, with their attack
 * range, the prayer that protects from them and their drop.
 */
public enum DemiBoss {
    BEAR(GauntletItem.SPIKE, Prayer.PROTECT_FROM_MELEE, 1, 9032, 9046),
    DRAGON(GauntletItem.CRYSTAL_ORB, Prayer.PROTECT_FROM_MAGIC, 10, 9033, 9047),
    DARK_BEAST(GauntletItem.BOWSTRING, Prayer.PROTECT_FROM_MISSILES, 10, 9034, 9048);

    private final GauntletItem resource;
    private final Prayer prayer;
    private final int range;
    private final int[] npcIds;

    DemiBoss(GauntletItem resource, Prayer prayer, int range, int... npcIds) {
        this.resource = resource;
        this.prayer = prayer;
        this.range = range;
        this.npcIds = npcIds;
    }

    public static DemiBoss forId(int id) {
        return Arrays.stream(values()).filter(d -> Arrays.stream(d.npcIds).anyMatch(n -> n == id)).findFirst().orElse(null);
    }

    public boolean matches(NPC npc) {
        return forId(npc.getId()) == this;
    }

    public int range() {
        return range;
    }

    public Prayer prayer() {
        return prayer;
    }

    public int[] getNpcIds() {
        return npcIds;
    }

    public GauntletItem getResource() {
        return resource;
    }
}
