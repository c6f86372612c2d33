// Stand-in for the host client's static API: dialogs and their options.
package net.unethicalite.api.widgets;

import net.unethicalite.client.Static;

public class Dialog
{
	public static boolean isViewingOptions()
	{
		return !Static.getClient().dialogOptions.isEmpty();
	}

	public static boolean hasOption(String option)
	{
		return Static.getClient().dialogOptions.contains(option);
	}

	public static void chooseOption(String option)
	{
		Static.getClient().act("choose " + option);
		Static.getClient().dialogOptions.clear();
	}

	// Options count from 1, as the game numbers them.
	public static void chooseOption(int index)
	{
		chooseOption(Static.getClient().dialogOptions.get(index - 1));
	}

	public static boolean canContinue()
	{
		return Static.getClient().canContinue;
	}

	public static void continueSpace()
	{
		Static.getClient().act("continue");
		Static.getClient().canContinue = false;
	}
}
