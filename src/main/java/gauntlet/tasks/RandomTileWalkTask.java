/*
 * Walks to a random tile inside a fixed rectangular area, but only when the waitAfterAttempt
 * config option is on. execute returns true after issuing a walk and pausing 100 ms. It returns
 * false when the option is off or Movement.shouldWalk reports that no walk is needed.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.unethicalite.api.coords.RectangularArea;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Walking to random tile", priority = 12, blocking = true)
public class RandomTileWalkTask extends PhaseTask
{
    /**
     * Built from the values 3027, 6124, 3037, 6125 and 1 in the constant table. Instance fields
     * are set after the static block has filled that table, so these lookups see filled values.
     */
    private final RectangularArea walkArea = new RectangularArea(intConstants[2], intConstants[3], intConstants[4],
            intConstants[5], intConstants[0]);

    @Override
    public boolean execute()
    {
        if (!context.getConfig().waitAfterAttempt())
        {
            return false;
        }
        if (Movement.shouldWalk())
        {
            Movement.walkTo(walkArea.getRandomTile());
            sleep(100);
            return true;
        }

        return false;
    }

    @Inject
    public RandomTileWalkTask(TaskContext ctx)
    {
        super(ctx, ExploreMode.OUTSIDE);
    }

    private static void initIntConstants()
    {
        intConstants = new int[7];
        intConstants[0] = 1;
        intConstants[1] = 0;
        intConstants[2] = 3027;
        intConstants[3] = 6124;
        intConstants[4] = 3037;
        intConstants[5] = 6125;
        intConstants[6] = 0x34 ^ 0x50;
    }

    static
    {
        initIntConstants();
    }

    /**
     * Declared without an initializer, so it keeps the array assigned by the static block above.
     */
    private static int[] intConstants;
}
