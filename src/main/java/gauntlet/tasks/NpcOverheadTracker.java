/*
 * Wraps one NPC with fight state: the overhead icon last read from its composition, a protection
 * prayer that flips between missiles and magic, a count of recorded hits with the latest amount,
 * and a value read from varbit 6099. getHeadIcon refreshes and caches the icon and getOverheadName
 * formats it, so a missing composition or icon array leaves the previous icon in place. The static
 * block fills the integer table before the string table because the string table is sized and
 * indexed from it.
 */
package gauntlet.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.rs.api.RSNPCComposition;
import net.unethicalite.api.game.Vars;

@Getter
public class NpcOverheadTracker {
    private HeadIcon headIcon;
    @Setter
    private Prayer prayer;

    /**
     * Varbit read by readBitValue and the step it divides by: 1..332 give 0, 333..665 give 1,
     * 666..998 give 2 before the +1.
     */
    private static final int bitVarId = 6099, bitDivisor = 333;

    @Getter
    private final NPC npc;

    private static int[] intConstants;

    /**
     * Fluent accessor, so the getter is hitCount() rather than getHitCount().
     */
    @Accessors(fluent = true)
    @Getter
    private int hitCount;
    @Getter
    private int lastHit;
    private static String[] stringConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    private static boolean isAtLeast(int arg0, int arg1) {
        return arg0 >= arg1;
    }

    public String getOverheadName() {
        String name = getHeadIcon().toString();
        // The first character of the icon's enum name is kept as is; only the rest, from index 1,
        // gets the replacement, trim and lowercasing, because the concatenation happens after that
        // method chain.
        return name.charAt(intConstants[0]) + name.substring(intConstants[1]).replaceAll(stringConstants[intConstants[0]], stringConstants[intConstants[1]]).trim().toLowerCase();

    }

    public Prayer getPrayer() {
        return prayer;
    }

    public void togglePrayer() {
        // Missiles switches to magic; any other value, magic or null included, switches back to
        // missiles, so repeated calls alternate.
        this.prayer = isSame(prayer, Prayer.PROTECT_FROM_MISSILES) ? Prayer.PROTECT_FROM_MAGIC : Prayer.PROTECT_FROM_MISSILES;


    }

    private static void initIntConstants() {
        intConstants = new int[7];
        intConstants[0] = 0;
        intConstants[1] = " ".length();
        intConstants[2] = 0x17db & ~(7 ^ 15);
        intConstants[3] = 333;
        intConstants[4] = 999;
        intConstants[5] = "   ".length();
        intConstants[6] = 2;
    }

    public void recordHit(int amount) {
        // Adds one per call whatever the amount; amount only replaces lastHit.
        this.hitCount += intConstants[1];
        this.lastHit = amount;
    }

    public NpcOverheadTracker(NPC npc) {
        this.npc = npc;
        this.prayer = Prayer.PROTECT_FROM_MISSILES;

    }

    private static boolean isPositive(int arg0) {
        return arg0 > 0;
    }

    private static boolean isLessThan(int arg0, int arg1) {
        return arg0 < arg1;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[6]];
        stringConstants[intConstants[0]] = decryptString("", "");
        stringConstants[intConstants[1]] = xorDecode("", "");
    }

    private static boolean isSame(Object arg0, Object arg1) {
        return arg0 == arg1;
    }

    private static boolean isNotNull(Object arg0) {
        return arg0 != null;
    }

    private static String decryptString(String data, String key) {
        try {
            MessageDigest sha = MessageDigest.getInstance("");
            byte[] keyBytes = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "");
            Cipher cipher = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE, and the key is the digest of key rather than key
            // itself; any failure prints the trace and yields null.
            cipher.init(intConstants[6], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;


    }

    public HeadIcon getHeadIcon() {

        if (isNotNull(npc) && isNotNull(npc.getComposition())) {
            RSNPCComposition composition = (RSNPCComposition) npc.getComposition();
            short[] overHeadIcons = composition.getRsOverheadIcons();
            // Without an icon array the cached headIcon is returned, which stays null until an
            // icon has been read once.
            if (isNull(overHeadIcons)) {
                return headIcon;
            }
            // Only the first icon slot is used, as an ordinal into HeadIcon.values(); a value
            // outside that array's range throws.
            this.headIcon = HeadIcon.values()[overHeadIcons[intConstants[0]]];
        }
        return headIcon;
    }

    private static String xorDecode(String encryptedData, String key) {
        encryptedData = new String(Base64.getDecoder().decode(encryptedData.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder output = new StringBuilder();
        char[] keyArray = key.toCharArray();
        int keyChar = intConstants[0];
        char[] messageArray = encryptedData.toCharArray();
        int messageIndex = intConstants[0];

        int messageLength = messageArray.length;
        while (isLessThan(messageIndex, messageLength)) {
            // The key repeats: character i is XORed with key character i modulo the key length.
            char xorResult = (char) (messageArray[messageIndex] ^ (keyArray[keyChar % keyArray.length]));
            output.append(xorResult);
            keyChar++;
            messageIndex++;

        }
        return String.valueOf(output);
    }

    private static boolean isNull(Object arg0) {
        return arg0 == null;
    }

    public int readBitValue() {
        int val = Vars.getBit(bitVarId);
        // Example: val 400 gives 400 / 333 = 1, returned as 2; val 998 gives 2, returned as 3; val
        // 0 goes straight to the fallback.
        int headValue = val / bitDivisor;
        // values outside 1..998 fall back to 3
        return isPositive(val) && !isAtLeast(val, intConstants[4]) ? headValue + 1 : intConstants[5];
    }
}
