/*
 * Picks the nearest living monster from one of two id tables and attacks it during first-rotation
 * exploration, spaced out by a shared attack cooldown. A static initializer fills an integer table
 * first and then a one-slot string table holding the interaction action. Every branch index and
 * return value in execute reads from the integer table. execute returns false when it finds
 * nothing to do, and true once a target exists, whether or not a click was issued.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Attack T1 Monsters", priority = 2)
public class AttackMonsterTask extends PhaseTask {

    private static String[] strings;
    private static int[] constants;
    static {
        // initConstants must run first, because initStrings and decryptDes read the table size,
        // slot index, DES key length and cipher mode from constants.
        initConstants();
        initStrings();
    }

    // DES-decrypts Base64 text with a key derived from the digest of the given key.
    private static String decryptDes(final String base64, final String key) {
        try {
            // The digest is cut to constants[3] = 8 bytes, the DES key size, and init uses
            // constants[4] = 2, the value of Cipher.DECRYPT_MODE. Any exception is printed and the
            // method returns null, so a string slot can end up null.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), AttackMonsterTask.constants[3]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(AttackMonsterTask.constants[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    /**
     * Creates a table of constants[0] = 1 slot and stores the decrypted text at index constants[1]
     * = 0, the slot execute passes to interact.
     */
    private static void initStrings() {
        (AttackMonsterTask.strings = new String[AttackMonsterTask.constants[0]])[AttackMonsterTask.constants[1]] = decryptDes("", "oNIAG");
    }

    /**
     * Shared attack cooldown: execute only clicks when it reports no active timer, and restarts it
     * right after.
     */
    private final CooldownTracker cooldownTracker;
    @Inject
    public AttackMonsterTask(final TaskContext ctx, final CooldownTracker cooldownTracker) {
        // Passes FIRST_ROTATION_EXPLORE as the only mode to the base class.
        super(ctx, new ExploreMode[]{ExploreMode.FIRST_ROTATION_EXPLORE});
        this.cooldownTracker = cooldownTracker;
    }

    private static boolean isSame(final Object o, final Object o2) {
        return o == o2;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    @Override
    public boolean execute() {
        final Player local = Players.getLocal();
        // constants[1] is 0, so each early exit returns false: no local player, the player is
        // already interacting, or the context says monsters should not be attacked.
        if (!isNotNull(local)) {
            return AttackMonsterTask.constants[1] != 0;
        }
        if (isNotNull(local.getInteracting())) {
            return AttackMonsterTask.constants[1] != 0;
        }
        if (isZero((this.context.shouldAttackMonsters() ? 1 : 0))) {
            return AttackMonsterTask.constants[1] != 0;
        }
        final Board board = this.context.getBoard();
        final Room room = board.getTargetRoom().orElse(null);
        // the monster id set depends on whether a target room other than the start room is known
        final int n = isNotNull(room) && !isSame(room, board.getStartRoom()) ? AttackMonsterTask.constants[1] : AttackMonsterTask.constants[0];
        // The flag flips into a table index. A known target room that is not the start room gives
        // n = 0, which selects monsterIds[0]. No target room, or the start room, gives n = 1 and
        // selects monsterIds[1].
        final int[] monsters = NpcFilterTables.monsterIds[isNonZero(n) ? AttackMonsterTask.constants[0] : AttackMonsterTask.constants[1]];
        // The mask keeps an NPC only when isDead() is false (1 & 1). The one with the smallest
        // distanceTo from the player's world location wins, and ties keep the earlier element.
        final NPC target = NPCs.getAll(monsters).stream().filter(npc -> ((isZero(npc.isDead() ? 1 : 0) ? AttackMonsterTask.constants[0] : AttackMonsterTask.constants[1]) & 1) != 0).min(Comparator.comparingInt(npc -> npc.distanceTo(local.getWorldLocation()))).orElse(null);
        // No living monster from the chosen table leaves nothing to do, so the method returns
        // false.
        if (isNull(target)) {
            return AttackMonsterTask.constants[1] != 0;
        }
        // The click is skipped while the cooldown runs or the player is moving, yet the method
        // still returns true because a target exists.
        if (isZero((this.cooldownTracker.hasAttackTimer() ? 1 : 0)) && isZero((local.isMoving() ? 1 : 0))) {
            target.interact(AttackMonsterTask.strings[AttackMonsterTask.constants[1]]);
            // Restarts the cooldown with constants[2] = 5.
            this.cooldownTracker.setAttackTimers(AttackMonsterTask.constants[2]);
        }
        return AttackMonsterTask.constants[0] != 0;
    }

    // constants[]: 1, 0, 5, 8 (DES key length), 2 (cipher decrypt mode)
    private static void initConstants() {
        (constants = new int[5])[0] = " ".length();
        // Both sides of the & work out to 46 (237 ^ 195 and 145 ^ 191). 46 & (46 ^ -1) is 46 &
        // ~46, so the slot holds 0.
        AttackMonsterTask.constants[1] = (228 + 5 - 171 + 175 ^ 167 + 109 - 129 + 48) & (132 + 90 - 161 + 84 ^ 156 + 45 - 74 + 64 ^ -" ".length());
        AttackMonsterTask.constants[2] = 0xA7 ^ 0xA2;
        AttackMonsterTask.constants[3] = 0x32 ^ 0x4B ^ (0x7D ^ 0xC);
        AttackMonsterTask.constants[4] = "  ".length();
    }
}
