/*
 * Turns certain logs inside a two-corner box into a regenerating resource. Breaking one is
 * cancelled instead; a tick later the block becomes a wood placeholder, the player is paid and
 * their counters and config entry go up, and a per-location countdown starts that puts the log
 * back when it reaches zero. Breaking the placeholder shows the seconds left, or restores the log
 * at once if no countdown is recorded. Both corners in ter must be set for either branch to run,
 * and showTer draws the box outline.
 */
package me.criss.project.OtherMetods;

import java.util.HashMap;

import me.criss.project.Levels;
import me.criss.project.Main;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Wood implements Listener {
    /**
     * The two opposite corners of the box; the break checks skip entirely while either is null.
     */
    public static Location[] ter = {null,null};
    /**
     * Maps a block location to its remaining seconds. Entries are never removed, so a finished
     * countdown stays stored as 0.
     */
    HashMap<Location, Integer> time = new HashMap<>();
    @EventHandler
    public void onBlockBreak(BlockBreakEvent e){
        // Matches only a LOG with data value 1, 5 or 9 inside the box; the type test in the first
        // clause already applies to every alternative.
        if((e.getBlock().getType() == Material.LOG) && (ter[0] != null && ter[1] != null) && (onTer( e.getBlock().getLocation() )) && ((e.getBlock().getData() == 1) || (e.getBlock().getType() == Material.LOG) && (e.getBlock().getData() == 5) || (e.getBlock().getType() == Material.LOG) && (e.getBlock().getData() == 9))){
            // Cancelling keeps the log in place and drops nothing. The swap to the placeholder
            // runs a tick later, after the event has finished.
            e.setCancelled( true );
            new BukkitRunnable(){
                public void run(){
                    e.getBlock().setType( Material.WOOD );
                    e.getBlock().setData( (byte) 1);
                }
            }.runTaskLater( Main.instance, 1L);
            // Example: a draw of 3 gives (2.0 + 3) / 100 = 0.05 paid.
            double money = (2.0+Main.r.nextInt( 10 ))/100;
            e.getPlayer().sendMessage( "§aВы срубили дерево и получили "+money+" и 0.04 ☭" );
            // These counters and the config path assume an entry for the player already exists.
            Levels.blocks.put(e.getPlayer().getName(),Levels.blocks.get(e.getPlayer().getName())+1);
            Levels.work.put(e.getPlayer().getName(),Levels.work.get( e.getPlayer().getName() )+0.04);
            Main.instance.blocksConfig.set( e.getPlayer().getName()+".LOG",Main.instance.blocksConfig.getInt( e.getPlayer().getName()+".LOG" )+1 );
            Main.econ.depositPlayer( e.getPlayer(),money );
            // The timer below first runs 20 ticks later and subtracts 1 each run, so 28 runs bring
            // it to 0.
            time.put( e.getBlock().getLocation(),28 );
            // Counts down once per second and restores the log when the cooldown ends
            new BukkitRunnable(){
                public void run(){
                    time.put(e.getBlock().getLocation(),time.get(e.getBlock().getLocation())-1);
                    // Cancelling here stops the timer, leaving the 0 in the map.
                    if(time.get(e.getBlock().getLocation()) == 0){
                    e.getBlock().setType(Material.LOG);
                    e.getBlock().setData( (byte) 1);
                    cancel();
                    }
                }
            }.runTaskTimer( Main.instance,20L,20L );
        }
        // The placeholder laid by the first branch is WOOD with data 1, so it matches here on the
        // next break. In the same event the block is still a LOG, so both branches never run
        // together.
        if((ter[0] != null && ter[1] != null) && (onTer( e.getBlock().getLocation() )) && ((e.getBlock().getType() == Material.WOOD) && (e.getBlock().getData() == 1) || (e.getBlock().getType() == Material.WOOD) && (e.getBlock().getData() == 5) || (e.getBlock().getType() == Material.WOOD) && (e.getBlock().getData() == 9))){
            e.setCancelled( true );
            // With no countdown stored for this spot, the block is turned straight back into a
            // log.
            if(time.get( e.getBlock().getLocation() ) == null){
                e.getBlock().setType( Material.LOG );
                e.getBlock().setData( (byte) 1);
            }else{
            e.getPlayer().sendMessage( "§7Время до отката блока - §c"+time.get(e.getBlock().getLocation())+" §7секунд." );
            }
        }
    }

    private static boolean onTer( Location loc ){
        Location pos1 = ter[0];
        Location pos2 = ter[1];
        int xmin;
        int ymin;
        int zmin;
        int xmax;
        int ymax;
        int zmax;
        // Orders each axis so the corners can be given either way round. For example, corners at x
        // 5 and 2 give xmin 2 and xmax 5.
        xmin = pos1.getBlockX() <= pos2.getBlockX() ? pos1.getBlockX() : pos2.getBlockX();
        ymin = pos1.getBlockY() <= pos2.getBlockY() ? pos1.getBlockY() : pos2.getBlockY();
        zmin = pos1.getBlockZ() <= pos2.getBlockZ() ? pos1.getBlockZ() : pos2.getBlockZ();
        xmax = pos1.getBlockX() >= pos2.getBlockX() ? pos1.getBlockX() : pos2.getBlockX();
        ymax = pos1.getBlockY() >= pos2.getBlockY() ? pos1.getBlockY() : pos2.getBlockY();
        zmax = pos1.getBlockZ() >= pos2.getBlockZ() ? pos1.getBlockZ() : pos2.getBlockZ();
        // The bounds are inclusive block coordinates, so a block at either corner counts as
        // inside.
        return loc.getX() >= xmin && loc.getX() <= xmax && loc.getY() >= ymin && loc.getY() <= ymax && loc.getZ() >= zmin && loc.getZ() <= zmax;
    }
    // Draws the 12 edges of the territory box with particles
    public static void showTer(){
        Location pos1 = ter[0];
        Location pos2 = ter[1];
        // Both corners must be set, or this line throws.
        World world = pos1.getWorld();
        int[] min = new int[3];
        int[] max = new int[3];
        min[0] = pos1.getBlockX() <= pos2.getBlockX() ? pos1.getBlockX() : pos2.getBlockX();
        min[1] = pos1.getBlockY() <= pos2.getBlockY() ? pos1.getBlockY() : pos2.getBlockY();
        min[2] = pos1.getBlockZ() <= pos2.getBlockZ() ? pos1.getBlockZ() : pos2.getBlockZ();
        // Adding 1 moves the far faces to the outer side of the last block, so the outline wraps
        // the corner blocks fully.
        max[0] = pos1.getBlockX() >= pos2.getBlockX() ? pos1.getBlockX()+1 : pos2.getBlockX()+1;
        max[1] = pos1.getBlockY() >= pos2.getBlockY() ? pos1.getBlockY()+1 : pos2.getBlockY()+1;
        max[2] = pos1.getBlockZ() >= pos2.getBlockZ() ? pos1.getBlockZ()+1 : pos2.getBlockZ()+1;

        // Edges 0–2 leave the min corner along x, y and z. Edges 3–4 run on the top face from
        // (min, max, min), edges 5–7 leave the max corner, and edges 8–9 run on the bottom from
        // (max, min, max). Edges 10–11 are the two remaining verticals.
        for (int i = 0; i < 12; i++) {
            Location start = new Location(world, min[0],min[1],min[2]);
            Location end = new Location(world, i == 0 ? max[0] : min[0],i == 1 ? max[1] : min[1],i == 2 ? max[2] : min[2]);
            if (i > 2 && i < 5) {
                start = new Location(world, min[0],max[1],min[2]);
                end =  new Location(world, i == 3 ? min[0] : max[0],max[1],i == 4 ? min[2] : max[2]);
            } else if(i > 4 && i < 8) {
                start = new Location(world, max[0],max[1],max[2]);
                end =  new Location(world, i == 5 ? min[0] : max[0],i == 6 ? min[1] : max[1],i == 7 ? min[2] : max[2]);
            } else if(i > 7 && i < 10) {
                start = new Location(world, max[0],min[1],max[2]);
                end =  new Location(world, i == 8 ? min[0] : max[0],min[1],i == 9 ? min[2] : max[2]);
            } else if(i > 9) {
                start = new Location(world, i == 10 ? min[0] : max[0],max[1],i == 11 ? min[2] : max[2]);
                end =  new Location(world, i == 10 ? min[0] : max[0],min[1],i == 11 ? min[2] : max[2]);
            }

            double period = 0.05;
            Location current = start.clone();
            double distance = start.distance(end);
            // Particles are spaced 0.05 apart. An edge of length 3 gives 60 steps of 0.05 along
            // its axis; the first particle lands one step past start and the last one on end.
            double stepCount = distance / period;
            Vector step = new Vector((end.getX() - start.getX()) / stepCount, (end.getY() - start.getY()) / stepCount,
                    (end.getZ() - start.getZ()) / stepCount);
            // A fractional step count adds one more pass, so the final particle can land slightly
            // past end.
            while (stepCount-- > 0) {
                current.add(step);
                current.getWorld().spigot().playEffect(current, Effect.WITCH_MAGIC, 0, 0, 0.01f, 0.01f, 0.01f, 0.001f, 1, 100);
                current.getWorld().spigot().playEffect( current, Effect.WITCH_MAGIC, 0, 0, 0.01f, 0.01f, 0.01f, 0.001f, 1, 100 );
            }
        }

    }
}
