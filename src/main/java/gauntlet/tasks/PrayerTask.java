package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.plugins.gauntlet.GauntletConfig;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

@TaskDesc(name = "Handling prayers", priority = 100)
public class PrayerTask extends Task {
    private static String[] lookupStrings;
    private static int[] cnt;
    private final GauntletConfig config;
    private final TaskContext context;

    static {
        initConstants();
        initStrings();
    }

    @Inject
    public PrayerTask(GauntletConfig config, TaskContext context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public boolean run() {
        Player localPlayer = Players.getLocal();
        if (isNull(localPlayer) || Vars.getBit(NpcFilterTables.bossRoomVarbit) == 1) {
            return false;
        }

        if (Prayers.getPoints() == 0) {
            Item prayerPot = Inventory.getFirst(item -> NpcFilterTables.potionIds.contains(item.getId()));

            if (isNull(prayerPot)) {
                return false;
            }

            prayerPot.interact(lookupStrings[0]);
            return false;
        }

        if (!this.context.isActive() || isNull(this.context.getBoard()) || this.context.getBoard().getStartRoom().containsPoint(localPlayer.getWorldLocation())) {
            if (Prayers.anyActive()) {
                Prayers.disableAll();
                return true;
            }

            return false;
        }

        Prayer target = this.findPrayerTarget();

        if (isNotNull(target)) {
            if (config.flickMonsters()) {
                Prayers.flick(List.of(target));
                return true;
            }

            if (Prayers.isEnabled(target)) {
                return false;
            }

            Prayers.toggle(target);
            return true;
        }

        List<NPC> npcs = NPCs.getAll(n -> !n.isDead()
                && n.getWorldLocation().distanceTo(localPlayer.getWorldLocation()) <= 3
                && equals(n.getInteracting(), localPlayer)
                && n.getWorldLocation().toWorldArea().hasLineOfSightTo(Static.getClient().getTopLevelWorldView(), localPlayer.getWorldLocation()));

        List<Prayer> defaultThis = List.of(Prayer.PROTECT_FROM_MELEE);

        if (npcs.isEmpty()) {
            Prayers.disableAll();
            return true;
        }

        if (config.flickMonsters()) {
            Prayers.flick(defaultThis);
            return true;
        }

        if (!Prayers.isEnabled(Prayer.PROTECT_FROM_MELEE)) {
            Prayers.toggle(Prayer.PROTECT_FROM_MELEE);
            return true;
        }

        return false;
    }

    private Prayer findPrayerTarget() {
        Player localPlayer = Players.getLocal();
        if (isNull(localPlayer)) {
            return null;
        }

        Room playerRoom = this.context.getBoard().getRoomAt(localPlayer.getWorldLocation());
        if (isNull(playerRoom)) {
            return null;
        }

        List<Room> nearbyRooms = this.context.getBoard().getNeighbours(playerRoom);

        NPC pr = NPCs.getNearest(npc -> {
            DemiBoss demiBoss = DemiBoss.forId(npc.getId());

            if (isNull(demiBoss)) {
                return false;
            }

            if (equals(localPlayer.getInteracting(), npc)) {
                return true;
            }

            Room npcRoom = this.context.getBoard().getRoomAt(npc.getWorldLocation());
            if (notEquals(npcRoom, playerRoom) && !nearbyRooms.contains(npcRoom)) {
                return false;
            }

            if (!localPlayer.getWorldLocation().toWorldArea().hasLineOfSightTo(Static.getClient().getTopLevelWorldView(), npc.getWorldArea())) {
                return false;
            }

            return demiBoss.range() >= npc.getWorldLocation().distanceTo(localPlayer.getWorldLocation());
        });

        if (isNull(pr)) {
            return null;
        }

        DemiBoss demiBoss = DemiBoss.forId(pr.getId());
        if (isNull(demiBoss)) {
            return null;
        }

        return demiBoss.prayer();
    }

    // Decodes a Base64 string XOR'd with the key
    private static String xorDecode(String data, String key) {
        String result = data;
        result = new String(Base64.getDecoder().decode(result.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] xor = key.toCharArray();
        int xorIndex = cnt[2];
        for (char value : result.toCharArray()) {
            xorIndex %= xor.length;
            stringBuilder.append((char) (value ^ xor[xorIndex]));
            xorIndex++;
        }
        return String.valueOf(stringBuilder);
    }

    private static boolean isNotNull(Object o) {
        return !isNull(o);
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean notEquals(Object a, Object b) {
        return a != b;
    }

    private static boolean equals(Object a, Object b) {
        return a == b;
    }

    private static void initConstants() {
        cnt = new int[4];
        cnt[0] = 9177;
        cnt[1] = 1;
        cnt[2] = 0;
        cnt[3] = 3;
    }

    private static void initStrings() {
        lookupStrings = new String[cnt[1]];
        lookupStrings[cnt[2]] = xorDecode("", "");
    }
}
