/*
 * Freezes players on Main.guardList by cancelling their movement, chat and commands with a prompt
 * to type ".123". A chat message starting with that text removes them from the list. The list is
 * the only state, and CheatChecker fills it.
 */
package me.criss.project.guard;

import me.criss.project.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class GuardEvents implements Listener {
	
	@EventHandler
	public void onMoveChecker(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		if (Main.guardList.contains(p)) {
			e.setCancelled(true);
			p.sendMessage(Main.guard_prefix + "Проверка на читы! Введите §e.123§4 для того, чтобы пройти проверку на читы.");
		}
	}
	@EventHandler
	public void chatGuard(AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// Any message starting with ".123" passes, ".1234" included; the passing message is still
		// cancelled, so it is never broadcast.
		if (Main.guardList.contains(p) && !e.getMessage().startsWith(".123")) {
			e.setCancelled(true);
			p.sendMessage(Main.guard_prefix + "Проверка на читы! Введите §e.123§4 для того, чтобы пройти првоерку на читы.");
		} else if (Main.guardList.contains(p) && e.getMessage().startsWith(".123")) {
			Main.guardList.remove(p);
			e.setCancelled(true);
			p.sendMessage(Main.guard_prefix + "§aВы прошли проверку на читы.");
		}
	}
	@EventHandler
	public void commandChecker(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		// With commands blocked too, chat is the only way to leave the check.
		if (Main.guardList.contains(p)) {
			e.setCancelled(true);
			p.sendMessage(Main.guard_prefix + "Проверка на читы! Введите §e.123§4 для того, чтобы пройти проверку на читы.");
		}
	}
	
}
