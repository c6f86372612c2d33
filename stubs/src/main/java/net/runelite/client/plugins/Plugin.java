// Stand-in for the host client: a plug-in, installed as a Guice module of its own injector.
package net.runelite.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Module;

/**
 * Has no startUp or shutDown, unlike RuneLite's Plugin.
 */
public abstract class Plugin implements Module
{
	@Override
	public void configure(Binder binder)
	{
	}
}
