package gauntlet.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;

public class NpcFilterTables {
    private static String[] stringTable;
    private static int[] intTable;

    static {
        initIntTable(); initStringTable();

        columnCount = intTable[6];
        extraOffset = intTable[7];
        tickOffset = intTable[4];
        baseIndex = intTable[0];
        heightOffset = intTable[8];
        gauntletEntranceId = intTable[9];
        rowCount = intTable[10];
        stepSize = intTable[11];
        maskValue = intTable[12];
        widthOffset = intTable[1];
        bossRoomVarbit = intTable[13];
        insideVarbit = intTable[14];
        spanLength = intTable[15];
        maxAttempts = intTable[16];
        delayTicks = intTable[17];
        deathAnimation = intTable[18];
        trampleAnimation = intTable[19];
        borderWidth = intTable[20];
        cooldownTicks = intTable[21];
        startIndex = intTable[5];
        limitCount = intTable[22];

        bossRoomEntranceIdArray = new int[]{
                intTable[24], intTable[25]
        };
        exploreObjectIds = new int[]{
                intTable[27], intTable[28],
                intTable[29], intTable[31]
        };
        offsetTable = new int[]{
                intTable[32], intTable[33]
        };
        pairIdListD = List.of(intTable[32], intTable[33]);
        wellIds = List.of(intTable[34], intTable[35]);
        pestleIds = Collections.singletonList(intTable[36]);
        unfinishedPotionIds = Collections.singletonList(intTable[37]);
        potionIds = List.of(intTable[38], intTable[39], intTable[40], intTable[41]);
        teleportCrystalIds = List.of(intTable[42], intTable[43]);
        creatorIds = List.of(intTable[44], intTable[45]);
        monsterIds = new int[][]{
                new int[]{
                        intTable[21],
                        intTable[4],
                        intTable[10],
                        intTable[0], intTable[16],
                        intTable[22]
                },
                new int[]{
                        intTable[11], intTable[5],
                        intTable[15], intTable[20],
                        intTable[8], intTable[1]
                }
        };
        isMonster = npc -> isGreaterOrEqual(npc.getId(), intTable[4]) && isLessOrEqual(npc.getId(), intTable[5]);
        isCorruptedMonster = npc -> isGreaterOrEqual(npc.getId(), intTable[0]) && isLessOrEqual(npc.getId(), intTable[1]);
        mixTable = new int[]{
                intTable[48], intTable[49]
        };
        stringLookup = Arrays.asList(stringTable[0], stringTable[1]);
        tornadoIds = List.of(intTable[50], intTable[51]);
        safeFloorIds = List.of(intTable[52], intTable[53]);
        singleIdListE = List.of(intTable[54]);
        singleIdListAlt = List.of(intTable[55]);
        tripleIdList = List.of(intTable[56], intTable[57], intTable[58], intTable[59], intTable[60], intTable[61]);
        attackProjectileIds = List.of(intTable[62], intTable[63], intTable[64]);
        rangeIds = List.of(intTable[65], intTable[66]);
        bossRoomEntranceIds = List.of(intTable[24], intTable[25]);
        exitObjectIds = List.of(intTable[67], intTable[68]);
        cookedFishIds = List.of(intTable[69]);
        fishingSpotIds = List.of(intTable[70], intTable[71]);
        halberdIds = new int[]{
                intTable[72], intTable[73], intTable[74],
                intTable[75], intTable[76], intTable[77]
        };
    }

    // Decrypts a Base64 string with a key derived from the digest of the given key string.
    private static String decryptString(String encoded, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[23], secretKeySpec);
            byte[] valueDecoded = Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
            byte[] decryptedRaw = cipher.doFinal(valueDecoded);
            return new String(decryptedRaw, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initIntTable() {
        intTable = new int[78];

        intTable[0] = 9040;
        intTable[1] = 9045;
        intTable[2] = 1;
        intTable[3] = 0;
        intTable[4] = 9026;
        intTable[5] = 9031;
        intTable[6] = 9036;
        intTable[7] = 9179;
        intTable[8] = 9044;
        intTable[9] = 37340;
        intTable[10] = 9027;
        intTable[11] = 9030;
        intTable[12] = 37341;
        intTable[13] = 9177;
        intTable[14] = 9178;
        intTable[15] = 9029;
        intTable[16] = 9041;
        intTable[17] = 9021;
        intTable[18] = 8422;
        intTable[19] = 8418;
        intTable[20] = 9043;
        intTable[21] = 9028;
        intTable[22] = 9042;
        intTable[23] = 2;
        intTable[24] = 37339;
        intTable[25] = 37337;
        intTable[26] = 4;
        intTable[27] = 36101;
        intTable[28] = 36102;
        intTable[29] = 35998;
        intTable[30] = 3;
        intTable[31] = 35999;
        intTable[32] = 23861;
        intTable[33] = 23820;
        intTable[34] = 36078;
        intTable[35] = 35981;
        intTable[36] = 23865;
        intTable[37] = 23881;
        intTable[38] = 23882;
        intTable[39] = 23883;
        intTable[40] = 23884;
        intTable[41] = 23885;
        intTable[42] = 23904;
        intTable[43] = 23858;
        intTable[44] = 36062;
        intTable[45] = 35965;
        intTable[46] = 6;
        intTable[47] = 5;
        intTable[48] = 23871;
        intTable[49] = 23834;
        intTable[50] = 9025;
        intTable[51] = 9039;
        intTable[52] = 36149;
        intTable[53] = 36046;
        intTable[54] = 36047;
        intTable[55] = 36048;
        intTable[56] = 1707;
        intTable[57] = 1713;
        intTable[58] = 1711;
        intTable[59] = 1708;
        intTable[60] = 1712;
        intTable[61] = 1714;
        intTable[62] = 249;
        intTable[63] = 1720;
        intTable[64] = 1723;
        intTable[65] = 36077;
        intTable[66] = 35980;
        intTable[67] = 25960;
        intTable[68] = 25958;
        intTable[69] = 23874;
        intTable[70] = 36068;
        intTable[71] = 35971;
        intTable[72] = 23895;
        intTable[73] = 23896;
        intTable[74] = 23897;
        intTable[75] = 23849;
        intTable[76] = 23850;
        intTable[77] = 23851;
    }

    // Decodes Base64, then XORs each character with the repeating key.
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int index = intTable[3];
        for (char c : encoded.toCharArray()) {
            stringBuilder.append((char) (c ^ keyChars[index++ % keyChars.length]));
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isGreaterOrEqual(int value, int bound) {
        return value >= bound;
    }

    private static boolean isLessOrEqual(int value, int bound) {
        return value <= bound;
    }

    private static void initStringTable() {
        stringTable = new String[intTable[23]];
        stringTable[0] = NpcFilterTables.decryptString("", "");
        stringTable[1] = NpcFilterTables.xorDecode("", "");
    }

    public static final int columnCount;
    public static final int extraOffset;
    public static final int tickOffset;
    public static final int baseIndex;
    public static final int heightOffset;
    public static final int gauntletEntranceId;
    public static final int rowCount;
    public static final int stepSize;
    public static final int maskValue;
    public static final int widthOffset;
    public static final int bossRoomVarbit;
    public static final int insideVarbit;
    public static final int spanLength;
    public static final int maxAttempts;
    public static final int delayTicks;
    public static final int deathAnimation;
    public static final int trampleAnimation;
    public static final int borderWidth;
    public static final int cooldownTicks;
    public static final int startIndex;
    public static final int limitCount;
    public static final int[] bossRoomEntranceIdArray;
    public static final int[] exploreObjectIds;
    public static final int[] offsetTable;
    public static final List<Integer> pairIdListD;
    public static final List<Integer> wellIds;
    public static final List<Integer> pestleIds;
    public static final List<Integer> unfinishedPotionIds;
    public static final List<Integer> potionIds;
    public static final List<Integer> teleportCrystalIds;
    public static final List<Integer> creatorIds;
    public static final int[][] monsterIds;
    public static final Predicate<NPC> isMonster;
    public static final Predicate<NPC> isCorruptedMonster;
    public static final int[] mixTable;
    public static final List<String> stringLookup;
    public static final List<Integer> tornadoIds;
    public static final List<Integer> safeFloorIds;
    public static final List<Integer> singleIdListE;
    public static final List<Integer> singleIdListAlt;
    public static final List<Integer> tripleIdList;
    public static final List<Integer> attackProjectileIds;
    public static final List<Integer> rangeIds;
    public static final List<Integer> bossRoomEntranceIds;
    public static List<Integer> exitObjectIds;
    public static List<Integer> cookedFishIds;
    public static final List<Integer> fishingSpotIds;
    public static final int[] halberdIds;
}
