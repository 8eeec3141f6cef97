/*
 * Tracks each player's prison progress (level, prestige, mined blocks and many counters) in static
 * maps keyed by player name and backed by the levelsConfig YAML. The join handlers fill the maps
 * from the config, or with defaults when a key is absent. The quit handler writes every map back,
 * drops the player's entries and saves the file. The command opens a nine-slot level-up or
 * prestige menu; the click handler finds these menus by title and charges money through the
 * economy to raise the level or the prestige. Getters read the maps for online players and the
 * config otherwise, while other handlers count block breaks and pickups, add level-based damage
 * and limit "@" chat to a faction.
 */
package me.criss.project;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;

import net.milkbowl.vault.economy.EconomyResponse;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class Levels implements Listener, CommandExecutor {
	
	static UUID uuid;
	static Faction faction;
	
	/**
	 * All these maps are keyed by player name, not UUID, so a renamed player starts from whatever
	 * is stored under the new name; each map holds entries only between join and quit.
	 */
	public static HashMap<String, Integer> levels = new HashMap<String, Integer>(); // Player Prison Level
	public static HashMap<String, Integer> rats = new HashMap<String, Integer>();
	public static HashMap<String, Integer> strenght = new HashMap<String, Integer>(); // Player Strength Level
	public static HashMap<String, Integer> agility = new HashMap<String, Integer>();
	public static HashMap<String, Integer> fortune = new HashMap<String, Integer>(); // Player Fortune Level
	public static HashMap<String, Integer> curse = new HashMap<String, Integer>();
	public static HashMap<String, Integer> needs = new HashMap<String, Integer>();
	public static HashMap<String, Integer> blocks = new HashMap<String, Integer>();
	public static HashMap<String, Integer> kills = new HashMap<>();
	public static HashMap<String, Integer> deaths = new HashMap<>();
	public static HashMap<String, Integer> melon = new HashMap<>();
	public static HashMap<String, Integer> poof = new HashMap<>();
	public static HashMap<String, Integer> fish = new HashMap<>();
	public static HashMap<String, Integer> zombies = new HashMap<>();
	public static HashMap<String, Integer> trust = new HashMap<>();
	/**
	 * Held as Double and saved under the ".exp" key, unlike the other counters, which are whole
	 * numbers.
	 */
	public static HashMap<String, Double> work = new HashMap<>();
	public static HashMap<String, Integer> prestiges = new HashMap<>();
	public static HashMap<String, Integer> bspider = new HashMap<>();
	
	/**
	 * Both menus are rebuilt and reassigned on every command call, so these fields only point to
	 * the menu most recently built.
	 */
	private Inventory inv;
	private Inventory prestige;

	/**
	 * Minutes since the epoch when giveStartKit last ran, shared by all players rather than
	 * tracked per player.
	 */
	static long lastkit;
	
	/**
	 * One shared slot for the whole server, not per victim: each call to setLastDamager replaces
	 * the name for everyone.
	 */
	public static String lastDamager;
	public static long lastDamagerHitTime = -1;
	
	public static void setLastDamager(String lastDamager) {
		Levels.lastDamager = lastDamager;
		// Stored in whole seconds so getLastDamager can compare it directly with its own seconds
		// value.
		Levels.lastDamagerHitTime = System.currentTimeMillis() / 1000L;
	}
	
	public static String getLastDamager() {
		long newTimeInSeconds = System.currentTimeMillis() / 1000L;
		// The name counts for 15 seconds after the hit, including the 15th: a hit at second 100 is
		// still returned at 115 and gives null from 116 on.
		return newTimeInSeconds - lastDamagerHitTime <= 15 ? lastDamager : null;
	}
	
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Console and command blocks are refused, because both menus and the level lookups need a
		// Player.
		if(!(sender instanceof Player)) {
			sender.sendMessage("§cЭта команда Вам недоступна!");
			return true;
		}
		Player p = (Player) sender;
		// "set" needs exactly three arguments (set, player name, level); any other arguments fall
		// through to the menus below.
		if(args.length == 3 && args[0].equalsIgnoreCase("set")) {
			if(p.hasPermission("prison.owner")) {
				// StringUtils.isNumeric accepts only digits, so a minus sign or a decimal point is
				// rejected here.
				if(StringUtils.isNumeric(args[2])) {
					// Only online players can be set, because the new level goes into the
					// in-memory map, which the quit handler later saves.
					if(Bukkit.getPlayer(args[1]) != null) {
						String name = Bukkit.getPlayer(args[1]).getName();
						Main.instance.levelsConfig.set(name + ".level", levels.get(name));
						levels.put(name, Integer.valueOf(args[2]));
						p.sendMessage(ChatColor.YELLOW + "Уровень игрока " + ChatColor.GREEN + args[1] + ChatColor.YELLOW + " был установлен на " + ChatColor.GOLD + args[2]);
					} else {
						p.sendMessage(ChatColor.RED + "Игрок не онлайн");
					}
				} else {
					p.sendMessage(ChatColor.RED + "Уровень может состоять только из цифр.");
				}
			} else {
				p.sendMessage("§cЭта команда Вам недоступна!");
			}
			return true;
		}
		// A player at or above MaxLevel from the main config gets the prestige menu instead of the
		// level-up menu; the command returns here either way, so the level-up menu is never built
		// for them.
		if(getLevel(p) >= Main.instance.getConfig().getInt("MaxLevel")) {
			if(getPrestige(p)<5) {
			// The title must match the string checked in onInventoryClick, which recognises the
			// menu only by its title.
			prestige = Bukkit.createInventory(null, 9, ChatColor.GREEN + "#prestige");
			
			ItemStack glass = new ItemStack(Material.STAINED_GLASS_PANE);
			ItemMeta meta = glass.getItemMeta();
			// Durability 0 selects the first colour variant of the stained glass pane; the blank
			// display name hides the item name in the tooltip.
			glass.setDurability((short) 0);
			meta.setDisplayName(" ");
			glass.setItemMeta(meta);
			
			ItemStack prestige = new ItemStack(Material.REDSTONE);
			ItemMeta m = prestige.getItemMeta();
			if(getPrestige(p)==0) {
				m.setDisplayName("§cПРЕСТИЖ");
			} else if(getPrestige(p) ==1) {
				m.setDisplayName("§cПРЕСТИЖ I");
			} else if(getPrestige(p) ==2) {
				m.setDisplayName("§cПРЕСТИЖ II");
			} else if(getPrestige(p) ==3) {
				m.setDisplayName("§cПРЕСТИЖ III");
			}  else if(getPrestige(p) ==4) {
				m.setDisplayName("§cПРЕСТИЖ IV");
			} else if(getPrestige(p) ==5) {
				m.setDisplayName("§cПРЕСТИЖ V");
			}
			List<String> lore = new ArrayList<String>();
			if(getPrestige(p)<5) {
				lore.add("§7Повысьте свой уровень Престижа.");
			} else {
				lore.add("§7Достигнут максимальный уровень вашего §4Престижа§7.");
			}
			m.setLore(lore);
			prestige.setItemMeta(m);
			
			this.prestige.setItem(0, glass);
			this.prestige.setItem(1, glass);
			this.prestige.setItem(2, glass);
			this.prestige.setItem(3, glass);
			this.prestige.setItem(5, glass);
			this.prestige.setItem(6, glass);
			this.prestige.setItem(7, glass);
			this.prestige.setItem(8, glass);
			
			
			// The slot in the middle holds the clickable redstone item, and the click handler acts
			// only on items of type REDSTONE.
			this.prestige.setItem(4, prestige);
			
			p.openInventory(this.prestige);
			}
			return true;
		}
		
		ItemStack glass = new ItemStack(Material.STAINED_GLASS_PANE);
		ItemMeta meta = glass.getItemMeta();
		glass.setDurability((short) 0);
		meta.setDisplayName(" ");
		glass.setItemMeta(meta);
		
		ItemStack lvlup = new ItemStack(Material.EXP_BOTTLE);
		ItemMeta lvlupmeta = lvlup.getItemMeta();
		lvlupmeta.setDisplayName(ChatColor.GREEN + "Поднять уровень!");
		lvlup.setItemMeta(lvlupmeta);
		
		ItemStack levelinfo = new ItemStack(Material.PAPER);
		ItemMeta lim = levelinfo.getItemMeta();
		lim.setDisplayName(ChatColor.GREEN + "Информация");
		
		ArrayList<String> lore = new ArrayList<>();
		lore.add(ChatColor.GOLD + "Ваш уровень: "+ ChatColor.GREEN +getLevel(p));
		// The price comes from "levels.<next level>.price"; for a player at level 4 the key read
		// is levels.5.price.
		if(Main.econ.getBalance(p) >= Main.instance.getConfig().getInt("levels." + getNextLevel(p) + ".price")) {
			lore.add(ChatColor.GOLD + "Стоимость след. уровня: " + ChatColor.GREEN + Main.instance.getConfig().getInt("levels." + getNextLevel(p) + ".price"));
		} else {
			lore.add(ChatColor.GOLD + "Стоимость след. уровня: " + ChatColor.GREEN + Main.instance.getConfig().getInt("levels." + getNextLevel(p) + ".price"));
		}
		// Mined blocks are coloured dark green once they reach the next level's requirement and
		// dark red below it; an online player with no blocks entry would throw here on unboxing.
		if(blocks.get(p.getName()) >= Main.instance.getConfig().getInt("levels."+ getNextLevel(p) + ".blocks")) {
			lore.add(ChatColor.GOLD + "Необходимо блоков: " + ChatColor.DARK_GREEN + blocks.get(p.getName()) +
					" / " + Main.instance.getConfig().getInt("levels." + getNextLevel(p) + ".blocks"));
		} else {
			lore.add(ChatColor.GOLD + "Необходимо блоков: " + ChatColor.DARK_RED + blocks.get(p.getName()) +
					" / "+ Main.instance.getConfig().getInt("levels."+ getNextLevel(p) + ".blocks"));
		}
		// The extra damage line is added only when the next level defines extraDMG, which is the
		// same value onAttack applies once that level is reached.
		if(Main.instance.getConfig().contains("levels." + getNextLevel(p) + ".extraDMG")) {
			lore.add(ChatColor.GOLD + "Доп. Урон: " + ChatColor.RED + Main.instance.getConfig().getInt("levels."+ getNextLevel(p) + ".extraDMG"));
		}
		lim.setLore(lore);
		levelinfo.setItemMeta(lim);
		
		// The EXP_BOTTLE in slot 3 is the button the click handler reacts to; every other slot
		// only shows information or glass.
		inv = Bukkit.getServer().createInventory(null, 9, ChatColor.GREEN + "#levelup");
		inv.setItem(0, glass);
		inv.setItem(1, glass);
		inv.setItem(2, glass);
		inv.setItem(3, lvlup);
		inv.setItem(4, glass);
		inv.setItem(5, levelinfo);		
		inv.setItem(6, glass);
		inv.setItem(7, glass);
		inv.setItem(8, glass);
		
		p.openInventory(inv);
		return true;
	}

	@SuppressWarnings("deprecation")
	public static void giveStartKit(Player player) {
		PlayerInventory inv = player.getInventory();
		// The lore lines are passed to Events.createCustomItem exactly as written, together with
		// efficiency level 1.
		inv.addItem(Events.createCustomItem(Material.WOOD_AXE, "&aДеревянный топор", 1, new String[] { "§0axe_1", "§6Уровень 1" },
				Enchantment.DIG_SPEED, 1));
		lastkit = System.currentTimeMillis() / 1000L / 60L;
	}
	
	@SuppressWarnings("deprecation")
	public static void takeMoney(Player p, double money) {
		Main.econ.withdrawPlayer(p, money);
		p.sendMessage(ChatColor.RED + "С вашего счета было списано " + ChatColor.DARK_RED + money + "$");
	}
	
	@SuppressWarnings("deprecation")
	public static void takeMoney(Player p, int money) {
		Main.econ.withdrawPlayer(p, money);
		p.sendMessage(ChatColor.RED + "С вашего счета было списано " + ChatColor.DARK_RED + money + "$");
	}
	
	@SuppressWarnings("deprecation")
	public static void giveMoney(Player p, double money) {
		Main.econ.depositPlayer(p, money);
		p.sendMessage(ChatColor.GREEN + "На ваш счет было зачисленно " + ChatColor.GREEN + money + "$");
	}
	
	@SuppressWarnings("deprecation")
	public static void giveMoney(Player p, int money) {
		Main.econ.depositPlayer(p, money);
		p.sendMessage(ChatColor.GREEN + "На ваш счет было зачисленно " + ChatColor.GREEN + money + "$");
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// Each stat follows the same pattern: when the config lacks the key, the map gets 0 and
		// the 0 is also written to the config; otherwise the stored value is loaded.
		if(!Main.instance.levelsConfig.contains(p.getName() + ".strenght")) {
			strenght.put(p.getName(), 0);
			Main.instance.levelsConfig.set(p.getName() + ".strenght", 0);
		} else {
			strenght.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".strenght"));
		}
		if(!Main.instance.levelsConfig.contains(p.getName() + ".agility")) {
			agility.put(p.getName(), 0);
			Main.instance.levelsConfig.set(p.getName() + ".agility", 0);
		} else {
			agility.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".agility"));
		}
		if(!Main.instance.levelsConfig.contains(p.getName() + ".needs")) {
			needs.put(p.getName(), 0);
			Main.instance.levelsConfig.set(p.getName() + ".needs", 0);
		} else {
			needs.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".needs"));
		}
		if(!Main.instance.levelsConfig.contains(p.getName() + ".curse")) {
			curse.put(p.getName(), 0);
			Main.instance.levelsConfig.set(p.getName() + ".curse", 0);
		} else {
			curse.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".curse"));
		}	
		if(!Main.instance.levelsConfig.contains(p.getName() + ".fortune")) {
			fortune.put(p.getName(), 0);
			Main.instance.levelsConfig.set(p.getName() + ".fortune", 0);
		} else {
			fortune.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".fortune"));
		}
		if(!Main.instance.levelsConfig.contains(p.getName() + ".prestige")) {
			prestiges.put(p.getName(), 0);
			Main.instance.levelsConfig.set(p.getName() + ".prestige", 0);
		} else {
			prestiges.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".prestige"));
		}	
		if(!Main.instance.levelsConfig.contains(p.getName() + ".zombie")) {
			zombies.put(p.getName(), 0);
			Main.instance.levelsConfig.set(p.getName() + ".zombie", 0);
		} else {
			zombies.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".zombie"));
		}	
		if(!Main.instance.levelsConfig.contains(p.getName() + ".rats")) {
			rats.put(p.getName(), 0);
			Main.instance.levelsConfig.set(p.getName() + ".rats", 0);
		} else {
			rats.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".rats"));
		}	
		// From here on, the defaults go into the map only and are not written to the config until
		// the player quits.
		if(!Main.instance.levelsConfig.contains(p.getName() + ".trust")) {
			trust.put(p.getName(), 0);
		} else {
			trust.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".trust"));
		}	
		if(!Main.instance.levelsConfig.contains(p.getName() + ".fish")) {
			fish.put(p.getName(), 0);
		} else {
			fish.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".fish"));
		}	
		if(!Main.instance.levelsConfig.contains(p.getName() + ".melon")) {
			melon.put(p.getName(), 0);
		} else {
			melon.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".melon"));
		}	
		if(!Main.instance.levelsConfig.contains(p.getName() + ".poof")) {
			poof.put(p.getName(), 0);
		} else {
			poof.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".poof"));
		}	
		if(!Main.instance.levelsConfig.contains(p.getName() + ".exp")) {
			work.put(p.getName(),0D);
		} else {
			work.put(p.getName(), Main.instance.levelsConfig.getDouble(p.getName()+".exp"));
		}
		if(!Main.instance.levelsConfig.contains(p.getName() + ".spiderboss")) {
			bspider.put(p.getName(),0);
		} else {
			bspider.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".spiderboss"));
		}
	}
	
	@EventHandler()
	public void onJoinLoadPlayer(PlayerJoinEvent event){

		Player p = event.getPlayer();
		// Loads the stats that onJoin does not cover; both handlers listen to PlayerJoinEvent, so
		// together they fill every map a player needs.
		loadPlayer(p);
		
	}

	/**
	 * Public and static so other code can reload a player's level, kills, deaths, blocks, exp and
	 * spider boss count without a join event.
	 */
	public static void loadPlayer(Player p){
			if(!Main.instance.levelsConfig.contains(p.getName() + ".spiderboss")) {
			bspider.put(p.getName(),0);
		} else {
			bspider.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".spiderboss"));
		}
		if(!Main.instance.levelsConfig.contains(p.getName()+".exp")) {
			work.put(p.getName(), 0D);
		} else {
			work.put(p.getName(),Main.instance.levelsConfig.getDouble(p.getName()+".exp"));
		}
		if(!Main.instance.levelsConfig.contains(p.getName() + ".level")) {
			// New players start at level 1, not 0, which keeps the health formula below at its
			// base of 20.
			levels.put(p.getName(), 1);
		} else {
			levels.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".level"));
		}
		if(!Main.instance.levelsConfig.contains(p.getName() + ".kills")) {
			kills.put(p.getName(), 0);
		} else {
			kills.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".kills"));
		}
		if(!Main.instance.levelsConfig.contains(p.getName() + ".deaths")) {
			deaths.put(p.getName(), 0);
		} else {
			deaths.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".deaths"));
		}
		if(!Main.instance.levelsConfig.contains(p.getName() + ".blocks")) {
			blocks.put(p.getName(), 0);
		} else {
			blocks.put(p.getName(), Main.instance.levelsConfig.getInt(p.getName() + ".blocks"));
		}
	
		// Two health points (one heart) per level above 1: level 1 gives 20 and level 6 gives 20 +
		// 5*2 = 30.
		p.setMaxHealth(20 + ((levels.get(p.getName())-1) * 2));
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		Player p = e.getPlayer();
		// Every value is written to the config before the removals below, because removing first
		// would make these gets return null.
		Main.instance.levelsConfig.set(p.getName() + ".spiderboss", bspider.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".exp", work.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".fortune", fortune.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".curse", curse.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".agility", agility.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".strenght", strenght.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".needs", needs.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".prestige", prestiges.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".zombie", zombies.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".rats", rats.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".trust", trust.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".level", levels.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".blocks", blocks.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".melon", melon.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".kills", kills.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".deaths", deaths.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".poof", poof.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".fish", fish.get(p.getName()));
		Main.instance.levelsConfig.set(p.getName() + ".trust", trust.get(p.getName()));
		
		// remove from local
		bspider.remove(p.getName());
		work.remove(p.getName());
		curse.remove(p.getName());
		fortune.remove(p.getName());
		strenght.remove(p.getName());
		needs.remove(p.getName());
		agility.remove(p.getName());
		prestiges.remove(p.getName());
		zombies.remove(p.getName());
        rats.remove(p.getName());
        fish.remove(p.getName());
		levels.remove(p.getName());
		blocks.remove(p.getName());	
		melon.remove(p.getName());
		poof.remove(p.getName());
		kills.remove(p.getName());
		deaths.remove(p.getName());
		trust.remove(p.getName());
		
		// The file is written to disk on each quit, so values changed while online last across
		// restarts only if the player leaves normally.
		Main.instance.saveCustomYml(Main.instance.levelsConfig, Main.instance.levels);
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPoofPickUp(PlayerPickupItemEvent e) {
		Player p = e.getPlayer();
		
		// Items without meta are skipped before the display name is read, which would otherwise
		// throw.
		if(e.getItem().getItemStack().getItemMeta() != null) {
			if(e.getItem().getItemStack().getItemMeta().getDisplayName() != null &&
					e.getItem().getItemStack().getItemMeta().getDisplayName().equalsIgnoreCase("§aКакашки")) {
				// The whole stack counts, so picking up five matching items adds 5 to the counter.
				poof.put(p.getName(), poof.get(p.getName())+e.getItem().getItemStack().getAmount());
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
	public void onBlockBreak(BlockBreakEvent e) {
		Player p = e.getPlayer();
		int i = Main.r.nextInt(1600) + 1;
		
		if(e.isCancelled() == false && e.getBlock().getType() == Material.MELON_BLOCK) {
			melon.put(p.getName(), melon.get(p.getName())+1);
			
		}
		
		// Only non-transparent blocks count as mined, with string and redstone excluded by name;
		// one valid break adds 1.
		if(e.isCancelled() == false && e.getBlock().getType().isTransparent() == false 
				&& e.getBlock().getType() != Material.STRING && e.getBlock().getType() != Material.REDSTONE) {
			blocks.put(p.getName(), blocks.get(p.getName())+1);
		}
	}
	
	/**
	 * Requires the player to have a blocks entry, which loadPlayer creates on join; with no entry
	 * the unboxing throws.
	 */
	public static void giveBlocks(Player p, int count) {
		blocks.put(p.getName(), blocks.get(p.getName()) + count);
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {
		Player p = (Player) e.getWhoClicked();
		
		// The menu is found by its title alone, so any inventory with this exact title (ignoring
		// case) is handled here.
		if(e.getInventory().getName().equalsIgnoreCase(ChatColor.GREEN + "#levelup")) {
			if(e.getCurrentItem() == null || e.getCurrentItem().getItemMeta() == null || e.getCurrentItem().getItemMeta().getLore() == null) {e.setCancelled(true);};
			// Every click in the menu is cancelled, so items can never be taken out of it.
			e.setCancelled(true);
			if(e.getCurrentItem() != null && e.getCurrentItem().getType().equals(Material.EXP_BOTTLE)) {
				// Both checks use the next level's config entries, the same ones the info item
				// displays, so the menu and the purchase agree.
				if(Main.econ.getBalance(p) >= Main.instance.getConfig().getInt("levels." + getNextLevel(p) + ".price")) {
					if(blocks.get(p.getName()) >= Main.instance.getConfig().getInt("levels." + getNextLevel(p) + ".blocks")) {
						takeMoney(p, Main.instance.getConfig().getInt("levels." + getNextLevel(p) + ".price"));
						p.sendMessage("§aВы подняли свой уровень!");
						p.closeInventory();
						// The level rises before the health is recalculated, so the new maximum
						// already includes the extra two points.
						levels.put(p.getName(), getLevel(p)+1);
						p.setMaxHealth(20 + ((getLevel(p)-1) * 2));
						ScoreboardTask.updateScoreboard(p);
					} else {
						p.sendMessage("§cДля перехода на следующий уровень необходимо добыть больше блоков.");
						p.closeInventory();
					}
				} else {
					p.sendMessage("§cНедостаточно средств для перехода на следующий уровень.");
					p.closeInventory();
				}
			} else {
				// Reached for any click on a slot other than the EXP_BOTTLE, glass and the info
				// paper included.
				p.sendMessage("§cДля перехода на следующий уровень небходимо больше опыта.");
				p.closeInventory();
			}
		}
		if(e.getInventory().getName().equalsIgnoreCase(ChatColor.GREEN + "#prestige")) {
			if(e.getCurrentItem() == null || e.getCurrentItem().getItemMeta() == null || e.getCurrentItem().getItemMeta().getLore() == null) {e.setCancelled(true);};
			e.setCancelled(true);
			if(e.getCurrentItem() != null && e.getCurrentItem().getType().equals(Material.REDSTONE)) {
				// The prestige purchase uses its own fixed rules here (level 17, prestige below 6,
				// 45000 money), separate from the MaxLevel check that opens the menu.
				if(getLevel(p)>=17) {
					if(getPrestige(p) < 6) {
						if(Main.econ.getBalance(p) >= 45000) {
								takeMoney(p, 45000);
								// Prestige resets the level to 1 and health back to 20, then wipes
								// the player's inventory and ender chest before the prestige
								// counter goes up.
								levels.put(p.getName(), 1);
								p.setMaxHealth(20 + ((getLevel(p)-1) * 2));
								p.getInventory().clear();
								p.getEnderChest().clear();
								prestiges.put(p.getName(), getPrestige(p)+1);
								// Reads the prestige after the increment, so a player going from 0
								// to 1 sees 1.
								p.sendMessage("§cВы повысили свой Престиж на §4§l" + getPrestige(p)+ " §cуровень");
								p.closeInventory();
						} else {
							p.sendMessage("§cНедостаточно средств для повышения уровня престижа.");
							p.closeInventory();
						}
					}else {
						p.sendMessage("§cУ вас максимальный уровень престижа.");
						p.closeInventory();
					}
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getStrenght(Player p) {
		// Offline players are read from the saved config, which holds their values as of their
		// last quit; online players are read from the map.
		if(p.isOnline()== false) {
			int pr = Main.instance.levelsConfig.getInt(p.getName()+".strenght");
			return pr;
		} else {
			int pr = strenght.get(p.getName());
			return pr;
		}
	}	
	
	public static int getAdditionalDamage(Player p) {
		// Integer division gives one point per full five levels: level 14 yields 2 and level 4
		// yields 0.
		return getLevel(p)/5;
	}
	
	@SuppressWarnings("deprecation")
	public static int getAgility(Player p) {
		if(p.isOnline()== false) {
			int pr = Main.instance.levelsConfig.getInt(p.getName()+".agility");
			return pr;
		} else {
			int pr = agility.get(p.getName());
			return pr;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getFortune(Player p) {
		if(p.isOnline()== false) {
			int pr = Main.instance.levelsConfig.getInt(p.getName()+".fortune");
			return pr;
		} else {
			int pr = fortune.get(p.getName());
			return pr;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getNeeds(Player p) {
		if(p.isOnline()== false) {
			int pr = Main.instance.levelsConfig.getInt(p.getName()+".needs");
			return pr;
		} else {
			int pr = needs.get(p.getName());
			return pr;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getCurse(Player p) {
		if(p.isOnline()== false) {
			int pr = Main.instance.levelsConfig.getInt(p.getName()+".curse");
			return pr;
		} else {
			int pr = curse.get(p.getName());
			return pr;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getPrestige(Player p) {
		if(p.isOnline()== false) {
			int pr = Main.instance.levelsConfig.getInt(p.getName()+".prestige");
			return pr;
		} else {
			int pr = prestiges.get(p.getName());
			return pr;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getPoof(Player p) {
		if(p.isOnline()== false) {
			int pf = Main.instance.levelsConfig.getInt(p.getName()+".poof");
			return pf;
		} else {
			int pf = poof.get(p.getName());
			return pf;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getMelon(Player p) {
		if(p.isOnline()== false) {
			int mel = Main.instance.levelsConfig.getInt(p.getName()+".melon");
			return mel;
		} else {
			int mel = melon.get(p.getName());
			return mel;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getTrust(Player p) {
		if(p.isOnline()== false) {
			// Adds 1 to the stored value in both branches, so a stored 0 is reported as 1.
			int value = Main.instance.levelsConfig.getInt(p.getName()+".trust")+1;
			return value;
		} else {
			int value = trust.get(p.getName())+1;
			return value;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static double getWorksExp(Player p) {
		if(p.isOnline()== false) {
			double exp = Main.instance.levelsConfig.getDouble(p.getName()+".exp");
			return exp;
		} else {
			double exp = work.get(p.getName());
			return exp;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getFish(Player p) {
		if(p.isOnline()== false) {
			int f = Main.instance.levelsConfig.getInt(p.getName()+".fish");
			return f;
		} else {
			int f = fish.get(p.getName());
			return f;
		}
	}

	@SuppressWarnings("deprecation")
	public static int getLevel(Player p) {
		if(p.isOnline()== false) {
			int level = Main.instance.levelsConfig.getInt(p.getName() + ".level");
			return level;
		} else {
			int level = levels.get(p.getName());
			return level;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getLevel(OfflinePlayer p) {
		// Always reads the config, so for an online player this returns the value saved at their
		// last quit rather than the live map value.
		return Main.instance.levelsConfig.getInt(p.getName() + ".level");
	}
	
	@SuppressWarnings("deprecation")
	public static int getRats(Player p){
		// Reads only the config, never the rats map, so changes made in the map while online show
		// up here only after the quit handler saves them.
		return Main.instance.levelsConfig.getInt(p.getName() + ".rats");
	}

	@SuppressWarnings("deprecation")
	public static int getZomb(Player p){
		// Like getRats, this reads the ".zombie" config key and ignores the zombies map.
		return Main.instance.levelsConfig.getInt(p.getName() + ".zombie");
	}
	
	@SuppressWarnings("deprecation")
	public static int getNextLevel(Player p) {
		if(p.isOnline()== false) {
			// The returned number is used to build the "levels.<n>" config keys for price, blocks
			// and extraDMG of the next level.
			int level = Main.instance.levelsConfig.getInt(p.getName() + ".level") + 1;
			return level;
		} else {
			int level = levels.get(p.getName()) + 1;
			return level;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getBlocks(Player p) {
		if(p.isOnline()== false) {
			int blocksAmount = Main.instance.levelsConfig.getInt(p.getName() + ".blocks");
			return blocksAmount;
		} else {
			int blocksAmount = blocks.get(p.getName());
			return blocksAmount;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getBlocks(OfflinePlayer p) {
		return Main.instance.levelsConfig.getInt(p.getName() + ".blocks");
	}
	
	@SuppressWarnings("deprecation")
	public static int getKills(Player p) {
		if(p.isOnline()== false) {
			int killsAmount = Main.instance.levelsConfig.getInt(p.getName() + ".kills");
			return killsAmount;
		} else {
			int killsAmount = kills.get(p.getName());
			return killsAmount;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getKills(OfflinePlayer p) {
		return Main.instance.levelsConfig.getInt(p.getName() + ".kills");
	}
	
	@SuppressWarnings("deprecation")
	public static int getDeaths(Player p) {
		if(p.isOnline()== false) {
			int deathsAmount = Main.instance.levelsConfig.getInt(p.getName() + ".deaths");
			return deathsAmount;
		} else {
			int deathsAmount = deaths.get(p.getName());
			return deathsAmount;
		}
	}
	
	@SuppressWarnings("deprecation")
	public static int getDeaths(OfflinePlayer p) {
		return Main.instance.levelsConfig.getInt(p.getName() + ".deaths");
	}
	
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		Player p =e.getPlayer();
		// Chat starting with "@" goes only to players whose faction equals the sender's and to
		// holders of prison.admin; removing players from the recipients set stops the message
		// reaching them.
		if(e.getMessage().startsWith("@") && !getFaction(p).equals("")){
			for(Player player : Bukkit.getOnlinePlayers()){
				if(!getFaction(player).equals(getFaction(p)) && !player.hasPermission("prison.admin")){
					e.getRecipients().remove(player);

				}
			}
			// Only the first "@" is removed and the rest is tinted blue, so "@hi" is shown as
			// "hi".
			e.setMessage(ChatColor.BLUE+e.getMessage().replaceFirst("@",""));
			
		}else{
			return;
		}
	}

	
	@EventHandler
	public void onAttack(EntityDamageByEntityEvent e) {
		if (e.getDamager() instanceof Player) {
			Player damagerPlayer = (Player) e.getDamager();
			// The bonus comes from the attacker's current level: a level that defines extraDMG = 3
			// turns 5 damage into 8; levels without the key add nothing.
			if (Main.instance.getConfig().contains("levels." + getLevel(damagerPlayer) + ".extraDMG")) {
				double damage = e.getDamage();
				e.setDamage(damage + Main.instance.getConfig().getInt("levels." + getLevel(damagerPlayer) + ".extraDMG"));
			}
		}
		// Projectiles get the same bonus, looked up by the level of the player who shot them.
		if (e.getDamager() instanceof Projectile) {
			if (((Projectile) e.getDamager()).getShooter() instanceof Player) {
				Projectile projectile = (Projectile) e.getDamager();
				Player shooter = (Player) projectile.getShooter();
				if (Main.instance.getConfig().contains("levels." + getLevel(shooter) + ".extraDMG")) {
					double damage = e.getDamage();
					e.setDamage(damage + Main.instance.getConfig().getInt("levels." + getLevel(shooter) + ".extraDMG"));
				}
			}
		}
	}
	
	 /**
	  * Returns the entries ordered from the highest value to the lowest; for {a=3, b=5} the set
	  * iterates b=5 then a=3.
	  */
	 public static<K, V extends Comparable<? super V>> SortedSet<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
   	  SortedSet<Map.Entry<K, V>> sortedEntries = new TreeSet<Map.Entry<K, V>>(new Comparator<Map.Entry<K, V>>() {
   	    @Override public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
   	        int res = e2.getValue().compareTo(e1.getValue());
   	        // The comparator never returns 0, so the TreeSet keeps entries with equal values
   	        // instead of treating them as duplicates, and equal values stay in the order addAll
   	        // inserts them. The same fact means contains and remove never find an entry, so the
   	        // set is only suited to iteration.
   	        return res != 0 ? res : 1;
   	    }
   	  });
   	  sortedEntries.addAll(map.entrySet());
   	  return sortedEntries;

     }	
	 
	@SuppressWarnings("deprecation")
	public static boolean takeMoney(int money, Player p) {
	    // Checks the balance first and withdraws only when enough is there; the message is sent
	    // and true returned only when the economy reports the transaction succeeded.
	    if(hasMoney(money, p)) {
	      EconomyResponse r = Main.econ.withdrawPlayer(Bukkit.getOfflinePlayer(p.getUniqueId()), money);
	      if(r.transactionSuccess()) {
		        Bukkit.getPlayer(p.getName()).sendMessage(ChatColor.RED +  "С вашего счета было списано " + ChatColor.DARK_RED + money + "$");
		        return true;
	      }else {
		      return false;
	      }
	      
	    }else {
	        return false;
	    }
	}
	  
	  public static boolean hasMoney(int money, Player p)
	  {
		    // Goes through the UUID to an OfflinePlayer, so the economy lookup works by account
		    // identity rather than by name.
		    return Main.econ.has(Bukkit.getOfflinePlayer(p.getUniqueId()), money);
	  }
	  
	@SuppressWarnings("deprecation")
	public static void giveMoney(double money, Player p) {
		// Does nothing when no online player has this name; inside the check, the message is sent
		// before the deposit is made.
		if(Bukkit.getPlayer(p.getName())!= null) {
			try {
				Bukkit.getPlayer(p.getName()).sendMessage(ChatColor.GREEN + "На ваш счет было зачисленно " + ChatColor.GREEN + money + "$");
				Main.econ.depositPlayer(Bukkit.getOfflinePlayer(p.getUniqueId()), money);
			}catch(NullPointerException e){}
		}
	}
	
	@SuppressWarnings("deprecation")
	public static Faction getFaction(Player p){
		// The faction is stored as an id string under "<name>.faction" and turned into a Faction
		// by Faction.getFaction.
		return Faction.getFaction(Main.instance.levelsConfig.getString(p.getName() + ".faction"));
	}

	@SuppressWarnings("deprecation")
	public static void setFaction(Faction faction, Player p){
		// Also copies the faction into a static field shared by all players, then refreshes the
		// scoreboard of the player it was set for.
		Levels.faction = faction;
		Main.instance.levelsConfig.set(p.getName() + ".faction", faction.getId());
		ScoreboardTask.updateScoreboard(p);
	}
	
	@SuppressWarnings("deprecation")
	public static boolean hasFaction(Player p){
		// Only checks that the key exists, not that it names a valid faction.
		return Main.instance.levelsConfig.contains(p.getName() + ".faction");
	}

}
