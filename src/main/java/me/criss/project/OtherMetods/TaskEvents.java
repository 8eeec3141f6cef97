/*
 * Counts per-player events in the static maps on Levels: one is a fish event that has a caught
 * entity, the other is picking up an item whose custom name contains the given text.
 */
package me.criss.project.OtherMetods;

import me.criss.project.Levels;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class TaskEvents implements Listener {
    @EventHandler
    public void onFishEvent(PlayerFishEvent e){
        Player p = e.getPlayer();
        if (e.getCaught() != null){
            // The player's entry must already exist; otherwise get returns null and unboxing it
            // throws.
            Levels.fish.put(p.getName(), Levels.fish.get(p.getName())+1);
        }
    }
    @EventHandler
    public void onPoofPickUpping(PlayerPickupItemEvent e){
        if(e.getItem().getCustomName() != null && e.getItem().getCustomName().contains( "Какашка" )){
            Levels.poof.put(e.getPlayer().getName(),Levels.poof.get(e.getPlayer().getName())+1);
        }
    }
}
