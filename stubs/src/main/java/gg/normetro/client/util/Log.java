// Stand-in for the host framework: a log with {} placeholders.
package gg.normetro.client.util;

public class Log
{
	public static void info(String format, Object... args)
	{
		String text = String.valueOf(format);
		for (Object arg : args)
		{
			text = text.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
		}
		System.out.println("[info] " + text);
	}
}
