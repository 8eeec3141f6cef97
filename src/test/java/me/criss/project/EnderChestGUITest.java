/*
 * Drives the ender-chest replacement through real events on the mocked server. Right-clicking an
 * ender chest must be cancelled and must open a 36-slot GUI. Closing the GUI stores its contents,
 * and the last row holds glass panes for slots not yet bought. Clicking a pane charges the
 * configured price through the economy and grants a prison.enderchest.slot permission. The helper
 * takes the opened inventory out of TestServer.opened, so each call needs a fresh opening.
 */
package me.criss.project;

import static me.criss.project.TestServer.*;
import static org.junit.Assert.*;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class EnderChestGUITest {

	private static Inventory openEnderChest(Player p) {
		PlayerInteractEvent e = call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, null, block(Material.ENDER_CHEST, 0, 7, 64, 7), BlockFace.UP));
		// The vanilla chest must not open as well, so the interaction has to come back cancelled.
		assertTrue(e.isCancelled());
		// remove rather than get, so the next call can only return an inventory opened after it.
		return opened.remove(p.getName());
	}

	@Test
	public void theEnderChestOpensTheGuiThatKeepsItsContents() {
		Player p = join("Keeper");
		Inventory gui = openEnderChest(p);
		assertEquals("§5Эндер-сундук", gui.getName());
		assertEquals(36, gui.getSize());
		gui.setItem(0, new ItemStack(Material.DIAMOND, 3));
		call(new InventoryCloseEvent(view(p, gui)));

		Inventory again = openEnderChest(p);
		assertEquals(new ItemStack(Material.DIAMOND, 3), again.getItem(0));
		// Slot 27 is the first of the last row, slots 27 to 35, and it stays locked even though
		// the rows above hold an item.
		assertEquals(Material.STAINED_GLASS_PANE, again.getItem(27).getType());
		assertEquals("§cСлот не куплен", again.getItem(35).getItemMeta().getDisplayName());
	}

	@Test
	public void theFirstOpeningLocksTheLastRow() {
		assertEquals(Material.STAINED_GLASS_PANE, openEnderChest(join("Newbie")).getItem(27).getType());
	}

	@Test
	public void aFullInventoryStillShowsTheStoredContents() {
		Player p = join("Packed");
		// The stored contents are put in directly; a full player inventory must not keep them out
		// of the GUI.
		EnderChestGUI.chest.put("Packed", new ItemStack[] { new ItemStack(Material.DIAMOND, 4) });
		for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(Material.STONE, 64));
		assertEquals(new ItemStack(Material.DIAMOND, 4), openEnderChest(p).getItem(0));
	}

	@Test
	public void theContentsOutliveARestart() throws Exception {
		Player p = join("Hoarder");
		Inventory gui = openEnderChest(p);
		gui.setItem(0, new ItemStack(Material.DIAMOND, 5));
		call(new InventoryCloseEvent(view(p, gui)));
		restart();
		assertEquals(new ItemStack(Material.DIAMOND, 5), openEnderChest(p).getItem(0));
	}

	// the server closes the GUI, as the click asks, before the slot is bought; slot 40 is an empty one of the player
	@Test
	public void clickingAPaneBuysThatSlotAtItsPriceAndUnlocksIt() {
		Player p = join("Buyer");
		deposit(p, 1000);
		Inventory gui = openEnderChest(p);
		call(new InventoryCloseEvent(view(p, gui)));
		click(p, gui, 40);
		// The price is 250 only for the click on pane 30 and is set back at once. The balance
		// check then shows that 1000 - 250 = 750 was charged at the price in force when clicking.
		Main.config.set("enderchestgui-item-price", 250);
		assertTrue(click(p, gui, 30).isCancelled());
		Main.config.set("enderchestgui-item-price", 100);
		assertEquals(750, Main.econ.getBalance(p), 0);
		// Pane 30 is the fourth of the last row (30 - 27 = 3), hence slot.3, while slot.0 stays
		// unbought.
		assertTrue(p.hasPermission("prison.enderchest.slot.3"));
		assertFalse(p.hasPermission("prison.enderchest.slot.0"));
		Inventory again = openEnderChest(p);
		// The bought slot now opens empty, while unbought panes such as 27 remain.
		assertNull(again.getItem(30));
		assertEquals(Material.STAINED_GLASS_PANE, again.getItem(27).getType());
	}

	@Test
	public void aPaneIsNotSoldWithoutTheMoney() {
		Player p = join("Broke");
		// 99 is one short of the price of 100, so neither the balance nor the permissions may
		// change.
		deposit(p, 99);
		click(p, openEnderChest(p), 30);
		assertEquals(99, Main.econ.getBalance(p), 0);
		assertFalse(p.hasPermission("prison.enderchest.slot.0"));
	}
}
