package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Dialog;

@TaskDesc(name = "Creating supplies", priority = 6, blocking = true)
public class RestockTask extends PhaseTask {
    @Inject
    public RestockTask(TaskContext context) {
        super(context,
                ExploreMode.FIRST_ROTATION_CREATE,
                ExploreMode.PREPARE_BOSS_FIGHT,
                ExploreMode.CREATING_T3_STAFF);
    }

    @Override
    public boolean execute() {
        var next = context.getPendingItems().stream().findFirst().orElse(null);
        if (next == null) {
            return false;
        }

        // The creation dialog lists the resources in their order, numbered from 1
        if (Dialog.isViewingOptions()) {
            Dialog.chooseOption(next.ordinal() + 1);
            return true;
        }

        var startRoom = context.getBoard().getStartRoom();
        var creator = TileObjects.getNearest(object -> NpcFilterTables.creatorIds.contains(object.getId())
                && startRoom.containsPoint(object.getWorldLocation()));
        if (creator == null) {
            return false;
        }

        creator.interact(0);
        return true;
    }
}
