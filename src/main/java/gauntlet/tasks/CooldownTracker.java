/*
 * Counts game ticks and keeps several countdown timers, plus one countdown per NPC, all measured
 * in ticks. startTracking registers the instance on the event bus so that onGameTick runs on each
 * tick. stopTracking unregisters it, and both reset the tick count to 0. Callers start timers with
 * the set methods or trackNpc. They read them through the has/is checks and getNpcTimer, which see
 * the values that onGameTick has decremented.
 */
package gauntlet.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.Setter;

import net.runelite.api.NPC;
import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class CooldownTracker
{
    private final EventBus eventBus;

    @Setter
    private int tickCount;

    @Setter
    private int cooldown;
    private int eatTimer;

    private int timerZ;
    private int attackTimer;
    private int drinkTimer;

    /**
     * Each tracked NPC maps to its remaining ticks. trackNpc adds entries, and onGameTick removes
     * them once they count down to zero.
     */
    private Map<NPC, Integer> npcTimers = new HashMap<>();

    public void startTracking()
    {
        eventBus.register(this);
        setTickCount(intConstants[1]);
    }

    public void stopTracking()
    {
        eventBus.unregister(this);
        setTickCount(intConstants[1]);
    }

    @Subscribe
    public void onGameTick(GameTick tick)
    {
        tickCount += intConstants[0];

        // count down the tracked NPC timers and drop those that reach zero
        for (Iterator<NPC> iterator = npcTimers.keySet().iterator(); iterator.hasNext();)
        {
            NPC npc = iterator.next();
            // lets tick the value amount here
            int timerLeft = npcTimers.get(npc) - intConstants[0];
            // A timer from trackNpc starts at 21, so it is removed on the 21st tick after
            // tracking. Removal goes through the iterator because removing through the map while
            // iterating its key set would throw ConcurrentModificationException.
            if (isZero(timerLeft))
            {
                iterator.remove();
                continue;
            }
            // Replacing the value of an existing key is not a structural change, so HashMap allows
            // it during iteration.
            npcTimers.put(npc, timerLeft);
        }

        // Each timer drops by one only while it is positive, so a timer set to a positive value
        // stops at 0 and does not go negative.
        if (isNonZero(isOnCooldown() ? 1 : 0))
        {
            cooldown -= intConstants[0];
        }

        if (isNonZero(hasEatTimer() ? 1 : 0))
        {
            eatTimer -= intConstants[0];
        }

        if (isNonZero(hasAttackTimer() ? 1 : 0))
        {
            attackTimer -= intConstants[0];
        }

        if (isNonZero(hasTimerZ() ? 1 : 0))
        {
            timerZ -= intConstants[0];
        }

        if (isNonZero(hasDrinkTimer() ? 1 : 0))
        {
            drinkTimer -= intConstants[0];
        }
    }

    public int getNpcTimer(NPC npc)
    {
        // NPCs that are not tracked, or that onGameTick has already dropped, read as 0.
        return npcTimers.getOrDefault(npc, intConstants[1]);
    }

    public boolean isOnCooldown()
    {
        // This reduces to cooldown > 0: the true branch gives 1 and the false branch gives 0 & 1,
        // which is 0.
        return (isPositive(cooldown) ? intConstants[0] : intConstants[1] & 1) != 0;
    }

    public boolean hasEatTimer()
    {
        return (isPositive(eatTimer) ? intConstants[0] : intConstants[1] & 1) != 0;
    }

    public boolean hasAttackTimer()
    {
        return (isPositive(attackTimer) ? intConstants[0] : intConstants[1] & 1) != 0;
    }

    public boolean hasTimerZ()
    {
        return (isPositive(timerZ) ? intConstants[0] : intConstants[1] & 1) != 0;
    }

    public boolean hasDrinkTimer()
    {
        return (isPositive(drinkTimer) ? intConstants[0] : intConstants[1] & 1) != 0;
    }

    /**
     * Sets eat and drink through setDrinkTimers, then timerZ, so all three hold 3 ticks.
     */
    public void clearTimers()
    {
        setDrinkTimers();
        timerZ = intConstants[4];
    }

    public void setDrinkTimers()
    {
        eatTimer = intConstants[4];
        drinkTimer = intConstants[4];
    }

    /**
     * Example: setAttackTimers(5) leaves attack at 5 and eat, timerZ and drink at 2, so after two
     * ticks only the attack timer is still running.
     */
    public void setAttackTimers(int attackTicks)
    {
        attackTimer = attackTicks;
        eatTimer = intConstants[2];
        timerZ = intConstants[2];
        drinkTimer = intConstants[2];
    }

    public void trackNpc(NPC npc)
    {
        npcTimers.put(npc, intConstants[5]);
    }

    /**
     * Sets attack to 4 ticks and eat to 3 ticks.
     */
    public void setEatTimers()
    {
        attackTimer = intConstants[3];
        eatTimer = intConstants[4];
    }

    public int getTickCount()
    {
        return tickCount;
    }

    @Inject
    public CooldownTracker(EventBus eventBus)
    {
        this.eventBus = eventBus;
    }

    private static boolean isZero(int v) {
        return v == 0;
    }

    private static boolean isNonZero(int v) {
        return v != 0;
    }

    private static boolean isPositive(int v) {
        return v > 0;
    }

    private static void initIntConstants()
    {
        intConstants = new int[6];
        intConstants[0] = 1;
        intConstants[1] = 0;
        intConstants[2] = 2;
        intConstants[3] = 4;
        intConstants[4] = 3;
        intConstants[5] = 21;
    }

    /**
     * Runs once at class load, before any instance exists, so onGameTick and the setters always
     * see filled constants.
     */
    static
    {
        initIntConstants();
    }

    /**
     * Declared without an initializer, so it keeps the array set by the static block above. Adding
     * one here would overwrite that array, since static initializers run in textual order.
     */
    private static int[] intConstants;
}
