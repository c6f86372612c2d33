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

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(priority = 5, name = "Traversing home")
public class TraverseHome extends PhaseTask {
    private static int[] intConstants;
    private static String[] stringConstants;

    @Inject
    public TraverseHome(TaskContext taskContext) {
        super(taskContext, createModes());
    }

    @Override
    public boolean execute() {

        Player player = Players.getLocal();
        if ((player == null)) {
            return false;
        }

        if (!(this.context.getDemiBoss() == null) && GauntletItem.CRYSTAL_ORB.getCount() == 0) {
            return false;
        }

        boolean travel = true;
        if (!this.context.isTravelReady()
                && (!(this.context.hasItem(GauntletResource.TIER_3_STAFF) ? 1 != 0 : 0 != 0) || !t3())) {
            travel = false;
        }

        Item item = Inventory.getFirst(inventoryItem -> NpcFilterTables.teleportCrystalIds.contains(inventoryItem.getId()));

        if (!(travel ? 1 != 0 : 0 != 0)
                && greaterOrEqual(this.context.getFishCount(), intConstants[3])
                && !(Inventory.isFull() ? 1 != 0 : 0 != 0)) {
            return false;
        }

        if ((item == null)) {
            Log.info(stringConstants[intConstants[1]]);
            return this.context.moveTo(this.context.getBoard().getStartRoom(), player.getWorldLocation());
        }

        item.interact(stringConstants[intConstants[2]]);
        return true;
    }

    private boolean t3() {
        return this.context.getConfig().makeT3Offhand() && this.context.getConfig().goHomeT3();
    }

    private static boolean greaterOrEqual(int a, int b) {
        return a >= b;
    }

    private static ExploreMode[] createModes() {
        ExploreMode[] modes = new ExploreMode[intConstants[0]];
        modes[intConstants[1]] = ExploreMode.DEMI_BOSS_EXPLORE;
        modes[intConstants[2]] = ExploreMode.EXTRA_FOOD_EXPLORE;
        return modes;
    }

    // Decodes a string constant: DES keyed with the first bytes of a digest of the key.
    private static String decryptDes4(String encryptedText, String key) {
        try {
            SecretKeySpec secretKey;
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            MessageDigest digest = MessageDigest.getInstance("");

            byte[] securedKey = digest.digest(keyBytes);
            secretKey = new SecretKeySpec(java.util.Arrays.copyOf(securedKey, intConstants[4]), "DES");

            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decodedText = Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(decodedText), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes a string constant: Base64, then XOR with the repeated key.
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyArray = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            result.append((char)(c ^ keyArray[keyIndex % keyArray.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static void initIntConstants() {
        intConstants = new int[5];
        intConstants[0] = 2;

        intConstants[1] = 0;

        intConstants[2] = 1;

        intConstants[3] = 30;

        intConstants[4] = 8;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[0]];
        stringConstants[intConstants[1]] = decodeXor("", "");

        stringConstants[intConstants[2]] = decryptDes4("", "");
    }

    static {
        initIntConstants();
        initStringConstants();
    }
}
