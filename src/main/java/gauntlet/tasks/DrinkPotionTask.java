package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Drinking potion", priority = 100)
public class DrinkPotionTask extends PhaseTask {
    @Inject
    public DrinkPotionTask(TaskContext context) {
        super(context, ExploreMode.PREPARE_BOSS_FIGHT, ExploreMode.AFK);
    }

    @Override
    public boolean execute() {
        if (Prayers.getPoints() != 0) {
            return false;
        }

        var dose = Inventory.getFirst(item -> NpcFilterTables.potionIds.contains(item.getId()));
        if (dose == null) {
            return false;
        }

        dose.interact("Drink");
        return true;
    }
}
