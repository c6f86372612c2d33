package gauntlet.tasks;

import net.runelite.api.GameState;

public class GameStateSwitchMap {
	public static final int[] $SwitchMap$net$runelite$api$GameState;
	static {
		$SwitchMap$net$runelite$api$GameState = new int [ GameState.values ( ).length ];
		try {
			$SwitchMap$net$runelite$api$GameState [ GameState.LOGIN_SCREEN.ordinal ( ) ] = 1;
		}
		catch ( NoSuchFieldError e ) {
			// constant absent at runtime; leave it unmapped
		}
		try {
			$SwitchMap$net$runelite$api$GameState [ GameState.LOGGING_IN.ordinal ( ) ] = 2;
		}
		catch ( NoSuchFieldError e ) {
			// constant absent at runtime; leave it unmapped
		}
		try {
			$SwitchMap$net$runelite$api$GameState [ GameState.HOPPING.ordinal ( ) ] = 3;
		}
		catch ( NoSuchFieldError e ) {
			// constant absent at runtime; leave it unmapped
		}
		try {
			$SwitchMap$net$runelite$api$GameState [ GameState.CONNECTION_LOST.ordinal ( ) ] = 4;
		}
		catch ( NoSuchFieldError e ) {
			// constant absent at runtime; leave it unmapped
		}
		try {
			$SwitchMap$net$runelite$api$GameState [ GameState.LOGGED_IN.ordinal ( ) ] = 5;
		}
		catch ( NoSuchFieldError e ) {
			// constant absent at runtime; leave it unmapped
		}
	}
}
