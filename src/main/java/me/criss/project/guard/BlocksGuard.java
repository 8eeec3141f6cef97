/*
 * Cancels every block placement except by three hardcoded player names, and tells any other player
 * they lack permission.
 */
package me.criss.project.guard;

import me.criss.project.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlocksGuard implements Listener {

	@EventHandler(priority = EventPriority.HIGHEST,ignoreCancelled = false)
	public void onPlaceBlockEvent(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		// Only these players may place blocks
		if (p.getName().equals("AdminAlpha") || p.getName().equals("AdminBravo") || p.getName().equals("AdminCharlie")) { return; }
		// Both the cancel flag and setBuild(false) are set, and at HIGHEST priority this runs
		// after most other listeners.
		e.setCancelled(true);
		e.setBuild(false);
		p.sendMessage(Main.guard_prefix + "У вас недостаточно прав.");
	}

}
