/*
 * Picks the next room to explore in demi-boss and extra-food modes and walks to it. The task
 * yields to other tasks while the player targets something, when the board is missing, while
 * eating or praying is needed, and when a set demi-boss has a zero resource count outside
 * extra-food mode. Undiscovered rooms off the edge come first, then any undiscovered room. When
 * none remain, the player returns to the start room and the mode switches to PREPARE_BOSS_FIGHT. A
 * room far beyond the start room triggers a teleport crystal instead of walking.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.Optional;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Exploring further", priority = 1)
public class ExploreFurtherTask extends PhaseTask {
    private static final String[] secrets;

    // Encoded menu text, decoded once at class load
    static {
        secrets = new String[1];
        secrets[0] = XOR("", "");
    }

    @Inject
    public ExploreFurtherTask(TaskContext taskContext) {
        super(taskContext, new ExploreMode[]{ExploreMode.DEMI_BOSS_EXPLORE, ExploreMode.EXTRA_FOOD_EXPLORE});
    }

    @Override
    public boolean execute() {
        Player p = Players.getLocal();
        if (isNotNull(p.getInteracting())) return false;

        Board board = context.getBoard();
        if (isNull(board)) return false;

        // Kept as 0/1 so it can feed the isZero check below.
        final int extraFoodMode = isSame(context.getMode(), ExploreMode.EXTRA_FOOD_EXPLORE) ? 1 : 0;
        final DemiBoss demi = context.getDemiBoss();
        // Exploring stops here only when a demi-boss is set, its resource count is zero, and
        // extra-food mode is off.
        if (isNotNull(demi)
                && isZero(demi.getResource().getCount())
                && isZero(extraFoodMode)) {
            return false;
        }

        // Eating and praying take precedence over exploring.
        if (isNonZero(context.shouldEat() ? 1 : 0)) return false;
        if (isNonZero(context.shouldPray() ? 1 : 0)) return false;

        Optional<Room> closest = board.findRooms(r -> isZero(r.isDiscovered() ? 1 : 0) && isZero(r.isOnEdge() ? 1 : 0)).stream()
                .min(Comparator.comparing(Room::getDistanceToLocal));

        if (isNonZero(closest.isEmpty() ? 1 : 0)) {
            // No inner room left, so edge rooms are allowed too.
            closest = board.findRooms(r -> isZero(r.isDiscovered() ? 1 : 0)).stream()
                    .min(Comparator.comparing(Room::getDistanceToLocal));

            if (isNonZero(closest.isEmpty() ? 1 : 0)) {
                // Nothing left to explore: go to the counted room, then prepare for the boss
                CountedRoom startRoom = context.getBoard().getStartRoom();
                final WorldPoint wp = p.getWorldLocation();
                if (isNonZero(startRoom.containsPoint(wp) ? 1 : 0)) {
                    // The mode changes only once the player stands inside the start room; until
                    // then each call walks there.
                    context.setMode(ExploreMode.PREPARE_BOSS_FIGHT);
                } else {
                    context.moveTo(startRoom, wp);
                }
                return true;
            }
        }

        Room room = closest.get();
        // Teleports when the room is more than 32 tiles farther from the player than from the
        // start room center: player 50 and start 10 give 40, so the crystal is used; a difference
        // of exactly 32 is not enough.
        if (isPositive(compareFloat(room.getCenter().distanceToHypotenuse(p.getWorldLocation()) - room.getCenter().distanceToHypotenuse(board.getStartRoom().getCenter()), 32f))) {
            // Without a crystal the task falls through to walking.
            final Item crystal = Inventory.getFirst(i -> NpcFilterTables.teleportCrystalIds.contains(i.getId()));
            if (isNotNull(crystal)) {
                crystal.interact(secrets[0]);
                return true;
            }
        }

        // The task's result is whatever moveTo reports.
        return context.moveTo(room, p.getWorldLocation());
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static boolean isNonZero(int v) {
        return v != 0;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isZero(int v) {
        return v == 0;
    }

    private static boolean isPositive(int v) {
        return v > 0;
    }

    private static int compareFloat(float a, float b) {
        // A NaN operand fails both tests and yields -1, so no teleport happens.
        return a > b ? 1 : a == b ? 0 : -1;
    }

    // Base64 payload XOR-ed with the repeating key
    private static String XOR(String data, String key) {
        data = new String(
                Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);

        final StringBuilder res = new StringBuilder();
        final char[] keyData = key.toCharArray();
        int keyIdx = 0;
        for (char tr : data.toCharArray()) {
            // The key repeats by modulo: with a 3-char key, the char at index 4 uses key char 1.
            res.append((char) (tr ^ keyData[keyIdx % keyData.length]));
            keyIdx++;
        }
        return String.valueOf(res);
    }
}
