/*
 * Replaces the ender chest with a 36-slot inventory for each player. Clicking an ender chest block
 * opens it. Each bottom-row slot stays covered by a black glass pane until the player holds that
 * slot's permission. Clicking a pane buys the slot: the price is checked against Main.econ and
 * Levels, and the permission is granted through the Vault Permission service. Contents live in the
 * static chest map keyed by player name, saved on close and restored on open. The inventory is
 * recognised by comparing its title with the configured enderchestgui-name.
 */
package me.criss.project;

import java.util.ArrayList;
import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.RegisteredServiceProvider;

public class EnderChestGUI implements Listener{
	
	/**
	 * Maps a player name to that player's saved contents. onInventoryClose writes it and openGui
	 * reads it.
	 */
	public static HashMap<String, ItemStack[]> chest = new HashMap<>();
	
	public static void openGui(Player player) {
		
		
		    // Four rows of 9 give 36 slots. Slots 27 to 35 form the purchasable bottom row.
		    Inventory gui = Bukkit.getServer().createInventory(player, 9*4, ChatColor.translateAlternateColorCodes('&', Main.config.getString("enderchestgui-name")));
		    
		    ItemStack[] contents = chest.get(player.getName());
		    
		    if (contents != null) {
		    	
		    	gui.setContents(contents);
		    
		    }
		    	// lock the last row with spacer panes
		    int spacer = 27;
		    	
		    // Slot 27+n is locked while the player lacks prison.enderchest.slot.n, so slot 30
		    // needs slot.3. A pane overwrites anything restored into that slot.
		    while (spacer < 36){
		    	if (!player.hasPermission("prison.enderchest.slot." + (spacer - 27))){
		    			
		    		gui.setItem(spacer, spacer(player));
		  		 
		    	}
		    	spacer++;
		    	
		    }
	
		
		    player.openInventory(gui);

		  }

	/**
	 * Builds a pane with data value 15. Name and lore are set only if at least one of the nine
	 * slot permissions is missing; otherwise the pane is returned unnamed. The lore is the
	 * configured text with {price} replaced by enderchestgui-item-price, followed by an empty
	 * line.
	 */
	private static ItemStack spacer(Player p) {
		    ItemStack itemStack = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
		    ItemMeta itemMeta = itemStack.getItemMeta();
		    
		    for (int i = 0; i < 9; ++i) {
		        
		    	if (!p.hasPermission("prison.enderchest.slot." + i)) {
		        	
		        	itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Main.config.getString("enderchestgui-item-not-purchased")));
		            
		    		ArrayList<String> lore = new ArrayList<String>();
		    		lore.add(ChatColor.translateAlternateColorCodes('&', Main.plugin.getConfig().getString("enderchestgui-item-lore").replace("{price}", String.valueOf(Main.config.getInt("enderchestgui-item-price")))));
		    		lore.add("");
		    		itemMeta.setLore(lore);
		        	
		            }
		    	
		    }
			itemStack.setItemMeta(itemMeta);
		    return itemStack;
	}

	
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		
		
		Inventory gui = event.getInventory();
		Player player = (Player)event.getWhoClicked();
		
		RegisteredServiceProvider<Permission> rsp = Bukkit.getServer().getServicesManager().getRegistration(Permission.class);
		Permission perm = rsp.getProvider();


    
        // A matching title plus a glass pane marks a purchase click. The click is cancelled so the
        // pane cannot be taken out.
        if ((gui.getName().equals(ChatColor.translateAlternateColorCodes('&', Main.config.getString("enderchestgui-name")))) && event.getCurrentItem() != null && (event.getCurrentItem().getType().equals(Material.STAINED_GLASS_PANE))) {
            event.setCancelled(true);
            player.closeInventory();

            int price = Main.config.getInt("enderchestgui-item-price");
            // Raw slots 27 to 35 map to indexes 0 to 8, so raw slot 29 becomes slot 2. Other slots
            // fall outside that range and are rejected below.
            int slot = event.getRawSlot() - 27;
            // The purchase needs both the Main.econ balance check and Levels.hasMoney to allow the
            // price.
            if(Main.econ.getBalance(player) < price || !Levels.hasMoney(price, player)){
      			player.closeInventory();
            	
            }else {

            	// An already-owned slot is skipped, so it is never charged twice.
            	if (slot >= 0 && slot < 9 && !player.hasPermission("prison.enderchest.slot." + slot)){

            		Levels.takeMoney(price, player);
      	           
            		// The new permission only shows the next time openGui runs, because the
            		// inventory has already been closed.
            		perm.playerAdd(player, "prison.enderchest.slot." + slot);
            	}
            }
        }
    }
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		if (e.getInventory().getName().equals(ChatColor.translateAlternateColorCodes('&', Main.config.getString("enderchestgui-name")))) {
			// kept without the lock panes: openGui puts them back while a slot permission is missing
			ItemStack[] contents = e.getInventory().getContents();
			// isSimilar compares type, data and meta but ignores stack size. It matches panes
			// built for this player's current permissions.
			ItemStack lock = spacer((Player) e.getPlayer());
			for (int i = 0; i < contents.length; i++) {
				if (lock.isSimilar(contents[i])) contents[i] = null;
			}
			chest.put(e.getPlayer().getName(), contents);
		}
	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e){
		Player p = e.getPlayer();
		
		// Any interaction with an ender chest, left or right click, opens the GUI. Cancelling the
		// event keeps the normal ender chest closed.
		if (e.getClickedBlock() != null && e.getClickedBlock().getType() == Material.ENDER_CHEST){
			
			e.setCancelled(true);
	
			openGui(p);
			
		}
	}

}
