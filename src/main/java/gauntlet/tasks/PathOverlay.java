package gauntlet.tasks;

import com.google.inject.Inject;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.util.Iterator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Perspective;
import net.runelite.api.Player;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayUtil;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;
import net.unethicalite.api.game.Game;

/**
 * Debug overlay for the room grid, the planned path, the target room and object, and hazard tiles.
 * It draws nothing unless showDebugOverlay is on and the game is not loading.
 */
public class PathOverlay extends Overlay {
    private final TaskContext context;
    private final Client client;
    private final ModelOutlineRenderer outlineRenderer;
    private final Styles styles;
    private final EscapeHazardTask markers;
    private static int[] constants;
    static {
        initConstants();
    }
    private static void initConstants() {
        (PathOverlay.constants = new int[7])[0] = -(~0x1182 & 0x1983) & (~0x4000 & 0x6BD9);
        PathOverlay.constants[1] = " ".length();
        PathOverlay.constants[2] = (0x2D ^ 0x44) ^ (0x53 ^ 0x34);
        PathOverlay.constants[3] = (159 + 139 - 213 + 78 ^ 101 + 87 - 155 + 148) & (0x46 ^ 0x4C ^ (0x62 ^ 0x7E) ^ -" ".length());
        PathOverlay.constants[4] = 0x97 ^ 0xC2 ^ (0x77 ^ 0x2D);
        PathOverlay.constants[5] = "  ".length();
        PathOverlay.constants[6] = (0x7D ^ 0x18) ^ (0x61 ^ 0x9);
    }
    private void drawNeighbourEdges(final Graphics2D graphics2D) {
        final Board board = this.context.getBoard();
        if (isNull(board)) {
            return;
        }
        final Room currentRoom = board.getCurrentRoom();
        final Player localPlayer = this.client.getLocalPlayer();
        if (isNull(localPlayer)) {
            return;
        }
        final Iterator<Room> iterator = board.getNeighbours(currentRoom).iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            final Room neighbour = iterator.next();
            // Neighbour outlines span base+1 to base+14, one tile wider on each side than room
            // tiles (base+2 to base+13), so both stay visible when drawn together.
            final Iterator<Polygon> iterator2 = Perspective.getLinePolyList(this.client, neighbour.getBase().dx(PathOverlay.constants[1]).dy(PathOverlay.constants[1]), neighbour.getBase().dx(PathOverlay.constants[2]).dy(PathOverlay.constants[2])).iterator();
            while (isNonZero(iterator2.hasNext() ? 1 : 0)) {
                OverlayUtil.renderPolygon(graphics2D, iterator2.next(), Color.MAGENTA);
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (-" ".length() != -" ".length()) {
                return;
            }
            continue;
        }
    }
    private void drawScene(final Graphics2D graphics2D) {
        final Board board = this.context.getBoard();
        if (isNull(board)) {
            return;
        }
        final Room[][] rooms = board.getRooms();
        final int length = rooms.length;
        // constants[3] is 0, so iteration starts at the first row and column.
        int n = PathOverlay.constants[3];
        while (isLessThan(n, length)) {
            final Room[] array = rooms[n];
            final int length2 = array.length;
            int n2 = PathOverlay.constants[3];
            while (isLessThan(n2, length2)) {
                final Room room = array[n2];
                // Empty grid slots are skipped.
                if (isNull(room)) {
                    "".length();
                    if (-" ".length() >= "  ".length()) {
                        return;
                    }
                }
                else {
                    this.drawTile(room, graphics2D, null);
                }
                ++n2;
                "".length();
                if ("  ".length() <= ((0xD2 ^ 0xC4) & ~(0x57 ^ 0x41))) {
                    return;
                }
            }
            ++n;
            "".length();
            if (null != null) {
                return;
            }
        }
        // The path is not drawn during FIRST_ROTATION_EXPLORE.
        if (isNotNull(this.context.getPath()) && isNotSame(this.context.getMode(), ExploreMode.FIRST_ROTATION_EXPLORE)) {
            final List<Room> path = this.context.getPath();
            int n3 = PathOverlay.constants[3];
            while (isLessThan(n3, path.size())) {
                final Room room2 = path.get(n3);
                // Alpha rises along the path as (1+i)/size. With 4 rooms it runs 0.25, 0.5, 0.75,
                // 1.0, so the last room is fully opaque.
                final Color color = new Color(1.0f, 1.0f, 0.0f, (PathOverlay.constants[1] + n3) / (float)this.context.getPath().size());
                final LocalPoint fromWorld = LocalPoint.fromWorld(this.client, room2.getCenter());
                // The index label is drawn only when the room centre lies in the loaded scene; the
                // tile is drawn either way.
                if (isNotNull(fromWorld)) {
                    // constants[4] (15) sets the label's height offset above the tile.
                    final Point awtPoint = Perspective.getCanvasTextLocation(this.client, graphics2D, fromWorld, String.valueOf(n3), PathOverlay.constants[4]).getAwtPoint();
                    graphics2D.setColor(Color.WHITE);
                    graphics2D.drawString(String.valueOf(n3), awtPoint.x, awtPoint.y);
                }
                this.drawTile(room2, graphics2D, color);
                ++n3;
                "".length();
                if (((0x3A ^ 0x24) & ~(0x7D ^ 0x63)) != 0) {
                    return;
                }
                continue;
            }
        }
        final Room targetRoom = board.getTargetRoom().orElse(null);
        if (isNotNull(targetRoom)) {
            // The target room is drawn last in opaque white, so it sits over the grid and path
            // colours.
            this.drawTile(targetRoom, graphics2D, new Color(1.0f, 1.0f, 1.0f, 1.0f));
        }
    }
    /**
     * A null colour means grid mode: cyan for discovered rooms, orange for the board's selected
     * room (overriding cyan), and nothing for the rest.
     */
    private void drawTile(final Room room, final Graphics2D graphics2D, Color color) {
        if (isNull(color)) {
            color = ((isNonZero(room.isDiscovered() ? 1 : 0) ? Color.CYAN : null));
            "".length();
            if ("   ".length() <= 0) {
                return;
            }
            else {
                // Reached only from drawScene, after its null-board check.
                if (isSame(room, this.context.getBoard().getTargetRoom().orElse(null))) {
                    color = Color.ORANGE;
                }
                if (isNull(color)) {
                    return;
                }
            }
        }
        // Room tiles span base+2 to base+13, inset inside the neighbour outline.
        final Iterator<Polygon> iterator = Perspective.getLinePolyList(this.client, room.getBase().dx(PathOverlay.constants[5]).dy(PathOverlay.constants[5]), room.getBase().dx(PathOverlay.constants[6]).dy(PathOverlay.constants[6])).iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            OverlayUtil.renderPolygon(graphics2D, iterator.next(), color);
            "".length();
            if ("  ".length() < 0) {
                return;
            }
        }
    }
    @Inject
    public PathOverlay(final TaskContext context, final Client client, final EscapeHazardTask markers, final Styles styles, final ModelOutlineRenderer outlineRenderer) {
        this.context = context;
        this.client = client;
        this.outlineRenderer = outlineRenderer;
        this.setLayer(OverlayLayer.ABOVE_SCENE);
        this.setPosition(OverlayPosition.DYNAMIC);
        this.markers = markers;
        this.styles = styles;
    }
    public Dimension render(final Graphics2D graphics2D) {
        if (isNonZero(this.context.getConfig().showDebugOverlay() ? 1 : 0) && !isSame(Game.getState(), GameState.LOADING)) {
            this.drawScene(graphics2D);
            this.drawTargetOutline(graphics2D);
            // drawScene and drawTargetOutline handle a null board themselves; this check only
            // guards the hazard tiles.
            if (isNull(this.context.getBoard())) {
                return null;
            }
            final Player localPlayer = this.client.getLocalPlayer();
            // Hazard tiles are drawn only when varbit constants[0] reads 1 and a local player
            // exists.
            if (intEquals(this.client.getVarbitValue(PathOverlay.constants[0]), PathOverlay.constants[1]) && isNotNull(localPlayer)) {
                final Iterator<WorldPoint> iterator = this.markers.getHazardPoints().iterator();
                while (isNonZero(iterator.hasNext() ? 1 : 0)) {
                    final WorldPoint worldPoint = iterator.next();
                    final LocalPoint fromWorld = LocalPoint.fromWorld(this.client, worldPoint);
                    // Hazard tiles outside the loaded scene give no LocalPoint and are skipped.
                    if (isNull(fromWorld)) {
                        "".length();
                        if (((0x16 ^ 0x5B ^ (0xA7 ^ 0xB2)) & (0x71 ^ 0x49 ^ (0xFE ^ 0x9E) ^ -" ".length())) <= -" ".length()) {
                            return null;
                        }
                        continue;
                    }
                    else {
                        OverlayUtil.renderPolygon(graphics2D, Perspective.getCanvasTilePoly(this.client, fromWorld), Color.YELLOW);
                    }
                    "".length();
                    if (-" ".length() < -" ".length()) {
                        return null;
                    }
                    continue;
                }
            }
            // Returns null in every case, so the dynamically positioned overlay reserves no fixed
            // size.
            return null;
        }
        return null;
    }
    private void drawTargetOutline(final Graphics2D graphics2D) {
        final GameObject targetObject = this.context.findHarvestObject();
        if (isNull(targetObject)) {
            return;
        }
        // Outline width 2 (constants[5]) and feather 0 (constants[3]).
        this.outlineRenderer.drawOutline(targetObject, PathOverlay.constants[5], Color.BLUE, PathOverlay.constants[3]);
    }
    private static boolean isNonZero(final int value) {
        return value != 0;
    }
    private static boolean isNotSame(final Object first, final Object second) {
        return first != second;
    }
    private static boolean intEquals(final int first, final int second) {
        return first == second;
    }
    private static boolean isNotNull(final Object value) {
        return value != null;
    }
    private static boolean isSame(final Object first, final Object second) {
        return first == second;
    }
    private static boolean isNull(final Object value) {
        return value == null;
    }
    private static boolean isLessThan(final int first, final int second) {
        return first < second;
    }
}
