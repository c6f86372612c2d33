package gg.normetro.plugins.gauntlet.overlay;

import com.google.inject.Inject;

import gg.normetro.plugins.gauntlet.SquireGauntlet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.time.Duration;
import java.time.Instant;
import java.util.List;

import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayPosition;

/**
 * Shows the plug-in's counters and the time since it started.
 */
public class GauntletInfoBox extends Overlay
{
	private final SquireGauntlet plugin;

	@Inject
	public GauntletInfoBox(SquireGauntlet plugin)
	{
		this.plugin = plugin;
		setPosition(OverlayPosition.TOP_LEFT);
	}

	public List<String> getLines()
	{
		Duration elapsed = plugin.getStarted() == null ? Duration.ZERO : Duration.between(plugin.getStarted(), Instant.now());
		return List.of(
			"Kills: " + plugin.getKillCount(),
			"Alt kills: " + plugin.getAltKillCount(),
			"Given up: " + plugin.getGiveUpCount(),
			"Total kills: " + plugin.getTotalKills(),
			String.format("Time: %d:%02d:%02d", elapsed.toHours(), elapsed.toMinutesPart(), elapsed.toSecondsPart()));
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		List<String> lines = getLines();
		graphics.setColor(Color.WHITE);
		for (int i = 0; i < lines.size(); i++)
		{
			graphics.drawString(lines.get(i), 0, 15 * (i + 1));
		}
		return new Dimension(150, 15 * lines.size());
	}
}
