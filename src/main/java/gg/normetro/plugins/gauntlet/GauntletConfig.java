package gg.normetro.plugins.gauntlet;

import net.runelite.client.config.Button;
import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;

/**
 * Settings of the plug-in; the host's ConfigManager serves them with these defaults.
 */
@ConfigGroup("squiregauntlet")
public interface GauntletConfig extends Config
{
	// Stop once this many kills are counted; 0 never stops
	default int stopAtKc()
	{
		return 0;
	}

	// Only handle prayers and leave the rest to the player
	default boolean onlyHandlePrayers()
	{
		return false;
	}

	// Create the tier 1 armour
	default boolean makeArmour()
	{
		return true;
	}

	// Also create the tier 3 bow as a second weapon
	default boolean makeT3Offhand()
	{
		return false;
	}

	// Go home to create the tier 3 staff as soon as it can be
	default boolean goHomeT3()
	{
		return false;
	}

	// Potions to make
	default int potions()
	{
		return 2;
	}

	// Fish to gather
	default int fishGoal()
	{
		return 20;
	}

	// Fish that may be missing from the goal
	default int fishGoalDeviation()
	{
		return 2;
	}

	// Fish first when no more food than this is held
	default int abortFishAmount()
	{
		return 5;
	}

	// Enter the boss room when prepared
	default boolean enterBossRoom()
	{
		return true;
	}

	// Keep a wider berth from tornadoes
	default boolean safeBossFight()
	{
		return false;
	}

	// Eat up to this many hitpoints while tornadoes are out
	default int eatToDuringNados()
	{
		return 70;
	}

	// Eat below this many hitpoints otherwise
	default int eatBelowNoNados()
	{
		return 40;
	}

	// Flick protection prayers against monsters
	default boolean flickMonsters()
	{
		return false;
	}

	// Flick prayers in the boss fight
	default boolean flickBossFight()
	{
		return false;
	}

	// Flick redemption when low
	default boolean flickRedemption()
	{
		return false;
	}

	// Item ids to drop after a run, comma separated
	default String dropping()
	{
		return "";
	}

	// Item ids to alch after a run, comma separated
	default String alching()
	{
		return "";
	}

	// Deposit the reward at the deposit box
	default boolean deposit()
	{
		return false;
	}

	// Start with the entrance's second action
	default boolean useAlternateAction()
	{
		return false;
	}

	// Wait a while after each attempt
	default boolean waitAfterAttempt()
	{
		return false;
	}

	// Hop after this many kills; 0 never hops
	default int hopAfterKills()
	{
		return 0;
	}

	// Hop until no other player is near
	default boolean hopUntilEmpty()
	{
		return false;
	}

	// Do not hop while no other player is near
	default boolean delayHopIfEmpty()
	{
		return false;
	}

	// Answer chat messages
	default boolean enableChatting()
	{
		return false;
	}

	// Replies after loot
	default String messagesAfterLoot()
	{
		return "";
	}

	// Replies after chat
	default String messagesAfterChat()
	{
		return "";
	}

	// Draw the room grid, path and hazards
	default boolean showDebugOverlay()
	{
		return false;
	}

	// Toggles boss-fight-only mode
	default Button toggleBossFightOnly()
	{
		return new Button();
	}
}
