/*
 * Builds one Bukkit server for every test class in the same JVM; the static initializer runs on
 * first use of any member. Bukkit's real managers sit behind a Mockito mock: the plugin manager,
 * command map, services manager, scheduler, item factory and scoreboards. Tests add players with
 * player or join, which put them in online; getOnlinePlayers, getPlayer, getPlayerExact and
 * getOfflinePlayer all read that map. openInventory records into opened. Scheduled work runs only
 * when ticks advances the shared tick counter. Vault is enabled before Main, so its Economy and
 * Permission services are already registered when Main's onEnable runs.
 */
package me.criss.project;

import static org.mockito.Mockito.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.Vault;
import net.minecraft.server.v1_8_R3.DispenserRegistry;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.InventoryEnderChest;
import net.minecraft.server.v1_8_R3.PlayerInventory;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.PluginCommandYamlParser;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryCustom;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.v1_8_R3.scheduler.CraftScheduler;
import org.bukkit.craftbukkit.v1_8_R3.scoreboard.CraftScoreboard;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.SimpleServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scoreboard.ScoreboardManager;
import org.objenesis.ObjenesisStd;

/**
 * The Spigot 1.8.8 host for the tests, built once: the spigot jar's own plugin manager, command map,
 * services manager, scheduler, items, inventories and scoreboards, with the stand-in Vault and the plugin
 * enabled from their plugin.yml as the server enables them. Players, worlds and blocks, which only a
 * running server has, are mocks. An error that the server would only log fails the test.
 */
public class TestServer {

	// Server declares getOnlinePlayers() twice, by return type, and a mock of the interface may implement the other one
	public abstract static class Host implements Server {
		public Collection<? extends Player> getOnlinePlayers() {
			return online.values();
		}
	}

	/**
	 * Mocking the abstract Host keeps this one method real; every unstubbed Server method returns
	 * Mockito's default of null, zero or false.
	 */
	public static final Server server = mock(Host.class);
	public static final SimpleCommandMap commands = new SimpleCommandMap(server);
	/**
	 * No thread drives this scheduler: tasks run only inside mainThreadHeartbeat, called once in
	 * the initializer and then by ticks.
	 */
	public static final CraftScheduler scheduler = new CraftScheduler();
	/**
	 * Keyed by player name; a second player with the same name replaces the first.
	 */
	public static final Map<String, Player> online = new LinkedHashMap<>();
	/**
	 * The last inventory passed to each player's openInventory, by player name; a later call
	 * overwrites it.
	 */
	public static final Map<String, Inventory> opened = new HashMap<>();
	public static final World world = mock(World.class);
	public static final File folder;
	public static final Vault vault;
	public static final Main plugin;
	/**
	 * The heartbeat number: 0 for the initializer's heartbeat, raised by one before each heartbeat
	 * in ticks.
	 */
	private static int tick;

	static {
		try {
			DispenserRegistry.c();
			net.minecraft.server.v1_8_R3.Enchantment.getByName(""); // registers the Bukkit enchantments
			Logger log = Logger.getLogger("TestServer");
			// SimplePluginManager catches an exception thrown by a listener and logs it at SEVERE.
			// The throw happens inside that logging call, so it escapes the plugin manager and
			// reaches the test through call(). Lower levels are ignored.
			log.addHandler(new Handler() {
				public void publish(LogRecord record) {
					if (record.getLevel() == Level.SEVERE) throw new AssertionError(record.getMessage(), record.getThrown());
				}
				public void flush() {}
				public void close() {}
			});
			// Plugin loggers have the server logger as their parent, so their SEVERE records also
			// reach the handler above.
			when(server.getLogger()).thenReturn(log);
			when(server.getPluginManager()).thenReturn(new SimplePluginManager(server, commands));
			when(server.getServicesManager()).thenReturn(new SimpleServicesManager());
			when(server.getScheduler()).thenReturn(scheduler);
			when(server.getItemFactory()).thenReturn(CraftItemFactory.instance());
			// getArgument is generic, so the slot count needs an explicit cast to int before the
			// constructor can be chosen.
			when(server.createInventory(any(), anyInt(), anyString())).thenAnswer(i -> new CraftInventoryCustom(i.getArgument(0), (int) i.getArgument(1), i.getArgument(2)));
			doCallRealMethod().when(server).getOnlinePlayers();
			when(server.getPlayer(anyString())).thenAnswer(i -> online.get(i.getArgument(0)));
			when(server.getPlayerExact(anyString())).thenAnswer(i -> online.get(i.getArgument(0)));
			// findFirst().get() throws NoSuchElementException when no online player has the UUID.
			when(server.getOfflinePlayer(any(UUID.class))).thenAnswer(i -> online.values().stream().filter(p -> p.getUniqueId().equals(i.getArgument(0))).findFirst().get());
			when(server.getPluginCommand(anyString())).thenAnswer(i -> commands.getCommand(i.getArgument(0)));
			// Only the name "world" is stubbed; any other name returns null.
			when(server.getWorld("world")).thenReturn(world);
			when(world.getName()).thenReturn("world");
			// The constructor is not public, so it is reached by reflection.
			Constructor<CraftScoreboard> board = CraftScoreboard.class.getDeclaredConstructor(net.minecraft.server.v1_8_R3.Scoreboard.class);
			board.setAccessible(true);
			ScoreboardManager boards = mock(ScoreboardManager.class);
			// Each call wraps a fresh Minecraft scoreboard, so boards never share teams or
			// objectives.
			when(boards.getNewScoreboard()).thenAnswer(i -> board.newInstance(new net.minecraft.server.v1_8_R3.Scoreboard()));
			when(server.getScoreboardManager()).thenReturn(boards);
			// Bukkit accepts a server only once per JVM; this static block runs once, so it calls
			// setServer once.
			Bukkit.setServer(server);
			// Heartbeat 0 comes before any plugin schedules work, so the first ticks(1) runs tasks
			// due at tick 1.
			scheduler.mainThreadHeartbeat(tick);

			folder = Files.createTempDirectory("plugins").toFile();
			vault = enable(Vault.class, new PluginDescriptionFile("Vault", "1.0", Vault.class.getName()));
			// Name, version, main class and commands come from the plugin's own plugin.yml on the
			// test classpath.
			plugin = enable(Main.class, new PluginDescriptionFile(Main.class.getResourceAsStream("/plugin.yml")));
		} catch (Exception e) {
			// If this throws, the class stays unusable; later uses in the same JVM fail with
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	// What the server's JavaPluginLoader and CraftServer do for a plugin, without its jar class loader
	private static <T extends JavaPlugin> T enable(Class<T> type, PluginDescriptionFile description) throws Exception {
		// Objenesis skips the JavaPlugin constructor, which rejects a class that a plugin class
		// loader did not load.
		T instance = new ObjenesisStd().newInstance(type);
		Method init = JavaPlugin.class.getDeclaredMethod("init", PluginLoader.class, Server.class, PluginDescriptionFile.class, File.class, File.class, ClassLoader.class);
		init.setAccessible(true);
		// The data folder is folder/<name>; the .jar file is only recorded and is never created.
		init.invoke(instance, new JavaPluginLoader(server), server, description, new File(folder, description.getName()), new File(folder, description.getName() + ".jar"), type.getClassLoader());
		// The plugin name is the fallback prefix, so a command also answers as <name>:<command>.
		commands.registerAll(description.getName(), PluginCommandYamlParser.parse(instance));
		// With enabled set to true, setEnabled runs onEnable, which registers listeners and
		// services.
		setEnabled(instance, true);
		return instance;
	}

	/**
	 * JavaPlugin.setEnabled is not public; it calls onEnable or onDisable only when the state
	 * actually changes.
	 */
	public static void setEnabled(JavaPlugin instance, boolean enabled) throws Exception {
		Method setEnabled = JavaPlugin.class.getDeclaredMethod("setEnabled", boolean.class);
		setEnabled.setAccessible(true);
		setEnabled.invoke(instance, enabled);
	}

	// A stop and a new start, or a reload: new classes keep no ender chests in memory
	public static void restart() throws Exception {
		setEnabled(plugin, false);
		// Without this, the second onEnable would register each listener again and every event
		// would be handled twice.
		HandlerList.unregisterAll(plugin);
		// This runs while the plugin is disabled, so the next onEnable starts with no ender chests
		// held in memory.
		EnderChestGUI.chest.clear();
		setEnabled(plugin, true);
	}

	/**
	 * Returns the same event so a test can read isCancelled or other results in one expression.
	 */
	public static <T extends Event> T call(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	// Runs the scheduler's tasks due in the next ticks
	public static void ticks(int count) {
		// The pre-increment gives each heartbeat a new tick number; ticks(0) runs nothing.
		for (int i = 0; i < count; i++) scheduler.mainThreadHeartbeat(++tick);
	}

	// A player online in the survival mode who digs with a bare hand
	public static CraftPlayer player(String name) {
		// A mock, so any method not stubbed below returns null, zero or false.
		CraftPlayer p = mock(CraftPlayer.class);
		EntityPlayer handle = mock(EntityPlayer.class);
		PermissibleBase permissions = new PermissibleBase(null);
		when(p.getName()).thenReturn(name);
		when(p.getUniqueId()).thenReturn(UUID.nameUUIDFromBytes(name.getBytes()));
		when(p.isOnline()).thenReturn(true);
		when(p.getHandle()).thenReturn(handle);
		when(handle.a(any(net.minecraft.server.v1_8_R3.Block.class))).thenReturn(1F);
		when(handle.b(any(net.minecraft.server.v1_8_R3.Block.class))).thenReturn(true);
		// A real inventory on the mocked handle, so items the plugin adds or removes stay in it.
		CraftInventoryPlayer inventory = new CraftInventoryPlayer(new PlayerInventory(handle));
		when(p.getServer()).thenReturn(server);
		when(p.getInventory()).thenReturn(inventory);
		// An answer, not a fixed value, so a change to the held item is seen on the next call.
		when(p.getItemInHand()).thenAnswer(i -> inventory.getItemInHand());
		when(p.getEnderChest()).thenReturn(new CraftInventory(new InventoryEnderChest()));
		when(p.getWorld()).thenReturn(world);
		when(p.getLocation()).thenReturn(new Location(world, 0, 64, 0));
		when(p.getGameMode()).thenReturn(GameMode.SURVIVAL);
		// Both permission methods go to the same PermissibleBase. A grant added through
		// addAttachment, such as Vault's playerAdd, is then visible to hasPermission.
		when(p.hasPermission(anyString())).thenAnswer(i -> permissions.hasPermission((String) i.getArgument(0)));
		when(p.addAttachment(any(Plugin.class), anyString(), anyBoolean())).thenAnswer(i -> permissions.addAttachment(i.getArgument(0), i.getArgument(1), i.getArgument(2)));
		// Nothing is shown to anyone; the test reads opened to see what would have been displayed.
		doAnswer(i -> {
			opened.put(name, i.getArgument(0));
			return null;
		}).when(p).openInventory(any(Inventory.class));
		online.put(name, p);
		return p;
	}

	public static CraftPlayer join(String name) {
		CraftPlayer p = player(name);
		// Listeners see the join, including Vault's onJoin, which attaches the player's stored
		// permissions again.
		call(new PlayerJoinEvent(p, ""));
		return p;
	}

	public static void deposit(Player p, double money) {
		// Uses the plugin's own economy field, so the balance changes as it does when the plugin
		// pays.
		Main.econ.depositPlayer(p, money);
	}

	// A block of the world whose type and data the plugin may change
	public static Block block(Material type, int data, int x, int y, int z) {
		Block b = mock(Block.class);
		// Lambdas cannot reassign captured locals, so the type and data live in one-element arrays
		// that setType and setData overwrite.
		Material[] types = { type };
		byte[] datas = { (byte) data };
		when(b.getType()).thenAnswer(i -> types[0]);
		// Derived from the current type, so it follows a setType.
		when(b.getTypeId()).thenAnswer(i -> types[0].getId());
		when(b.getData()).thenAnswer(i -> datas[0]);
		doAnswer(i -> types[0] = i.getArgument(0)).when(b).setType(any(Material.class));
		doAnswer(i -> datas[0] = i.getArgument(0)).when(b).setData(anyByte());
		when(b.getLocation()).thenReturn(new Location(world, x, y, z));
		when(b.getX()).thenReturn(x);
		when(b.getY()).thenReturn(y);
		when(b.getZ()).thenReturn(z);
		when(b.getWorld()).thenReturn(world);
		return b;
	}

	public static InventoryClickEvent click(Player p, Inventory top, int slot) {
		// A plain left click that picks up the whole stack from a container slot of the top
		// inventory.
		return call(new InventoryClickEvent(view(p, top), SlotType.CONTAINER, slot, ClickType.LEFT, InventoryAction.PICKUP_ALL));
	}

	/**
	 * Only the four abstract methods of InventoryView are supplied; the rest use InventoryView's
	 * own code over these.
	 */
	public static InventoryView view(Player p, Inventory top) {
		return new InventoryView() {
			public Inventory getTopInventory() {
				return top;
			}
			public Inventory getBottomInventory() {
				return p.getInventory();
			}
			public HumanEntity getPlayer() {
				return p;
			}
			public InventoryType getType() {
				return top.getType();
			}
		};
	}
}
