package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDesc(name = "Attacking for Crystals", priority = 2, blocking = true)
public class CrystalAttackTask extends PhaseTask {
	private final CooldownTracker cooldownTracker;
	private int lastTargetTick; // tick on which a target was last engaged, 0 while none was

	@Inject
	public CrystalAttackTask(TaskContext context, CooldownTracker cooldownTracker) {
		super(context, new ExploreMode[] {
				ExploreMode.FIRST_ROTATION_EXPLORE,
				ExploreMode.DEMI_BOSS_EXPLORE,
				ExploreMode.EXTRA_FOOD_EXPLORE
		});

		this.cooldownTracker = cooldownTracker;
		lastTargetTick = ZERO;
	}

	private static final int ZERO = (0x86 ^ 0x8F) & ~(0xAF ^ 0xA6);
	private static final int ONE = " ".length();
	private static final int TWO = "  ".length();
	private static String[] strings;

	static {
		initStrings();
	}

	private static boolean gt(final int n, final int n2) {
		return n > n2;
	}

	private static void initStrings() {
		(CrystalAttackTask.strings = new String[CrystalAttackTask.TWO])[CrystalAttackTask.ZERO] = decrypt("AGAZHi71KkDfCYXmBuykDQ==", "VmKeO");
		CrystalAttackTask.strings[CrystalAttackTask.ONE] = decrypt("FmfeUIQfq8E=", "bXWDL");
	}

	private static boolean lt(final int n, final int n2) {
		return n < n2;
	}

	private static boolean isNull(final Object o) {
		return o == null;
	}

	private static boolean ge(final int n, final int n2) {
		return n >= n2;
	}

	private static boolean isNonZero(final int n) {
		return n != 0;
	}

	private static boolean positive(final int n) {
		return n > 0;
	}

	private static boolean isZero(final int n) {
		return n == 0;
	}

	private static boolean isNegative(final int n) {
		return n < 0;
	}

	private static boolean diff(final Object o, final Object o2) {
		return o != o2;
	}

	private static boolean same(final Object o, final Object o2) {
		return o == o2;
	}

	@Override
	public boolean execute() {
		final Player localPlayer;
		if (isNull(localPlayer = Players.getLocal())) {
			return CrystalAttackTask.ZERO != 0;
		}
		final int tickCount = Static.getClient().getTickCount();
		if (!isNonZero(this.context.isActive() ? 1 : 0) || isZero(this.context.isPreparing() ? 1 : 0)) {
			return CrystalAttackTask.ZERO != 0;
		}
		if (!isNull(this.context.getTarget()) && !isNull(localPlayer.getInteracting())) {
			return CrystalAttackTask.ZERO != 0;
		}
		// give a freshly engaged target a few ticks before acting again
		if (positive(this.lastTargetTick) && lt(tickCount - this.lastTargetTick, 5)) {
			return CrystalAttackTask.ZERO != 0;
		}
		if (!isNull(localPlayer.getInteracting()) && diff(this.context.getMode(), ExploreMode.FIRST_ROTATION_EXPLORE)) {
			this.lastTargetTick = tickCount;
			return CrystalAttackTask.ONE != 0;
		}
		final Map<GauntletItem, Integer> resources = this.context.getNeededResources();
		if (isZero(resources.containsKey(GauntletItem.CRYSTAL_SHARD) ? 1 : 0)) {
			return CrystalAttackTask.ZERO != 0;
		}
		final int shardsNeeded = resources.get(GauntletItem.CRYSTAL_SHARD);
		if (isNegative(shardsNeeded)) {
			return CrystalAttackTask.ZERO != 0;
		}
		final int shardCount = GauntletItem.CRYSTAL_SHARD.getCount();
		final Room targetRoom = this.context.getBoard().getCurrentRoom();
		final boolean demiBossMode = same(this.context.getMode(), ExploreMode.DEMI_BOSS_EXPLORE) ? (CrystalAttackTask.ONE != 0) : (CrystalAttackTask.ZERO != 0);
		final boolean includeResourceNpcs = isZero(demiBossMode ? 1 : 0) && !same(this.context.getMode(), ExploreMode.EXTRA_FOOD_EXPLORE) ? (CrystalAttackTask.ZERO != 0) : (CrystalAttackTask.ONE != 0);
		NPC npc = null;
		if (isNonZero(demiBossMode ? 1 : 0)) {
			if (isNonZero(this.context.getNeededResources().entrySet().stream().anyMatch(entry -> positive(entry.getValue()) && diff(entry.getKey(), GauntletItem.CRYSTAL_SHARD)) ? 1 : 0)) {
				if (!ge(shardsNeeded, 80)) {
					return CrystalAttackTask.ZERO != 0;
				}
				final NPC nearest = NPCs.getNearest(Predicates.ids(NpcFilterTables.monsterIds[CrystalAttackTask.ONE]));
				if (isNull(nearest) || gt(nearest.distanceTo(localPlayer), 18)) {
					return CrystalAttackTask.ZERO != 0;
				}
				if (isZero(Players.getLocal().isMoving() ? 1 : 0)) {
					return CrystalAttackTask.ZERO != 0;
				}
				npc = nearest;
			}
		} else if (isZero(this.context.allowsExtraShards() ? 1 : 0) && gt(shardCount, 40)) {
			return CrystalAttackTask.ZERO != 0;
		}
		if (isNull(npc) && same(this.context.getMode(), ExploreMode.FIRST_ROTATION_EXPLORE)) {
			npc = NPCs.getNearest(candidate -> isZero(candidate.isDead() ? 1 : 0) && isNonZero(Predicates.ids(NpcFilterTables.monsterIds[CrystalAttackTask.ZERO]).test(candidate) ? 1 : 0) && (isNull(targetRoom) || isNonZero(targetRoom.containsPoint(candidate.getWorldLocation()) ? 1 : 0)));
		}
		if (isNull(npc) && includeResourceNpcs) {
			npc = NPCs.getNearest(candidate -> isZero(candidate.isDead() ? 1 : 0) && (!isZero(Predicates.ids(NpcFilterTables.monsterIds[CrystalAttackTask.ONE]).test(candidate) ? 1 : 0) || isNonZero(Predicates.ids(NpcFilterTables.monsterIds[CrystalAttackTask.ZERO]).test(candidate) ? 1 : 0)));
			if (isNull(npc) && isNonZero(Equipment.contains(GauntletResource.TIER_3_STAFF.getItemId()) ? 1 : 0)) {
				npc = NPCs.getNearest(candidate -> isZero(candidate.isDead() ? 1 : 0) && isNonZero(Arrays.stream(DemiBoss.values()).anyMatch(demiBoss -> demiBoss.matches(candidate)) ? 1 : 0));
			}
		}
		if (isNull(npc)) {
			return CrystalAttackTask.ZERO != 0;
		}
		final WorldPoint worldLocation;
		final int npcDistance;
		if (gt(npcDistance = npc.distanceTo(worldLocation = localPlayer.getWorldLocation()), 10)) {
			final Board board = this.context.getBoard();
			final Room room = board.findRooms(candidate -> isZero(candidate.isDiscovered() ? 1 : 0) && isNonZero(candidate.isAdjacentTo(board.getRoomAt(worldLocation)) ? 1 : 0)).stream().min(Comparator.comparingInt(candidate -> (int) candidate.getCenter().distanceToHypotenuse(worldLocation))).orElse(null);
			if (!isNull(room) && lt(room.getCenter().distanceTo(worldLocation), npcDistance)) {
				return this.context.moveTo(room, worldLocation);
			}
			// the target is much nearer the start room than to us: use an item from the list
			if (gt(npcDistance - npc.distanceTo(board.getStartRoom().getCenter()), 18)) {
				final Item item;
				if (!isNull(item = Inventory.getFirst(candidate -> NpcFilterTables.teleportCrystalIds.contains(candidate.getId())))) {
					item.interact(CrystalAttackTask.strings[CrystalAttackTask.ZERO]);
					return CrystalAttackTask.ONE != 0;
				}
			}
			final WorldPoint npcLocation = npc.getWorldLocation();
			return this.context.moveTo(board.getNeighbours(board.getRoomAt(worldLocation)).stream().min(Comparator.comparingInt(candidate -> (int) candidate.getCenter().distanceToHypotenuse(npcLocation))).orElse(board.getStartRoom()), worldLocation);
		}
		if (isZero(this.cooldownTracker.isOnCooldown() ? 1 : 0)) {
			npc.interact(CrystalAttackTask.strings[CrystalAttackTask.ONE]);
		}
		return CrystalAttackTask.ONE != 0;
	}

	private static String decrypt(String s, final String s2) {
		try {
			final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			final Cipher instance = Cipher.getInstance("Blowfish");
			instance.init(CrystalAttackTask.TWO, secretKeySpec);
			s = new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			s = null;
		}
		return s;
	}
}
