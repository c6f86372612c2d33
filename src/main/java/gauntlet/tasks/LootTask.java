/*
 * Runs a loot routine on each call, acting only when a local player exists and stopping after the
 * first step that acts. It turns off any active prayers, then drops one configured item. Next, on
 * the standard spellbook with High Alchemy castable, it moves near an object and alchs one
 * configured item. Finally, while a varbit reads 1, it uses a second nearby object. It returns
 * true when it acted or is waiting, and false when nothing applied.
 */
package gauntlet.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.MenuAction;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.api.widgets.Tab;
import net.unethicalite.api.widgets.Tabs;

@TaskDesc(name = "Looting", priority = 10, blocking = true)
public class LootTask extends PhaseTask {

	private static String[] strings;
	private static int[] constants;
	private static boolean isGreater ( int n, int other ) {
		return n > other;
	}
	private static boolean isNull ( Object object ) {
		return object == null;
	}
	private static boolean isNonZero ( int n ) {
		return n != 0;
	}
	private static boolean isZero ( int n ) {
		return n == 0;
	}
	private static boolean isNotNull ( Object object ) {
		return object != null;
	}
	/**
	 * 0 and 1 double as the false and true returns, and 2 is both a strings index and
	 * Cipher.DECRYPT_MODE. 8 is the DES key length. The two masked expressions evaluate to the
	 * object ids 37340 and 37341.
	 */
	private static void initIntConstants ( ) {
		constants = new int [ 11 ];
		constants [ 0 ] = " ".length ( );
		constants [ 1 ] = 0;
		constants [ 2 ] = ~ 26627 & 63964;
		constants [ 3 ] = "   ".length ( );
		constants [ 4 ] = 4;
		constants [ 5 ] = 8;
		constants [ 6 ] = 5;
		constants [ 7 ] = 10;
		constants [ 8 ] = 9179;
		constants [ 9 ] = ~ 26656 & 63997;
		constants [ 10 ] = " ".length ( ) << " ".length ( );
	}
	/**
	 * This must run after initIntConstants, because the array size, every index and the cipher
	 * mode come from constants. The four entries serve as the drop action, the action on the
	 * second object, the alching separator and the dropping separator.
	 */
	private static void initStringConstants ( ) {
		strings = new String [ constants [ 4 ] ];
		strings [ constants [ 1 ] ] = xorDecode ( "", "" );
		strings [ constants [ 0 ] ] = decryptWithHashedKey ( "", "" );
		strings [ constants [ 10 ] ] = xorDecode ( "", "" );
		strings [ constants [ 3 ] ] = decryptDes ( "", "" );
	}
	static { initIntConstants ( ); initStringConstants ( ); }
	@Inject
	public LootTask ( TaskContext taskContext ) {
		super ( taskContext, ExploreMode.OUTSIDE );
	}
	private static boolean isSame ( Object object, Object other ) {
		return object == other;
	}
	// Base64-decodes the input, then XORs each char with the repeating key.
	private static String xorDecode ( String input,	final String key ) {
		input = new String ( Base64.getDecoder ( ).decode	( input.getBytes ( StandardCharsets.UTF_8 ) ), StandardCharsets.UTF_8 );
		final StringBuilder stringBuilder = new StringBuilder ( );
		final char[] keyChars = key.toCharArray ( );
		int n = constants [ 1 ];
		final char[] inputChars = input.toCharArray ( );
		// n advances in step with i, so the key repeats every keyChars.length characters; the
		// "".length() calls in the update clause add nothing.
		for ( int length = inputChars.length, i = constants [ 1 ]; isLessThan ( i, length ); ++i, "".length ( ), ++n, "".length ( ) ) {
			final char c = inputChars [ i ];
			stringBuilder.append ( ( char ) ( c ^ keyChars [ n % keyChars.length ] ) );
		}
		return String.valueOf ( stringBuilder );
	}
	
	@Override
	public boolean execute ( ) {
		final Player local = Players.getLocal ( );
		if ( isNull ( local ) ) {
			return constants [ 1 ] != 0;
		}
		if ( isNonZero ( Prayers.anyActive ( ) ? 1 : 0 ) ) {
			Prayers.disableAll ( );
		}
		// The dropping config is a separated list of item ids, and each piece is trimmed and
		// compared as text with the item id, so " 123 " matches id 123. Dropping one item per run
		// takes precedence over alching and the later steps.
		final Item first = Inventory.getFirst ( e -> Arrays.stream ( context.getConfig ( ).dropping ( ).split ( strings [ constants [ 3 ] ] ) ).anyMatch ( s -> s.trim ( ).equals ( String.valueOf ( e.getId ( ) ) ) ) );
		if ( isNotNull ( first ) ) {
			first.interact ( strings [ constants [ 1 ] ] );
			return constants [ 0 ] != 0;
		}
		if ( isSame ( SpellBook.STANDARD, SpellBook.getCurrent ( ) ) && isNonZero ( SpellBook.Standard.HIGH_LEVEL_ALCHEMY.canCast ( ) ? 1 : 0 ) ) {
			final Item alchItem = Inventory.getFirst ( e -> Arrays.stream ( context.getConfig ( ).alching ( ).split ( strings [ constants [ 10 ] ] ) ).anyMatch ( s -> s.trim ( ).equals ( String.valueOf ( e.getId ( ) ) ) ) );
			final TileObject nearest = TileObjects.getNearest ( constants [ 2 ] );
			if ( isNotNull ( alchItem ) && isNotNull ( nearest ) ) {
				// When the object is more than 3 tiles away, the player walks toward it first.
				// With waitAfterAttempt on, this run then ends after a random pause with bounds 4
				// and 8; otherwise it falls through and casts at once.
				if ( isGreater	( nearest.distanceTo ( local ), constants [ 3 ] ) ) {
					Movement.setDestination ( nearest.menuPoint ( ).getX ( ), nearest.menuPoint ( ).getY ( ) );
					if ( isNonZero ( context.getConfig ( ).waitAfterAttempt ( ) ? 1 : 0 ) ) {
						sleep ( Rand.nextInt ( constants [ 4 ], constants [ 5 ] ) );
						return constants [ 0 ] != 0;
					}
				}
				if ( isZero ( Tabs.isOpen ( Tab.MAGIC ) ? 1 : 0 ) ) {
					Tabs.open ( Tab.MAGIC );
				}
				Magic.cast ( SpellBook.Standard.HIGH_LEVEL_ALCHEMY );
				// Aims the cast spell at the item's inventory slot through the inventory widget,
				// with identifier 0.
				alchItem.interact ( constants [ 1 ], MenuAction.WIDGET_TARGET_ON_WIDGET.getId ( ), alchItem.getSlot ( ), WidgetInfo.INVENTORY.getId ( ) );
				if ( isNonZero ( context.getConfig ( ).waitAfterAttempt ( ) ? 1 : 0 ) ) {
					sleep ( Rand.nextInt ( constants [ 6 ], constants [ 7 ] ) );
				}
				sleep ( constants [ 0 ] );
				return constants [ 0 ] != 0;
			}
		}
		// Varbit 9179 must read 1 for the last step. Being in motion or having fewer than 4 free
		// slots still reports true without acting.
		if ( isEqual	( Vars.getBit ( constants [ 8 ] ), constants [ 0 ] ) ) {
			if ( isNonZero ( local.isMoving ( ) ? 1 : 0 ) ) {
				return constants [ 0 ] != 0;
			}
			if ( isLessThan ( Inventory.getFreeSlots ( ), constants [ 4 ] ) ) {
				return constants [ 0 ] != 0;
			}
			// With hopUntilEmpty on, any player count above one makes this return false, so no
			// object is used while others are loaded.
			if ( isNonZero ( context.getConfig ( ).hopUntilEmpty ( ) ? 1 : 0 ) && isGreater	( Players.getAll ( ).size ( ), constants [ 0 ] ) ) {
				return constants [ 1 ] != 0;
			}
			final TileObject nearest2 = TileObjects.getNearest ( constants [ 9 ] );
			if ( isNotNull ( nearest2 ) ) {
				nearest2.interact ( strings [ constants [ 0 ] ] );
				return constants [ 0 ] != 0;
			}
		}
		return constants [ 1 ] != 0;
	}
	private static boolean isEqual ( int length, final int n ) {
		return length == n;
	}
	private static String decryptDes ( String input, final String key ) {
		try {
			// Arrays.copyOf cuts or zero-pads the digest to exactly 8 bytes, the size a DES key
			// needs. Any failure prints the stack trace and yields null.
			final SecretKeySpec secretKeySpec = new SecretKeySpec ( Arrays.copyOf ( MessageDigest.getInstance ( "" ).digest ( key.getBytes ( StandardCharsets.UTF_8 ) ), constants [ 5 ] ), "DES" );
			final Cipher instance = Cipher.getInstance ( "DES" );
			instance.init ( constants [ 10 ], secretKeySpec );
			return new String ( instance.doFinal	( Base64.getDecoder ( ).decode ( input.getBytes ( StandardCharsets.UTF_8 ) ) ), StandardCharsets.UTF_8 );
		}
		catch ( Exception ex ) {
			ex.printStackTrace ( );
			return null;
		}
	}
	private static boolean isLessThan ( int length, final int n ) {
		return length < n;
	}
	private static String decryptWithHashedKey ( String input, final String key ) {
		try {
			// Unlike decryptDes, the full digest becomes the key, and the cipher and digest names
			// come from the given strings. Failures also return null.
			final SecretKeySpec secretKeySpec = new SecretKeySpec ( MessageDigest.getInstance ( "" ).digest ( key.getBytes ( StandardCharsets.UTF_8 ) ), "" );
			final Cipher instance = Cipher.getInstance ( "" );
			instance.init ( constants [ 10 ], secretKeySpec );
			return new String ( instance.doFinal ( Base64.getDecoder ( ).decode ( input.getBytes ( StandardCharsets.UTF_8 ) ) ), StandardCharsets.UTF_8 );
		}
		catch ( Exception ex ) {
			ex.printStackTrace ( );
			return null;
		}
	}
}
