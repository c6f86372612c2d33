// Stand-in for the host client: the type of a config item shown as a button.
package net.runelite.client.config;

public class Button
{
}
