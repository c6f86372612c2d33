package gauntlet.tasks;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

/**
 * The 7x7 grid of 16x16 rooms of the Gauntlet, laid around the start room at its centre.
 */
public class Board {
    private static final int SIZE = 7, CENTER = 3, ROOM = 16;

    private final CountedRoom[][] rooms = new CountedRoom[SIZE][SIZE];

    public Board(WorldPoint start) {
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                rooms[x][y] = CountedRoom.createCounted(start.dx((x - CENTER) * ROOM).dy((y - CENTER) * ROOM), new Point(x, y));
            }
        }
    }

    /**
     * Marks the rooms that hold the player, an NPC or an object as discovered, and the rooms a
     * demi-boss is seen in as its room.
     */
    public void update() {
        Player local = Players.getLocal();
        Stream.concat(Stream.of(local.getWorldLocation()), TileObjects.getAll(object -> true).stream().map(object -> object.getWorldLocation()))
                .map(this::getRoomAt).filter(Objects::nonNull).forEach(room -> room.setDiscovered(true));
        for (NPC npc : NPCs.getAll(npc -> true)) {
            Room room = getRoomAt(npc.getWorldLocation());
            if (room != null) {
                room.setDiscovered(true);
                if (DemiBoss.forId(npc.getId()) != null) {
                    room.setDemiBoss(DemiBoss.forId(npc.getId()));
                }
            }
        }
    }

    public Room[][] getRooms() {
        return rooms;
    }

    public List<Room> findRooms(Predicate<Room> filter) {
        return Arrays.stream(rooms).flatMap(Arrays::stream).filter(filter).collect(Collectors.toList());
    }

    public List<Room> getNeighbours(Room room) {
        return findRooms(room::isAdjacentTo);
    }

    // The grid's room at the point, or null off the grid.
    public Room getRoomAt(WorldPoint point) {
        return findRooms(room -> room.containsPoint(point)).stream().findFirst().orElse(null);
    }

    public CountedRoom getStartRoom() {
        return rooms[CENTER][CENTER];
    }

    // The room holding the local player; off the grid, as in the boss room, the room at the player.
    public CountedRoom getCurrentRoom() {
        WorldPoint location = Players.getLocal().getWorldLocation();
        Room room = getRoomAt(location);
        return room != null ? (CountedRoom) room : CountedRoom.createCounted(location, null);
    }

    // Where the plan heads next: the nearest undiscovered room beside a discovered one.
    public Optional<Room> getTargetRoom() {
        return findRooms(room -> !room.isDiscovered() && getNeighbours(room).stream().anyMatch(Room::isDiscovered)).stream()
                .min(Comparator.comparingInt(Room::getDistanceToLocal));
    }
}
