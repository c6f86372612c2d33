/*
 * Moves the player into a gauntlet by working through a fixed order of checks on each execute
 * call. It first steps aside for alching, then waits out a delay, answers the entry dialog, and
 * finally interacts with the nearest entrance object. Interacting sets waitTicks to a value from
 * Rand.nextInt(20, 100), and later calls spend it one at a time when waitAfterAttempt is on. The
 * dialog text and the alching-list separator come from stringConstants. The static block builds
 * that array at class load by decoding strings through DES or a repeating-key XOR.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Dialog;

@TaskDesc(name = "Starting a gauntlet", priority = 3, blocking = true)
public class StartGauntletTask extends PhaseTask
{
    private final GauntletConfig gauntletConfig;
    private int waitTicks = 0;

    @Override
    public boolean execute()
    {
        // Splits the alching setting on stringConstants[2], trims each entry and compares it to
        // the item id as a decimal string. For example, an entry " 1234 " matches an item with id
        // 1234.
        Item alchItem = Inventory.getFirst(item -> Arrays.stream(context.getConfig().alching().split(stringConstants[2])).anyMatch(s -> s.trim().equals(String.valueOf(item.getId()))));
        // Step aside while an item from the alching list is held and High Level Alchemy can be cast
        if (alchItem != null && Magic.canCast(SpellBook.Standard.HIGH_LEVEL_ALCHEMY))
        {
            return false;
        }

        // Each call while waiting spends one tick of the delay and returns true without doing
        // anything else. With the option off, the delay is ignored.
        if (gauntletConfig.waitAfterAttempt() && waitTicks > 0)
        {
            waitTicks--;
            return true;
        }
        // Checks for option stringConstants[0] but selects stringConstants[1].
        if (Dialog.isViewingOptions() && Dialog.hasOption(stringConstants[0]))
        {
            Dialog.chooseOption(stringConstants[1]);
            return true;
        }
        if (Dialog.canContinue())
        {
            Dialog.continueSpace();
            return true;
        }
        TileObject start = TileObjects.getNearest(NpcFilterTables.gauntletEntranceId);
        if (start != null)
        {
            // Uses action index 1 when useAlternateAction is on, otherwise 0.
            start.interact(context.getConfig().useAlternateAction() ? 1 : 0);
            sleep(10);
            // Set even when waitAfterAttempt is off, but it only delays later calls when that
            // option is on.
            waitTicks = Rand.nextInt(20, 100);
            return true;
        }

        return false;
    }

    @Inject
    public StartGauntletTask(TaskContext ctx, GauntletConfig gauntletConfig)
    {
        super(ctx, ExploreMode.OUTSIDE);
        this.gauntletConfig = gauntletConfig;
    }

    private static String desDecrypt(String s, String s2)
    {
        try
        {
            // The key is the digest of s2 cut to 8 bytes (intConstants[8]), the DES key length.
            // Arrays.copyOf pads with zeros if the digest is shorter.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), intConstants[8]),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE. The input is Base64 text, and the result is read as
            // UTF-8.
            cipher.init(2, secretKey);
            String decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            return decryptedString;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringConstants()
    {
        // Three slots, filled at indexes 0, 1 and 2 through intConstants[1], [0] and [6].
        stringConstants = new String[intConstants[7]];
        stringConstants[intConstants[1]] =
                desDecrypt(
                        "",
                        "");

        stringConstants[intConstants[0]] = desDecryptDefault(
                "",
                "");

        stringConstants[intConstants[6]] = xorDecode(
                "",
                "");

    }

    private static String desDecryptDefault(String s, String s2)
    {
        try
        {
            // Unlike desDecrypt, the whole digest is used as the key with no truncation.
            // intConstants[6] is 2, which is also decrypt mode.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
                    cipher.init(intConstants[6], secretKey);
            String decryptedString = new String(cipher.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            return decryptedString;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static void initIntConstants()
    {
        intConstants = new int[9];
        intConstants[0] = 1;
        intConstants[1] = 0;
        intConstants[2] = 37340;
        intConstants[3] = 10;
        intConstants[4] = 20;
        intConstants[5] = 100;
        intConstants[6] = 2;
        intConstants[7] = 3;
        intConstants[8] = 8;
    }

    private static String xorDecode(String s, String s2)
    {
        // Base64-decodes first, then XORs each char with the key repeated cyclically. With a
        // 3-char key, the char at index 4 uses key[1].
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();

        char[] key = s2.toCharArray();
        int j = intConstants[1];
        for (char c2 : s.toCharArray())
        {
            decoded.append((char) (c2 ^ key[j % key.length]));
            j++;
        }
        return String.valueOf(decoded);
    }

    /**
     * initIntConstants must run first, since initStringConstants sizes and indexes its array
     * through intConstants and the decoders read it too.
     */
    static
    {
        initIntConstants();
        initStringConstants();
    }

    /**
     * Both arrays are declared without initializers, so they keep what the static block assigned.
     */
    private static int[] intConstants;
    private static String[] stringConstants;
}
