/*
 * Spawns red-named silverfish at random points taken from the "rat" config section after a delay,
 * and keeps their chunks loaded. silverSpawn schedules the job, rndLoc picks each point and
 * silverMob spawns the mob. onChunkUnload recognises these mobs by type and exact name and cancels
 * the unload.
 */
package me.criss.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Silverfish;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class Mobs implements Listener{
	
	/**
	 * Holds the id of the latest delayed task; each silverSpawn call overwrites it.
	 */
	static int silverSpawnTask;
	public static List<String> hpl = new ArrayList<>();
	public static Map<String, Integer> ClickPl = new HashMap<>();
	
	public static void silverMob(Location l){

		// The chunk is loaded first so the spawn lands in a loaded chunk.
		if (!l.getChunk().isLoaded()){
			
			l.getChunk().load();
		
		}
		
		Silverfish silverfish = (Silverfish) l.getWorld().spawnEntity(l, EntityType.SILVERFISH);
		silverfish.setCustomName(ChatColor.RED + "Тюремная крыса");
		// Max health is raised before health is set, because setHealth rejects values above the
		// current maximum.
		silverfish.setMaxHealth(12);
		silverfish.setHealth(12);

	}
	
	@EventHandler
	public void onChunkUnload(ChunkUnloadEvent e){

		for (Entity ent : e.getChunk().getEntities()) {
			
			// The match includes the color prefix, so a renamed silverfish does not stop an
			// unload.
			if (ent.getType().equals(EntityType.SILVERFISH) && (ChatColor.RED + "Тюремная крыса").equals(ent.getCustomName())) {
				
				e.setCancelled(true);
				
			}
			
		}
		
	}
	
	
	public static void silverSpawn(final int times) {
		BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
		// Runs once on the main thread after 300 ticks, about 15 seconds at 20 ticks per second.
		// Each of the times spawns picks its own point, so several spawns can share one location.
		silverSpawnTask = scheduler.scheduleSyncDelayedTask(Main.instance, new Runnable() {
			
			@Override
		    public void run() {

		    	for(int amount = 0; amount < times; ++amount) {
					
					Location loc = rndLoc();
					silverMob(loc);			    		  
					
		    	  }	   	    
		     }
		}, 300L);
	}
	
	public static Location rndLoc() {
		List<Location> locs = new ArrayList<Location>();
		
		// Each child key under "rat" supplies world, x, y and z. A missing number reads as 0.
		for(String key : Main.instance.getConfig().getConfigurationSection("rat").getKeys(false)) {

		      Location loc = new Location(Bukkit.getWorld(Main.instance.getConfig().getString("rat." + key + ".world")),
					Main.instance.getConfig().getInt("rat." + key + ".x"),
					Main.instance.getConfig().getInt("rat." + key + ".y"),
					Main.instance.getConfig().getInt("rat." + key + ".z"));
		      
		     locs.add(loc);
		
		}
		// The pick is uniform. An empty section makes nextInt(0) throw IllegalArgumentException.
		return locs.get(new Random().nextInt(locs.size()));
	}
}
