/*
 * Walks through the menus opened by the book item and by the donate and tasks commands, checking
 * titles, item names and where each clicked slot leads. A click either opens another inventory,
 * looked up afterwards in TestServer.opened, or makes the server run a command for the player. The
 * task test also checks the reward. A met task pays once, is announced to every online player and
 * is celebrated with fireworks, and its flag is stored in levelsConfig.
 */
package me.criss.project;

import static me.criss.project.TestServer.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import me.criss.project.OtherMetods.DonateMenu;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.meta.FireworkMeta;
import org.junit.Test;

public class MenusTest {

	/**
	 * Returns whatever the player has open after the click, either a new menu or the one already
	 * open.
	 */
	private static Inventory clickOpens(Player p, Inventory menu, int slot) {
		click(p, menu, slot);
		return opened.get(p.getName());
	}

	private static String name(Inventory menu, int slot) {
		return menu.getItem(slot).getItemMeta().getDisplayName();
	}

	@Test
	public void theBookOpensTheMainMenuWhoseItemsLeadOn() {
		Player p = join("Reader");
		p.getInventory().setItemInHand(DonateMenu.createCustomItem(Material.BOOK, "&4&lVIPERCRAFT", 1, new String[0]));
		// Right-clicking air with the named book opens the main menu; the clicked block is null
		// because no block was hit.
		call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, p.getItemInHand(), null, BlockFace.SELF));
		Inventory main = opened.get("Reader");
		assertEquals("§4§lVIPERCRAFT", main.getName());
		Inventory info = clickOpens(p, main, 4);
		assertEquals("§a#infos", info.getName());
		// Slot 49 leads back to a menu with the main menu's items. Contents are compared because
		// it can be a new inventory.
		assertEquals(main.getContents(), clickOpens(p, info, 49).getContents());
		assertEquals("§a#tasks", clickOpens(p, main, 22).getName());
		Inventory mines = clickOpens(p, main, 34);
		assertEquals("§aШахта 1", name(mines, 0));
		assertEquals("§cШахта 2", name(mines, 1));
		assertEquals("§7Уровень: §a0", clickOpens(p, main, 41).getItem(20).getItemMeta().getLore().get(0));
		Inventory information = clickOpens(p, main, 53);
		assertEquals("§aУровни", name(clickOpens(p, information, 11), 9));
		assertEquals("§aДоступ к шахтам", name(clickOpens(p, information, 15), 41));
		assertEquals(main.getContents(), clickOpens(p, mines, 49).getContents());
		// Four of these clicks run the four commands verified next; verify does not tie a command
		// to a slot.
		for (int slot : new int[] { 20, 24, 28, 39, 60 }) click(p, main, slot);
		for (String command : new String[] { "warp shop", "warp casino", "spawn", "base" }) verify(server).dispatchCommand(p, command);
	}

	@Test
	public void donateAndTasksOpenTheirMenus() {
		Player p = join("Shopper");
		// The melon count goes straight into the static map that the tasks menu reads.
		Levels.melon.put("Shopper", 7);
		commands.dispatch(p, "donate");
		assertEquals("§4Огненный меч", name(opened.get("Shopper"), 0));
		commands.dispatch(p, "tasks");
		assertEquals("§bНайдено арбузов: §c7 / 32", opened.get("Shopper").getItem(19).getItemMeta().getLore().get(1));
	}

	@Test
	public void shiftClicksInOtherInventoriesAreLeftAlone() {
		Player p = join("Stacker");
		Inventory chest = server.createInventory(null, 27, "Chest");
		// A shift-click moving items out of an ordinary chest must not be cancelled by the menu
		// listeners.
		assertFalse(call(new InventoryClickEvent(view(p, chest), SlotType.CONTAINER, 0, ClickType.SHIFT_LEFT, InventoryAction.MOVE_TO_OTHER_INVENTORY)).isCancelled());
	}

	@Test
	public void aMetTaskPaysOnceAndIsCelebrated() {
		Player witness = join("Witness");
		Firework firework = mock(Firework.class);
		FireworkMeta meta = (FireworkMeta) server.getItemFactory().getItemMeta(Material.FIREWORK);
		when(firework.getFireworkMeta()).thenReturn(meta);
		// Every firework spawned in the shared world is a mock with real meta, so
		// Main.spawnFireWork can set its effect.
		when(world.spawn(any(Location.class), eq(Firework.class))).thenReturn(firework);
		Player p = join("Achiever");
		Levels.melon.put("Achiever", 32);
		commands.dispatch(p, "tasks");
		Inventory tasks = opened.get("Achiever");
		// Slot 60 must do nothing, and the task in slot 20, not met here, must leave its poof flag
		// false.
		click(p, tasks, 60);
		click(p, tasks, 20);
		assertFalse(plugin.levelsConfig.getBoolean("Achiever.tasks.poof"));
		click(p, tasks, 19);
		verify(p).sendMessage("§7Достижение: §aСобрать 32 арбуза §7было выполнено.");
		verify(witness).sendMessage("§7Игрок §eAchiever§7 выполнил достижение: §aСобрать 32 арбуза§7, поздравим его!");
		// The celebration spawns fireworks at least twice in the shared world.
		verify(world, atLeast(2)).spawn(any(Location.class), eq(Firework.class));
		assertTrue(plugin.levelsConfig.getBoolean("Achiever.tasks.melon"));
		click(p, tasks, 19);
		verify(p).sendMessage("§cВы уже выполнили задание.");
		// The second click is refused, so the balance holds the single reward of 10.
		assertEquals(10, Main.econ.getBalance(p), 0);
	}
}
