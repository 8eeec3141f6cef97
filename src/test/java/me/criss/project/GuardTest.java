/*
 * Exercises the guard features: the guard command that holds players for a cheat check, the
 * building restriction, and the check on blocks broken too quickly. Only AdminAlpha may run "guard
 * add", either for one name or for all online players. While a player is held, his moves, commands
 * and chat are cancelled until he types the code. A second block broken straight after the first
 * is taken back unless an exemption applies. Main.guardList is shared, so the test that adds
 * everyone clears it at the end.
 */
package me.criss.project;

import static me.criss.project.TestServer.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.util.HashSet;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class GuardTest {

	private static AsyncPlayerChatEvent say(Player p, String message) {
		// The true flag marks the event as asynchronous, as real chat events are; the recipient
		// set starts empty.
		return call(new AsyncPlayerChatEvent(true, p, message, new HashSet<Player>()));
	}

	@Test
	public void aCheckedPlayerIsFrozenUntilHeTypesTheCode() {
		Player admin = join("AdminAlpha");
		Player suspect = join("Suspect");
		commands.dispatch(admin, "guard add Suspect");
		verify(admin).sendMessage(Main.guard_prefix + "Игрок Suspect был добавлен в проверку.");
		assertTrue(call(new PlayerMoveEvent(suspect, suspect.getLocation(), suspect.getLocation().add(1, 0, 0))).isCancelled());
		assertTrue(call(new PlayerCommandPreprocessEvent(suspect, "/spawn")).isCancelled());
		assertTrue(say(suspect, "hi").isCancelled());
		// Exactly two of the three blocked actions send the reminder.
		verify(suspect, times(2)).sendMessage(Main.guard_prefix + "Проверка на читы! Введите §e.123§4 для того, чтобы пройти проверку на читы.");
		// The correct code is cancelled as well, so it never shows in chat, and it releases the
		// player.
		assertTrue(say(suspect, ".123").isCancelled());
		verify(suspect).sendMessage(Main.guard_prefix + "§aВы прошли проверку на читы.");
		assertFalse(say(suspect, "hi").isCancelled());
		assertFalse(call(new PlayerCommandPreprocessEvent(suspect, "/spawn")).isCancelled());
	}

	@Test
	public void onlyAdminAlphaChecksAndAllChecksEveryone() {
		Player other = join("AdminBravo");
		commands.dispatch(other, "guard add all");
		verify(other).sendMessage(Main.guard_prefix + "У вас недостаточно прав.");
		// The refused command must leave the list untouched.
		assertTrue(Main.guardList.isEmpty());
		commands.dispatch(join("AdminAlpha"), "guard add all");
		// containsAll rather than equals, because the list is checked against the shared online
		// map, which still holds players from earlier tests.
		assertTrue(Main.guardList.containsAll(TestServer.online.values()));
		// Cleared so these players do not have their events cancelled in later tests.
		Main.guardList.clear();
	}

	@Test
	public void onlyTheThreeAdminsBuild() {
		for (String name : new String[] { "AdminAlpha", "AdminBravo", "AdminCharlie", "Builder" }) {
			Player p = join(name);
			BlockPlaceEvent place = call(new BlockPlaceEvent(block(Material.STONE, 0, 1, 70, 1), mock(BlockState.class), block(Material.DIRT, 0, 1, 69, 1), new ItemStack(Material.STONE), p, true));
			// Only Builder, the one name outside the three admins, has the placement cancelled.
			assertEquals(name.equals("Builder"), place.isCancelled());
		}
	}

	@Test
	public void aBlockBrokenTooFastIsTakenBack() {
		Player p = join("Speedy");
		// The first break is allowed; the second, straight after it, is cancelled as too fast.
		assertFalse(call(new BlockBreakEvent(block(Material.STONE, 0, 1, 60, 1), p)).isCancelled());
		assertTrue(call(new BlockBreakEvent(block(Material.STONE, 0, 1, 59, 1), p)).isCancelled());
		// The cancelled break is not counted: there is one block in the level total and one in the
		// STONE count.
		assertEquals(1, Levels.getBlocks(p));
		assertEquals(1, Blocks.getBlockBrokeAmount(p, "STONE"));
	}

	/**
	 * Breaks two blocks of the given type one after the other and reports whether the second was
	 * cancelled.
	 */
	private static boolean fastSecondBreak(Player p, Material type) {
		call(new BlockBreakEvent(block(type, 0, 2, 60, 2), p));
		return call(new BlockBreakEvent(block(type, 0, 2, 59, 2), p)).isCancelled();
	}

	@Test
	public void theSpeedmineExemptionsHold() {
		// The exemptions are creative mode, an admin name, netherrack, a spade with Efficiency III
		// on dirt, and a pickaxe with Efficiency IV on dirt.
		Player creative = join("Creative");
		when(creative.getGameMode()).thenReturn(GameMode.CREATIVE);
		assertFalse(fastSecondBreak(creative, Material.STONE));
		assertFalse(fastSecondBreak(join("AdminDelta"), Material.STONE));
		assertFalse(fastSecondBreak(join("Digger"), Material.NETHERRACK));
		Player shovel = join("Shovel");
		ItemStack spade = new ItemStack(Material.IRON_SPADE);
		spade.addEnchantment(Enchantment.DIG_SPEED, 3);
		shovel.getInventory().setItemInHand(spade);
		assertFalse(fastSecondBreak(shovel, Material.DIRT));
		Player pick = join("Pick");
		ItemStack pickaxe = new ItemStack(Material.DIAMOND_PICKAXE);
		pickaxe.addEnchantment(Enchantment.DIG_SPEED, 4);
		pick.getInventory().setItemInHand(pickaxe);
		assertFalse(fastSecondBreak(pick, Material.DIRT));
		// The same pickaxe on stone is still caught, so its exemption depends on the block type.
		assertTrue(fastSecondBreak(pick, Material.STONE));
	}
}
