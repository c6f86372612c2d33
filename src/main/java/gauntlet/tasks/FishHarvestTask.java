/*
 * Performs one harvesting step per call, in the explore modes passed to the superclass. It first
 * uses an inventory item whose resource need is already met. Otherwise, when the context is not
 * safe, the inventory has room and no cooldown is running, it walks into the room holding the
 * harvest object and interacts with it. True means the call acted or is waiting on the cooldown;
 * false means it did nothing.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.util.Arrays;

import net.runelite.api.Item;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(
	name = "Harvesting resources",
	priority = 2,
	blocking = true
)
public class FishHarvestTask extends PhaseTask {
	/**
	 * Shared pause between clicks, set after each harvest interaction and while the player is
	 * still interacting.
	 */
	private final CooldownTracker cooldownTracker;
	private final String[] actions;

	@Inject
	public FishHarvestTask(TaskContext context, CooldownTracker cooldownTracker) {
		// Only these explore modes are handed to the superclass.
		super(context, new ExploreMode[] {
			ExploreMode.FIRST_ROTATION_EXPLORE,
			ExploreMode.DEMI_BOSS_EXPLORE,
			ExploreMode.EXTRA_FOOD_EXPLORE,
			ExploreMode.PREPARE_BOSS_FIGHT,
		});

		actions = new String[] { "", "", "", "" };
		this.cooldownTracker = cooldownTracker;
	}

	@Override
	public boolean execute() {
		final var local = Players.getLocal();
		if (local == null) {
			return false;
		}

		// After more than 20 stuck ticks the task returns false instead of retrying.
		if (context.getStuckTicks() > 20) {
			return false;
		}

		// Surplus items are handled before any harvesting, so each call uses them up first.
		var fish = findFishItem();
		if (fish != null) {
			fish.interact("");
			return true;
		}

		if (context.isSafe()) {
			return false;
		}

		if (Inventory.isFull()) {
			return false;
		}

		// Returns true while waiting, so the call counts as busy rather than idle.
		if (cooldownTracker.isOnCooldown()) {
			return true;
		}

		// Walk to the harvest object's room and interact with it
		final var player = Players.getLocal();
		final var obj = context.findHarvestObject();

		if (obj != null) {
			// While the player is already interacting, only the cooldown is renewed and the object
			// is not clicked again.
			if (player.getInteracting() != null) {
				cooldownTracker.setCooldown(Rand.nextInt(2, 4));
				return true;
			}

			final var board = context.getBoard();
			if (board == null) {
				return false;
			}

			final var room = board.getRoomAt(obj.getWorldLocation());
			if (room == null) {
				return false;
			}
			
			// Outside the room, this call only moves; the interaction waits for a later call once
			// the player stands inside.
			if (!room.containsPoint(local.getWorldLocation())) {
				return context.moveTo(room, local.getWorldLocation());
			}

			// If the object has none of these actions, its name and actions are logged and the
			// method falls through to false.
			if (obj.hasAction(actions)) {
				obj.interact(actions);
				cooldownTracker.setCooldown(Rand.nextInt(2, 4));
				return true;
			} else {
				Log.info("", obj.getName(), obj.getActions());
			}
		}
		
		return false;
	}
	
	/**
	 * Returns the first inventory item that maps to a GauntletItem whose needed count is zero or
	 * less. Items with no mapping never match.
	 */
	private Item findFishItem() {
		return Inventory.getFirst(i -> {

			// Fish only qualifies in demi-boss explore mode with no free slots and none counted
			if (GauntletItem.FISH.getIdSet().contains(i.getId())) {
				// For example, fish is skipped in first-rotation explore mode, or when even one
				// slot is free.
				if (context.getMode() != ExploreMode.DEMI_BOSS_EXPLORE || Inventory.getFreeSlots() > 0) {
					return false;
				}

				if (context.getMode() == ExploreMode.DEMI_BOSS_EXPLORE) {
					int fishNeeded = context.getNeededResources().getOrDefault(GauntletItem.FISH, 0);
					if (fishNeeded > 0) {
						return false;
					}
				}
			}

			var matchingItem = Arrays.stream(GauntletItem.values())
				.filter(g -> g.getIdSet().contains(i.getId()))
				.findFirst();

			if (matchingItem.isEmpty()) {
				return false;
			}

			var item = matchingItem.get();
			// A resource missing from the map counts as 0 needed, so it qualifies.
			var needed = context.getNeededResources().getOrDefault(item, 0);
			return needed <= 0;
		});
	}
}
