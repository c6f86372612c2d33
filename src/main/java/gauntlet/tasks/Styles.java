package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.HeadIcon;
import net.runelite.api.Item;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Switching styles", priority = 9, blocking = true)
public class Styles extends PhaseTask {
    @Inject
    public Styles(TaskContext context) {
        super(context, ExploreMode.BOSS_FIGHT);
    }

    @Override
    public boolean execute() {
        var tracker = context.getOverheadTracker();
        var weapon = Equipment.fromSlot(EquipmentInventorySlot.WEAPON);
        if (tracker == null || weapon == null || getStyle(weapon) == null || tracker.getHeadIcon() != getStyle(weapon)) {
            return false;
        }

        // The Hunllef protects from the wielded style: wield a held weapon of another
        var other = Inventory.getFirst(item -> getStyle(item) != null && getStyle(item) != getStyle(weapon));
        if (other == null) {
            return false;
        }

        other.interact("Wield");
        return true;
    }

    // The overhead that protects from a weapon: staves are magic, the bow ranged, halberds melee
    private static HeadIcon getStyle(Item weapon) {
        if (Stream.of(GauntletResource.TIER_1_STAFF, GauntletResource.TIER_2_STAFF, GauntletResource.TIER_3_STAFF)
                .anyMatch(staff -> staff.getIdSet().contains(weapon.getId()))) {
            return HeadIcon.MAGIC;
        }
        if (GauntletResource.TIER_3_BOW.getIdSet().contains(weapon.getId())) {
            return HeadIcon.RANGED;
        }
        return IntStream.of(NpcFilterTables.halberdIds).anyMatch(id -> id == weapon.getId()) ? HeadIcon.MELEE : null;
    }
}
