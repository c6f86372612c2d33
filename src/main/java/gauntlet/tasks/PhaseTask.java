package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.Prayer;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

/**
 * Base for tasks gated by a set of phases and an optional countdown. run() returns false unless
 * execute() runs, and then it returns execute()'s result.
 */
public abstract class PhaseTask extends Task {
    private static String[] strings;
    private static int[] ints;
    protected final TaskContext context;
    private final Set<ExploreMode> phases;
    private int sleepRemaining;
    private int sleepTotal;
    private BooleanSupplier sleepCondition;

    /**
     * Holds off execute() for the given number of run() calls. While condition returns true, the
     * countdown restarts from ticks.
     */
    public void sleepWhile(int ticks, BooleanSupplier condition) {
        this.sleepRemaining = ticks;
        this.sleepCondition = condition;
        this.sleepTotal = ticks;
    }
    // Decrypts a Base64 string with a Blowfish key taken from the MD5 digest of the given key.
    private static String decryptBlowfish(final String encrypted, final String key) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher instance = Cipher.getInstance("Blowfish");
            // ints[2] is 2, the value of Cipher.DECRYPT_MODE. Returns null on any failure rather
            // than throwing.
            instance.init(PhaseTask.ints[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    protected List<Prayer> selectPrayers() {
        // Empty slots and nameless items are dropped, so the contains checks below never see null.
        final List<String> list = Equipment.getAll().stream().filter(Objects::nonNull).map(Item::getComposition).map(ItemComposition::getName).filter(Objects::nonNull).collect(Collectors.toList());
        // The strings[1] check runs first, so when both markers match, range prayers win over
        // mage.
        if (isNonZero(list.stream().anyMatch(name -> name.contains(PhaseTask.strings[PhaseTask.ints[1]])) ? 1 : 0)) {
            return Prayers.getRangePrayers();
        }
        if (isNonZero(list.stream().anyMatch(name -> name.contains(PhaseTask.strings[PhaseTask.ints[0]])) ? 1 : 0)) {
            return Prayers.getMagePrayers();
        }
        return Prayers.getMeleePrayer();
    }
    public boolean run() {
        if (isNotNull(this.context) && !isNull(this.context.getConfig())) {
            // A true condition refills the countdown on every call, so the wait ends only after
            // the condition has stayed false for sleepTotal calls.
            if (isNotNull(this.sleepCondition) && isNonZero(this.sleepCondition.getAsBoolean() ? 1 : 0)) {
                this.sleepRemaining = this.sleepTotal;
            }
            if (isPositive(this.sleepRemaining)) {
                // ints[1] is 1, so one call is consumed per run; ints[0] is 0, so this returns
                // false.
                this.sleepRemaining -= PhaseTask.ints[1];
                return PhaseTask.ints[0] != 0;
            }
            // The countdown has finished; clearing the condition stops a stale supplier from
            // restarting it.
            this.sleepTotal = PhaseTask.ints[0];
            this.sleepCondition = null;
            // In prayer-only mode, tasks that don't handle prayers are skipped and the mouse cross
            // is turned on.
            if (isNonZero(this.context.getConfig().onlyHandlePrayers() ? 1 : 0) && isZero(this.handlesPrayers() ? 1 : 0)) {
                Static.getClient().setShowMouseCross(PhaseTask.ints[1] != 0);
                return PhaseTask.ints[0] != 0;
            }
            // With SquireGauntlet enabled, only tasks listed for BOSS_FIGHT go further.
            if (isNonZero(SquireGauntlet.isEnabled() ? 1 : 0) && isZero(this.phases.contains(ExploreMode.BOSS_FIGHT) ? 1 : 0)) {
                return PhaseTask.ints[0] != 0;
            }
            if (isNonZero(this.isPhaseActive() ? 1 : 0)) {
                return this.execute();
            }
            return PhaseTask.ints[0] != 0;
        }
        return PhaseTask.ints[0] != 0;
    }
    private static boolean isNull(final Object value) {
        return value == null;
    }
    private static void initInts() {
        (PhaseTask.ints = new int[4])[0] = (0x76 ^ 0x67) & ~(0x84 ^ 0x95);
        PhaseTask.ints[1] = " ".length();
        PhaseTask.ints[2] = "  ".length();
        PhaseTask.ints[3] = 0xA4 ^ 0xAC;
    }
    public abstract boolean execute();
    static {
        // initInts must run first, because initStrings reads ints for the array size, the indices
        // and the cipher mode.
        initInts();
        initStrings();
    }
    // Decrypts a Base64 string with a DES key taken from the first bytes of the MD5 digest of the given key.
    private static String decryptDes(final String encrypted, final String key) {
        try {
            // DES takes an 8-byte key (ints[3] is 8), so the 16-byte MD5 digest is cut to its
            // first 8 bytes.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), PhaseTask.ints[3]), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(PhaseTask.ints[2], secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static boolean isPositive(final int value) {
        return value > 0;
    }
    private static boolean isNotNull(final Object value) {
        return value != null;
    }
    private static boolean isNonZero(final int value) {
        return value != 0;
    }
    @Inject
    public PhaseTask(final TaskContext context, final ExploreMode... phases) {
        this.context = context;
        // Duplicate phases collapse. With no phases, isPhaseActive() is never true, so execute()
        // never runs.
        this.phases = new HashSet<ExploreMode>(Arrays.asList(phases));
    }
    public Set<ExploreMode> getPhases() {
        return this.phases;
    }
    /**
     * Defaults to false. Subclasses return true to keep running when onlyHandlePrayers is set.
     */
    public boolean handlesPrayers() {
        return PhaseTask.ints[0] != 0;
    }
    public boolean isPhaseActive() {
        return this.phases.contains(this.context.getMode());
    }
    private static void initStrings() {
        (PhaseTask.strings = new String[PhaseTask.ints[2]])[PhaseTask.ints[0]] = decryptDes("FN1BEpjtXZ0=", "dfSPK");
        PhaseTask.strings[PhaseTask.ints[1]] = decryptBlowfish("tWAA9S9evoM=", "NmQgz");
    }
    private static boolean isZero(final int value) {
        return value == 0;
    }
}
