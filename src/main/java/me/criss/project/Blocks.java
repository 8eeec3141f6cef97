/*
 * Keeps a per-player tally of broken blocks by type in Main.instance.blocksConfig, under keys of
 * the form "playerName.TYPE" such as "Steve.STONE". onBlockBreak writes the tally and
 * getBlockBrokeAmount reads it.
 */
package me.criss.project;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class Blocks implements Listener {

	/**
	 * The handler still receives cancelled breaks, but the check below returns on them, so a
	 * cancelled break is never counted.
	 */
	@EventHandler(priority= EventPriority.HIGHEST, ignoreCancelled=false)
	public void onBlockBreak(BlockBreakEvent e){
		
		Player p = e.getPlayer();
		String block = e.getBlock().getType().toString();
		
		if (e.isCancelled()) return;
		
		// Tripwire, saplings, tripwire hooks, lily pads and both flower types are skipped and
		// never counted.
		if (e.getBlock().getType() == Material.TRIPWIRE) return;
		
		if (e.getBlock().getType() == Material.SAPLING) return;
		
		if (e.getBlock().getType() == Material.TRIPWIRE_HOOK) return;
		
		if (e.getBlock().getType() == Material.WATER_LILY) return;
		
		if (e.getBlock().getType() == Material.YELLOW_FLOWER) return;
		
		if (e.getBlock().getType() == Material.RED_ROSE) return;
			
			// The first STONE break by Steve stores 1. The next one reads 1 and writes 2.
			if (Main.instance.blocksConfig.contains(p.getName() + "." + block)){
				
				Main.instance.blocksConfig.set(p.getName() + "." + block, Main.instance.blocksConfig.getInt(p.getName() + "." + block) + 1);

				
			} else {
			Main.instance.blocksConfig.set(p.getName() + "." + block, 1);
			}

		
		
	}

	public static int getBlockBrokeAmount(Player p, String block) {
		
		// Gives 0 when no entry exists. The block text must match the stored type name, such as
		// "STONE".
		if (Main.instance.blocksConfig.contains(p.getName() + "." + block)){
			
			int i = Main.instance.blocksConfig.getInt(p.getName() + "." + block);
			return i;
		} else {
			return 0;
		}
		
	}
}
