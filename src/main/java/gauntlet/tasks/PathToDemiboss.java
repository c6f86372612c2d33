package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Pathing to Demiboss", priority = 1)
public class PathToDemiboss extends PhaseTask {
    private static int[] intConstants;
    private static String[] stringConstants;

    @Inject
    public PathToDemiboss(TaskContext ctx) {
        super(ctx, createModes());
    }

    private static ExploreMode[] createModes() {
        ExploreMode[] modes = new ExploreMode[1];
        modes[0] = ExploreMode.DEMI_BOSS_EXPLORE;
        return modes;
    }

    @Override
    public boolean execute() {
        Player player = Players.getLocal();
        if (!(player != null) || !(player.getInteracting() == null)) {
            return false;
        }
        if (!Movement.shouldWalk()) {
            return false;
        }

        DemiBoss demiBoss = this.context.getDemiBoss();
        if (demiBoss == null) {
            return false;
        }

        int[] itemIds = demiBoss.getResource().getIds();

        boolean b = 1 != 0;
        int count = Inventory.getCount(b, itemIds);
        if (count > 0) {
            return false;
        }

        Board board = this.context.getBoard();
        if (board == null) {
            Log.info(PathToDemiboss.stringConstants[0]);
            return false;
        }

        List<Room> demiRooms = board.findRooms(room -> {
            return isSame(room.getDemiBoss(), demiBoss) ? 1 != 0 : 0 != 0;
        });

        if (!(demiRooms.isEmpty() ? 1 != 0 : 0 != 0)) {
            Room demiRoom = demiRooms.get(0);

            boolean inRoom = demiRoom.containsPoint(player.getWorldLocation());

            if (!inRoom) {
                WorldPoint roomCenter = demiRoom.getCenter();
                double v1 = roomCenter.distanceTo(player);

                WorldPoint center = demiRoom.getCenter();
                WorldPoint startCenter = board.getStartRoom().getCenter();
                double v2 = 1.5D * center.distanceTo(startCenter);

                int compareResult = compareDoubles(v1, v2);
                if (compareResult > 0) {

                  Item item = Inventory.getFirst(inventoryItem -> NpcFilterTables.teleportCrystalIds.contains(inventoryItem.getId()));

                  if (item != null) {
                    item.interact(PathToDemiboss.stringConstants[1]);
                  } else {
                    context.moveTo(board.getStartRoom(), player.getWorldLocation());
                  }
                } else {
                    context.moveTo(demiRoom, player.getWorldLocation());
                }
                return 1 != 0;
            }
            return false;
        }

        List<Room> edgeRooms = board.findRooms(room -> {
            return (room.isDiscovered() ? 0 : 1) != 0 && room.isOnEdge() ? 1 != 0 : 0 != 0;
        });

        if (edgeRooms.isEmpty() ? 1 != 0 : 0 != 0) {
            Log.info(PathToDemiboss.stringConstants[2]);
            return false;
        }

        edgeRooms.sort(Comparator.comparingInt(room -> {
            WorldPoint base = room.getBase();
            return base.distanceTo(player.getWorldLocation());
        }));

        Room targetRoom = edgeRooms.get(0);

        Log.info(PathToDemiboss.stringConstants[3]);
        return this.context.moveTo(targetRoom, player.getWorldLocation());
    }

    // Decodes a string constant: DES keyed with the first bytes of a digest of the key.
    private static String decryptDes3(String base64Cipher, String key) {
        try {
            SecretKeySpec keySpec;
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance("");

            byte[] digestKey = messageDigest.digest(keyBytes);
            keySpec = new SecretKeySpec(Arrays.copyOf(digestKey, intConstants[5]), "DES");

            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] encrypted = Base64.getDecoder().decode(base64Cipher.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    // Decodes a string constant: Base64, then XOR with the repeated key.
    private static String decodeXor(String s, String k) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] key = k.toCharArray();
        int keyIndex = 0;
        for (char c : s.toCharArray()) {
            result.append((char)(c ^ key[keyIndex % key.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static int compareDoubles(double a, double b) {
        return a > b ? 1 : a == b ? 0 : -1;
    }

    // Decodes a string constant with a cipher keyed by the full digest of the key.
    private static String decryptWithDigest(String cipherText, String params) {
        try {
            SecretKeySpec secretKeySpec;
            byte[] paramBytes = params.getBytes(StandardCharsets.UTF_8);
            byte[] hashBytes = MessageDigest.getInstance("").digest(paramBytes);
            secretKeySpec = new SecretKeySpec(hashBytes, "");
            Cipher cipher = Cipher.getInstance("");

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] cipherBytes = Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8));
            return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringConstants() {
        stringConstants = new String[4];
        stringConstants[0] = decryptDes3("", "");

        stringConstants[1] = decryptDes3("", "");

        stringConstants[2] = decryptWithDigest("", "");

        stringConstants[3] = decodeXor("", "");
    }

    private static void initIntConstants() {
        intConstants = new int[6];
        intConstants[0] = 1;

        intConstants[1] = 0;

        intConstants[2] = 2;

        intConstants[3] = 3;

        intConstants[4] = 4;

        intConstants[5] = 8;
    }

    static {
        initIntConstants();
        initStringConstants();
    }
}
