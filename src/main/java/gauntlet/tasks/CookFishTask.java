package gauntlet.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.unethicalite.api.commons.Time;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;

@Singleton
@TaskDesc(name = "Cooking food", priority = 4, blocking = true)
public class CookFishTask extends PhaseTask
{
    private static String[] stringConstants;

    static
    {
        initStringConstants();
    }

    private int previousFishCount = Integer.MAX_VALUE;

    @Inject
    public CookFishTask(TaskContext context)
    {
        super(context, new ExploreMode[]{
                ExploreMode.PREPARE_BOSS_FIGHT
        });
    }

    private static void initStringConstants()
    {
        stringConstants = new String[3];
        stringConstants[0] = decryptCipher("", "");
        stringConstants[1] = decryptXor("", "");
        stringConstants[2] = decryptXor("", "");
    }

    // Decrypts the Base64 input with a key derived from the digest of the password.
    private static String decryptCipher(String encryptedString, String password)
    {
        try
        {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes the Base64 input and XORs it with the repeating key.
    private static String decryptXor(String input, String secretKey)
    {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decryptedString = new StringBuilder();
        final char[] keyChars = secretKey.toCharArray();
        int keyIndex = 0;
        final char[] inputChars = input.toCharArray();
        for (int i = 0; i < inputChars.length; i++)
        {
            decryptedString.append((char) (inputChars[i] ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(decryptedString);
    }

    @Override
    public boolean execute()
    {
        final CountedRoom room = context.getBoard().getCurrentRoom();

        final List<TileItem> fish = TileItems.getAll(x -> room.containsPoint(x.getWorldLocation())
                && GauntletItem.FISH.getIdSet().contains(x.getId()));

        if (fish.size() > 0 && Inventory.getFreeSlots() > 0)
        {
            fish.get(0).interact(stringConstants[0]);
            room.setCounter(TileItems.getAll(x -> room.containsPoint(x.getWorldLocation())
                    && GauntletItem.FISH.getIdSet().contains(x.getId())).size());
            return true;
        }

        room.setCounter(fish.size());

        final int count = GauntletItem.FISH.getCount();
        if (count == 0)
        {
            previousFishCount = Integer.MAX_VALUE;
            return false;
        }

        if (count < previousFishCount)
        {
            // The fish count went down since the last check: wait a tick
            previousFishCount = count;
            Time.sleepTick();
            return true;
        }

        final TileObject object = TileObjects.getNearest(x -> NpcFilterTables.rangeIds.contains(x.getId()));
        if (object == null)
        {
            return false;
        }

        if (Players.getLocal() == null)
        {
            return false;
        }

        if (Skills.getBoostedLevel(Skill.HITPOINTS) < Skills.getLevel(Skill.HITPOINTS) - 20)
        {
            final Item item = Inventory.getFirst(x -> NpcFilterTables.cookedFishIds.contains(x.getId()));
            if (item != null)
            {
                item.interact(stringConstants[1]);
            }
        }

        object.interact(stringConstants[2]);
        return true;
    }
}
