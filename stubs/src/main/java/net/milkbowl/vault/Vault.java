// Stand-in for the Vault plugin, which no registry we reach serves. It registers an Economy that
// keeps each player's balance by name in plugins/Vault/balances.yml (read at start, written on
// every change) and a Permission that grants a permission through a permission attachment.
package net.milkbowl.vault;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin implements Economy, Permission {

	private File file;
	private YamlConfiguration balances;

	@Override
	public void onEnable() {
		file = new File(getDataFolder(), "balances.yml");
		balances = YamlConfiguration.loadConfiguration(file);
		getServer().getServicesManager().register(Economy.class, this, this, ServicePriority.Normal);
		getServer().getServicesManager().register(Permission.class, this, this, ServicePriority.Normal);
	}

	@Override
	public double getBalance(OfflinePlayer player) {
		return balances.getDouble(player.getName());
	}

	@Override
	public boolean has(OfflinePlayer player, double amount) {
		return getBalance(player) >= amount;
	}

	@Override
	public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
		if (!has(player, amount)) return new EconomyResponse(false);
		return setBalance(player, getBalance(player) - amount);
	}

	@Override
	public EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
		return setBalance(player, getBalance(player) + amount);
	}

	private EconomyResponse setBalance(OfflinePlayer player, double balance) {
		balances.set(player.getName(), balance);
		try {
			balances.save(file);
			return new EconomyResponse(true);
		} catch (IOException e) {
			getLogger().warning("Could not save " + file + ": " + e);
			return new EconomyResponse(false);
		}
	}

	@Override
	public boolean playerAdd(Player player, String permission) {
		player.addAttachment(this, permission, true);
		return true;
	}
}
