// Stand-in for the host client: serves a config interface with its items' defaults and the values set on it.
package net.runelite.client.config;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ConfigManager
{
	private final Map<String, Object> values = new HashMap<>();

	public void setConfiguration(String key, Object value)
	{
		values.put(key, value);
	}

	public Object getConfig(Class<?> type)
	{
		// Values are keyed by method name alone, with no group; RuneLite keys them by group and
		// item key.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
			values.containsKey(method.getName()) ? values.get(method.getName())
				: MethodHandles.privateLookupIn(type, MethodHandles.lookup()).unreflectSpecial(method, type).bindTo(proxy).invokeWithArguments());
	}
}
