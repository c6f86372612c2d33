// Stand-in for the host client.
package net.runelite.api;

public enum ChatMessageType
{
	GAMEMESSAGE, SPAM, CONSOLE, ENGINE, PUBLICCHAT
}
