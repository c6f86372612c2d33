package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.api.game.Combat;

@TaskDesc(name = "Using special attack", priority = 7)
public class SpecialAttackTask extends PhaseTask {
    @Inject
    public SpecialAttackTask(TaskContext context) {
        super(context,
                ExploreMode.FIRST_ROTATION_EXPLORE,
                ExploreMode.DEMI_BOSS_EXPLORE,
                ExploreMode.EXTRA_FOOD_EXPLORE,
                ExploreMode.BOSS_FIGHT);
    }

    @Override
    public boolean execute() {
        if (context.getTarget() == null || Combat.getSpecEnergy() < 100 || Combat.isSpecEnabled()) {
            return false;
        }

        Combat.toggleSpec();
        return true;
    }
}
