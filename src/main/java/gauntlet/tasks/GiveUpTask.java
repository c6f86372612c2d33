/*
 * Gets the player out: inside the start room it clicks the nearest exit object and raises the
 * plugin's give-up counter. Elsewhere it uses a teleport crystal from the inventory, or without
 * one walks back toward the start room. The task is built with GIVE_UP as its only mode and is
 * declared with priority 100 and blocking = true. Each call issues at most one action and acts
 * only while the player stands still. The static initializer fills the integer table before the
 * two strings: the exit action, decrypted with DES, and the crystal action, decoded with XOR.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Giving up", priority = 100, blocking = true)
public class GiveUpTask extends PhaseTask {

    /**
     * Plugin instance holding the give-up count, which is updated after each exit click.
     */
    private final SquireGauntlet gauntlet;
    private static String[] strings;
    private static int[] constants;
    static {
        // initConstants must run first, because both decoders and initStrings read key length,
        // cipher mode, start index and table size from constants.
        initConstants();
        initStrings();
    }

    // constants[]: 1, 0, 6, 2 (cipher decrypt mode), 8 (DES key length)
    private static void initConstants() {
        constants = new int[5];
        constants[0] = " ".length();
        // 0x35 ^ 0x14 and 0x79 ^ 0x58 both give 0x21, and 0x21 & ~0x21 is 0.
        constants[1] = (0x7E ^ 0x4B ^ (0xB2 ^ 0xA6)) & (0xF0 ^ 0x89 ^ (0xE8 ^ 0xB0) ^ -" ".length());
        // 6 is the tile offset from the start room's base used when walking back.
        constants[2] = 0x8C ^ 0x8A;
        constants[3] = "  ".length();
        // 0x2C ^ 0x24 gives 8, the DES key size in bytes.
        constants[4] = 0xAB ^ 0x87 ^ (0x98 ^ 0xBC);
    }

    private static boolean isNonZero(final int size) {
        return size != 0;
    }
    @Inject
    public GiveUpTask(final SquireGauntlet plugin, final TaskContext ctx) {
        super(ctx, new ExploreMode[]{ExploreMode.GIVE_UP});
        this.gauntlet = plugin;
    }

    // Base64-decodes the text and XORs it with the repeating key.
    private static String decryptXor(String x, final String y) {
        // The data is decoded from Base64 and read as UTF-8 text before the XOR, so each char, not
        // each raw byte, is mixed with the key.
        x = new String(Base64.getDecoder().decode(x.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] yCharArray = y.toCharArray();
        int n = constants[1];
        for (final char c : x.toCharArray()) {
            // The key index cycles through n % length. With a 3-char key, the fifth char (n = 4)
            // uses key[1].
            sb.append((char) (c ^ yCharArray[n % yCharArray.length]));
            "".length();
            ++n;
        }
        return String.valueOf(sb);
    }

    // DES-decrypts Base64 text with a key derived from the digest of the given key.
    private static String decryptDes(final String data, final String key) {
        try {
            // The digest is truncated to constants[4] = 8 bytes, and the cipher opens in
            // constants[3] = 2, Cipher.DECRYPT_MODE. Failures are printed and return null.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    @Override
    public boolean execute() {
        final Board board = this.context.getBoard();
        final Player local = Players.getLocal();
        // Nothing happens and false is returned unless the board and player exist and the player
        // is standing still.
        if (isNotNull(board) && isNotNull(local) && !isNonZero((local.isMoving() ? 1 : 0))) {
            if (isNonZero(board.getStartRoom().containsPoint(local.getWorldLocation()) ? 1 : 0)) {
                // Exit candidates are matched by id against exitObjectIds, and the nearest one is
                // used.
                final TileObject nearest = TileObjects.getNearest(object -> NpcFilterTables.exitObjectIds.contains(object.getId()));
                // No exit object is found, so the method returns false without counting a give-up.
                if (isNull(nearest)) {
                    return constants[1] != 0;
                }
                // Players.getLocal() is read again here. If it now reports movement, the task
                // returns true without clicking.
                if (isNonZero(Players.getLocal().isMoving() ? 1 : 0)) {
                    return constants[0] != 0;
                }
                nearest.interact(GiveUpTask.strings[constants[1]]);
                // Each exit click raises the counter by constants[0] = 1, and the new total is
                // logged.
                this.gauntlet.setGiveUpCount(this.gauntlet.getGiveUpCount() + constants[0]);
                Log.info(this.gauntlet.getGiveUpCount() + "");
            }
            else {
                // Outside the start room, the first inventory item whose id is in
                // teleportCrystalIds is used with strings[1].
                final Item crystal = Inventory.getFirst(item -> NpcFilterTables.teleportCrystalIds.contains(item.getId()));
                if (isNotNull(crystal)) {
                    crystal.interact(GiveUpTask.strings[constants[0]]);
                }
                else {
                    // walk towards the start room
                    final ScenePoint destination = ScenePoint.fromWorld(board.getStartRoom().getBase().dx(constants[2]).dy(constants[2]));
                    // For example, a base at world (x, y) gives a destination of (x + 6, y + 6),
                    // converted to scene coordinates before setDestination.
                    Movement.setDestination(destination.getX(), destination.getY());
                }
            }
            // Every path that reaches here while the player was standing still returns true,
            // whether it clicked the exit, used the crystal or set a walk destination.
            return constants[0] != 0;
        }
        return constants[1] != 0;
    }

    /**
     * The table length is constants[3] = 2: slot 0 holds the exit action and slot 1 the crystal
     * action.
     */
    private static void initStrings() {
        (GiveUpTask.strings = new String[constants[3]])[constants[1]] = decryptDes("", "");
        GiveUpTask.strings[constants[0]] = decryptXor("", "");
    }
}
