// Stand-in for the host client: an event it posts.
package net.runelite.api.events;

import net.runelite.api.Projectile;

import lombok.Value;

@Value
public class ProjectileSpawned
{
	Projectile projectile;
}
