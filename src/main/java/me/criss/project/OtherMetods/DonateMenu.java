/*
 * Builds the server's chest-style menus and reacts to clicks in them. A command, or a right-click
 * with the named book, opens a menu. Each show method fills a fresh 54-slot inventory with items
 * made by createCustomItem and opens it for the player. The click listener tells menus apart only
 * by inventory title and item display name, so the text given to createCustomItem must match the
 * strings compared in onMenuUse exactly once colours are translated. Task progress comes from
 * counters in Levels and from per-player flags in Main.instance.levelsConfig; the tasks menu reads
 * them for display, and the click handler writes the flags when it pays a reward.
 */
package me.criss.project.OtherMetods;

import java.text.DecimalFormat;
import java.util.Arrays;

import me.criss.project.Levels;
import me.criss.project.Main;
import me.criss.project.MenuUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Acts as both the command executor and the event listener but keeps no fields of its own; all
 * per-player data is read from Levels and from the configs held by Main.instance.
 */
public class DonateMenu implements CommandExecutor, Listener {

	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String s, String[] args) {
		// Menus need a Player to open an inventory for, so the console and other senders get a
		// refusal. Returning true there stops Bukkit from adding its usage message.
		if (!(sender instanceof Player)) {
			sender.sendMessage("§cЭта команда Вам недоступна!");
			return true;
		}
		Player p = (Player) sender;
		// One executor serves both commands and picks the menu by the command's registered name,
		// not by the alias typed, which arrives in s.
		if (cmd.getName().equals("donate"))
			showDonateMenu(p);
		if (cmd.getName().equals("tasks"))
			showTasksMenu(p);
		// Every player reaches this false, even after a menu has opened; Bukkit answers a false
		// result by sending the command's usage text from the plugin description.
		return false;
	}

	@EventHandler
	public void onMenuOpen(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		// Opens the main menu only on a right-click, on a block or in the air, while holding a
		// book whose display name equals the main menu title. The two halves of the condition
		// differ only in the action checked. The event is not cancelled, so the normal right-click
		// handling of the item still goes ahead.
		if ((p.getItemInHand().getType() == Material.BOOK) && ("§4§lVIPERCRAFT".equals(p.getItemInHand().getItemMeta().getDisplayName())) && (e.getAction() == Action.RIGHT_CLICK_BLOCK)
				|| (p.getItemInHand().getType() == Material.BOOK) && ("§4§lVIPERCRAFT".equals(p.getItemInHand().getItemMeta().getDisplayName())) && (e.getAction() == Action.RIGHT_CLICK_AIR))
			showMainMenu(p);
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onMenuUse(InventoryClickEvent e) {    
		Player p = (Player) e.getWhoClicked();
		// Every click in the tasks menu is cancelled first, so no item can be taken out. A click
		// on an empty slot returns from the whole method, which also skips the later checks.
		if (e.getInventory().getName().equalsIgnoreCase("§a#tasks")) {
			e.setCancelled(true);
			if (e.getCurrentItem() == null)
				return;
			
			// Goal checks use the same thresholds as the progress lore in showTasksMenu. For
			// example, 40 melons makes melon true because 40 >= 32, while 31 leaves it false.
			boolean melon = (Levels.melon.get(p.getName()) >= 32);
			boolean poof = (Levels.poof.get(p.getName()) >= 64);
			boolean fish = (Levels.fish.get(p.getName()) >= 24);
			boolean rats = (Levels.rats.get(p.getName()) >= 50);
			boolean blocks_1 = (Levels.blocks.get(p.getName()) >= 5000);
			boolean spider = (Levels.bspider.get(p.getName()) >= 1);
			boolean exp = (Levels.work.get(p.getName()) >= 200);
			// The basement task has no counter; its goal is a plain flag stored under
			// "<name>.vault".
			boolean vault = Main.instance.levelsConfig.getBoolean(p.getName() + ".vault");
			
			// Both block tasks read the same blocks counter, so 60000 broken blocks meets both
			// goals at once. Each one still needs its own click to be paid.
			boolean blocks_2 = (Levels.blocks.get(p.getName()) >= 50000);
			boolean kills = (Levels.kills.get(p.getName()) >= 30);
			
			// Flags under "<name>.tasks.*" record which rewards were paid. getBoolean gives false
			// for a missing key, so a new player starts with every task open.
			boolean mt = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.melon");
			boolean pt = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.poof");
			boolean ft = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.fish");
			boolean rt = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.rats"); 
			boolean b_1 = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.blocks-1");

			
			boolean b_2 = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.blocks-2");
			boolean kt = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.kills");

			
			boolean boss = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.boss");
			boolean work = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.work");
			boolean vt = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.vault");
			
			// Every task block has the same shape. It matches the clicked item by its coloured
			// name, and if the goal is met and the flag is unset, it sets the flag, pays, and
			// announces the result with a firework for every online player. If the flag is already
			// set, it tells the player and closes the menu. A goal that is not met and has no flag
			// does nothing. Trace: melon 40 with mt false sets the flag and pays 10; a second
			// click then takes the mt branch.
			if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aСобрать 32 арбуза"))) {
				if (melon && !mt) {
					// The flag is written before the payout, and the menu is not redrawn, so its
					// lore keeps showing "not done" until the menu is opened again.
					Main.instance.levelsConfig.set(p.getName() + ".tasks.melon", true);
					p.sendMessage("§7Достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + " §7было выполнено.");
					Levels.giveMoney(p, 10);
					for (Player all : Bukkit.getOnlinePlayers()) {
						// Every online player, including the one who finished, gets a firework and
						// the announcement.
						Main.spawnFireWork(all);
						all.sendMessage("§7Игрок §e" + p.getName() + "§7 выполнил достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + "§7, поздравим его!");
					}
				} else if (mt) {
					p.sendMessage("§cВы уже выполнили задание.");
					// A repeat click closes the menu; updateInventory resends the player's own
					// inventory contents to the client.
					p.closeInventory();
					p.updateInventory();
				} 
			}
			// Goal 64 from Levels.poof, reward 18.
			if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aСобрать 64 отходов коров"))) {
				if (poof && !pt) {
					Main.instance.levelsConfig.set(p.getName() + ".tasks.poof", true);
					p.sendMessage("§7Достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + " §7было выполнено.");
					Levels.giveMoney(p, 18);
					for (Player all : Bukkit.getOnlinePlayers()) {
						Main.spawnFireWork(all);
						all.sendMessage("§7Игрок §e" + p.getName() + "§7 выполнил достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + "§7, поздравим его!");
					}
				} else if (pt) {
					p.sendMessage("§cВы уже выполнили задание.");
					p.closeInventory();
					p.updateInventory();
				} 
			}
			// Goal 24 from Levels.fish, reward 30.
			if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aПоймать 24 рыбы"))) {
				if (fish && !ft) {
					Main.instance.levelsConfig.set(p.getName() + ".tasks.fish", true);
					p.sendMessage("§7Достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + " §7было выполнено.");
					Levels.giveMoney(p, 30);
					for (Player all : Bukkit.getOnlinePlayers()) {
						Main.spawnFireWork(all);
						all.sendMessage("§7Игрок §e" + p.getName() + "§7 выполнил достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + "§7, поздравим его!");
					}
				} else if (ft) {
					p.sendMessage("§cВы уже выполнили задание.");
					p.closeInventory();
					p.updateInventory();
				} 
			}
			
			// Goal 50 from Levels.rats, reward 45.
			if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aУбить 50 крыс"))) {
				if (rats && !rt) {
					Main.instance.levelsConfig.set(p.getName() + ".tasks.rats", true);
					p.sendMessage("§7Достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + " §7было выполнено.");
					Levels.giveMoney(p, 45);
					for (Player all : Bukkit.getOnlinePlayers()) {
						Main.spawnFireWork(all);
						all.sendMessage("§7Игрок §e" + p.getName() + "§7 выполнил достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + "§7, поздравим его!");
					}
				} else if (rt) {
					p.sendMessage("§cВы уже выполнили задание.");
					p.closeInventory();
					p.updateInventory();
				} 
			} 
			
			// First block goal: 5000 from Levels.blocks, reward 63, recorded under "blocks-1".
			if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aСломать 5000 блоков"))) {
				if (blocks_1 && !b_1) {
					Main.instance.levelsConfig.set(p.getName() + ".tasks.blocks-1", true);
					p.sendMessage("§7Достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + " §7было выполнено.");
					Levels.giveMoney(p, 63);
					for (Player all : Bukkit.getOnlinePlayers()) {
						Main.spawnFireWork(all);
						all.sendMessage("§7Игрок §e" + p.getName() + "§7 выполнил достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + "§7, поздравим его!");
					}
				} else if (b_1) {
					p.sendMessage("§cВы уже выполнили задание.");
					p.closeInventory();
					p.updateInventory();
				} 
			}
			// Goal 30 from Levels.kills, reward 110.
			if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aСделать 30 убийств"))) {
				if (kills && !kt) {
					Main.instance.levelsConfig.set(p.getName() + ".tasks.kills", true);
					p.sendMessage("§7Достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + " §7было выполнено.");
					Levels.giveMoney(p, 110);
					for (Player all : Bukkit.getOnlinePlayers()) {
						Main.spawnFireWork(all);
						all.sendMessage("§7Игрок §e" + p.getName() + "§7 выполнил достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + "§7, поздравим его!");
					}
				} else if (kt) {
					p.sendMessage("§cВы уже выполнили задание.");
					p.closeInventory();
					p.updateInventory();
				} 
			}
			
			// The spider task needs only 1 on the bspider counter and pays 126. It records under
			// the "boss" key rather than a key matching its name, so showTasksMenu must read
			// "boss" as well.
			if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aУбить паука"))) {
				if (spider && !boss) {
					Main.instance.levelsConfig.set(p.getName() + ".tasks.boss", true);
					p.sendMessage("§7Достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + " §7было выполнено.");
					Levels.giveMoney(p, 126);
					for (Player all : Bukkit.getOnlinePlayers()) {
						Main.spawnFireWork(all);
						all.sendMessage("§7Игрок §e" + p.getName() + "§7 выполнил достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + "§7, поздравим его!");
					}
				} else if (boss) {
					p.sendMessage("§cВы уже выполнили задание.");
					p.closeInventory();
					p.updateInventory();
				} 
			} 
			// Work experience is compared with 200 and pays 350. showTasksMenu keeps this counter
			// as a double, so fractional progress such as 199.9 still falls short.
			if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aПолучить 200 опыта работ"))) {
				if (exp && !work) {
					Main.instance.levelsConfig.set(p.getName() + ".tasks.work", true);
					p.sendMessage("§7Достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + " §7было выполнено.");
					Levels.giveMoney(p, 350);
					for (Player all : Bukkit.getOnlinePlayers()) {
						Main.spawnFireWork(all);
						all.sendMessage("§7Игрок §e" + p.getName() + "§7 выполнил достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + "§7, поздравим его!");
					}
				} else if (work) {
					p.sendMessage("§cВы уже выполнили задание.");
					p.closeInventory();
					p.updateInventory();
				} 
			}
			
			// Goal is the "<name>.vault" flag, reward 445, recorded under "tasks.vault".
			if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aОткрыть подвал"))) {
				if (vault && !vt) {
					Main.instance.levelsConfig.set(p.getName() + ".tasks.vault", true);
					p.sendMessage("§7Достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + " §7было выполнено.");
					Levels.giveMoney(p, 445);
					for (Player all : Bukkit.getOnlinePlayers()) {
						Main.spawnFireWork(all);
						all.sendMessage("§7Игрок §e" + p.getName() + "§7 выполнил достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + "§7, поздравим его!");
					}
				} else if (vt) {
					p.sendMessage("§cВы уже выполнили задание.");
					p.closeInventory();
					p.updateInventory();
				} 
			}
			// The largest reward, 689, belongs to the second block goal. Its name differs from the
			// first only in the number, and the exact equals keeps the two apart.
			if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aСломать 50000 блоков"))) {
				if (blocks_2 && !b_2) {
					Main.instance.levelsConfig.set(p.getName() + ".tasks.blocks-2", true);
					p.sendMessage("§7Достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + " §7было выполнено.");
					Levels.giveMoney(p, 689);
					for (Player all : Bukkit.getOnlinePlayers()) {
						Main.spawnFireWork(all);
						all.sendMessage("§7Игрок §e" + p.getName() + "§7 выполнил достижение: " + e.getCurrentItem().getItemMeta().getDisplayName() + "§7, поздравим его!");
					}
				} else if (b_2) {
					p.sendMessage("§cВы уже выполнили задание.");
					p.closeInventory();
					p.updateInventory();
				} 
			}
			
			
			
		}
		
		
		// The character info menu is recognised through the clicked inventory, and the null test
		// covers clicks outside any window. Every click in it is cancelled, and the arrow returns
		// to the main menu.
		if (e.getClickedInventory() != null && e.getClickedInventory().getName().equals("§a#infos")) {
			e.setCancelled(true);
			if (e.getCurrentItem().getType() == Material.ARROW) {
				p.closeInventory();
				showMainMenu(p);
			}
		}          

		// Number-key swaps and shift-left moves are refused in all three titles, and the menu is
		// closed. This check runs after the tasks and info handling, so a shift-click on a task
		// item still pays its reward before the menu closes.
		if (((e.getClick() == ClickType.NUMBER_KEY) || (e.getClick() == ClickType.SHIFT_LEFT)) && Arrays.asList("§4§lVIPERCRAFT", "§a#infos", "§a#tasks").contains(e.getInventory().getName())) {
			e.setCancelled(true);
			p.closeInventory();
			p.updateInventory();
		} else {         
			// The main, information, help and donate menus all share this title, so this one
			// branch routes clicks for all of them by item type and name. Items whose names match
			// nothing here, such as the donate goods, are only cancelled.
			if (e.getInventory().getName().equals("§4§lVIPERCRAFT")) {
				e.setCancelled(true);
				if (e.getCurrentItem() == null)
					return;
				// The main menu holds no arrow, so this case only arises in the sub-menus that
				// share its title, and it leads back to the main menu.
				if (e.getCurrentItem().getType() == Material.ARROW)
					showMainMenu(p); 
				// The names compared here are the translated forms of the "&" names given in the
				// show methods; for example, "&aМагазин" becomes "§aМагазин".
				if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§5Информация о персонаже")))
					showPInfoMenu(p); 
				// Teleport buttons run a command as the player, so that command's own permission
				// checks and behaviour apply.
				if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aМагазин")))
					Bukkit.dispatchCommand(p, "warp shop"); 
				if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aКазино")))
					Bukkit.dispatchCommand(p, "warp casino"); 
				if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aСпавн")))
					Bukkit.dispatchCommand(p, "spawn"); 
				if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aШахты")))
					MenuUtils.showMinesMenu(p); 
				if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aБазы")))
					Bukkit.dispatchCommand(p, "base"); 
				if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aСтаты")))
					MenuUtils.showStatsMenu(p); 
				if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aИнформация")))
					showMainInformationMenu(p); 
				if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aПомощь")))
					showHelpMenu(p); 
				if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aДонат")))
					showDonateMenu(p); 
				if (e.getCurrentItem().hasItemMeta() && (e.getCurrentItem().getItemMeta().getDisplayName().equals("§aЗадания")))
					showTasksMenu(p); 
			} 
		} 
	}

	/**
	 * The holder is the player here, while the sub-menus pass null; the listener never reads the
	 * holder, only the title. The 54 slots form six rows of nine, so slot 22 is the centre of the
	 * third row and slot 53 is the last corner.
	 */
	public static void showMainMenu(Player p) {

		Inventory main = Bukkit.createInventory(p, 54, "§4§lVIPERCRAFT");

		main.setItem(4, createCustomItem(Material.SKULL_ITEM, "&5Информация о персонаже", 1, new String[] { "§7Тут Вы можете узнать информацию", "§7о своем персонаже." }));


		main.setItem(20, createCustomItem(Material.GOLD_INGOT, "&aМагазин", 1, new String[] { "§7Нажмите, чтобы телепортироваться", "§7в магазин, где Вы сможете купить", "§7разные вещи." }));

		main.setItem(22, createCustomItem(Material.EMPTY_MAP, "&aЗадания", 1, new String[] { "§7Нажмите, чтобы открыть страницу", "§7с заданиями, за выполнение которых", "§7Вы получите награду." }));

		main.setItem(24, createCustomItem(Material.GOLD_NUGGET, "&aКазино", 1, new String[] { "§7Нажмите, чтобы телепортироваться", "§7в казино, где Вы сможете поиграть", "§7в автоматы." }));

		main.setItem(28, createCustomItem(Material.ENDER_PEARL, "&aСпавн", 1, new String[] { "§7Нажмите, чтобы телепортироваться", "§7на спавн." }));

		main.setItem(34, createCustomItem(Material.DIAMOND_PICKAXE, "&aШахты", 1, new String[] { "§7Нажмите, чтобы открыть ", "§7список шахт." }));

		main.setItem(39, createCustomItem(Material.IRON_AXE, "&aБазы", 1, new String[] { "§7Нажмите, чтобы телепортироваться", "§7на базу вашей фракции.", "§7Тут Вы сможете сражаться с врагами." }));

		// Data value 3 selects the player-head variant of SKULL_ITEM. The skull at slot 4 goes
		// through the other overload and keeps the default variant.
		main.setItem(41, createCustomItem(Material.SKULL_ITEM, "&aСтаты", 1, new String[] { "§7Нажмите, чтобы открыть", "§7меню прокачки ваших умений", "§7за небольшую плату." }, ((short) 3)));

		main.setItem(53, createCustomItem(Material.PAPER, "&aИнформация", 1, new String[] { "§7Нажмите, чтобы открыть", "§7страницу с информацией", "§7об этом режиме." }));

		p.openInventory(main);
	}

	public static void showPInfoMenu(Player p) {
		// The title "§a#infos" is what onMenuUse tests on the clicked inventory to handle the back
		// arrow.
		Inventory PInformation = Bukkit.createInventory(null, 54, "§a#infos");
		// The lore is built once when the menu opens and does not update while it stays open.
		// DecimalFormat("#.#") keeps at most one decimal and drops a trailing zero, so 12.0 shows
		// as 12 and 12.37 as 12.4.
		PInformation.setItem(4, createCustomItem(Material.SKULL_ITEM, "&a&lМобы", 1, new String[] { "§f§lБаланс: §a§l" + Main.econ.getBalance(p), "§f§lУбийства: §a§l" + Levels.getKills(p),
				"§f§lСмерти: §a§l" + Levels.getDeaths(p), "§f§lОпыт работ: §a§l" + new DecimalFormat("#.#").format(Levels.work.get(p.getName())), "§f§lУбито крыс: §a§l" + Levels.rats.get(p.getName()),
				"§f§lУбито зомби: §a§l" + Levels.zombies.get(p.getName()) }, (short) 3));

		// Per-block counts come from blocksConfig under "<name>.<MATERIAL>", and getInt gives 0
		// for a missing key. These names carry no colour code, so they show in the client's
		// default style.
		PInformation.setItem(19, createCustomItem(Material.STONE, "Камень", 1, new String[] { "§f§lВскопано: §a§l" + Main.instance.blocksConfig.getInt(p.getName() + ".STONE") }));
		PInformation.setItem(20, createCustomItem(Material.LOG, "Дуб", 1, new String[] { "§f§lВскопано: §a§l" + Main.instance.blocksConfig.getInt(p.getName() + ".LOG") }));
		PInformation.setItem(21, createCustomItem(Material.LEAVES, "Дубовые листья", 1, new String[] { "§f§lВскопано: §a§l" + Main.instance.blocksConfig.getInt(p.getName() + ".LEAVES") }));
		PInformation.setItem(22, createCustomItem(Material.DIRT, "Земля", 1, new String[] { "§f§lВскопано: §a§l" + Main.instance.blocksConfig.getInt(p.getName() + ".DIRT") }));
		PInformation.setItem(23, createCustomItem(Material.GRAVEL, "Гравий", 1, new String[] { "§f§lВскопано: §a§l" + Main.instance.blocksConfig.getInt(p.getName() + ".GRAVEL") }));
		PInformation.setItem(24, createCustomItem(Material.SAND, "Песок", 1, new String[] { "§f§lВскопано: §a§l" + Main.instance.blocksConfig.getInt(p.getName() + ".SAND") }));
		PInformation.setItem(25, createCustomItem(Material.IRON_ORE, "Железная руда", 1, new String[] { "§f§lВскопано: §a§l" + Main.instance.blocksConfig.getInt(p.getName() + ".IRON_ORE") }));
		PInformation.setItem(29, createCustomItem(Material.WEB, "Паутина", 1, new String[] { "§f§lВскопано: §a§l" + Main.instance.blocksConfig.getInt(p.getName() + ".WEB") }));
		PInformation.setItem(30, createCustomItem(Material.NETHERRACK, "Адский камень", 1, new String[] { "§f§lВскопано: §a§l" + Main.instance.blocksConfig.getInt(p.getName() + ".NETHERRACK") }));
		PInformation.setItem(31, createCustomItem(Material.GOLD_BLOCK, "Золотой блок", 1, new String[] { "§f§lВскопано: §a§l" + Main.instance.blocksConfig.getInt(p.getName() + ".GOLD_BLOCK") }));
		PInformation.setItem(32, createCustomItem(Material.MELON_BLOCK, "Арбуз", 1, new String[] { "§f§lВскопано: §a§l" + Main.instance.blocksConfig.getInt(p.getName() + ".MELON_BLOCK") }));

		// A click on this arrow is handled in the "#infos" branch, which reopens the main menu.
		PInformation.setItem(49, createCustomItem(Material.ARROW, "&c&lНазад", 1, new String[] { "§7Вернуться в главное меню." }));

		p.openInventory(PInformation);
	}

	public static void showTasksMenu(Player p) {
		
		// Reads the same "tasks.*" flags and counters as onMenuUse, but only to draw status and
		// progress; nothing is written here. The explicit false default matches what the
		// one-argument getBoolean returns.
		boolean mt = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.melon", false);
		boolean pt = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.poof", false);
		boolean ft = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.fish", false);
		boolean rt = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.rats", false);
		boolean b_1 = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.blocks-1", false);

		
		boolean b_2 = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.blocks-2", false);
		boolean kt = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.kills", false);
		
		
		boolean boss = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.boss", false);
		boolean work = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.work", false);
		boolean vt = Main.instance.levelsConfig.getBoolean(p.getName() + ".tasks.vault", false);
		
		int melon = Levels.melon.get(p.getName());
		int poof = Levels.poof.get(p.getName());
		int fish = Levels.fish.get(p.getName());
		int rats = Levels.rats.get(p.getName());
		int blocks = Levels.blocks.get(p.getName());
		int kills = Levels.kills.get(p.getName());
		int spiderboss = Levels.bspider.get(p.getName());
		double wexp = Levels.work.get(p.getName());
		boolean vault = Main.instance.levelsConfig.getBoolean(p.getName() + ".vault");
		
		// One barrier stack fills slots 31 to 34 as placeholders. It has empty lore and a name no
		// handler matches, so a click on it is only cancelled.
		ItemStack soon = createCustomItem(Material.BARRIER, "&cСкоро...", 1, new String[0]);
		
		

		// The title must stay "§a#tasks", because onMenuUse compares it, ignoring case, to route
		// task clicks.
		Inventory menu = Bukkit.createInventory(null, 54, "§a#tasks");

		// The first lore line shows the paid flag. The second turns green once the goal is reached
		// and is red before that; for example, 20 melons shows a red "20 / 32". The melon test is
		// written as < 32 with the branches swapped, which gives the same colours as >= 32 in the
		// other items.
		menu.setItem(19, createCustomItem(Material.MELON_BLOCK, "&aСобрать 32 арбуза", 1,
				new String[] { mt ? "§2Выполнено" : "§cНе выполнено", (melon < 32) ? ("§bНайдено арбузов: §c" + melon + " / 32") : ("§bНайдено арбузов: §2" + melon + " / 32") }));

		menu.setItem(20, createCustomItem(Material.INK_SACK, "&aСобрать 64 отходов коров", 1, 
				new String[] { pt ? "§2Выполнено" : "§cНе выполнено", (poof >= 64) ? ("§bНайдено: §2" + poof + " / 64") : ("§bНайдено: §c" + poof + " / 64") }));

		menu.setItem(21, createCustomItem(Material.RAW_FISH, "&aПоймать 24 рыбы", 1, 
				new String[] { ft ? "§2Выполнено" : "§cНе выполнено", (fish >= 24) ? ("§bРыб поймано: §2" + fish + " / 24") : ("§bРыб поймано: §c" + fish + " / 24") }));

		menu.setItem(22, createCustomItem(Material.ROTTEN_FLESH, "&aУбить 50 крыс", 1, 
				new String[] { rt ? "§2Выполнено" : "§cНе выполнено", (rats >= 50) ? ("§bУбито крыс: §2" + rats + " / 50") : ("§bУбито крыс: §c" + rats + " / 50") }));
		
		// This name is written with "§" directly; translation leaves it unchanged, so it still
		// matches onMenuUse.
		menu.setItem(23, createCustomItem(Material.WOOD, "§aСломать 5000 блоков", 1, 
				new String[] { b_1 ? "§2Выполнено" : "§cНе выполнено", (blocks >= 5000) ? ("§bВскопано блоков: §2" + blocks + " / 5000") : ("§bВскопано блоков: §c" + blocks + " / 5000") }));
		menu.setItem(24, createCustomItem(Material.IRON_SWORD, "§aСделать 30 убийств", 1, 
				new String[] { kt ? "§2Выполнено" : "§cНе выполнено", (kills >= 30) ? ("§bУбийств: §2" + kills + " / 30") : ("§bУбийств: §c" + kills + " / 30") }));
		menu.setItem(25, createCustomItem(Material.SPIDER_EYE, "§aУбить паука", 1, 
				new String[] { boss ? "§2Выполнено" : "§cНе выполнено", (spiderboss >= 1) ? ("§bУбито пауков: §2" + spiderboss + " / 1") : ("§bУбито пауков: §c" + spiderboss + " / 1") }));
		// Below the goal the value is formatted with "#.#", so 150.37 shows as 150.4. At or above
		// the goal the raw double is printed, such as 200.0.
		menu.setItem(28, createCustomItem(Material.NOTE_BLOCK, "&aПолучить 200 опыта работ", 1, 
				new String[] { work ? "§2Выполнено" : "§cНе выполнено", (wexp >= 200) ? ("§bОпыт работ: §2" + wexp + " / 200") : ("§bОпыт работ: §c" + new DecimalFormat("#.#").format(wexp) + " / 200") }));
		// The basement line shows access from the ".vault" flag instead of a count.
		menu.setItem(29, createCustomItem(Material.BOOK, "&aОткрыть подвал", 1, 
				new String[] { vt ? "§2Выполнено" : "§cНе выполнено", vault ? "§bДоступ: §2Имеется" : "§bДоступ: §cНе имеется" }));
		menu.setItem(30, createCustomItem(Material.WOOD, "§aСломать 50000 блоков", 1, 
				new String[] { b_2 ? "§2Выполнено" : "§cНе выполнено", (blocks >= 50000) ? ("§bВскопано блоков: §2" + blocks + " / 50000") : ("§bВскопано блоков: §c" + blocks + " / 50000") }));
		
		// Adding the same stack to several slots is fine, because each slot is set separately and
		// none of them is ever changed afterwards.
		menu.setItem(31, soon);
		menu.setItem(32, soon);
		menu.setItem(33, soon);
		menu.setItem(34, soon);

		p.openInventory(menu);
	}

	/**
	 * Uses the main title, so its Help and Donate buttons and its back arrow are routed by the
	 * main branch of onMenuUse.
	 */
	public static void showMainInformationMenu(Player p) {
		Inventory information = Bukkit.createInventory(null, 54, "§4§lVIPERCRAFT");

		information.setItem(11, createCustomItem(Material.BOOK, "&aПомощь", 1, new String[] { "§7Нажмите, чтобы получить помощь", "§7по режиме Prison." }));

		information.setItem(15, createCustomItem(Material.BOOK, "&aДонат", 1, new String[] { "§7Нажмите, чтобы узнать про донат", "§7на режиме Prison." }));

		information.setItem(49, createCustomItem(Material.ARROW, "&c&lНазад", 1, new String[] { "§7Вернуться в главное меню." }));

		p.openInventory(information);
	}

	/**
	 * Holds text only. None of its item names are matched in onMenuUse, so clicks on them are
	 * cancelled and only the arrow does anything.
	 */
	public static void showHelpMenu(Player p) {
		Inventory help = Bukkit.createInventory(null, 54, "§4§lVIPERCRAFT");

		help.setItem(9, createCustomItem(Material.SKULL_ITEM, "&aУровни", 1, new String[] { "§7Чтобы увеличить уровень пропишите команду §e/level§7,", "§7каждый уровень добавляет +1 сердце, а каждый 5й уровень",
				"§7прибавляет +1 к урону." }));

		help.setItem(11, createCustomItem(Material.BANNER, "&aФракции", 1, new String[] { "§7Чтобы выбрать фракцию, Вам нужно получить 5й уровень и",
				"§7прописать команду §e/faction§7.", "§7Чтобы выйти с фракции напишите команду §e/fleave", "§7Стоимость: 1000$." }));

		help.setItem(13, createCustomItem(Material.GOLD_INGOT, "&aАукцион", 1, new String[] { "§7Чтобы открыть аукцион пропишите команду §6/ah§7,",
				"§7тут Вы сможете покупать и продавать вещи другим игрокам.", "§7Для продажи предмета введите команду /ah sell СТОИМОСТЬ,", "§7предметы, которые не были куплены в течении 48 часов",
						"§7будут возращены Вам." }));

		help.setItem(15, createCustomItem(Material.NOTE_BLOCK, "&aРаботы", 1, new String[] { "§7На режиме есть работы, за которые Вы будете",
				"§7получать $ и опыт работ, который нужен Вам", "§7для других возможностей." }));

		help.setItem(19, createCustomItem(Material.STONE_PICKAXE, "&aАпгрейды", 1, new String[] { "§7Вы можете улучшать свои предметы командой /upgrade." }));

		help.setItem(21, createCustomItem(Material.GHAST_TEAR, "&aКлючи", 1, new String[] { "§7При ломании блоков у Вас есть шанс получить ключ,", "§7которым Вы сможете открыть сундук.",
				"§7Из него можно получить броню, оружие, луки, бумагу и многое другое." }));

		help.setItem(23, createCustomItem(Material.PAPER, "&aПотребности", 1,

				new String[] { "§7На этом режиме кроме еды Вам нужно ходить в", "§7душ, туалет, а так же спать. Чтобы потребность",
						"§7в душе была реже, купите мыло.", "§7Чтобы после туалета не нужно было идти в душ,", "§7купите бумагу.", "§7Вы можете научиться ходить реже в душ и туалет,", "§7апнув эту статю на статистиках.",
										"§7А так же Вы можете купить отклюючение потребностей на сайте." }));

		help.setItem(49, createCustomItem(Material.ARROW, "&c&lНазад", 1, new String[] { "§7Вернуться в главное меню." }));

		p.openInventory(help);
	}

	/**
	 * Shows the goods and their prices for display only. No click on these items starts a purchase
	 * in this class, and the slots are spread across the grid rather than filled in order.
	 */
	public static void showDonateMenu(Player p) {
		Inventory menu = Bukkit.createInventory(null, 54, "§4§lVIPERCRAFT");

		menu.setItem(0, createCustomItem(Material.DIAMOND_SWORD, "&4Огненный меч", 1, new String[] { "§7Острота III", "§7Заговор огня I", "§0firesword_1", "§6Уровень 1", " ", "§7Стоимость: §a600р" }));

		menu.setItem(3, createCustomItem(Material.GHAST_TEAR, "&aШанс 2х получить ключ", 1, new String[] { "§7Время:§a 2 часа", " ", "§7Стоимость: §a100р", "  " }));

		menu.setItem(5, createCustomItem(Material.GOLDEN_APPLE, "&aМножитель $ +0.1x", 1, new String[] { "§7Время: §aНавсегда", " ", "§7Стоимость: §a150р" }));

		menu.setItem(8, createCustomItem(Material.PAPER, "&aОткл. потребностей", 1, new String[] { "§7Время: §aНавсегда", " ", "§7Стоимость:§a 250р" }));

		menu.setItem(28, createCustomItem(Material.GOLD_NUGGET, "&aVIP", 1, new String[] { "§7Множитель: §a1.1x $", " ", "§7Стоимость: §a49р" }));

		menu.setItem(29, createCustomItem(Material.GOLD_INGOT, "&cVIP+", 1, new String[] { "§7Множитель: §a1.2x $", " ", "§7Стоимость: §a79р" }));

		menu.setItem(34, createCustomItem(Material.IRON_ORE, "&2Premium", 1, new String[] { "§7Множитель: §a1.3x $", " ", "§7Стоимость: §a149р" }));

		menu.setItem(33, createCustomItem(Material.IRON_BLOCK, "&6Premium+", 1, new String[] { "§7Множитель: §a1.4x $", " ", "§7Стоимость: §a189р" }));

		menu.setItem(31, createCustomItem(Material.DIAMOND, "&e&nSPONSOR", 1, new String[] { "§7Множитель: §a2.0x $", " ", "§7Стоимость: §a279р" }));

		menu.setItem(13, createCustomItem(Material.DIAMOND_ORE, "&cEpic", 1, new String[] { "§7Множитель: §a2.5x $", " ", "§7Стоимость: §a489р" }));

		menu.setItem(36, createCustomItem(Material.POTION, "&aБустер блоков 2x", 1, new String[] { "§7Время: §a2 часа", " ", "§7Стоимость: §a100р" }));

		menu.setItem(39, createCustomItem(Material.GLOWSTONE_DUST, "&aАвтопродажа", 1, new String[] {

				"§7Время: §aНавсегда", "§7Включить/выключить автопродажу:", "§a/autosell toggle", " ", "§7Стоимость: §a200р" }));

		menu.setItem(41, createCustomItem(Material.GOLD_PICKAXE, "&aДоступ к шахтам", 1, new String[] { "§7Время:§a 24 часа", "§7Открывает доступ к шахтам на 4 уровня",
				"§7выше от вашего текущего уровня", " ", "§7Стоимость: §a120р" }));

		menu.setItem(49, createCustomItem(Material.ARROW, "&c&lНазад", 1, new String[] { "§7Вернуться в главное меню." }));

		p.openInventory(menu);
	}

	@SuppressWarnings("deprecation")
	public static ItemStack createCustomItem(Material material, String name, int amount, String[] lore) {
		ItemStack it = new ItemStack(material);
		ItemMeta m = it.getItemMeta();
		m.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		m.setLore(Arrays.asList(lore));
		it.setAmount(amount);
		it.setItemMeta(m);
		return it;
	}

	@SuppressWarnings("deprecation")
	public static ItemStack createCustomItem(Material material, String name, int amount, String[] lore, short data) {
		ItemStack it = new ItemStack(material, amount, data);
		ItemMeta m = it.getItemMeta();
		m.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		m.setLore(Arrays.asList(lore));
		it.setAmount(amount);
		it.setItemMeta(m);
		return it;
	}

}
