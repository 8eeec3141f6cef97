/*
 * Starts and stops the plugin. onEnable publishes the plugin and its main config through static
 * fields, loads three YAML files from the data folder, looks up the Vault economy, registers ten
 * listeners and four command executors, and replays the join handlers for players already online.
 * onDisable runs each online player through the quit handler, then writes levels, blocks and
 * ender-chest contents back to disk. The ender-chest store in EnderChestGUI.chest is keyed by
 * player name; it is rebuilt from enderchest.yml here and flushed back to it. The fields instance,
 * plugin, config and econ stay null until onEnable has run.
 */
package me.criss.project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.criss.project.OtherMetods.DonateMenu;
import me.criss.project.OtherMetods.TaskEvents;
import me.criss.project.OtherMetods.Wood;
import me.criss.project.guard.BlocksGuard;
import me.criss.project.guard.CheatChecker;
import me.criss.project.guard.GuardEvents;
import me.criss.project.guard.PlayerListener;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Once onEnable has run, instance and plugin point at the same object.
	 */
	public static Main instance;
	public static Main plugin;
	public static FileConfiguration config;
	public static Economy econ;
	public static Random r = new Random();

	public static String guard_prefix = "§8[§4Guard§8] §4";
	/**
	 * Filled by the guard command; GuardTest shows that "guard add all" puts every online player
	 * in it.
	 */
	public static List<Player> guardList = new ArrayList<>();

	public static String GUARDIAN_NAME = "§4Страж §c# <3";
	public static float GUARDIAN_HEALTH = 200F;
	public static double GUARDIAN_SPEED = 0.3D;
	public static double GUARDIAN_DAMAGE = 8D;

	/**
	 * Held in memory while the server runs and written to disk only in onDisable; the tests read
	 * and write these fields directly.
	 */
	public FileConfiguration blocksConfig;
	public FileConfiguration levelsConfig;
	public File levels;
	private File blocks;
	private File enderchest;
	/**
	 * Kept so that onDisable calls the quit handler on the same object that is registered as a
	 * listener and as the level executor.
	 */
	private Levels level;

	@Override
	public void onEnable() {
		instance = this;
		plugin = this;
		// saveDefaultConfig copies the bundled config.yml only when the data folder has none, so
		// getConfig reads the server's own copy.
		saveDefaultConfig();
		config = getConfig();
		blocks = new File(getDataFolder(), "blocks.yml");
		// loadConfiguration gives an empty configuration when the file does not exist yet, so a
		// first start needs no blocks.yml or levels.yml.
		blocksConfig = YamlConfiguration.loadConfiguration(blocks);
		levels = new File(getDataFolder(), "levels.yml");
		levelsConfig = YamlConfiguration.loadConfiguration(levels);
		enderchest = new File(getDataFolder(), "enderchest.yml");
		FileConfiguration enderchestConfig = YamlConfiguration.loadConfiguration(enderchest);
		for (String name : enderchestConfig.getKeys(false)) {
			// Each top-level key is a player name, and its value is the list that onDisable wrote
			// from that player's stack array.
			EnderChestGUI.chest.put(name, enderchestConfig.getList(name).toArray(new ItemStack[0]));
		}
		// plugin.yml declares a dependency on Vault (checked in PluginStartTest), so Vault is
		// enabled and can register its provider before this lookup.
		econ = getServer().getServicesManager().getRegistration(Economy.class).getProvider();

		// One Levels object serves three roles: listener, executor of /level, and target of the
		// join and quit replays.
		level = new Levels();
		DonateMenu donateMenu = new DonateMenu();
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new Blocks(), this);
		pm.registerEvents(new Mobs(), this);
		pm.registerEvents(new EnderChestGUI(), this);
		pm.registerEvents(level, this);
		pm.registerEvents(new TaskEvents(), this);
		pm.registerEvents(new Wood(), this);
		pm.registerEvents(donateMenu, this);
		pm.registerEvents(new BlocksGuard(), this);
		pm.registerEvents(new GuardEvents(), this);
		pm.registerEvents(new PlayerListener(), this);

		getCommand("level").setExecutor(level);
		getCommand("donate").setExecutor(donateMenu);
		getCommand("tasks").setExecutor(donateMenu);
		getCommand("guard").setExecutor(new CheatChecker());
		// after a reload the players already online are loaded as joining does
		for (Player p : getServer().getOnlinePlayers()) {
			// The events go straight to the two handlers, in the same order a real join runs them.
			// They do not pass through the plugin manager, so no other listener sees them.
			level.onJoin(new PlayerJoinEvent(p, null));
			level.onJoinLoadPlayer(new PlayerJoinEvent(p, null));
		}
	}

	@Override
	public void onDisable() {
		// the server disables the plugins before it kicks the players: their stats are written as quitting does
		for (Player p : getServer().getOnlinePlayers()) {
			level.onQuit(new PlayerQuitEvent(p, null));
		}
		// Runs after the quit replays, so whatever the quit handler put in levelsConfig is
		// included in the save.
		saveCustomYml(levelsConfig, levels);
		saveCustomYml(blocksConfig, blocks);
		// A fresh configuration holds only the names now in the map, and saving it replaces the
		// whole file.
		FileConfiguration enderchestConfig = new YamlConfiguration();
		for (Map.Entry<String, ItemStack[]> contents : EnderChestGUI.chest.entrySet()) {
			// Arrays.asList turns the array into the list form that onEnable reads back with
			// getList.
			enderchestConfig.set(contents.getKey(), Arrays.asList(contents.getValue()));
		}
		saveCustomYml(enderchestConfig, enderchest);
	}

	/**
	 * A failed save is logged as a warning and not rethrown, so the other files in onDisable are
	 * still written.
	 */
	public void saveCustomYml(FileConfiguration ymlConfig, File ymlFile) {
		try {
			ymlConfig.save(ymlFile);
		} catch (IOException e) {
			getLogger().warning("Could not save " + ymlFile + ": " + e);
		}
	}

	/**
	 * Spawns a firework at the player's location with one large red ball effect and power 1.
	 */
	public static void spawnFireWork(Player p) {
		Firework firework = p.getWorld().spawn(p.getLocation(), Firework.class);
		FireworkMeta meta = firework.getFireworkMeta();
		meta.addEffect(FireworkEffect.builder().withColor(Color.RED).with(FireworkEffect.Type.BALL_LARGE).build());
		meta.setPower(1);
		firework.setFireworkMeta(meta);
	}
}
