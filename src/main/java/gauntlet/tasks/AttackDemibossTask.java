/*
 * Runs one step of the demi-boss fight on each call to execute, and returns false when there is
 * nothing to do here: no local player, no demi-boss set, one of its resource items already held,
 * or no matching NPC nearby. If the NPC is more than 12 tiles away, the player walks toward its
 * room. If the player is idle and the shared CooldownTracker allows it, the player attacks. While
 * fighting, the player moves to a tile that still has line of sight to the target. Attacking and
 * repositioning each set a timer on the same tracker, which holds back the next attack.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.client.Static;

@TaskDesc(name = "Attacking Demiboss", priority = 3, blocking = true)
public class AttackDemibossTask extends PhaseTask {
    /**
     * Indexes 0 and 1 are log formats that take the NPC distance, 2 and 4 are plain log lines, and
     * 3 is the menu action passed to interact; an entry is null if its decryption failed.
     */
    private static final String[] secrets;
    /**
     * Injected and shared: isOnCooldown gates attacks, and both setAttackTimers and setCooldown
     * feed it.
     */
    private final CooldownTracker cooldownTracker;

    // Encoded log and menu texts, decoded once at class load
    static {
        secrets = new String[5];
        secrets[0] = decryptCipher("",
                "");
        secrets[1] = XOR("",
                "");
        secrets[2] = XOR("",
                "");
        secrets[3] = decryptCipher("", "");
        secrets[4] = decryptDes2("",
                "");
    }

    @Inject
    public AttackDemibossTask(CooldownTracker cooldownTracker, TaskContext taskContext) {
        // Hands the parent only DEMI_BOSS_EXPLORE as this task's mode.
        super(taskContext, new ExploreMode[]{ExploreMode.DEMI_BOSS_EXPLORE});
        this.cooldownTracker = cooldownTracker;
    }

    @Override
    public boolean execute() {
        Player p = Players.getLocal();
        if (isNull(p)) return false;

        DemiBoss demi = context.getDemiBoss();
        if (isNull(demi)) return false;

        // Holding any item whose id is among the demi-boss resource ids means the fight is over,
        // so the task yields.
        if (isPositive(Inventory.getCount(true, demi.getResource().getIds()))) {
            return false;
        }

        NPC npc = NPCs.getNearest(demi.getNpcIds());
        if (isNull(npc)) {
            // Fallback ignores which demi-boss is set and takes the nearest NPC matching either
            // DRAGON or DARK_BEAST.
            npc = NPCs.getNearest(x -> isNonZero(DemiBoss.DRAGON.matches(x) ? 1 : 0) || isNonZero(DemiBoss.DARK_BEAST.matches(x) ? 1 : 0));
            if (isNull(npc)) return false;
        }

        // A dying NPC keeps the task active without acting, so no other task starts mid-death.
        if (isNonZero(npc.isDead() ? 1 : 0)) {
            return true;
        }

        // Beyond 12 tiles the task only travels this call and returns true.
        if (isGreaterThan(npc.distanceTo(p), 12)) {
            Board board = context.getBoard();
            Room r = board.getRoomAt(npc.getWorldLocation());
            if (isNull(r)) {
                // Head for the discovered room that lies closest to the NPC
                final NPC finalNpc = npc;
                // Candidates are discovered rooms whose base is nearer the NPC than the player is,
                // and the one nearest the player wins; e.g. with the player 20 tiles from the NPC,
                // room A (8 from NPC, 5 from player) and room B (15 from NPC, 3 from player) both
                // qualify and B is chosen.
                r = board.findRooms(candidate -> isNonZero(candidate.isDiscovered() ? 1 : 0)
                        && isLessThan(candidate.getBase().distanceTo(finalNpc.getWorldLocation()), finalNpc.getWorldLocation().distanceTo(p))).stream()
                        .min(Comparator.comparingInt(candidate -> candidate.getBase().distanceTo(p)))
                        .orElse(null);
                if (isNull(r)) return false;
                Log.info(secrets[0], npc.distanceTo(p));
                context.moveTo(r, Players.getLocal().getWorldLocation());
            } else {
                Log.info(secrets[1], npc.distanceTo(p));
                // The NPC's own room is known, so it is the destination.
                context.moveTo(board.getRoomAt(npc.getWorldLocation()), Players.getLocal().getWorldLocation());
            }
            return true;
        }

        final Actor interacting = p.getInteracting();
        // Attacks only when the player has no target at all and the tracker reports no cooldown.
        if (isNull(interacting) && isZero(cooldownTracker.isOnCooldown() ? 1 : 0)) {
            Log.info(secrets[2]);
            npc.interact(secrets[3]);
            cooldownTracker.setAttackTimers(4);
            return true;
        }

        // Reference comparison: repositioning happens only while the target is this exact NPC
        // object.
        if (isSame(interacting, npc)) {
            // Pick the free tile with line of sight that is farthest from the current room's center
            final Room r = context.getBoard().getRoomAt(interacting.getWorldLocation());
            if (isNull(r)) return true;
            WorldPoint best = null;
            // MIN_VALUE lets the first eligible tile win; the cheap distance test runs before the
            // obstacle and line-of-sight checks, and strict comparison keeps the earliest tile on
            // ties.
            int bestDistance = Integer.MIN_VALUE;
            for (final WorldPoint wp : r.getArea().toWorldPointList()) {
                final int t = wp.distanceTo(context.getBoard().getCurrentRoom().getCenter());
                if (isGreaterThan(t, bestDistance)) {
                    if (isZero(Reachable.isObstacle(wp) ? 1 : 0) && isNonZero(wp.toWorldArea().hasLineOfSightTo(Static.getClient().getTopLevelWorldView(), interacting.getWorldArea()) ? 1 : 0)) {
                        bestDistance = t;
                        best = wp;
                    }
                }
            }
            // Moves only when the chosen tile is more than 3 tiles away, so small shifts don't
            // cause repeated walking; the random cooldown then delays the next attack.
            if (isNotNull(best)
                    && isGreaterThan(p.getWorldLocation().distanceTo(best), 3)) {
                Log.info(secrets[4]);
                final ScenePoint point = ScenePoint.fromWorld(best);
                Movement.setDestination(point.getX(), point.getY());
                cooldownTracker.setCooldown(Rand.nextInt(2, 4));
            }
        }

        // Returns true even when nothing was done, so the fight keeps control of the loop.
        return true;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    /**
     * Compares references, not equals.
     */
    private static boolean isSame(Object a, Object b) {
        return a == b;
    }

    private static boolean isZero(int v) {
        return v == 0;
    }

    private static boolean isNonZero(int v) {
        return v != 0;
    }

    private static boolean isPositive(int v) {
        return v > 0;
    }

    private static boolean isGreaterThan(int a, int b) {
        return a > b;
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    // Base64 payload decrypted with DES, keyed by the first 8 bytes of a digest of the key
    private static String decryptDes2(String data, String key) {
        try {
            // DES needs an 8-byte key, hence the truncation of the digest.
            final SecretKeySpec spec = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8),
                    "DES");
            // Without a mode or padding, the provider picks its default transformation for DES.
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ignored) {
            ignored.printStackTrace();
            // Any failure prints the stack trace and yields null, which then lands in secrets.
            return null;
        }
    }

    // Base64 payload decrypted with a cipher keyed by the full digest of the key
    private static String decryptCipher(String data, String key) {
        try {
            // The key is the whole digest, so its length depends on the digest algorithm.
            final SecretKeySpec spec = new SecretKeySpec(
                    MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
                    "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, spec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (final Exception ignored) {
            ignored.printStackTrace();
            return null;
        }
    }

    // Base64 payload XOR-ed with the repeating key
    private static String XOR(String data, String key) {
        // Base64 bytes are first read as UTF-8 text, so the XOR acts on chars rather than raw
        // bytes.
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
