/*
 * Models one 16-by-16 tile room on a grid, fixed by its south-west base tile and its grid indices,
 * with a discovered flag and an optional DemiBoss that reset clears. create and containsPoint both
 * snap a point down by subtracting x and y modulo 16, so a point belongs to a room exactly when it
 * snaps to that room's base. Grid helpers measure indices against the centre index 3: distance,
 * axis, edge and four-way adjacency. equals and hashCode cover discovered, base, indices and
 * demiBoss, so changing the flag or boss changes both results.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;

@RequiredArgsConstructor(onConstructor = @__(@Inject))
@ToString
public class Room {

    private final WorldPoint base;
    private final Point indices;

    private static int[] intConstants;

    @Setter
    private boolean discovered;
    /**
     * Null until setDemiBoss; reset puts it back to null.
     */
    private DemiBoss demiBoss = null;

    static {
        initIntConstants();
    }

    public WorldArea getArea() {
        // Spans from base to the tile 16 east and 16 north of it.
        return new WorldArea(base, base.dx(intConstants[0]).dy(intConstants[0]));
    }

    public int getBaseY() {
        return base.getY();
    }

    public Point getIndices() {
        return indices;
    }

    public int getBaseX() {
        return base.getX();
    }

    private static boolean isNotEqual(int arg0, int arg1) {
        return arg0 != arg1;
    }

    private static boolean isNotNull(Object arg0) {
        return arg0 != null;
    }

    public boolean containsPoint(WorldPoint point) {
        // Example: (3205, 5710) shifts by -5 and -14 to (3200, 5696) and matches only if that is
        // base.
        return point.dx(-point.getX() % intConstants[0]).dy(-point.getY() % intConstants[0]).equals(base);
    }

    private static void initIntConstants() {
        intConstants = new int[11];
        intConstants[0] = 16;
        intConstants[1] = -" ".length();
        intConstants[2] = 8;
        // Evaluates to 6, because << binds tighter than ^: 2 ^ (2 << 1) = 2 ^ 4.
        intConstants[3] = 2 ^ 2 << 1;
        intConstants[4] = "   ".length();
        intConstants[5] = " ".length();
        intConstants[6] = 0;
        intConstants[7] = 59;
        intConstants[8] = 79;
        intConstants[9] = 36 ^ 69;
        intConstants[10] = 43;
    }

    private static boolean isNull(Object arg0) {
        return arg0 == null;
    }

    public int getDistanceFromCenter() {
        // Manhattan distance on the grid from index (3, 3); for example (1, 4) gives 2 + 1 = 3.
        // Unlike getIndexX, this dereferences indices directly, so null indices throw.
        return Math.abs(indices.getX() - intConstants[4]) + Math.abs(indices.getY() - intConstants[4]);
    }

    @Override
    public int hashCode() {
        int prime = intConstants[7];
        int result = intConstants[5];
        // Seeded with 1 and multiplied by 59 per field; discovered adds 79, undiscovered 97, and
        // each null field adds 43.
        result = result * prime + (isNonZero(isDiscovered() ? 1 : 0) ? intConstants[8] : intConstants[9]);
        WorldPoint $base = getBase();
        result = result * prime + (isNull($base) ? intConstants[10] : $base.hashCode());
        Point $indices = getIndices();
        result = result * prime + (isNull($indices) ? intConstants[10] : $indices.hashCode());
        DemiBoss $demiBoss = getDemiBoss();
        result = result * prime + (isNull($demiBoss) ? intConstants[10] : $demiBoss.hashCode());
        return result;
    }

    private static boolean isZero(int arg0) {
        return arg0 == 0;
    }

    private static boolean isGreaterThan(int arg0, int arg1) {
        return arg0 > arg1;
    }

    private static boolean isEqual(int arg0, int arg1) {
        return arg0 == arg1;
    }

    public void reset() {
        // intConstants[6] is 0, so this always clears the flag.
        this.discovered = intConstants[6] != 0;
        this.demiBoss = null;
    }

    public void setDemiBoss(DemiBoss demiBoss) {
        this.demiBoss = demiBoss;
    }

    public boolean isOnEdge() {
        Point indices = getIndices();
        int x = indices.getX();
        int y = indices.getY();
        // Needs x to be a multiple of 6 with y within one of 3, or the same with x and y swapped;
        // for example (0, 4) is on the edge, while (0, 0) is not since both indices are three away
        // from 3.
        return isZero(x % intConstants[3]) && !isGreaterThan(Math.abs(y - intConstants[4]), intConstants[5]) || isZero(y % intConstants[3]) && isAtMost(Math.abs(x - intConstants[4]), intConstants[5]);
    }

    public boolean isAdjacentTo(Room other) {
        Point thisIndices = getIndices();
        final int thisX = thisIndices.getX(), thisY = thisIndices.getY();

        Point otherIndices = other.getIndices();
        int otherX = otherIndices.getX(), otherY = otherIndices.getY();
        // True only when the rooms share a row or column and the other index differs by exactly 1,
        // so diagonal rooms and the room itself are not adjacent.
        return isEqual(thisX, otherX) && !isNotEqual(Math.abs(thisY - otherY), intConstants[5]) || isEqual(thisY, otherY) && isEqual(Math.abs(thisX - otherX), intConstants[5]);

    }

    @Override
    public boolean equals(Object o) {
        if (isSameRef(o, this)) return intConstants[5] != 0;
        // Non-Room arguments, null included, fail here because instanceof is false for null.
        if (isZero(o instanceof Room ? 1 : 0)) return intConstants[6] != 0;
        final Room other = (Room) o;
        // canEqual lets a subclass that overrides it refuse equality with a plain Room;
        // CountedRoom does not override it, and its counter is never compared.
        if (isZero(other.canEqual(this) ? 1 : 0)) return intConstants[6] != 0;
        if (isNotEqual(isDiscovered() ? 1 : 0, other.isDiscovered() ? 1 : 0))
            return intConstants[6] != 0;
        final WorldPoint this$base = getBase();
        final WorldPoint other$base = other.getBase();
        if (isNull(this$base) ? isNotNull(other$base) : isZero(this$base.equals(other$base) ? 1 : 0))
            return intConstants[6] != 0;
        final Point this$indices = getIndices();
        final Point other$indices = other.getIndices();
        if (isNull(this$indices) ? isNotNull(other$indices) : isZero(this$indices.equals(other$indices) ? 1 : 0))
            return intConstants[6] != 0;
        final DemiBoss this$demiBoss = getDemiBoss();
        final DemiBoss other$demiBoss = other.getDemiBoss();
        if (isNull(this$demiBoss) ? isNotNull(other$demiBoss) : isZero(this$demiBoss.equals(other$demiBoss) ? 1 : 0))
            return intConstants[6] != 0;
        return intConstants[5] != 0;
    }

    public int getIndexY() {
        if (isNotNull(indices)) {
            return indices.getY();
        } else {
            // -1 marks absent indices; getIndexX does the same.
            return intConstants[1];
        }
    }

    private static boolean isAtMost(int arg0, int arg1) {
        return arg0 <= arg1;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Room;
    }

    public boolean isOnAxis() {
        // True when either index equals the centre index 3.
        return isEqual(indices.getX(), intConstants[4]) || isEqual(indices.getY(), intConstants[4]) ? intConstants[5] != 0 : intConstants[6] != 0;
    }

    public static Room create(WorldPoint point, Point indices) {
        WorldPoint base = point.dx(-point.getX() % intConstants[0]).dy(-point.getY() % intConstants[0]);
        return new Room(base, indices);
    }

    public DemiBoss getDemiBoss() {
        return this.demiBoss;
    }

    public boolean isDiscovered() {
        return this.discovered;
    }

    private static boolean isNonZero(int arg0) {
        return arg0 != 0;
    }

    public WorldPoint getBase() {
        return this.base;
    }

    public int getIndexX() {
        if (isNotNull(indices)) {
            return indices.getX();
        } else {
            return intConstants[1];
        }
    }

    private static boolean isSameRef(Object arg0, Object arg1) {
        return arg0 == arg1;
    }

    public int getDistanceToLocal() {
        // Distance from getCenter to the local player's position.
        return getCenter().distanceTo(Players.getLocal());

    }

    public WorldPoint getCenter() {
        // Eight tiles in from base on each axis, the middle of the 16-tile square.
        return base.dx(intConstants[2]).dy(intConstants[2]);
    }

}
