/*
 * Empties the inventory into a deposit box once enough has piled up. execute stops early if
 * depositing is off or if 27 or more slots are free. If a box is already open, it deposits
 * everything and closes the box. Otherwise it interacts with the nearest matching object once
 * fewer than ten slots are free.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.DepositBox;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Depositing", priority = 25, blocking = true)
public class DepositTask extends PhaseTask {

	private static int[] constants;
	private static boolean isZero ( int n ) {
		return n == 0;
	}
	private static void initConstants ( ) {
		constants = new int [ 6 ];
		constants [ 0 ] = " ".length ( );
		constants [ 1 ] = 0;
		constants [ 2 ] = 27;
		constants [ 3 ] = 1 << " ".length ( );
		constants [ 4 ] = 10;
		constants [ 5 ] = 36086;
	}
	static { initConstants ( ); }
	@Inject
	public DepositTask ( TaskContext taskContext ) {
		super ( taskContext, ExploreMode.OUTSIDE );
	}
	private static boolean isNonZero ( int n ) {
		return n != 0;
	}
	private static boolean isNull ( Object object ) {
		return object == null;
	}
	private static boolean isAtLeast ( int n, int min ) {
		return n >= min;
	}
	
	@Override
	public boolean execute ( ) {
		if ( isZero ( context.getConfig ( ).deposit ( ) ? 1 : 0 ) ) {
			return constants [ 1 ] != 0;
		}
		final int freeSlots = Inventory.getFreeSlots ( );
		if ( isAtLeast ( freeSlots, constants [ 2 ] ) ) {
			return constants [ 1 ] != 0;
		}
		// This check comes before the ten-slot threshold, so an open box is emptied even with 10
		// to 26 free slots. For example, 15 free slots deposits here, but the same count would
		// exit below if the box were closed.
		if ( isNonZero ( DepositBox.isOpen ( ) ? 1 : 0 ) ) {
			DepositBox.depositInventory ( );
			DepositBox.close ( );
			sleep ( constants [ 3 ] );
			return constants [ 0 ] != 0;
		}
		if ( isAtLeast ( freeSlots, constants [ 4 ] ) ) {
			return constants [ 1 ] != 0;
		}
		final TileObject nearest = TileObjects.getNearest ( constants [ 5 ] );
		if ( isNull ( nearest ) ) {
			return constants [ 1 ] != 0;
		}
		nearest.interact ( constants [ 1 ] );
		return constants [ 0 ] != 0;
	}
}
