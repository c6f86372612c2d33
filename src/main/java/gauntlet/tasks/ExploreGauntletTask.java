/*
 * Moves the player between rooms during first-rotation exploration by clicking the best-placed
 * object inside the current room. execute reads the board from the shared context and waits while
 * the player is moving or interacting. When no target room is known, it logs and returns.
 * Otherwise it heads for the board's target room, or for an undiscovered edge neighbour while no
 * discovered room holds the context's demi-boss. A static initializer builds the integer table
 * before the two-slot string table, which holds the log message and the interaction action.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

@TaskDesc(name = "Exploring the gauntlet", priority = 1)
public class ExploreGauntletTask extends PhaseTask {

    private static String[] strings;
    private static int[] constants;
    static {
        // initConstants must come first, since initStrings sizes and indexes the string table and
        // decrypt picks its cipher mode from constants.
        initConstants();
        initStrings();
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    // constants[]: 1, 0, 2 (cipher decrypt mode)
    private static void initConstants() {
        (constants = new int[3])[0] = " ".length();
        // 0xCB ^ 0x82 is 0x49, and 0xE1 ^ 0x88 ^ 0x30 is 0x59. 0x49 and ~0x59 share no bits, so
        // the slot is 0.
        constants[1] = (0xCB ^ 0x82) & (0xE1 ^ 0x88 ^ (0x42 ^ 0x72) ^ -" ".length());
        // 2 is both the string table length and the value of Cipher.DECRYPT_MODE.
        constants[2] = "  ".length();
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    // Decrypts Base64 text with a key made from the digest of the salt.
    private static String decrypt(final String data, final String salt) {
        try {
            // Unlike the DES helpers in the other tasks, the whole digest becomes the key rather
            // than a truncated prefix. Any exception is printed and yields null.
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(salt.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Slot constants[1] = 0 holds the message logged when no target room exists. Slot constants[0]
     * = 1 holds the action used on the chosen object.
     */
    private static void initStrings() {
        (ExploreGauntletTask.strings = new String[ExploreGauntletTask.constants[2]])[ExploreGauntletTask.constants[1]] = decrypt("", "");
        ExploreGauntletTask.strings[ExploreGauntletTask.constants[0]] = decrypt("", "");
    }

    @Inject
    public ExploreGauntletTask(final TaskContext ctx) {
        super(ctx, new ExploreMode[]{ExploreMode.FIRST_ROTATION_EXPLORE});
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    @Override
    public boolean execute() {
        final Player local = Players.getLocal();
        final Board board = this.context.getBoard();
        // Returns false while the player or board is missing, the player is still moving, or the
        // player is interacting, so a new click only happens once movement settles.
        if (!isNotNull(local) || !isNotNull(board) || !isZero((local.isMoving() ? 1 : 0)) || isNotNull(local.getInteracting())) {
            return ExploreGauntletTask.constants[1] != 0;
        }
        final Optional<Room> targetRoom = board.getTargetRoom();
        // An empty target maps to 1, so the method logs strings[0] and returns false without
        // clicking.
        if (isNonZero((targetRoom.isEmpty()) ? 1 : 0)) {
            Log.info(ExploreGauntletTask.strings[ExploreGauntletTask.constants[1]]);
            return ExploreGauntletTask.constants[1] != 0;
        }
        // If the board reports no current room, the method falls through to the final return
        // false.
        final Room current = board.getCurrentRoom();
        if (isNotNull(current)) {
            // first undiscovered neighbouring room that lies on the edge
            final Optional<Room> first = board.getNeighbours(current).stream().filter(room -> ((isZero((room.isDiscovered() ? 1 : 0)) && isNonZero((room.isOnEdge() ? 1 : 0)) ? ExploreGauntletTask.constants[0] : ExploreGauntletTask.constants[1]) & 1) != 0).findFirst();
            final DemiBoss demiBoss = this.context.getDemiBoss();
            // The default destination is the board's target room. get() cannot throw here because
            // the empty case returned above.
            Room target = targetRoom.get();
            // explore further while no discovered room holds the wanted demi-boss
            if (isNonZero(board.findRooms(room -> isNonZero((room.isDiscovered() ? 1 : 0)) && isSame(room.getDemiBoss(), demiBoss)).isEmpty() ? 1 : 0) && isNonZero((first.isPresent() ? 1 : 0))) {
                // For example, if no discovered room holds demiBoss and the first undiscovered
                // edge neighbour is room R, objects are ranked by closeness to R's centre instead
                // of the target room's.
                target = first.get();
            }
            final WorldArea area = target.getArea();
            // distanceToHypotenuse is cast to int, so 3.2 and 3.9 tiles both compare as 3, and the
            // tie falls to byPlayerDistance.
            final Comparator<TileObject> byPlayerDistance = Comparator.comparingInt(object -> (int) object.getWorldLocation().distanceToHypotenuse(local.getWorldLocation()));
            final Comparator<TileObject> byTargetDistance = Comparator.comparingInt(object -> (int) area.getCenter().distanceToHypotenuse(object.getWorldLocation()));
            // Only exploreObjectIds objects lying in the current room are candidates, and the one
            // nearest the destination centre is clicked with strings[1]. If none qualify, nothing
            // is clicked, yet true is still returned.
            TileObjects.getAll(NpcFilterTables.exploreObjectIds).stream().filter(object -> current.containsPoint(object.getWorldLocation())).min(byTargetDistance.thenComparing(byPlayerDistance)).ifPresent(object -> object.interact(ExploreGauntletTask.strings[ExploreGauntletTask.constants[0]]));
            return ExploreGauntletTask.constants[0] != 0;
        }
        return ExploreGauntletTask.constants[1] != 0;
    }
}
