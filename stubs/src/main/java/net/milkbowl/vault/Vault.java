// Stand-in for the Vault plugin, which no registry we reach serves. It registers an Economy that
// keeps each player's balance by name in plugins/Vault/balances.yml (read at start, written on
// every change) and a Permission that grants a permission through a permission attachment and, as a
// permissions plugin does, keeps it: by player name in plugins/Vault/permissions.yml, attached again at join.
package net.milkbowl.vault;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin implements Economy, Permission, Listener {

	private File file;
	private YamlConfiguration balances;
	private File permissionsFile;
	private YamlConfiguration permissions;

	@Override
	public void onEnable() {
		file = new File(getDataFolder(), "balances.yml");
		balances = YamlConfiguration.loadConfiguration(file);
		permissionsFile = new File(getDataFolder(), "permissions.yml");
		permissions = YamlConfiguration.loadConfiguration(permissionsFile);
		getServer().getPluginManager().registerEvents(this, this);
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
		return new EconomyResponse(save(balances, file));
	}

	private boolean save(YamlConfiguration yml, File ymlFile) {
		try {
			yml.save(ymlFile);
			return true;
		} catch (IOException e) {
			getLogger().warning("Could not save " + ymlFile + ": " + e);
			return false;
		}
	}

	@Override
	public boolean playerAdd(Player player, String permission) {
		player.addAttachment(this, permission, true);
		List<String> granted = permissions.getStringList(player.getName());
		granted.add(permission);
		permissions.set(player.getName(), granted);
		return save(permissions, permissionsFile);
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		for (String permission : permissions.getStringList(e.getPlayer().getName())) {
			e.getPlayer().addAttachment(this, permission, true);
		}
	}
}
