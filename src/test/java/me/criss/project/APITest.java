/*
 * Checks the helper classes against the shared mocked server from TestServer. Utils is tested for
 * colour codes, attacker percentages, location strings and item removal. PacketAPI is tested for
 * the action bar and for block-break hardness. The packet test swaps mocked NMS objects into one
 * player, so it takes him out of the online map.
 */
package me.criss.project;

import static me.criss.project.TestServer.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.criss.project.API.PacketAPI;
import me.criss.project.API.Utils;
import me.criss.project.OtherMetods.DonateMenu;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class APITest {

	@Test
	public void utilsColourPercentsLocationsAndItems() {
		assertEquals("§aЗелёный", Utils.f("&aЗелёный"));
		assertEquals("", Utils.f((String) null));
		assertEquals(Arrays.asList("§cКрасный", "простой"), Utils.f(new ArrayList<>(Arrays.asList("&cКрасный", "простой"))));
		HashMap<String, Integer> attackers = new HashMap<>();
		attackers.put("a", 30);
		attackers.put("b", 70);
		// 15 is 30 out of 200 as a percentage. The second argument, not the map's total of 100,
		// serves as the whole.
		assertEquals(15.0, Utils.calculatePercents(attackers, 200).get("a"), 1e-9);
		Location at = new Location(world, 1.5, 64, -2);
		// The world name and the x, y and z values are joined with colons, and each coordinate is
		// printed as a double.
		assertEquals("world:1.5:64.0:-2.0", Utils.serializeLoc(at));
		assertEquals(at, Utils.deserializeLoc("world:1.5:64.0:-2.0"));
		CraftPlayer p = join("Holder");
		p.getInventory().setItem(5, DonateMenu.createCustomItem(Material.TRIPWIRE_HOOK, "&6Ключ", 1, new String[0]));
		// removeItem matches the display name without its colour code and returns the slot it
		// cleared. Once no such item is left it returns -1.
		assertEquals(5, Utils.removeItem(p, "Ключ"));
		assertNull(p.getInventory().getItem(5));
		assertEquals(-1, Utils.removeItem(p, "Ключ"));
	}

	@Test
	public void aLocationTextThatIsNotANumberGivesNull() {
		assertEquals(world, Utils.deserializeLoc("world:1:2:3").getWorld());
		// A coordinate that does not parse gives null instead of an exception.
		assertNull(Utils.deserializeLoc("world:x:64:0"));
	}

	@Test
	public void packetApiReachesTheRunningServersNms() {
		CraftPlayer p = join("Watcher");
		online.remove("Watcher"); // his world is a bare mock: no later test reaches him through the online players
		CraftWorld nmsWorld = mock(CraftWorld.class);
		WorldServer handle = mock(WorldServer.class);
		when(nmsWorld.getHandle()).thenReturn(handle);
		when(p.getWorld()).thenReturn(nmsWorld);
		PlayerConnection connection = mock(PlayerConnection.class);
		p.getHandle().playerConnection = connection;
		PacketAPI.sendPlayerActionBar(p, "§aПривет");
		verify(connection).sendPacket(any(PacketPlayOutChat.class));
		// The expected value is 1 divided by stone's hardness of 1.5 and then by 30, about 0.0222.
		assertEquals(1F / 1.5F / 30F, PacketAPI.getPlayerBlockBreakHardness(p, block(Material.STONE, 0, 0, 10, 0)), 1e-6);
	}
}
