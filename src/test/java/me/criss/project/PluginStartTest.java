/*
 * Checks the plugin as the mocked server enables it from its plugin.yml: the published statics,
 * the default config, the economy lookup, the command executors and the exact set of registered
 * listener classes. The other tests follow a player's stats through join, block breaking, quit and
 * a restart, reading the saved values back from levels.yml on disk. They also show that the
 * console is refused by every command and that a new player starts at level 1 with no blocks.
 */
package me.criss.project;

import static me.criss.project.TestServer.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.io.File;
import java.util.stream.Collectors;

import me.criss.project.OtherMetods.DonateMenu;
import me.criss.project.OtherMetods.TaskEvents;
import me.criss.project.OtherMetods.Wood;
import me.criss.project.guard.BlocksGuard;
import me.criss.project.guard.CheatChecker;
import me.criss.project.guard.GuardEvents;
import me.criss.project.guard.PlayerListener;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.Test;

public class PluginStartTest {

	@Test
	public void theServerEnablesThePluginFromItsPluginYml() {
		assertSame(plugin, Main.instance);
		assertEquals("Vault", plugin.getDescription().getDepend().get(0));
		// saveDefaultConfig in onEnable must have written config.yml into the data folder.
		assertTrue(new File(plugin.getDataFolder(), "config.yml").isFile());
		assertEquals(17, Main.config.getInt("MaxLevel"));
		// The economy must be the very provider the services manager holds.
		assertSame(TestServer.server.getServicesManager().getRegistration(Economy.class).getProvider(), Main.econ);
		assertEquals(Levels.class, executor("level"));
		assertEquals(DonateMenu.class, executor("donate"));
		assertEquals(DonateMenu.class, executor("tasks"));
		assertEquals(CheatChecker.class, executor("guard"));
		// The sets must match exactly, so adding or removing a listener in onEnable means updating
		// this list.
		assertEquals(java.util.Set.of(Blocks.class, Mobs.class, EnderChestGUI.class, Levels.class, TaskEvents.class, Wood.class, DonateMenu.class,
				BlocksGuard.class, GuardEvents.class, PlayerListener.class),
				HandlerList.getRegisteredListeners(plugin).stream().map(l -> l.getListener().getClass()).collect(Collectors.toSet()));
	}

	private static Class<?> executor(String name) {
		return ((PluginCommand) plugin.getCommand(name)).getExecutor().getClass();
	}

	@Test
	public void joinLoadsTheStatsAndQuitSavesThem() throws Exception {
		plugin.levelsConfig.set("Joiner.level", 4);
		plugin.levelsConfig.set("Joiner.blocks", 120);
		Player p = join("Joiner");
		// Level 4 gives 18 + 2 * 4 = 26 max health, applied on join.
		verify(p).setMaxHealth(26);
		assertEquals(120, Levels.getBlocks(p));
		assertEquals(0, Levels.getPrestige(p));

		// One break moves blocks from 120 to 121, the value checked in the saved file.
		call(new BlockBreakEvent(TestServer.block(Material.STONE, 0, 1, 1, 1), p));
		// Quit must put the stats into levels.yml on disk, since the file is read below.
		call(new PlayerQuitEvent(p, ""));
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(plugin.levels);
		assertEquals(4, saved.getInt("Joiner.level"));
		assertEquals(121, saved.getInt("Joiner.blocks"));
		assertEquals(0, saved.getInt("Joiner.strenght"));
	}

	@Test
	public void playersOnlineAtAStopKeepTheirStatsAndAreLoadedAgain() throws Exception {
		Player p = join("Stayer");
		call(new BlockBreakEvent(TestServer.block(Material.STONE, 0, 5, 1, 1), p));
		// Stayer is online at the restart, so his count must be saved by the quit replay in
		// onDisable and loaded again by the join replay in onEnable.
		restart();
		assertEquals(1, YamlConfiguration.loadConfiguration(plugin.levels).getInt("Stayer.blocks"));
		assertEquals(1, Levels.getBlocks(p));
	}

	@Test
	public void commandsFromTheConsoleAreRefused() {
		ConsoleCommandSender console = mock(ConsoleCommandSender.class);
		when(console.getName()).thenReturn("CONSOLE");
		// Each of the three player commands refuses a non-player sender with the same message,
		// hence times(3).
		for (String command : new String[] { "level", "donate", "tasks" }) commands.dispatch(console, command);
		verify(console, times(3)).sendMessage("§cЭта команда Вам недоступна!");
		commands.dispatch(console, "guard add all");
		// guard answers the console with the same refusal it gives any sender other than
		// AdminAlpha.
		verify(console).sendMessage(Main.guard_prefix + "У вас недостаточно прав.");
	}

	@Test
	public void aNewPlayerStartsAtLevelOne() {
		Player p = join("Newcomer");
		verify(p).setMaxHealth(20);
		assertEquals(1, Levels.getLevel(p));
		assertEquals(0, Levels.getBlocks(p));
	}

	@Test
	public void blockBreakingCountsTotalsMelonsAndTypes() throws Exception {
		Player p = join("Miner");
		// Creative mode exempts these quick breaks from the speed check, so all three count.
		when(p.getGameMode()).thenReturn(GameMode.CREATIVE);
		call(new BlockBreakEvent(TestServer.block(Material.MELON_BLOCK, 0, 2, 1, 1), p));
		call(new BlockBreakEvent(TestServer.block(Material.IRON_ORE, 0, 3, 1, 1), p));
		call(new BlockBreakEvent(TestServer.block(Material.IRON_ORE, 0, 4, 1, 1), p));
		assertEquals(3, Levels.getBlocks(p));
		// Only the melon block adds to the melon count, and the per-type count is keyed by the
		// material name.
		assertEquals(1, Levels.getMelon(p));
		assertEquals(2, Blocks.getBlockBrokeAmount(p, "IRON_ORE"));
	}
}
