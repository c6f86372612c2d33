/*
 * Room that also keeps an integer counter starting at zero; createCounted snaps any point inside a
 * room down to its 16-tile-aligned base, the same way Room.create does, before building it.
 */
package gauntlet.tasks;

import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;

public class CountedRoom extends Room {
    private int counter;
    private static int[] intConstants2;

    public static CountedRoom createCounted(WorldPoint point, Point indices) {
        WorldPoint base = point.dx(-point.getX() % intConstants2[0]).dy(-point.getY() % intConstants2[0]);
        return new CountedRoom(base, indices);
    }

    public CountedRoom(WorldPoint base, Point indices) {
        super(base, indices);
    }

    public void add(int amount) {
        this.counter += amount;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void decrement() {
        // Subtracts exactly one with no floor, so the counter can go below zero.
        counter -= intConstants2[1];
    }

    static {
        initIntConstants2();
    }

    public int getCounter() {
        return counter;
    }

    private static void initIntConstants2() {
        intConstants2 = new int[2];
        intConstants2[0] = 16;
        intConstants2[1] = " ".length();
    }
}
