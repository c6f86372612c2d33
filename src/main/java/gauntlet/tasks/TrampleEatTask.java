package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(name = "Tick-eating boss trample", priority = 10)
public class TrampleEatTask extends PhaseTask {
    private static final String ITEM_ACTION = decrypt("rySfxowSxDU=", "zinLR");

    private int lastAreaTick;
    private final CooldownTracker cooldownTracker;

    @Inject
    public TrampleEatTask(TaskContext context, CooldownTracker cooldownTracker) {
        super(context, ExploreMode.BOSS_FIGHT);
        this.cooldownTracker = cooldownTracker;
    }

    @Override
    public boolean execute() {
        var player = Players.getLocal();
        if (player == null) {
            return false;
        }

        var foodItem = Inventory.getFirst(item -> NpcFilterTables.cookedFishIds.contains(item.getId()));
        if (foodItem == null) {
            return false;
        }

        var bossNpc = context.getOverheadTracker().getNpc();

        if (bossNpc == null) {
            return false;
        } else if (bossNpc.getWorldArea().contains(player.getWorldLocation())) {
            lastAreaTick = Static.getClient().getTickCount();
            return false;
        }

        if (bossNpc.getAnimation() != NpcFilterTables.trampleAnimation) {
            return false;
        }

        int currentTick = Static.getClient().getTickCount();

        if (currentTick - lastAreaTick <= 10) {
            foodItem.interact(ITEM_ACTION);
            cooldownTracker.setEatTimers();
            return true;
        }

        return false;
    }

    // Decodes an obfuscated string (Blowfish, key is the MD5 of the given key)
    private static String decrypt(String encoded, String key) {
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
}
