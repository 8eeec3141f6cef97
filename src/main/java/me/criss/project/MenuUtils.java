/*
 * Builds two 54-slot menus for a player and opens them. One marks each mine as open or locked by
 * comparing it with the player's level. The other shows five stat levels read from Levels. Both
 * menus share the same title and put a back arrow in slot 49.
 */
package me.criss.project;

import me.criss.project.OtherMetods.DonateMenu;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class MenuUtils {

	// A mine is open from the level of its number
	public static void showMinesMenu(Player p) {
		Inventory mines = Bukkit.createInventory(null, 54, "§4§lVIPERCRAFT");
		// Mine n goes to slot n-1. With MaxLevel 3 and a player at level 2, slots 0 and 1 get
		// emerald blocks and slot 2 gets a redstone block.
		for (int mine = 1; mine <= Main.instance.getConfig().getInt("MaxLevel"); mine++) {
			if (Levels.getLevel(p) >= mine) {
				mines.setItem(mine - 1, DonateMenu.createCustomItem(Material.EMERALD_BLOCK, "&aШахта " + mine, 1, new String[] { "§2Открыта" }));
			} else {
				mines.setItem(mine - 1, DonateMenu.createCustomItem(Material.REDSTONE_BLOCK, "&cШахта " + mine, 1, new String[] { "§cОткроется на " + mine + " уровне" }));
			}
		}
		mines.setItem(49, DonateMenu.createCustomItem(Material.ARROW, "&c&lНазад", 1, new String[] { "§7Вернуться в главное меню." }));
		p.openInventory(mines);
	}

	public static void showStatsMenu(Player p) {
		Inventory stats = Bukkit.createInventory(null, 54, "§4§lVIPERCRAFT");
		// Slots 20 to 24 hold the five stats in one row, and each lore shows that stat's current
		// level.
		stats.setItem(20, DonateMenu.createCustomItem(Material.DIAMOND_SWORD, "&aСила", 1, new String[] { "§7Уровень: §a" + Levels.getStrenght(p) }));
		stats.setItem(21, DonateMenu.createCustomItem(Material.FEATHER, "&aЛовкость", 1, new String[] { "§7Уровень: §a" + Levels.getAgility(p) }));
		stats.setItem(22, DonateMenu.createCustomItem(Material.EMERALD, "&aУдача", 1, new String[] { "§7Уровень: §a" + Levels.getFortune(p) }));
		stats.setItem(23, DonateMenu.createCustomItem(Material.BREAD, "&aПотребности", 1, new String[] { "§7Уровень: §a" + Levels.getNeeds(p) }));
		stats.setItem(24, DonateMenu.createCustomItem(Material.FERMENTED_SPIDER_EYE, "&aПроклятие", 1, new String[] { "§7Уровень: §a" + Levels.getCurse(p) }));
		stats.setItem(49, DonateMenu.createCustomItem(Material.ARROW, "&c&lНазад", 1, new String[] { "§7Вернуться в главное меню." }));
		p.openInventory(stats);
	}
}
