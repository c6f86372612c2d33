package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Filling Vials", priority = 3, blocking = true)
public class FillVialsTask extends PhaseTask
{
    private static String[] stringConstants;
    private final CooldownTracker cooldownTracker;
    @Inject
    public FillVialsTask(TaskContext context,
                         CooldownTracker cooldownTracker)
    {
        super(context, new ExploreMode[]{
                ExploreMode.FIRST_ROTATION_CREATE,
                ExploreMode.PREPARE_BOSS_FIGHT,
                ExploreMode.CREATING_T3_STAFF
        });
        this.cooldownTracker = cooldownTracker;
    }

    private static void initStringConstants()
    {
        FillVialsTask.stringConstants = new String[1];
        FillVialsTask.stringConstants[0] = decryptBlowfish2("", "");
    }

    // Decrypts the Base64 input with a Blowfish key derived from the digest of the password.
    private static String decryptBlowfish2(final String encryptedString, final String password)
    {
        try
        {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean execute()
    {
        if (this.cooldownTracker.isOnCooldown())
        {
            return false;
        }
        if (!this.context.getPendingItems().isEmpty())
        {
            return false;
        }
        final Item vial = Inventory.getFirst(GauntletResource.VIAL.getIds());
        final TileObject well = TileObjects.getNearest(obj -> NpcFilterTables.wellIds.contains(obj.getId()) && obj.getName().equals(FillVialsTask.stringConstants[0]));
        if (well != null && vial != null)
        {
            vial.useOn(well);
            this.cooldownTracker.setCooldown(3);
            return true;
        }
        return false;
    }

    static
    {
        initStringConstants();
    }
}
