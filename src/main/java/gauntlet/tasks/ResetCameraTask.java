package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.client.Static;

@TaskDesc(name = "Resetting camera", priority = 1)
public class ResetCameraTask extends PhaseTask {
    private static final int TOP_PITCH = 512;

    @Inject
    public ResetCameraTask(TaskContext context) {
        super(context, ExploreMode.values());
    }

    @Override
    public boolean execute() {
        if (Static.getClient().getCameraPitch() >= TOP_PITCH) {
            return false;
        }

        Static.getClient().setCameraPitchTarget(TOP_PITCH);
        return true;
    }
}
