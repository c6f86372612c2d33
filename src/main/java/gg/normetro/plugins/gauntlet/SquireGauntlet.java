package gg.normetro.plugins.gauntlet;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.client.core.loader.net.NetUtils;
import gg.normetro.client.event.RecordingChangeRequested;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.plugins.gauntlet.overlay.GauntletInfoBox;

import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.ConfigButtonClicked;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.rs.api.RSClient;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.game.Game;
import net.unethicalite.client.Static;

import gauntlet.tasks.SpecialAttackTask;
import gauntlet.tasks.CookFishTask;
import gauntlet.tasks.RestockTask;
import gauntlet.tasks.DropFishTask;
import gauntlet.tasks.FillVialsTask;
import gauntlet.tasks.PrayerOffTask;
import gauntlet.tasks.AttackDemibossTask;
import gauntlet.tasks.ExploreFurtherTask;
import gauntlet.tasks.PathToDemiboss;
import gauntlet.tasks.TraverseHome;
import gauntlet.tasks.DrinkPotionTask;
import gauntlet.tasks.FishHarvestTask;
import gauntlet.tasks.LootingTask;
import gauntlet.tasks.WalkHomeTask;
import gauntlet.tasks.GiveUpTask;
import gauntlet.tasks.AttackMonsterTask;
import gauntlet.tasks.ExploreGauntletTask;
import gauntlet.tasks.ResetCameraTask;
import gauntlet.tasks.EnableRun;
import gauntlet.tasks.EquipGearTask;
import gauntlet.tasks.PotionMakingTask;
import gauntlet.tasks.OffensivePrayerTask;
import gauntlet.tasks.PrayerTask;
import gauntlet.tasks.ChatTask;
import gauntlet.tasks.DepositTask;
import gauntlet.tasks.LootTask;
import gauntlet.tasks.StartGauntletTask;
import gauntlet.tasks.PrayerTurnOffTask;
import gauntlet.tasks.CooldownTracker;
import gauntlet.tasks.TaskContext;
import gauntlet.tasks.PathOverlay;
import gauntlet.tasks.HoppingTask;
import gauntlet.tasks.PickUpPetTask;
import gauntlet.tasks.StageUpdateTask;
import gauntlet.tasks.Styles;
import gauntlet.tasks.EscapeHazardTask;
import gauntlet.tasks.ConsumeSuppliesTask;
import gauntlet.tasks.BossRoomTask;
import gauntlet.tasks.PrayerSwapTask;
import gauntlet.tasks.TrampleEatTask;

@PluginDescriptor(name = "Squire Gauntlet", enabledByDefault = false)
public class SquireGauntlet extends SquirePlugin
{
	@Inject
	private PathOverlay gauntletOverlay;

	@Inject
	private Client client;

	@Inject
	private GauntletConfig config;

	@Inject
	private CooldownTracker cooldownTracker;

	private static boolean enabled;

	@Inject
	private ExecutorService executor;

	private Instant startedAt;

	@Inject
	private OverlayManager overlayManager;

	@Inject
	private TaskContext context;

	@Inject
	private GauntletInfoBox infoBox;

	private int killCount = 0;
	private int altKillCount = 0;
	private int giveUpCount = 0;
	private int totalKills;

	private static String[] strings;

	private long elapsedMillis;

	private long nextIdleTrigger = 0;

	private static int[] constants;

	private boolean pendingLogin;

	private Instant sessionStart;

	private long lastConfirmCheck;
	public void checkConfirmation()
	{
		if (isNegative(compareLongs(System.currentTimeMillis() - lastConfirmCheck, 600000)))
		{
			return;
		}

		lastConfirmCheck = System.currentTimeMillis();

		executor.execute(() -> {
			if (isZero(NetUtils.confirm(this) ? 1 : 0))
			{
				System.out.println(strings[constants[1]]);
				forceStop();
			}
		});
	}

	@Subscribe
	public void onGameTick(GameTick event)
	{
		if (isPositive(config.stopAtKc()) && isAtMost(config.stopAtKc(), killCount))
		{
			setEnabled(constants[3] != 0);
			forceStop();
			return;
		}

		if (isNonZero(isIdle() ? 1 : 0))
		{
			nextIdleTrigger = nextRandomDelay();
			executor.submit(this::sendKeyPresses);
		}

		if (isNull(sessionStart) && isSameRef(Game.getState(), GameState.LOGGED_IN))
		{
			sessionStart = Instant.now();
		}

		// Log out once the session has lasted 350 minutes
		if (isNotNull(sessionStart) && isZero(Duration.between(sessionStart, Instant.now()).minus(350, ChronoUnit.MINUTES).isNegative() ? 1 : 0))
		{
			Game.logout();
			return;
		}

		if (isDifferentRef(client.getGameState(), GameState.LOGIN_SCREEN) && isNonZero(enabled ? 1 : 0))
		{
			elapsedMillis += 600;
		}
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		switch (event.getGameState())
		{
			case LOGIN_SCREEN:
			{
				if (isNotNull(sessionStart))
				{
					sessionStart = null;
					pendingLogin = constants[0] != 0;
				}
				break;
			}
			case CONNECTION_LOST:
			case HOPPING:
			{
				pendingLogin = constants[3] != 0;
				break;
			}
			case LOGGED_IN:
			{
				if (isNonZero(pendingLogin ? 1 : 0))
				{
					sessionStart = Instant.now();
					pendingLogin = constants[0] != 0;
				}
				break;
			}
		}
	}

	@Subscribe
	public void onConfigButtonClicked(ConfigButtonClicked e)
	{
		if (isZero(e.getGroup().equals(strings[constants[6]]) ? 1 : 0))
		{
			return;
		}

		if (isNonZero(e.getKey().equals(strings[constants[7]]) ? 1 : 0))
		{
			enabled = ((isZero(enabled ? 1 : 0) ? constants[3] : constants[0]) & 1) != 0;
			setEnabled(enabled);
		}
	}

	static
	{
		initConstants();
		initStrings();
		enabled = constants[0] != 0;
	}

	private static void initStrings()
	{
		strings = new String[constants[8]];

		strings[constants[0]] = xorDecode("", "");
		strings[constants[3]] = xorDecode("", "");
		strings[constants[4]] = decryptAes("", "");
		strings[constants[6]] = xorDecode("", "");
		strings[constants[7]] = decryptDes("", "");
		strings[constants[1]] = xorDecode("", "");
	}

	private static void initConstants()
	{
		constants = new int[42];
		constants[0] = (0x17 ^ 0x3f ^ (0xd2 ^ 0xab)) & (0x14 ^ 0x3e ^ (0xee ^ 0x95) ^ -1);
		constants[1] = 0xa1 ^ 0xb1 ^ (0x58 ^ 0x4d);
		constants[2] = 0xa3 ^ 0x80;
		constants[3] = 1;
		constants[4] = 2;
		constants[5] = 0xd7 ^ 0xa1 ^ (0xf0 ^ 0xa3);
		constants[6] = 3;
		constants[7] = 0x6b ^ 0x6f;
		constants[8] = 0x2f ^ 0x29;
		constants[9] = 0x5c ^ 0x5b;
		constants[10] = 0x7d ^ 0x75;
		constants[11] = 0xc3 ^ 0xb7 ^ (0xd5 ^ 0xa8);
		constants[12] = 0x39 ^ 0x75 ^ (0x31 ^ 0x77);
		constants[13] = 8 ^ 3;
		constants[14] = 0x83 ^ 0x8f;
		constants[15] = 0x2c ^ 0x21;
		constants[16] = 0xb6 ^ 0x8a ^ (0x7f ^ 0x4d);
		constants[17] = 0x4f ^ 0x27 ^ (1 ^ 0x66);
		constants[18] = 4 + 198 - 80 + 91 ^ 116 + 102 - 130 + 109;
		constants[19] = 178 + 30 - 56 + 62 ^ 173 + 178 - 303 + 151;
		constants[20] = 0x99 ^ 0xa6 ^ (0x94 ^ 0xb9);
		constants[21] = 0x21 ^ 0x32;
		constants[22] = 0x3f ^ 0x2b;
		constants[23] = 104 + 27 - 80 + 106 ^ 44 + 12 - -36 + 44;
		constants[24] = 77 + 100 - 135 + 133 ^ 20 + 108 - -43 + 14;
		constants[25] = 0xf1 ^ 0x89 ^ (0xf0 ^ 0x9f);
		constants[26] = 0x88 ^ 0x90;
		constants[27] = 0x37 ^ 0x2e;
		constants[28] = 61 + 59 - 25 + 72 ^ 182 + 182 - 345 + 170;
		constants[29] = 0x85 ^ 0x9e;
		constants[30] = 0x97 ^ 0x8b;
		constants[31] = 17 + 151 - 83 + 80 ^ 82 + 51 - 25 + 76;
		constants[32] = 0x29 ^ 0xe ^ (0xab ^ 0x92);
		constants[33] = 0x7e ^ 0x61;
		constants[34] = 124 + 107 - 146 + 42 ^ (0x5e ^ 1);
		constants[35] = 0xcf ^ 0x82 ^ (0xd3 ^ 0xbf);
		constants[36] = 0x11 ^ 0x7c ^ (0xe5 ^ 0xaa);
		constants[37] = 0xd1 ^ 0x8d ^ (0xf1 ^ 0x89);
		constants[38] = ~0x44 & 0x1d5;
		constants[39] = -(~0x1401 & 0x77db) & (~0x24 & 0x67fd);
		constants[40] = ~0x580c & 0x599e;
		constants[41] = ~0x764d & 0x77dd;
	}

	private static int compareLongs(long o1, long o2)
	{
		return Long.compare(o1, o2);
	}

	private static boolean isNotNull(Object o)
	{
		return o != null;
	}

	private static String decryptAes(String encrypted, String key)
	{
		try {
			byte[] keyBytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec skey = new SecretKeySpec(keyBytes, "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[4], skey);
			byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
			return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static boolean isNegative(int i)
	{
		return i < 0;
	}

	private static boolean isLessThan(int a, int b)
	{
		return a < b;
	}

	public int getAltKillCount()
	{
		return altKillCount;
	}

	public static void setEnabled(boolean b)
	{
		enabled = b;
	}

	private static boolean isSameRef(Object o1, Object o2)
	{
		return o1 == o2;
	}

	public int getTotalKills()
	{
		return totalKills;
	}

	public int getKillCount()
	{
		return killCount;
	}

	private long nextRandomDelay()
	{
		double delay = ThreadLocalRandom.current().nextGaussian() * 8000;
		return (long) clampDelay(Math.round(delay));
	}

	public long getElapsedMillis()
	{
		return elapsedMillis;
	}

	public GauntletConfig getConfig()
	{
		return config;
	}

	// True once the smaller of keyboard and mouse idle ticks reaches the next trigger
	private boolean isIdle()
	{
		int last = client.getKeyboardIdleTicks();
		last = isLessThan(client.getMouseIdleTicks(), last) ? client.getMouseIdleTicks() : last;
		return (isNonNegative(compareLongs(last, nextIdleTrigger)) ? constants[3] : constants[0]) == 1;
	}

	public int getGiveUpCount()
	{
		return giveUpCount;
	}

	// Dispatches a pressed, released and typed key event for the same key to the canvas
	private void sendKeyPresses()
	{
		KeyEvent ev1 = new KeyEvent(client.getCanvas(), constants[38], System.currentTimeMillis(), constants[39], constants[10]);
		client.getCanvas().dispatchEvent(ev1);

		KeyEvent ev2 = new KeyEvent(client.getCanvas(), constants[40], System.currentTimeMillis(), constants[0], constants[10]);
		client.getCanvas().dispatchEvent(ev2);

		KeyEvent ev3 = new KeyEvent(client.getCanvas(), constants[41], System.currentTimeMillis(), constants[0], KeyEvent.VK_UNDEFINED, (char) constants[10]);
		client.getCanvas().dispatchEvent(ev3);
	}

	private static boolean isDifferentRef(Object o1, Object o2)
	{
		return o1 != o2;
	}

	public Instant getStarted()
	{
		return startedAt;
	}

	protected void onStart()
	{
		resetState();
		startedAt = Instant.now();
		cooldownTracker.startTracking();
		context.startTracking();
		overlayManager.add(infoBox);
		overlayManager.add(gauntletOverlay);

		executor.submit(SquireGauntlet::scheduleExitAfterDelay);
	}

	private static String decryptDes(String encrypted, String key)
	{
		try {
			byte[] keyBytes = MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec skey = new SecretKeySpec(Arrays.copyOf(keyBytes, constants[10]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[4], skey);
			byte[] decoded = Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8));
			return new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// In testing mode, exits the process after a random number of minutes
	public static void scheduleExitAfterDelay()
	{
		if (isNonZero(((RSClient) Static.getClient()).isTesting() ? 1 : 0))
		{
			int delay = Rand.nextInt(constants[1], constants[2]);
			Executors.newSingleThreadScheduledExecutor().schedule(() -> System.exit(constants[0]), delay, TimeUnit.MINUTES);
		}
	}

	private double clampDelay(double delay)
	{
		return Math.max(1, Math.min(13000, delay));
	}

	private static boolean isNull(Object o)
	{
		return o == null;
	}

	protected void onStop()
	{
		resetState();
		cooldownTracker.stopTracking();
		context.stopTracking();
		overlayManager.remove(infoBox);
		overlayManager.remove(gauntletOverlay);
		client.setShowMouseCross(constants[3] != 0);
		killCount = constants[0];
		altKillCount = constants[0];
	}

	@Subscribe
	public void onRecordingChangeRequested(RecordingChangeRequested event)
	{
		if (isNotNull(context) && !isNonZero(context.isActive() ? 1 : 0))
		{
			System.out.println(strings[0]);
			return;
		}

		event.setCancelled(constants[3] != 0);
	}

	@Subscribe
	public void onChatMessage(ChatMessage e)
	{
		if (isDifferentRef(e.getType(), ChatMessageType.GAMEMESSAGE)
				&& isDifferentRef(e.getType(), ChatMessageType.SPAM)
				&& isDifferentRef(e.getType(), ChatMessageType.CONSOLE)
				&& isDifferentRef(e.getType(), ChatMessageType.ENGINE))
		{
			return;
		}

		if (isNonZero(e.getMessage().contains(strings[constants[3]]) ? 1 : 0))
		{
			killCount += constants[3];
			totalKills += constants[3];
		}

		if (isNonZero(e.getMessage().contains(strings[constants[4]]) ? 1 : 0))
		{
			altKillCount += constants[3];
			totalKills += constants[3];
		}
	}

	private static boolean isZero(int i)
	{
		return i == 0;
	}

	private static boolean isAtMost(int a, int b)
	{
		return a <= b;
	}

	public void setTotalKills(int totalKills)
	{
		this.totalKills = totalKills;
	}

	protected Class<?>[] tasks()
	{
		Class[] tasks = new Class[constants[5]];
		tasks[constants[0]] = PrayerTurnOffTask.class;
		tasks[constants[3]] = HoppingTask.class;
		tasks[constants[4]] = PickUpPetTask.class;
		tasks[constants[6]] = Styles.class;
		tasks[constants[7]] = EscapeHazardTask.class;
		tasks[constants[1]] = ConsumeSuppliesTask.class;
		tasks[constants[8]] = BossRoomTask.class;
		tasks[constants[9]] = PrayerSwapTask.class;
		tasks[constants[10]] = SpecialAttackTask.class;
		tasks[constants[11]] = TrampleEatTask.class;
		tasks[constants[12]] = DropFishTask.class;
		tasks[constants[13]] = CookFishTask.class;
		tasks[constants[14]] = RestockTask.class;
		tasks[constants[15]] = FillVialsTask.class;
		tasks[constants[16]] = PrayerOffTask.class;
		tasks[constants[17]] = AttackDemibossTask.class;
		tasks[constants[18]] = ExploreFurtherTask.class;
		tasks[constants[19]] = PathToDemiboss.class;
		tasks[constants[20]] = TraverseHome.class;
		tasks[constants[21]] = WalkHomeTask.class;
		tasks[constants[22]] = FishHarvestTask.class;
		tasks[constants[23]] = LootingTask.class;
		tasks[constants[24]] = GiveUpTask.class;
		tasks[constants[25]] = AttackMonsterTask.class;
		tasks[constants[26]] = ExploreGauntletTask.class;
		tasks[constants[27]] = OffensivePrayerTask.class;
		tasks[constants[28]] = DrinkPotionTask.class;
		tasks[constants[29]] = ResetCameraTask.class;
		tasks[constants[30]] = EnableRun.class;
		tasks[constants[31]] = EquipGearTask.class;
		tasks[constants[32]] = PotionMakingTask.class;
		tasks[constants[33]] = PrayerTask.class;
		tasks[constants[34]] = StartGauntletTask.class;
		tasks[constants[35]] = LootTask.class;
		tasks[constants[36]] = DepositTask.class;
		tasks[constants[2]] = ChatTask.class;
		tasks[constants[37]] = StageUpdateTask.class;
		return tasks;
	}

	private static boolean isNonNegative(int i)
	{
		return i >= 0;
	}

	@Provides
	GauntletConfig provideConfig(ConfigManager configManager)
	{
		return (GauntletConfig) configManager.getConfig(GauntletConfig.class);
	}

	private static String xorDecode(String encrypted, String key)
	{
		encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder decrypted = new StringBuilder();
		char[] keyChars = key.toCharArray();

		int k = constants[0];
		char[] chars = encrypted.toCharArray();
		int length = chars.length;

		for (int i = constants[0]; isLessThan(i, length); ++i) {
			char c = chars[i];
			decrypted.append((char) (c ^ keyChars[k % keyChars.length]));
			++k;
		}

		return String.valueOf(decrypted);
	}

	public static boolean isEnabled()
	{
		return enabled;
	}

	public void setGiveUpCount(int giveUpCount)
	{
		this.giveUpCount = giveUpCount;
	}

	private static boolean isPositive(int i)
	{
		return i > 0;
	}

	private void resetState()
	{
		pendingLogin = constants[0] != 0;
		killCount = constants[0];
		altKillCount = constants[0];
		giveUpCount = constants[0];
		totalKills = constants[0];
		elapsedMillis = 0;
		startedAt = Instant.now();
		enabled = constants[0] != 0;
	}

	private static boolean isNonZero(int i)
	{
		return i != 0;
	}

}
