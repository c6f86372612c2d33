package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.ProjectileSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.widgets.Prayers;

@TaskDesc(
        name = "Enabling offensive prayers",
        priority = 100,
        register = true
)
public class OffensivePrayerTask extends PhaseTask {

    private int tickCounter = 0;
    private int nextPrayerTick = 0;

    @Inject
    public OffensivePrayerTask(TaskContext ctx) {
        super(ctx,
                ExploreMode.FIRST_ROTATION_EXPLORE,
                ExploreMode.DEMI_BOSS_EXPLORE,
                ExploreMode.EXTRA_FOOD_EXPLORE);
    }

    @Override
    public boolean execute() {
        tickCounter++;
        return enableNextPrayer();
    }

    @Override
    public boolean handlesPrayers() {
        return true;
    }

    @Subscribe
    public void onHitsplatApplied(HitsplatApplied hitsplatApplied) {
        if (!Equipment.contains(NpcFilterTables.halberdIds))
            return;

        Player local = Players.getLocal();
        if (local == null)
            return;

        NPC villain = (NPC) local.getInteracting();
        if (hitsplatApplied.getActor() == villain && !villain.isDead())
            nextPrayerTick = tickCounter + 4;
    }

    @Subscribe
    public void onProjectileSpawned(ProjectileSpawned projectileSpawned) {
        if (Equipment.contains(NpcFilterTables.halberdIds))
            return;

        Actor interacting = projectileSpawned.getProjectile().getInteracting();
        if (interacting == null)
            return;

        Player local = Players.getLocal();
        if (local != null && interacting == local.getInteracting())
            nextPrayerTick = tickCounter + 4;
    }

    private boolean enableNextPrayer() {
        List<Prayer> prayers = selectPrayers();
        if (prayers == null || prayers.isEmpty())
            return disableAllPrayers();

        boolean inFight = Players.getLocal().getInteracting() != null;
        if (!inFight && Prayers.anyActive())
            return disableAllPrayers();

        // Only toggle prayers while interacting and once the scheduled tick has been reached
        if (!inFight || (tickCounter != nextPrayerTick && tickCounter <= nextPrayerTick))
            return false;

        for (Prayer prayer : prayers) {
            if (!Prayers.isEnabled(prayer)) {
                Prayers.toggle(prayer);
                return true;
            }
        }

        return false;
    }

    private boolean disableAllPrayers() {
        if (Prayers.anyActive()) {
            Prayers.disableAll();
            return true;
        }

        return false;
    }
}
