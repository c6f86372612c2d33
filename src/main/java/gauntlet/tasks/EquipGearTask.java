package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
        name = "Equipping gear",
        priority = 5,
        blocking = true
)
public class EquipGearTask extends PhaseTask {

    private static final String[] ACTIONS = {
            decrypt("", ""),
            decrypt("", ""),
            decrypt("", "")
    };

    @Inject
    public EquipGearTask(TaskContext ctx) {
        super(ctx,
                ExploreMode.FIRST_ROTATION_EXPLORE,
                ExploreMode.DEMI_BOSS_EXPLORE,
                ExploreMode.FIRST_ROTATION_CREATE,
                ExploreMode.PREPARE_BOSS_FIGHT);
    }

    private static String decrypt(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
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
        if (local == null || !local.isMoving())
            return false;

        // Items that are in the inventory but not equipped yet
        List<GauntletResource> unequippedItems = Stream.of(
                        GauntletResource.TIER_1_BODY,
                        GauntletResource.TIER_1_HELM,
                        GauntletResource.TIER_1_LEGS,
                        GauntletResource.TIER_1_STAFF,
                        GauntletResource.TIER_2_STAFF
                ).filter(resource -> !Equipment.contains(resource.getIds()))
                .filter(resource -> Inventory.contains(resource.getIds()))
                .collect(Collectors.toList());

        if (unequippedItems.isEmpty())
            return false;

        for (GauntletResource resource : unequippedItems) {
            Item item = Inventory.getFirst(resource.getIds());
            if (item == null)
                return false;

            item.interact(item.hasAction(ACTIONS[0]) ? ACTIONS[1] : ACTIONS[2]);
            return true;
        }

        return false;
    }
}
