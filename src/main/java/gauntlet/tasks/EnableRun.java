package gauntlet.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Enabling Run", priority = 5)
public class EnableRun extends Task {

	private static final int TEN = 119 ^ 125;
	private static final int FIFTEEN = 15;
	private static final int ZERO = 0;
	private static final int ONE = 1;
	private static final int TWO = 2;
	private static String[] strings;

	static {
		initStrings();
	}

	private static void initStrings() {
		EnableRun.strings = new String[EnableRun.ONE];
		EnableRun.strings[EnableRun.ZERO] = decrypt("GI/ml+6gHbw=", "URzvn");
	}

	private static boolean le(final int n, final int n2) {
		return n <= n2;
	}

	private static boolean isNull(final Object o) {
		return o == null;
	}

	private static boolean isZero(final int n) {
		return n == 0;
	}

	private static boolean isNotNull(final Object o) {
		return o != null;
	}

	private static String decrypt(String s, final String s2) {
		try {
			final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(s2.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			final Cipher instance = Cipher.getInstance("Blowfish");
			instance.init(EnableRun.TWO, secretKeySpec);
			s = new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			ex.printStackTrace();
			s = null;
		}
		return s;
	}

	public boolean run() {
		if (isZero(Movement.isStaminaBoosted() ? 1 : 0) && le(Movement.getRunEnergy(), EnableRun.TEN)) {
			final Item item;
			if (isNotNull(item = Inventory.getFirst(candidate -> NpcFilterTables.potionIds.contains(candidate.getId())))) {
				item.interact(EnableRun.strings[EnableRun.ZERO]);
				return EnableRun.ONE != 0;
			}
		}
		if (le(Movement.getRunEnergy(), EnableRun.FIFTEEN)) {
			return EnableRun.ZERO != 0;
		}
		if (isZero(Movement.isRunEnabled() ? 1 : 0)) {
			if (isNull(Widgets.get(WidgetInfo.MINIMAP_TOGGLE_RUN_ORB))) {
				return EnableRun.ZERO != 0;
			}
			Movement.toggleRun();
			return EnableRun.ONE != 0;
		} else {
			return EnableRun.ZERO != 0;
		}
	}
}
