package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.Skill;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(name = "Swapping prayers", priority = 250, register = true)
public class PrayerSwapTask extends PhaseTask {

    private static final String ITEM_ACTION = decrypt("4VNABeMxdLk=", "btluW");

    private int tickCount = 0;
    private Projectile lastProjectile;

    @Subscribe
    public void onGameTick(GameTick event) {
        tickCount++;
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned event) {
        var overheadTracker = context.getOverheadTracker();

        if (overheadTracker != null && NpcFilterTables.attackProjectileIds.contains(event.getProjectile().getId())) {
            overheadTracker.recordHit(tickCount);
            lastProjectile = event.getProjectile();
        }
    }

    @Subscribe
    public void onAnimationChanged(AnimationChanged e) {
        var actor = e.getActor();
        var overheadTracker = context.getOverheadTracker();

        if (actor == null || overheadTracker == null) {
            return;
        }

        if (actor.getAnimation() == NpcFilterTables.trampleAnimation) {
            lastProjectile = null;
            overheadTracker.recordHit(tickCount);
        }

        if (actor.getAnimation() == 8754) {
            overheadTracker.setPrayer(Prayer.PROTECT_FROM_MAGIC);
        } else if (actor.getAnimation() == 8755) {
            overheadTracker.setPrayer(Prayer.PROTECT_FROM_MISSILES);
        }
    }

    private boolean tryRedemption() {
        boolean couldUseRedemption = context.getConfig().flickRedemption()
                && (Prayers.getPoints() <= 30
                || !Inventory.contains(item -> NpcFilterTables.cookedFishIds.contains(item.getId())));

        if (!couldUseRedemption) {
            return false;
        }

        int healAmt = Skills.getLevel(Skill.HITPOINTS) / 10;
        int neeHitpoints = context.getConfig().makeArmour() ? 13 : 16;
        int healThreshold = healAmt + neeHitpoints;

        if (Skills.getBoostedLevel(Skill.HITPOINTS) > healThreshold) {
            return false;
        }

        var weightedCount = weightedInventoryCount();

        if (weightedCount > 0 && !Prayers.isEnabled(Prayer.REDEMPTION)) {
            Prayers.toggle(Prayer.REDEMPTION);
        }

        return true;
    }

    private int weightedInventoryCount() {
        int count = 0;

        for (var item : NpcFilterTables.potionIds) {
            var weight = item - NpcFilterTables.potionIds.get(0) + 1;

            count += Inventory.getCount(item) * weight;
        }

        return count;
    }

    @Inject
    public PrayerSwapTask(TaskContext context) {
        super(context, ExploreMode.BOSS_FIGHT);
    }

    @Override
    public boolean isAlwaysActive() {
        return true;
    }

    @Override
    public boolean handlesPrayers() {
        return true;
    }

    private int getTriggerTick() {
        return context.getOverheadTracker().getLastHit() + 3;
    }

    @Override
    public boolean execute() {
        // Keep refilling the pool while we're here
        if (Prayers.getPoints() == 0) {
            var restoreItem = Inventory.getFirst(item -> NpcFilterTables.potionIds.contains(item.getId()));

            if (restoreItem == null) {
                return false;
            }

            restoreItem.interact(ITEM_ACTION);
        }

        var overheadTracker = context.getOverheadTracker();
        var local = Players.getLocal();

        if (overheadTracker == null
                || overheadTracker.getNpc() == null
                || overheadTracker.getNpc().isDead()
                || local == null
                || local.isDead()
                || overheadTracker.getNpc().getAnimation() == NpcFilterTables.deathAnimation) {
            // No live target, can just disable everything and finish this task.
            Prayers.disableAll();
            return true;
        }

        // With a projectile in flight close to the expected hit, redemption handling takes precedence
        if (lastProjectile != null && tickCount + 2 <= getTriggerTick() && tryRedemption()) {
            return true;
        }

        var prayers = new ArrayList<Prayer>();
        prayers.add(overheadTracker.getPrayer());

        var selectedPrayers = selectPrayers();

        if (selectedPrayers != null && !selectedPrayers.isEmpty()) {
            prayers.addAll(selectedPrayers);
        }

        if (context.getConfig().flickBossFight()) {
            Prayers.flick(prayers);
        } else {
            for (Prayer prayer : prayers) {
                if (!Prayers.isEnabled(prayer)) {
                    Prayers.toggle(prayer);
                }
            }

            return false;
        }

        return true;
    }

    // Decodes an obfuscated string (DES, key derived from the MD5 of the given key)
    private static String decrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
