/*
 * Disables all active prayers as a blocking task with the highest possible priority. execute
 * returns false when no prayer is active and true after calling Prayers.disableAll, and
 * handlesPrayers reports true.
 */
package gauntlet.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import javax.inject.Inject;

import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Turning off prayers", priority = Integer.MAX_VALUE, blocking = true)
public class PrayerTurnOffTask extends PhaseTask
{
    @Override
    public boolean execute()
    {
        if (!Prayers.anyActive())
        {
            return false;
        }

        Prayers.disableAll();
        return true;
    }

    @Override
    public boolean handlesPrayers()
    {
        return true;
    }

    @Inject
    public PrayerTurnOffTask(TaskContext ctx)
    {
        super(ctx, ExploreMode.OUTSIDE);
    }
}
