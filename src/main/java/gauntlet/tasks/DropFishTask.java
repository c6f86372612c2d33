package gauntlet.tasks;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Dropping some fish", blocking = true, priority = 10)
public class DropFishTask extends PhaseTask
{
    private static String[] stringConstants ;
    static
    {
        initStringConstants();
    }


    @Inject
    public DropFishTask(TaskContext context)
    {
        super(context, new ExploreMode[]{
                ExploreMode.FIRST_ROTATION_CREATE,
                ExploreMode.CREATING_T3_STAFF
        });
    }

    @Override
    public boolean execute()
    {
        final Player player = Players.getLocal();
        if (!(context.isActive() && context.getBoard().getCurrentRoom().containsPoint(player.getWorldLocation()) && !player.isMoving()))
        {
            return false;
        }

        if (!context.getBoard().getCurrentRoom().containsPoint(player.getWorldLocation()))
        {
            context.moveTo(context.getBoard().getCurrentRoom(), player.getWorldLocation());
            return true;
        }

        final List<Item> fish = context.getItemsOf(GauntletItem.FISH);
        if (fish.isEmpty())
        {
            return false;
        }

        final Board board = context.getBoard();

        final int limit = 6;
        int dropped = 0;

        for (final Item f : fish)
        {
            if (!(1 + dropped <= limit))
            {
                return true;
            }
            f.interact(stringConstants[0]);
            board.getCurrentRoom().add(1);
            ++dropped;
        }
        return false;
    }

    private static void initStringConstants()
    {
        (stringConstants = new String[1])[0] = decryptXor("", "");
    }

    // Decodes the Base64 input and XORs it with the repeating key.
    private static String decryptXor(String input, String secretKey)
    {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder decryptedString = new StringBuilder();
        final char[] keyChars = secretKey.toCharArray();
        int keyIndex = 0;
        final char[] inputChars;
        final int length = (inputChars = input.toCharArray()).length;
        int i = 0;
        "".length();
        if (-" ".length() >= (0x92 ^ 0xAD ^ (0x21 ^ 0x59)))
        {
            return null;
        }
        while (i < length)
        {
            decryptedString.append((char)(inputChars[i] ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
            "".length();
            ++i;
        }
        return String.valueOf(decryptedString);
    }
}
