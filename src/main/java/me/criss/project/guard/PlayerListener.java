/*
 * Flags blocks broken faster than vanilla mining allows. Two static maps keyed by player name hold
 * the last break time and a grace delay. A break is too fast when the seconds since the last break
 * are below the block's vanilla break time plus that delay. Too-fast breaks are cancelled and
 * decrement counters in Levels.blocks and blocksConfig, and there is a one-in-ten chance the
 * player is kicked.
 */
package me.criss.project.guard;

import java.util.HashMap;
import java.util.Random;

import me.criss.project.Levels;
import me.criss.project.Main;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class PlayerListener implements Listener {
  /**
   * Starts at 0, so a player's first break sees a huge elapsed time and passes.
   */
  public static HashMap<String, Long> startTime = new HashMap<String, Long>();
  public static HashMap<String, Float> breakDelay = new HashMap<String, Float>();
  
  @EventHandler(ignoreCancelled = false, priority = EventPriority.MONITOR)
  public void onBlockBreak(BlockBreakEvent e) {
    // MONITOR runs last, so breaks already cancelled by another listener are skipped here.
    if (e.isCancelled())
      return; 
    Player p = e.getPlayer();
    // Exempt tools, players, creative mode and fast-breaking blocks
    if ((p.getInventory().getItemInHand().getEnchantmentLevel(Enchantment.DIG_SPEED) == 3 && p.getInventory().getItemInHand().getType().equals(Material.IRON_SPADE)) || p.getName().equalsIgnoreCase("AdminDelta") || p.getName().equalsIgnoreCase("AdminBravo") || p.getGameMode().equals(GameMode.CREATIVE) || e.getBlock().getType().equals(Material.NETHERRACK) || e.getBlock().getType().equals(Material.LEAVES) || e.getBlock().getType().equals(Material.LEAVES_2))
      return; 
    // Efficiency IV is only checked on stone and ores
    if (e.getPlayer().getInventory().getItemInHand().getEnchantmentLevel(Enchantment.DIG_SPEED) == 4) {
      if (!e.getBlock().getType().equals(Material.STONE) && !e.getBlock().getType().equals(Material.COAL_ORE) && !e.getBlock().getType().equals(Material.DIAMOND_ORE) && !e.getBlock().getType().equals(Material.IRON_ORE) && !e.getBlock().getType().equals(Material.GOLD_ORE))
        return; 
    } 
    if (!startTime.containsKey(p.getName()))
      startTime.put(p.getName(), 0L); 
    if (!breakDelay.containsKey(p.getName()))
      breakDelay.put(p.getName(), 0.0F); 
    long time = System.currentTimeMillis();
    long start = startTime.get(p.getName());
    float delay = breakDelay.get(p.getName());
    EntityPlayer ep = ((CraftPlayer)p).getHandle();
    BlockPosition bp = new BlockPosition(e.getBlock().getX(), e.getBlock().getY(), e.getBlock().getZ());
    Block bl = Block.getById(e.getBlock().getTypeId());
    // Compare elapsed time since last break with the vanilla break time
    float pTime = (float)(time - start) / 1000.0F;
    float damage = bl.getDamage(ep, ep.getWorld(), bp);
    // getDamage is the fraction of the block broken per tick, so 1/damage ticks over 20 ticks per
    // second gives seconds; damage 0.1 gives 10 ticks, 0.5 s. Zero damage yields 0 instead of
    // dividing by zero.
    float rTime = (damage == 0.0F) ? 0.0F : (1.0F / damage / 20.0F);
    if (pTime < rTime + delay) {
      e.setCancelled(true);
      Levels.blocks.put(p.getName(), Levels.blocks.get(p.getName()) - 1);
      Main.instance.blocksConfig.set(p.getName() + "." + e.getBlock().getType().toString(), Main.instance.blocksConfig.getInt(p.getName() + "." + e.getBlock().getType().toString()) - 1);
      p.updateInventory();
      if (new Random().nextFloat() < 0.1)
        p.kickPlayer("§cSpeedmine"); 
    } else {
      // A block taking over one tick (0.05 s) grants 0.25 s of grace on the next check; instant
      // blocks grant none.
      breakDelay.put(p.getName(), (rTime > 0.05D) ? 0.25F : 0.0F);
    } 
    // Also updated after a cancelled break, so rapid attempts keep being timed from the latest
    // one.
    startTime.put(e.getPlayer().getName(), System.currentTimeMillis());
  }
}
