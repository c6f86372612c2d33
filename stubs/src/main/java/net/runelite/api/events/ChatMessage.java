// Stand-in for the host client: an event it posts.
package net.runelite.api.events;

import net.runelite.api.ChatMessageType;

import lombok.Value;

@Value
public class ChatMessage
{
	ChatMessageType type;
	String message;
}
