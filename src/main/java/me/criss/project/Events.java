/*
 * Builds an item with DonateMenu.createCustomItem and then adds one enchantment to it.
 */
package me.criss.project;

import me.criss.project.OtherMetods.DonateMenu;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;

public class Events {

	public static ItemStack createCustomItem(Material material, String name, int amount, String[] lore, Enchantment enchantment, int level) {
		ItemStack it = DonateMenu.createCustomItem(material, name, amount, lore);
		// addUnsafeEnchantment skips Bukkit's level cap and item-type check, so any level passes
		// through.
		it.addUnsafeEnchantment(enchantment, level);
		return it;
	}
}
