// Stand-in for the host client: calls the @Subscribe methods of registered objects by event type.
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gg.normetro.client.util.Log;

public class EventBus
{
	private final List<Object> subscribers = new CopyOnWriteArrayList<>();

	public void register(Object subscriber)
	{
		if (!subscribers.contains(subscriber))
		{
			subscribers.add(subscriber);
		}
	}

	public void unregister(Object subscriber)
	{
		subscribers.remove(subscriber);
	}

	// A subscriber's exception is logged; the others still get the event.
	public void post(Object event)
	{
		for (Object subscriber : subscribers)
		{
			for (Method method : subscriber.getClass().getMethods())
			{
				// Called for any event its first parameter accepts, subtypes included; RuneLite
				// matches the event's exact class.
				if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes()[0].isInstance(event))
				{
					try
					{
						method.invoke(subscriber, event);
					}
					catch (IllegalAccessException | InvocationTargetException e)
					{
						Log.info("{} failed on {}: {}", subscriber.getClass().getSimpleName(), event, e.getCause());
					}
				}
			}
		}
	}
}
