/*
 * Holds one spawn location, set at construction and never changed.
 */
package me.criss.project.mobs;

import org.bukkit.Location;

public class Spawner {

	private final Location spawnLocation;

	public Spawner(Location spawnLocation) {
		this.spawnLocation = spawnLocation;
	}

	public Location getSpawnLocation() {
		return spawnLocation;
	}
}
