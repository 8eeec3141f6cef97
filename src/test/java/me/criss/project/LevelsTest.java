/*
 * Covers the level system: the /level command and its menus, levelling up and prestige paid with
 * money and mined blocks, the damage bonus, faction chat, counters for picked-up items and fish,
 * and the static money and stats helpers. Stats are seeded by writing to plugin.levelsConfig
 * before join, since joining loads the player from it. Money is put in through the mocked economy.
 * Menu tests click slots of the inventory the command opened, which is found in TestServer.opened
 * by player name.
 */
package me.criss.project;

import static me.criss.project.TestServer.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fish;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Scoreboard;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class LevelsTest {

	/**
	 * Level and blocks are written before join so the join handlers read them; the money goes in
	 * afterwards.
	 */
	private static Player at(String name, int level, int blocks, double money) {
		plugin.levelsConfig.set(name + ".level", level);
		plugin.levelsConfig.set(name + ".blocks", blocks);
		Player p = join(name);
		deposit(p, money);
		return p;
	}

	private static Inventory level(Player p) {
		commands.dispatch(p, "level");
		// get leaves the menu recorded, so it can still be looked up after this call.
		return opened.get(p.getName());
	}

	@Test
	public void levelShowsTheLevelUpMenu() {
		Player p = at("Climber", 4, 10, 0);
		Inventory menu = level(p);
		assertEquals("§a#levelup", menu.getName());
		assertEquals(Material.EXP_BOTTLE, menu.getItem(3).getType());
		assertEquals(Arrays.asList("§6Ваш уровень: §a4", "§6Стоимость след. уровня: §a2000", "§6Необходимо блоков: §410 / 1200", "§6Доп. Урон: §c1"),
				menu.getItem(5).getItemMeta().getLore());
	}

	@Test
	public void levelAtMaxLevelShowsThePrestigeMenu() {
		// 17 is the MaxLevel in config.yml, and reaching it switches the command to the prestige
		// menu.
		Inventory menu = level(at("Top", 17, 0, 0));
		assertEquals("§a#prestige", menu.getName());
		assertEquals("§cПРЕСТИЖ", menu.getItem(4).getItemMeta().getDisplayName());
	}

	@Test
	public void levelSetNeedsTheOwnerANumberAndAnOnlinePlayer() {
		Player owner = join("Owner");
		Player target = join("Target");
		// The sender lacks prison.owner, so the command is refused whatever its arguments.
		commands.dispatch(target, "level set Owner 9");
		verify(target).sendMessage("§cЭта команда Вам недоступна!");
		owner.addAttachment(plugin, "prison.owner", true);
		// "nine" fails the digits-only check for the level.
		commands.dispatch(owner, "level set Target nine");
		verify(owner).sendMessage("§cУровень может состоять только из цифр.");
		commands.dispatch(owner, "level set Nobody 9");
		verify(owner).sendMessage("§cИгрок не онлайн");
		commands.dispatch(owner, "level set Target 9");
		assertEquals(9, Levels.getLevel(target));
		// server.getPlayer is stubbed for a partial name, so set finds players through the
		// server's lookup rather than by exact name.
		when(server.getPlayer("targ")).thenReturn(target);
		commands.dispatch(owner, "level set targ 3");
		assertEquals(3, Levels.getLevel(target));
	}

	@Test
	public void theBottleLevelsUpForMoneyAndBlocks() {
		// Going from level 1 to 2 costs 500 and needs 300 blocks, so 600 - 500 leaves the 100
		// checked below.
		Player p = at("Riser", 1, 300, 600);
		click(p, level(p), 3);
		verify(p).sendMessage("§aВы подняли свой уровень!");
		assertEquals(2, Levels.getLevel(p));
		assertEquals(100, Main.econ.getBalance(p), 0);
		// Max health is 18 plus 2 per level: 20 at level 1, 22 at level 2 and 26 at level 4.
		verify(p).setMaxHealth(22);
		ArgumentCaptor<Scoreboard> board = ArgumentCaptor.forClass(Scoreboard.class);
		verify(p).setScoreboard(board.capture());
		// The sidebar line for the new level carries the score 5.
		assertEquals(5, board.getValue().getObjective(DisplaySlot.SIDEBAR).getScore("§6Уровень: §a2").getScore());
	}

	@Test
	public void theLevelUpMenuNamesWhatIsShort() {
		// 499 is one short of the 500 price, and Idle's 299 blocks are one short of the 300
		// needed.
		Player poor = at("Poor", 1, 300, 499);
		click(poor, level(poor), 3);
		verify(poor).sendMessage("§cНедостаточно средств для перехода на следующий уровень.");
		Player idle = at("Idle", 1, 299, 500);
		click(idle, level(idle), 3);
		verify(idle).sendMessage("§cДля перехода на следующий уровень необходимо добыть больше блоков.");
		// Slots 5 and 20 are not the bottle, and each click sends the same refusal, hence
		// times(2).
		click(idle, level(idle), 5);
		click(idle, level(idle), 20);
		verify(idle, times(2)).sendMessage("§cДля перехода на следующий уровень небходимо больше опыта.");
		// None of the refused clicks changed the level or the money.
		assertEquals(1, Levels.getLevel(idle));
		assertEquals(500, Main.econ.getBalance(idle), 0);
	}

	@Test
	public void prestigeStartsAgainFromLevelOne() {
		// Prestige at level 17 costs 45000, which brings the balance to 0 and the level back to 1.
		Player p = at("Veteran", 17, 0, 45000);
		p.getInventory().addItem(new ItemStack(Material.STONE));
		p.getEnderChest().addItem(new ItemStack(Material.STONE));
		click(p, level(p), 4);
		assertEquals(1, Levels.getLevel(p));
		assertEquals(1, Levels.getPrestige(p));
		verify(p).setMaxHealth(20);
		assertEquals(0, Main.econ.getBalance(p), 0);
		// Both the player inventory and the vanilla ender chest are emptied.
		assertFalse(p.getInventory().contains(Material.STONE));
		assertFalse(p.getEnderChest().contains(Material.STONE));
	}

	@Test
	public void prestigeNeedsTheMoney() {
		Player p = at("Hopeful", 17, 0, 44999);
		Inventory menu = level(p);
		// A click on slot 20 comes first and must do nothing; then the prestige slot 4 is tried
		// one coin short.
		click(p, menu, 20);
		click(p, menu, 4);
		verify(p).sendMessage("§cНедостаточно средств для повышения уровня престижа.");
		assertEquals(17, Levels.getLevel(p));
	}

	@Test
	public void theLevelAddsItsExtraDamageToHitsAndShots() {
		Player p = at("Fighter", 10, 0, 0);
		// Level 10 adds 2, so a hit of 4 becomes 6, while the level 4 player below leaves it at 4.
		EntityDamageByEntityEvent hit = call(new EntityDamageByEntityEvent(p, mock(Zombie.class), DamageCause.ENTITY_ATTACK, 4));
		assertEquals(6, hit.getDamage(), 0);
		Arrow arrow = mock(Arrow.class);
		when(arrow.getShooter()).thenReturn(p);
		// For an arrow, the bonus is taken from the shooter's level.
		EntityDamageByEntityEvent shot = call(new EntityDamageByEntityEvent(arrow, mock(Zombie.class), DamageCause.PROJECTILE, 4));
		assertEquals(6, shot.getDamage(), 0);
		assertEquals(4, call(new EntityDamageByEntityEvent(at("Novice", 4, 0, 0), mock(Zombie.class), DamageCause.ENTITY_ATTACK, 4)).getDamage(), 0);
	}

	@Test
	public void factionChatReachesTheFactionAndAdmins() {
		Player red = join("Red1");
		Player mate = join("Red2");
		Player blue = join("Blue1");
		Player admin = join("Admin1");
		admin.addAttachment(plugin, "prison.admin", true);
		Levels.setFaction(Faction.getFaction("red"), red);
		Levels.setFaction(Faction.getFaction("red"), mate);
		Levels.setFaction(Faction.getFaction("blue"), blue);
		// A message starting with @ from a faction member reaches only his faction and holders of
		// prison.admin; it arrives without the @ and with a colour prefix.
		AsyncPlayerChatEvent chat = call(new AsyncPlayerChatEvent(true, red, "@attack", new HashSet<>(TestServer.online.values())));
		assertEquals(new HashSet<>(Arrays.asList(red, mate, admin)), chat.getRecipients());
		assertEquals("§9attack", chat.getMessage());
	}

	@Test
	public void atFromAPlayerWithoutFactionIsOrdinaryChat() {
		// Loner has the empty faction, so his @ message goes to everyone unchanged.
		Player loner = join("Loner");
		Set<Player> everyone = new HashSet<>(TestServer.online.values());
		AsyncPlayerChatEvent chat = call(new AsyncPlayerChatEvent(true, loner, "@hello", new HashSet<>(everyone)));
		assertEquals(everyone, chat.getRecipients());
		assertEquals("@hello", chat.getMessage());
	}

	@Test
	public void poopAndFishAreCounted() {
		Player p = join("Farmer");
		ItemStack stack = new ItemStack(Material.INK_SACK, 5);
		ItemMeta meta = stack.getItemMeta();
		meta.setDisplayName("§aКакашки");
		stack.setItemMeta(meta);
		Item pile = mock(Item.class);
		when(pile.getItemStack()).thenReturn(stack);
		// The named pile counts all five items, and the single item named through the entity's
		// custom name counts one, for 6 in all.
		call(new PlayerPickupItemEvent(p, pile, 0));
		Item dropped = mock(Item.class);
		when(dropped.getItemStack()).thenReturn(new ItemStack(Material.INK_SACK));
		when(dropped.getCustomName()).thenReturn("§6Какашка коровы");
		call(new PlayerPickupItemEvent(p, dropped, 0));
		assertEquals(6, Levels.getPoof(p));
		call(new PlayerFishEvent(p, mock(Entity.class), mock(Fish.class), PlayerFishEvent.State.CAUGHT_FISH));
		// Only CAUGHT_FISH counts; the failed attempt does not.
		call(new PlayerFishEvent(p, null, mock(Fish.class), PlayerFishEvent.State.FAILED_ATTEMPT));
		assertEquals(1, Levels.getFish(p));
	}

	@Test
	public void moneyCallsMoveTheBalanceAndTellThePlayer() {
		Player p = at("Banker", 1, 0, 100);
		// With the player first, takeMoney and giveMoney send a message. With the amount first,
		// takeMoney returns whether it succeeded.
		Levels.takeMoney(p, 30);
		verify(p).sendMessage("§cС вашего счета было списано §430$");
		Levels.giveMoney(p, 5);
		verify(p).sendMessage("§aНа ваш счет было зачисленно §a5$");
		assertTrue(Levels.takeMoney(50, p));
		assertFalse(Levels.takeMoney(500, p));
		assertFalse(Levels.hasMoney(26, p));
		Levels.giveMoney(0.5, p);
		// 100 - 30 + 5 - 50 = 25; the 500 charge is refused, 25 is less than 26, and adding 0.5
		// gives 25.5.
		assertEquals(25.5, Main.econ.getBalance(p), 0);
	}

	@Test
	public void statsCallsOnlineAndOffline() {
		Player p = join("Stats");
		Levels.giveStartKit(p);
		ItemStack axe = p.getInventory().getItem(0);
		assertEquals(Material.WOOD_AXE, axe.getType());
		assertEquals("§aДеревянный топор", axe.getItemMeta().getDisplayName());
		assertEquals(1, axe.getEnchantmentLevel(Enchantment.DIG_SPEED));
		assertFalse(Levels.hasFaction(p));
		Levels.setFaction(Faction.getFaction("green"), p);
		assertEquals("green", Levels.getFaction(p).getId());
		Levels.giveBlocks(p, 10);
		assertEquals(10, Levels.getBlocks(p));
		Levels.setLastDamager("Zed");
		assertEquals("Zed", Levels.getLastDamager());
		Map<String, Integer> top = new HashMap<>();
		top.put("a", 1);
		top.put("b", 3);
		top.put("c", 3);
		// Entries come sorted by value, highest first, and the tie between b and c keeps both
		// entries.
		assertEquals(Arrays.asList(3, 3, 1), Levels.entriesSortedByValues(top).stream().map(Map.Entry::getValue).collect(java.util.stream.Collectors.toList()));

		Player away = player("Away");
		// Away is not online, so the getters have to read levelsConfig directly.
		when(away.isOnline()).thenReturn(false);
		plugin.levelsConfig.set("Away.level", 7);
		plugin.levelsConfig.set("Away.trust", 2);
		plugin.levelsConfig.set("Away.exp", 2.5);
		assertEquals(7, Levels.getLevel(away));
		// Offline reads give the next level as 7 + 1 = 8 and trust 2 as 3, while exp comes back as
		// stored.
		assertEquals(8, Levels.getNextLevel(away));
		assertEquals(3, Levels.getTrust(away));
		assertEquals(2.5, Levels.getWorksExp(away), 0);
	}

	@Test
	public void theLastDamagerIsForgottenAfterFifteenSeconds() {
		Levels.setLastDamager("Old");
		// Moving the hit time back 16 seconds passes the 15-second limit, so the damager reads as
		// null.
		Levels.lastDamagerHitTime -= 16;
		assertNull(Levels.getLastDamager());
	}
}
