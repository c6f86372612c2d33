/*
 * Eats cooked fish and drinks potions during the boss fight, as a priority-5 task that also
 * receives events. onNpcSpawned sets pendingEat when a listed tornado NPC appears, and execute
 * also sets it when hitpoints fall below thresholds. execute eats only while pendingEat is set and
 * clears it once hitpoints reach eatToDuringNados. Drinking is independent and is triggered by low
 * run energy or low prayer. Both actions are gated by the shared CooldownTracker, whose timers are
 * set right after each use, so one call can both eat and drink.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Consuming supplies", priority = 5, register = true)
public class ConsumeSuppliesTask extends PhaseTask
{
    /**
     * This injected tracker's eat and drink timers are checked before each consumption and set
     * right after it.
     */
    private final CooldownTracker cooldownTracker;
    /**
     * The flag persists between execute calls. A tornado spawn or low hitpoints sets it, and only
     * reaching eatToDuringNados clears it.
     */
    private boolean pendingEat;
    private static String[] strings;

    static {
        strings = new String[2];
        strings[0] = decodeDes("", "");
        strings[1] = decodeXor("", "");
    }
    
    @Subscribe
    public void onNpcSpawned(final NpcSpawned npcSpawned) {
        // Spawns of any NPC outside tornadoIds leave pendingEat unchanged.
        if (isZero(NpcFilterTables.tornadoIds.contains(npcSpawned.getNpc().getId()) ? 1 : 0)) {
            return;
        }
        this.pendingEat = true;
    }
    
    private boolean hasTrackedNpc() {
        // Returns true when at least one NPC from tornadoIds is currently present.
        return isPositive(NPCs.getAll(npc -> NpcFilterTables.tornadoIds.contains(npc.getId())).size());
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    private static boolean isPositive(final int n) {
        return n > 0;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    // Base64-decodes the data and XORs it with the key.
    private static String decodeXor(String data, final String key) {
        data = new String(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        final char[] chars = data.toCharArray();
        final int length = chars.length;
        int i = 0;
        while (isLess(i, length)) {
            final char c = chars[i];
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            i++;
        }
        return String.valueOf(builder);
    }

    // Base64-decodes the data and decrypts it with DES, keyed by a digest of the key.
    private static String decodeDes(final String data, final String key) {
        try {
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
        if (isNull(Players.getLocal())) {
            return false;
        }
        final Item food = Inventory.getFirst(item -> NpcFilterTables.cookedFishIds.contains(item.getId()));
        final Item potion = Inventory.getFirst(item -> NpcFilterTables.potionIds.contains(item.getId()));
        final int eatToDuringNados = this.context.getConfig().eatToDuringNados();
        final int boostedLevel = Skills.getBoostedLevel(Skill.HITPOINTS);
        // Supplies count as fine only with run energy of at least 20 and boosted prayer of at
        // least 5; either value lower triggers a drink.
        final boolean suppliesFine = isGreaterOrEqual(Movement.getRunEnergy(), 20) && !isLess(Skills.getBoostedLevel(Skill.PRAYER), 5);
        // Drink when run energy or prayer is low.
        final int shouldDrink = suppliesFine ? 0 : 1;
        int acted = 0;
        // Because && binds tighter than ||, eating is flagged when tornadoes are present and
        // hitpoints are under eatBelowNoNados plus 20, or at any time when hitpoints are under
        // eatBelowNoNados. With a threshold of 40, 55 HP triggers only with a tornado present,
        // while 35 HP always triggers.
        if (isNonZero(hasTrackedNpc() ? 1 : 0) && !isGreaterOrEqual(boostedLevel - 20, this.context.getConfig().eatBelowNoNados()) || isLess(boostedLevel, this.context.getConfig().eatBelowNoNados())) {
            // This sets pendingEat to true: the right-hand term is 8 ^ -1, which is -9, and 2 & -9
            // is 2, which is nonzero.
            this.pendingEat = (("  ".length() & (" ".length() << " ".length() << " ".length() - -" ".length() - -" ".length() - " ".length() ^ -" ".length())) != 0);
        }
        // Eating needs hitpoints below eatToDuringNados and pendingEat set; while tornadoes are
        // present, the player must also be moving.
        int shouldEat = (isLess(boostedLevel, eatToDuringNados) && isNonZero(this.pendingEat ? 1 : 0) && (!isNonZero(hasTrackedNpc() ? 1 : 0) || isNonZero(Players.getLocal().isMoving() ? 1 : 0))) ? 1 : 0;
        // A missing food item or a running eat timer skips eating for this call, and pendingEat
        // stays set.
        if (isNonZero(shouldEat) && isNotNull(food) && isZero(this.cooldownTracker.hasEatTimer() ? 1 : 0)) {
            food.interact(strings[0]);
            this.cooldownTracker.setEatTimers();
            // This evaluates to 1: the inner term is 2 | (4 ^ -1), which is -5, and 1 & -5 is 1.
            acted = (" ".length() & (" ".length() << " ".length() | " ".length() << " ".length() - -" ".length() - -" ".length() - " ".length() ^ -" ".length()));
        }
        // Drinking ignores pendingEat and hitpoints, so it can happen in the same call as eating.
        if (isNonZero(shouldDrink) && isNotNull(potion) && isZero(this.cooldownTracker.hasDrinkTimer() ? 1 : 0)) {
            potion.interact(strings[1]);
            this.cooldownTracker.setDrinkTimers();
            acted = (" ".length() & (" ".length() << " ".length() | " ".length() << " ".length() - -" ".length() - -" ".length() - " ".length() ^ -" ".length()));
        }
        // Reaching eatToDuringNados ends the eating cycle, so pendingEat must be set again by a
        // later spawn or low hitpoints.
        if (isGreaterOrEqual(boostedLevel, eatToDuringNados)) {
            this.pendingEat = false;
        }
        // Returns true exactly when food or a potion was used during this call.
        return (acted & " ".length()) != 0x0;
    }

    private static boolean isGreaterOrEqual(final int n, final int n2) {
        return n >= n2;
    }

    @Inject
    public ConsumeSuppliesTask(final TaskContext taskContext, final CooldownTracker cooldownTracker) {
        // The task is registered only for BOSS_FIGHT explore mode.
        super(taskContext, new ExploreMode[] { ExploreMode.BOSS_FIGHT });
        this.cooldownTracker = cooldownTracker;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    private static boolean isLess(final int n, final int n2) {
        return n < n2;
    }

    private static boolean isNotNull(final Object o) {
        return o != null;
    }
}
