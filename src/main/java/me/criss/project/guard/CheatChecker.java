/*
 * Handles the guard command, which lets one hardcoded sender put an online player, or every online
 * player, into the shared Main.guardList that GuardEvents uses to freeze them until they pass the
 * check.
 */
package me.criss.project.guard;

import me.criss.project.Main;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CheatChecker implements CommandExecutor {

	private static String prefix = Main.guard_prefix;

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String s, String[] args) {
		if (cmd.getName().equals("guard")) {
			if (sender.getName().equals("AdminAlpha")) {
				// No arguments prints usage; any shape other than "add <name>" or "add all" does
				// nothing.
				if (args.length == 0) {
					sender.sendMessage(prefix + "/guard add <игрок>\n" + prefix + "/guard add all");
				} else if (args.length == 2 && args[0].equals("add")){
					if (!args[1].equals("all")) {
						Player target = Bukkit.getPlayerExact(args[1]);
						// getPlayerExact gives null for offline or inexact names, and then nothing
						// is added and no reply is sent.
						if (target != null) {
							Main.guardList.add(target);
							sender.sendMessage(prefix + "Игрок " + target.getName() + " был добавлен в проверку.");
						}
					} else {
						Main.guardList.addAll(Bukkit.getOnlinePlayers());
					}
				}
			} else {
				sender.sendMessage(Main.guard_prefix + "У вас недостаточно прав.");
			}
		}
		return false;
	}

}
