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
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        priority = 4,
        name = "Making potion"
)
public class PotionMakingTask extends PhaseTask {

    private final CooldownTracker cooldownTracker;
    private static final String[] ACTIONS = {
            decryptDes("YUTn3emESvE=", "wDEhy"),
            decryptBlowfish("8RO0fAXWc2g=", "vEIhJ")
    };

    @Inject
    public PotionMakingTask(TaskContext ctx, CooldownTracker cooldownTracker) {
        super(ctx,
                ExploreMode.FIRST_ROTATION_EXPLORE,
                ExploreMode.DEMI_BOSS_EXPLORE,
                ExploreMode.FIRST_ROTATION_CREATE,
                ExploreMode.PREPARE_BOSS_FIGHT,
                ExploreMode.AFK,
                ExploreMode.EXTRA_FOOD_EXPLORE,
                ExploreMode.BOSS_FIGHT);

        this.cooldownTracker = cooldownTracker;
    }

    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8),
                    "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean execute() {
        Player local = Players.getLocal();
        if (local == null || local.isMoving() && context.isReady() )
            return false;

        if(!context.isReady() && cooldownTracker.isOnCooldown() )
            return false;

        int potions = Inventory.getCount(item -> NpcFilterTables.potionIds.contains(item.getId()));
        int potionsMissing = context.getRequiredCount() - potions;
        if(context.getMode() == ExploreMode.EXTRA_FOOD_EXPLORE && potionsMissing == 0 ) {
            if (GauntletItem.CRYSTAL_DUST.getCount() > 0) {
                Item dust = Inventory.getFirst(GauntletItem.CRYSTAL_DUST.getIds());
                if (dust != null) {
                    dust.interact(ACTIONS[0]);
                    return true;
                }
            }
        }

        if (!needsDustCrafting()) {
            Item pestle = Inventory.getFirst(item -> NpcFilterTables.pestleIds.contains(item.getId()));
            if (pestle != null) {
                pestle.interact(ACTIONS[1]);
                return true;
            }
        }

        if (potionsMissing <= 0)
            return false;

        if (shouldCraftShards())
            return true;

        // Make potions
        Item herb = Inventory.getFirst(item -> GauntletItem.HERB.getIdSet().contains(item.getId()));
        Item unfinished = Inventory.getFirst(item -> NpcFilterTables.unfinishedPotionIds.contains(item.getId()));
        if (herb == null && unfinished == null)
            return false;

        if (!useItemOnVial(herb) && !applyCrystalDustTo(unfinished))
            return false;

        cooldownTracker.setCooldown(3);
        return true;
    }

    private boolean applyCrystalDustTo(Item item) {
        if (item == null)
            return false;

        Item dust = Inventory.getFirst(GauntletItem.CRYSTAL_DUST.getIds());
        if (dust != null && dust.getQuantity() >= countVialsAndHerbs() * 10) {
            dust.useOn(item);
            return true;
        }

        return false;
    }

    private boolean needsDustCrafting() {
        int potionsNeeded = context.getRequiredCount();
        return GauntletItem.CRYSTAL_DUST.getCount() < potionsNeeded * 10
                && Inventory.getCount(item -> NpcFilterTables.potionIds.contains(item.getId())) < potionsNeeded;
    }

    private boolean shouldCraftShards() {
        int potionsNeeded = context.getRequiredCount();
        int craftableCount = (potionsNeeded + 1) * 20 + countVialsAndHerbs() * 10;
        if (GauntletItem.CRYSTAL_SHARD.getCount() >= craftableCount || context.getMode() == ExploreMode.EXTRA_FOOD_EXPLORE) {
            int dustRequired = (potionsNeeded - Inventory.getCount(item -> NpcFilterTables.potionIds.contains(item.getId()))) * 10;
            if (GauntletItem.CRYSTAL_DUST.getCount() >= dustRequired)
                return false;

            Item shard = Inventory.getFirst(GauntletItem.CRYSTAL_SHARD.getIds());
            if (shard != null && shard.getQuantity() >= 10 * countVialsAndHerbs()) {
                Item pestle = Inventory.getFirst(item -> NpcFilterTables.pestleIds.contains(item.getId()));
                if (pestle == null)
                    return false;

                shard.useOn(pestle);
                return true;
            }
        }

        return false;
    }

    private int countVialsAndHerbs() {
        return Inventory.getCount(GauntletResource.VIAL.getIds()) + Inventory.getCount(item -> NpcFilterTables.unfinishedPotionIds.contains(item.getId()));
    }

    private boolean useItemOnVial(Item item) {
        if (item == null)
            return false;

        // The vial id list is matched against the inventory id minus one
        Item vial = Inventory.getFirst(i ->  GauntletResource.VIAL.getIdSet().contains(i.getId() - 1));
        if (vial == null)
            return false;

        item.useOn(vial);
        return true;
    }
}
