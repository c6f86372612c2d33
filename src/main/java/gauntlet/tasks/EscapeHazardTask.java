package gauntlet.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GroundObject;
import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.scene.Tiles;
import net.unethicalite.client.Static;

@TaskDesc(name = "Escaping hazard", priority = 8)
@Singleton
public class EscapeHazardTask extends PhaseTask {

    private final CooldownTracker tracker;

    @Inject
    public EscapeHazardTask(TaskContext ctx, CooldownTracker tracker) {
        super(ctx, new ExploreMode[]{ExploreMode.BOSS_FIGHT});
        this.tracker = tracker;
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned event) {
        if (!NpcFilterTables.tornadoIds.contains(event.getNpc().getId())) return;
        tracker.trackNpc(event.getNpc());
    }

    @Override
    public boolean execute() {
        Player local = Players.getLocal();
        if (local == null) return false;

        WorldPoint dest = Movement.getDestination();

        NPC hazardNpc = findNearestHazardNpc(local.getWorldLocation());
        // RuneLite's distanceTo takes the larger of the x and y offsets. 999 stands in for "no
        // hazard NPC", so nearBad stays false.
        int localDanger = hazardNpc != null ? hazardNpc.getWorldLocation().distanceTo(local.getWorldLocation()) : 999;

        boolean inBossRoom = isInBossArea(local.getWorldLocation());
        boolean bossFightFlag = context.getConfig().safeBossFight();
        int destDangerThreshold = bossFightFlag ? 3 : 2;

        boolean nearBad = hazardNpc != null && localDanger <= destDangerThreshold;

        // True when the player's tile holds a ground object whose id is not in
        // NpcFilterTables.safeFloorIds.
        boolean hasHazard = !isSafeFloor(local.getWorldLocation());

        // Skips this task while the player is walking to a destination other than its own tile, is
        // not interacting, and isPathClear accepts the straight line from that destination back
        // to the player.
        if (dest != null
                && local.getInteracting() == null
                && local.isMoving()
                && !dest.equals(local.getWorldLocation())
                && isPathClear(buildLinePath(dest, local.getWorldLocation()))) {
            return false;
        }

        if (hasHazard || inBossRoom) {
            WorldPoint safepath = findSafeTile(local.getWorldLocation());
            boolean okNow = inBossRoom || tracker.getTickCount() > context.getOverheadTracker().getLastHit() + 3;

            // Only re-issues the move when the target changed or the player has stopped, so an
            // identical destination is not set again every tick.
            if (safepath != null && (!safepath.equals(dest) || !local.isMoving())) {
                ScenePoint p = ScenePoint.fromWorld(safepath);
                Movement.setDestination(p.getX(), p.getY());
                return true;
            }
        }

        if (hazardNpc != null) {
            boolean falconOk = context.getOverheadTracker().getHeadIcon() == HeadIcon.RANGED
                    && Equipment.fromSlot(EquipmentInventorySlot.WEAPON) == null;
            boolean okNow = falconOk && !bossFightFlag;
            WorldPoint best = findBestEscapeTile(local.getWorldLocation());
            if (best != null) {
                int dist = hazardNpc.getWorldLocation().distanceTo(best);
                // Moves when the hazard NPC is within the threshold, or, if okNow is false and the
                // tracker has an attack timer, when the chosen tile is farther from that NPC than the
                // player is.
                if (nearBad || (!okNow && tracker.hasAttackTimer() && dist > localDanger)) {
                    ScenePoint p = ScenePoint.fromWorld(best);
                    Movement.setDestination(p.getX(), p.getY());
                    return true;
                }
            }
        }

        return false;
    }

    public NPC findNearestHazardNpc(WorldPoint loc) {
        return NPCs.getNearest(loc, npc -> NpcFilterTables.tornadoIds.contains(npc.getId()));
    }

    public boolean isHazardFree(WorldPoint p) {
        return isWithinPlayerArea(p) && isSafeFloor(p) && !isInBossArea(p);
    }

    /**
     * Returns true for a missing tile, a tile with no ground object, or one whose ground object id
     * is in NpcFilterTables.safeFloorIds. The other checks treat true as usable.
     */
    public boolean isSafeFloor(WorldPoint p) {
        final Tile t = Tiles.getAt(p);
        if (t == null) return true;
        GroundObject o = t.getGroundObject();
        if (o == null) return true;
        return NpcFilterTables.safeFloorIds.contains(o.getId());
    }

    /**
     * Scores all eight directions, starting from 999. The highest carried distance wins. Ties go
     * to the tile farther from the overhead tracker's NPC, when it has one. The player's own tile
     * is dropped.
     */
    public WorldPoint findBestEscapeTile(WorldPoint loc) {
        List<AbstractMap.SimpleEntry<WorldPoint, Integer>> candidates = new LinkedList<>();

        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                candidates.add(scanTile(new AbstractMap.SimpleEntry<>(loc, 999), x, y));
            }
        }

        Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> compare = Comparator.comparingInt(AbstractMap.SimpleEntry::getValue);
        NpcOverheadTracker npcOverheadTracker = context.getOverheadTracker();
        Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> distanceToBoss = Comparator.comparingInt(
                a -> npcOverheadTracker == null || npcOverheadTracker.getNpc() == null ? 0 : (int) a.getKey().distanceToHypotenuse(npcOverheadTracker.getNpc().getWorldLocation())
        );

        compare = compare.thenComparing(distanceToBoss);

        return candidates.stream()
                .filter(Objects::nonNull)
                .filter(a -> !a.getKey().equals(loc))
                .max(compare)
                .map(AbstractMap.SimpleEntry::getKey)
                .orElse(null);
    }

    // Keeps stepping in the given direction (branching sideways on straight moves) while tiles stay usable,
    // carrying the smallest NPC distance seen along the way; returns the best reachable entry.
    private AbstractMap.SimpleEntry<WorldPoint, Integer> scanTile(AbstractMap.SimpleEntry<WorldPoint, Integer> mapEntry, int x, int y) {
        // The centre offset would never move, so it yields nothing.
        if (x == 0 && y == 0) return null;
        WorldPoint check = mapEntry.getKey().dx(x).dy(y);

        // An unusable step returns the previous entry, so each branch ends on its last usable
        // tile.
        if (isInBossArea(check)) return mapEntry;
        if (!isSafeFloor(check)) return mapEntry;
        if (!isWithinPlayerArea(check)) return mapEntry;

        NPC nearestHazard = findNearestHazardNpc(check);
        // Euclidean distance truncated to int, so 2.83 becomes 2. Keeping the smaller value makes
        // an entry's score the closest approach along its whole walk.
        int dist = nearestHazard != null ? (int) nearestHazard.getWorldLocation().distanceToHypotenuse(check) : 999;
        if (dist > mapEntry.getValue()) {
            dist = mapEntry.getValue();
        }

        final AbstractMap.SimpleEntry<WorldPoint, Integer> newEntry = new AbstractMap.SimpleEntry<>(check, dist);
        List<AbstractMap.SimpleEntry<WorldPoint, Integer>> toAddList = new LinkedList<>();

        AbstractMap.SimpleEntry<WorldPoint, Integer> newTile = scanTile(newEntry, x, y);
        toAddList.add(newTile);

        // Only straight moves branch into the two diagonals. Diagonal moves continue diagonally
        // only.
        if (x == 0) {
            toAddList.add(scanTile(newEntry, 1, y));
            toAddList.add(scanTile(newEntry, -1, y));
        }

        if (y == 0) {
            toAddList.add(scanTile(newEntry, x, 1));
            toAddList.add(scanTile(newEntry, x, -1));
        }

        Comparator<AbstractMap.SimpleEntry<WorldPoint, Integer>> compare = Comparator.<AbstractMap.SimpleEntry<WorldPoint, Integer>>comparingInt(AbstractMap.SimpleEntry::getValue)
                .thenComparing(a -> (int) a.getKey().distanceToHypotenuse(mapEntry.getKey()));

        return toAddList.stream()
                .filter(Objects::nonNull)
                .max(compare)
                .orElse(null);
    }

    // Searches square rings of growing radius for the first usable tile.
    public WorldPoint findSafeTile(WorldPoint loc) {
        if (loc == null) return null;

        for (int radius = 1; radius <= 12; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int y = -radius; y <= radius; y++) {
                    // Visits only the ring's perimeter, so radius 1 checks 8 tiles and radius 2
                    // checks 16. The player's own tile is never returned.
                    if (Math.abs(x) != radius && Math.abs(y) != radius) continue;

                    WorldPoint possibleTile = loc.dx(x).dy(y);
                    if (!isWithinPlayerArea(possibleTile)) continue;
                    if (!isSafeFloor(possibleTile)) continue;
                    if (isInBossArea(possibleTile)) continue;

                    return possibleTile;
                }
            }
        }

        return null;
    }

    public List<WorldPoint> getHazardPoints() {
        Board board = context.getBoard();
        if (board == null) return Collections.emptyList();

        final WorldPoint center = board.getCurrentRoom().getCenter();
        if (Static.getClient().getLocalPlayer() == null) return Collections.emptyList();

        final int cx = center.getX();
        final int cy = center.getY();

        List<TileObject> hazards = TileObjects.getAll(s -> Predicates.ids(NpcFilterTables.bossRoomEntranceIdArray).test(s));

        // Shift each object three tiles towards the room centre.
        return hazards.stream()
                .map(a -> {
                    WorldPoint wp = a.getWorldLocation();
                    // Objects within 3 tiles of centre on both axes, or below it, fall through to
                    // dy(3).
                    if (wp.getX() > cx + 3) return wp.dx(-3);
                    if (wp.getX() < cx - 3) return wp.dx(3);
                    if (wp.getY() > cy + 3) return wp.dy(-3);
                    return wp.dy(3);
                })
                .collect(Collectors.toList());
    }

    public List<WorldPoint> buildLinePath(WorldPoint a, WorldPoint b) {
        WorldPoint point = b;
        int place = 0;
        List<WorldPoint> path = new LinkedList<>();
        path.add(b);

        // Steps diagonally until one axis matches, then straight. For a=(5,2) and b=(0,0) the
        // reversed result is (5,2),(4,2),(3,2),(2,2),(1,1),(0,0). At most 100 intermediate points
        // are kept, and a is still appended.
        while (!(point = point.dx((int) Math.signum(a.getX() - point.getX())).dy((int) Math.signum(a.getY() - point.getY()))).equals(a) && place++ < 100) {
            path.add(point);
        }

        path.add(a);
        Collections.reverse(path);
        return path;
    }

    /**
     * A leading run of unusable or boss-area tiles is tolerated. After the first acceptable tile,
     * any unusable or boss tile returns false. The last tile must also be usable and outside the
     * boss area.
     */
    public boolean isPathClear(List<WorldPoint> pathList) {
        boolean startInBoss = isInBossArea(pathList.get(0));
        boolean badBefore = !isSafeFloor(pathList.get(0));

        for (WorldPoint point : pathList) {
            boolean badAfter = !isSafeFloor(point);
            boolean endInBoss = isInBossArea(point);

            if (badBefore && !badAfter) {
                badBefore = false;
            } else if (badAfter && !badBefore) {
                return false;
            }

            if (startInBoss && !endInBoss) {
                startInBoss = false;
            } else if (endInBoss && !startInBoss) {
                return false;
            }
        }

        return (!isInBossArea(pathList.get(pathList.size() - 1)) && isSafeFloor(pathList.get(pathList.size() - 1)));
    }

    public boolean isInBossArea(WorldPoint loc) {
        NpcOverheadTracker overhead = context.getOverheadTracker();
        if (overhead == null) return false;
        NPC boss = overhead.getNpc();
        if (boss == null) return false;

        // False whenever the tracker or its NPC is absent.
        return boss.getWorldArea().toWorldPointList().contains(loc);
    }

    public boolean isWithinPlayerArea(WorldPoint loc) {
        Board board = context.getBoard();
        if (board == null) return false;

        Room playerRoom = board.getCurrentRoom();
        // Inclusive 12-by-12 square. A base of 3200 gives 3202 to 3213 on each axis.
        int sX = playerRoom.getBaseX() + 2;
        int sY = playerRoom.getBaseY() + 2;
        int eX = sX + 11;
        int eY = sY + 11;

        return loc.getX() >= sX && loc.getY() >= sY && loc.getX() <= eX && loc.getY() <= eY;
    }
}
