/*
 * Checks the plugin's world features on TestServer's shared world mock: the wood job's log
 * breaking, payment and regrowth; the outline of the wood territory; rat spawning and chunk
 * keeping; and the guardian's settings. Wood.ter is static, so tests that set it put back null
 * corners before their last assertion. Stubs added to world also stay in place for the tests that
 * run after them.
 */
package me.criss.project;

import static me.criss.project.TestServer.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;

import me.criss.project.OtherMetods.Wood;
import me.criss.project.mobs.EntityGuardian;
import me.criss.project.mobs.Spawner;
import net.minecraft.server.v1_8_R3.GenericAttributes;
import net.minecraft.server.v1_8_R3.WorldProviderNormal;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Silverfish;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.objenesis.ObjenesisStd;
import org.spigotmc.SpigotWorldConfig;

public class WorldTest {

	@Test
	public void aSpruceLogPaysAndGrowsBackAfter28Seconds() {
		Player p = join("Lumberjack");
		// The two corners of the wood territory, with the log at 100, 64, 100 inside it.
		Wood.ter = new Location[] { new Location(world, 90, 60, 90), new Location(world, 110, 70, 110) };
		Block log = block(Material.LOG, 5, 100, 64, 100);
		// A cancelled break means the plugin took the block instead of letting it break normally.
		assertTrue(call(new BlockBreakEvent(log, p)).isCancelled());
		double money = Main.econ.getBalance(p);
		// The payout is only checked to lie within this range.
		assertTrue(money >= 0.02 && money <= 0.11);
		assertEquals(0.04, Levels.getWorksExp(p), 1e-9);
		assertEquals(1, Levels.getBlocks(p));
		assertEquals(1, plugin.blocksConfig.getInt("Lumberjack.LOG"));
		// One tick later, the block mock has been set to WOOD with data 1.
		ticks(1);
		assertEquals(Material.WOOD, log.getType());
		assertEquals(1, log.getData());
		call(new BlockBreakEvent(log, p));
		verify(p).sendMessage("§7Время до отката блока - §c28 §7секунд.");
		// At 20 ticks per second, 28 seconds is 560 ticks.
		ticks(20 * 28);
		// Reset before the assertion, so a failure still leaves no territory for later tests.
		Wood.ter = new Location[] { null, null };
		assertEquals(Material.LOG, log.getType());
	}

	@Test
	public void onlyTheWoodJobsLogsAreTaken() {
		Player p = join("Picky");
		when(p.getGameMode()).thenReturn(GameMode.CREATIVE);
		// The territory is not set yet, so no log is taken here.
		assertFalse(call(new BlockBreakEvent(block(Material.LOG, 0, 10, 64, 10), p)).isCancelled());
		assertFalse(call(new BlockBreakEvent(block(Material.LOG, 1, 10, 64, 10), p)).isCancelled());
		Wood.ter = new Location[] { new Location(world, 0, 60, 0), new Location(world, 20, 70, 20) };
		// Inside the 0..20 box with data 1, the log is taken even in creative mode.
		assertTrue(call(new BlockBreakEvent(block(Material.LOG, 1, 10, 64, 10), p)).isCancelled());
		assertFalse(call(new BlockBreakEvent(block(Material.LOG, 1, 30, 64, 10), p)).isCancelled());
		// Position and data 5 are both outside what the job takes.
		assertFalse(call(new BlockBreakEvent(block(Material.LOG, 5, 30, 64, 10), p)).isCancelled());
		assertFalse(call(new BlockBreakEvent(block(Material.WOOD, 1, 30, 64, 10), p)).isCancelled());
		Wood.ter = new Location[] { null, null };
	}

	@Test
	public void showTerDrawsTheBoxEdges() {
		World.Spigot spigot = mock(World.Spigot.class);
		when(world.spigot()).thenReturn(spigot);
		// The corners are given larger first; the asserted box runs from 0..3, 64..66 and 0..2,
		// one block past the larger corner on each axis.
		Wood.ter = new Location[] { new Location(world, 2, 65, 1), new Location(world, 0, 64, 0) };
		Wood.showTer();
		Wood.ter = new Location[] { null, null };
		ArgumentCaptor<Location> at = ArgumentCaptor.forClass(Location.class);
		verify(spigot, atLeastOnce()).playEffect(at.capture(), eq(Effect.WITCH_MAGIC), anyInt(), anyInt(), anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyInt(), anyInt());
		HashSet<String> edges = new HashSet<>();
		for (Location l : at.getAllValues()) {
			// A point on at least two of the box's faces lies on one of its edges.
			int bounds = (onBound(l.getX(), 0, 3) ? 1 : 0) + (onBound(l.getY(), 64, 66) ? 1 : 0) + (onBound(l.getZ(), 0, 2) ? 1 : 0);
			assertTrue(l.toString(), bounds >= 2);
			edges.add(Math.round(l.getX()) + ":" + Math.round(l.getY()) + ":" + Math.round(l.getZ()));
		}
		// These six points are box corners, so the outline must reach them.
		assertTrue(edges.containsAll(List.of("3:64:0", "0:66:0", "0:64:2", "3:66:0", "3:64:2", "0:66:2")));
	}

	private static boolean onBound(double value, int min, int max) {
		return Math.abs(value - min) < 1e-6 || Math.abs(value - max) < 1e-6;
	}

	@Test
	public void ratsSpawnAtRatPointsAndKeepTheirChunks() {
		Chunk chunk = mock(Chunk.class);
		when(world.getChunkAt(any(Location.class))).thenReturn(chunk);
		Silverfish rat = mock(Silverfish.class);
		when(world.spawnEntity(any(Location.class), eq(EntityType.SILVERFISH))).thenReturn(rat);
		Mobs.silverSpawn(2);
		// Nothing spawns at 299 ticks; the spawn happens on tick 300.
		ticks(299);
		verify(world, times(0)).spawnEntity(any(Location.class), eq(EntityType.SILVERFISH));
		ticks(1);
		ArgumentCaptor<Location> at = ArgumentCaptor.forClass(Location.class);
		verify(world, times(2)).spawnEntity(at.capture(), eq(EntityType.SILVERFISH));
		// Each of the two spawns is at one of these three points.
		assertTrue(List.of(new Location(world, 10, 65, 10), new Location(world, -10, 65, 10), new Location(world, 0, 65, -10)).containsAll(at.getAllValues()));
		verify(chunk, times(2)).load();
		verify(rat, times(2)).setCustomName("§cТюремная крыса");
		verify(rat, times(2)).setHealth(12);

		// The rat is now recognised by its type together with its name.
		when(rat.getType()).thenReturn(EntityType.SILVERFISH);
		when(rat.getCustomName()).thenReturn("§cТюремная крыса");
		Silverfish wild = mock(Silverfish.class);
		when(wild.getType()).thenReturn(EntityType.SILVERFISH);
		when(chunk.getEntities()).thenReturn(new Entity[] { wild });
		// A silverfish without the name does not keep the chunk loaded.
		assertFalse(call(new ChunkUnloadEvent(chunk)).isCancelled());
		when(chunk.getEntities()).thenReturn(new Entity[] { rat });
		assertTrue(call(new ChunkUnloadEvent(chunk)).isCancelled());
	}

	private static void set(WorldServer handle, String field, Object value) throws Exception {
		// getField finds the public field declared on the Minecraft World; the mock inherits that
		// field and it starts as null.
		Field f = net.minecraft.server.v1_8_R3.World.class.getField(field);
		f.setAccessible(true);
		f.set(handle, value);
	}

	@Test
	public void theGuardianTakesMainsSettings() throws Exception {
		WorldServer handle = mock(WorldServer.class);
		set(handle, "worldProvider", new WorldProviderNormal());
		set(handle, "spigotConfig", new ObjenesisStd().newInstance(SpigotWorldConfig.class));
		CraftWorld at = mock(CraftWorld.class);
		when(at.getHandle()).thenReturn(handle);
		EntityGuardian guardian = new EntityGuardian(new Spawner(new Location(at, 1, 2, 3)));
		assertEquals(handle, guardian.getWorld());
		assertEquals("§4Страж §c20 ♥", guardian.getCustomName());
		// A delta of 0 requires exact equality.
		assertEquals(Main.GUARDIAN_HEALTH, guardian.getHealth(), 0);
		assertEquals(Main.GUARDIAN_SPEED, guardian.getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).getValue(), 0);
		assertEquals(Main.GUARDIAN_DAMAGE, guardian.getAttributeInstance(GenericAttributes.ATTACK_DAMAGE).getValue(), 0);
	}
}
