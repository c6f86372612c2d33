/*
 * Picks up the pet when no other context is active. It looks for the nearest NPC that is
 * interacting with the local player and offers the action strings[1], then invokes strings[0] on
 * it. The task returns true once it has issued the interaction and false otherwise. Both strings
 * are decrypted once when the class loads, and a failed decrypt leaves null in its slot.
 */
package gauntlet.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Picking up pet", priority = 250, blocking = true)
public class PickUpPetTask extends Task
{
    /**
     * Only checked to see if another activity is in progress, and never changed here.
     */
    private final TaskContext context;

    private static String[] strings;

    static
    {
        initStrings();
    }

    @Override
    public boolean run()
    {
        if (context.isActive())
        {
            return false;
        }

        // A pet following the local player
        final NPC pet = NPCs.getNearest(npc -> Players.getLocal().equals(npc.getInteracting()) && npc.hasAction(action -> strings[1].equals(action)));
        if (null == pet)
        {
            return false;
        }

        // The action invoked can differ from the action that matched the NPC.
        pet.interact(strings[0]);
        return true;
    }

    @Inject
    public PickUpPetTask(final TaskContext context)
    {
        this.context = context;
    }

   private static String cipherDecrypt(String ciphertext, String password) {
      try {
         // The whole digest becomes the key, with the key algorithm and cipher named by the given
         // strings, unlike desDecrypt, which truncates the digest to 8 bytes for DES.
         SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
         Cipher cipher = Cipher.getInstance("");
         cipher.init(Cipher.DECRYPT_MODE, key);
         return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static String desDecrypt(String ciphertext, String password) {
      try {
         SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), 8), "DES");
         Cipher cipher = Cipher.getInstance("DES");
         cipher.init(Cipher.DECRYPT_MODE, key);
         return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static void initStrings() {
      strings = new String[2];
      // The two slots use different decrypt helpers, so each entry depends only on its own call
      // succeeding.
      strings[0] = desDecrypt("", "");
      strings[1] = cipherDecrypt("", "");
   }

}
