/*
 * Hops to another world once the kill count reaches the configured threshold, or while other
 * players share the world when hop-until-empty is on. The framework polls run(), which returns
 * true when it acted this poll and false when it yields. A hop first opens the world hopper. It
 * then picks a random destination and records the world it left in previousWorld. A later poll
 * that sees a different current world treats the hop as landed and resets the kill count, while a
 * matching chat message clears previousWorld instead.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;
import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.World;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.client.Static;

@TaskDesc(name = "Hopping", blocking = true, priority = 100, register = true)
public class HoppingTask extends Task
{
    private final GauntletConfig config;
    private final SquireGauntlet gauntlet;
    private final TaskContext context;
    /**
     * Only assigned, never read in this class.
     */
    private boolean hopRequested;
    /**
     * The id of the world a hop was requested from, or -1 when no hop is pending.
     */
    private int previousWorld = -1;

    /**
     * Index 0 is the chat text that cancels a pending hop; index 1 ends the level number in a
     * world's activity text.
     */
    private static String[] strings;

    static
    {
        // Runs once per class load, before any instance exists, so run() and onChatMessage always
        // see a filled array.
        initStrings();
    }

    @Override
    public boolean run()
    {
        if (context.isActive() || gauntlet.isPaused())
        {
            return false;
        }

        if (Vars.getBit(9179) != 1)
        {
            return false;
        }

        // Because && binds tighter than ||, either test alone triggers a hop: with hopAfterKills
        // 5, a count of 5 qualifies, and a threshold of 0 turns the kill test off.
        if (config.hopAfterKills() > 0 && gauntlet.getTotalKills() >= config.hopAfterKills() || config.hopUntilEmpty() && Players.getAll().size() > 1)
        {
            // While the player count is one or fewer, even a kill-triggered hop waits.
            if (config.delayHopIfEmpty() && Players.getAll().size() <= 1)
            {
                return false;
            }

            if (!Worlds.isHopperOpen())
            {
                Worlds.openHopper();
                // Opening the hopper uses up this poll, and the hop itself happens on a later one.
                return true;
            }

            final World currentWorld = Worlds.getCurrentWorld();
            if (null == currentWorld)
            {
                // Returns true so nothing else runs this poll, and the next poll retries.
                return true;
            }

            // The previous hop has landed on another world
            if (previousWorld != -1 && previousWorld != currentWorld.getId())
            {
                previousWorld = -1;
                gauntlet.setTotalKills(0);
                return false;
            }

            final int totalLevel = Static.getClient().getTotalLevel();

            // Keeps to members worlds in the same location and skips special world types. A
            // skill-total world qualifies only if the number before strings[1] in its activity
            // text is strictly below the total level, so a requirement of 1500 excludes a player
            // at exactly 1500.
            Worlds.hopTo(Worlds.getRandom(w -> w.getId() != currentWorld.getId()
                    && w.isMembers() && w.getLocation() == currentWorld.getLocation()
                    && !w.isAllPkWorld() && !w.isPvpArena() && !w.isLeague() && !w.isTournament() && !w.isQuestSpeedRun()
                    && (!w.isSkillTotal() || Integer.parseInt(w.getActivity().substring(0, w.getActivity().indexOf(strings[1]))) < totalLevel)));
            // While the client stays on this world, each poll requests another hop.
            previousWorld = currentWorld.getId();
            return true;
        }

        return false;
    }

    @Subscribe
    public void onChatMessage(final ChatMessage chatMessage)
    {
        // Only system-type messages are checked, so player chat cannot clear a pending hop.
        if (chatMessage.getType() != ChatMessageType.GAMEMESSAGE
                && chatMessage.getType() != ChatMessageType.SPAM
                && chatMessage.getType() != ChatMessageType.CONSOLE
                && chatMessage.getType() != ChatMessageType.ENGINE)
        {
            return;
        }

        if (chatMessage.getMessage().contains(strings[0]))
        {
            // The kill count is left as it is, so the next qualifying poll starts a fresh hop.
            previousWorld = -1;
        }
    }

    @Inject
    public HoppingTask(final GauntletConfig config, final SquireGauntlet gauntlet, final TaskContext context)
    {
        this.config = config;
        this.gauntlet = gauntlet;
        this.context = context;
    }

    private static String desDecrypt(String ciphertext, String password) {
      try {
         // Hashes the password and keeps its first 8 bytes as the DES key, then Base64-decodes the
         // text and decrypts it. Any failure prints the trace and yields null.
         SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), 8), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(Cipher.DECRYPT_MODE, key);
         return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Base64-decodes the text and XORs each character with the key's characters in turn
   private static String xorDecode(String s, String key) {
      s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder sb = new StringBuilder();
      char[] keychars = key.toCharArray();
      int j = 0;
      char[] chars = s.toCharArray();

      for (int i = 0; i < chars.length; i++) {
         char c = chars[i];
         // The key index wraps, so with a 3-character key, characters 0, 3 and 6 all use key
         // character 0.
         sb.append((char)(c ^ keychars[j % keychars.length]));
         j++;
      }
      return String.valueOf(sb);
   }

   private static void initStrings() {
      strings = new String[2];
      strings[0] = desDecrypt("", "");
      strings[1] = xorDecode("", "");
   }

}
