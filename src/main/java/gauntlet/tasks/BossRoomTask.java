/*
 * Moves the player toward the boss room once enough fish are held, as a priority-1 task that runs
 * only in AFK explore mode. execute first checks the enterBossRoom option. If item 23874 is at or
 * below the abort amount, it acts on the nearest listed fishing spot; otherwise it walks to the
 * nearest listed entrance and interacts with it once close. Action names and the log text come
 * from the static strings array, which the class initializer fills once using the two decoders,
 * before any execute call.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.TileObject;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Entering boss room", priority = 1)
public class BossRoomTask extends PhaseTask
{
    /**
     * Index 0 holds the fishing action, index 1 the log message and index 2 the entrance action,
     * as read in execute.
     */
    private static String[] strings;

    static {
        strings = new String[3];
        strings[0] = decodeXor("", "");
        strings[1] = decodeDes("",
                "");
        strings[2] = decodeXor("", "");
    }

    // Base64-decodes the data and XORs it with the key.
    private static String decodeXor(String data, final String key) {
        // The data is Base64-decoded and then read back as UTF-8, so the XOR below runs over
        // characters rather than raw bytes.
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        final char[] chars = data.toCharArray();
        final int length = chars.length;
        int i = 0;
        while (isLess(i, length)) {
            final char c = chars[i];
            // The key repeats cyclically: with a 3-character key, data characters 0, 1, 2 and 3
            // use key characters 0, 1, 2 and 0.
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(builder);
    }

    // Base64-decodes the data and decrypts it with DES, keyed by a digest of the key.
    private static String decodeDes(final String data, final String key) {
        try {
            // Only the first 8 bytes of the digest form the DES key, because DES takes an 8-byte
            // key.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean execute() {
        // A disabled enterBossRoom option makes execute return false without acting.
        if (isZero(this.context.getConfig().enterBossRoom() ? 1 : 0)) {
            return false;
        }
        // A count at or below abortFishAmount sends the player fishing. With abortFishAmount 10,
        // holding 10 means fishing and holding 11 means heading for the entrance.
        if (isLessOrEqual(Inventory.getCount(23874), this.context.getConfig().abortFishAmount())) {
            final TileObject fishingSpot = TileObjects.getNearest(object -> NpcFilterTables.fishingSpotIds.contains(object.getId()));
            // With no listed fishing spot nearby, execute returns false instead of acting.
            if (isNull(fishingSpot)) {
                return false;
            }
            fishingSpot.interact(strings[0]);
            // This evaluates to true because the one-space string has length 1; each branch that
            // issues an action returns this way.
            return " ".length() != 0;
        }
        else {
            final TileObject entrance = TileObjects.getNearest(object -> NpcFilterTables.bossRoomEntranceIds.contains(object.getId()));
            if (isNull(entrance)) {
                return false;
            }
            final Actor actor = Players.getLocal();
            // A missing local player short-circuits before distanceTo is called, so the player
            // walks; being more than 5 tiles away also walks, using scene coordinates taken from
            // the entrance's world location.
            if (!isNotNull(actor) || isGreater(entrance.distanceTo(Players.getLocal()), 5)) {
                final ScenePoint point = ScenePoint.fromWorld(entrance.getWorldLocation());
                Movement.setDestination(point.getX(), point.getY());
                return " ".length() != 0;
            }
            // Within 1 tile of the player's world area, execute only logs and returns true without
            // clicking; farther away, but within the walking limit, it interacts with the
            // entrance.
            if (isLessOrEqual(actor.getWorldArea().distanceTo(entrance.getWorldLocation()), 1)) {
                Log.info(strings[1]);
                return " ".length() != 0;
            }
            entrance.interact(strings[2]);
            return " ".length() != 0;
        }
    }

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    @Inject
    public BossRoomTask(final TaskContext taskContext) {
        // The task is registered only for AFK explore mode.
        super(taskContext, new ExploreMode[] { ExploreMode.AFK });
    }

    private static boolean isGreater(final int n, final int n2) {
        return n > n2;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isLessOrEqual(final int n, final int n2) {
        return n <= n2;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }
}
