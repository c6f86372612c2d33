/*
 * Registers a task for boss-fight explore mode whose execute always returns true and performs no
 * game action.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

@TaskDesc(name = "Idle")
public class IdleTask extends PhaseTask
{
    @Override
    public boolean execute() {
        return true;
    }
    
    @Inject
    public IdleTask(final TaskContext taskContext) {
        super(taskContext, new ExploreMode[] { ExploreMode.BOSS_FIGHT });
    }
}
