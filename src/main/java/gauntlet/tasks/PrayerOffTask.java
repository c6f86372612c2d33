package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(priority = 10, name = "Turning off prayers")
public class PrayerOffTask extends PhaseTask
{
    @Override
    public boolean execute()
    {
        final Player player = Players.getLocal();
        if (player == null)
        {
            return false;
        }

        if (!context.getBoard().getCurrentRoom().containsPoint(player.getWorldLocation()))
        {
            return false;
        }

        for (Prayer prayer : Prayer.values())
        {
            if (Prayers.isEnabled(prayer))
            {
                Prayers.toggle(prayer);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isBlocking()
    {
        return true;
    }

    @Override
    public boolean handlesPrayers()
    {
        return true;
    }

    @Inject
    public PrayerOffTask(TaskContext context)
    {
        super(context, new ExploreMode[]{
                ExploreMode.FIRST_ROTATION_CREATE,
                ExploreMode.PREPARE_BOSS_FIGHT,
                ExploreMode.CREATING_T3_STAFF
        });
    }
}
