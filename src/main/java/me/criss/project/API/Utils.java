/*
 * Static helpers with no shared state: '&' colour-code translation for single strings and lists,
 * each attacker's percentage share of total damage, a round trip between a Location and a
 * "world:x:y:z" string, and removal of the first inventory item whose colour-stripped display name
 * matches.
 */
package me.criss.project.API;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Utils {
    public static String f(String format) {
        // Null becomes an empty string. Translation runs only when the text contains '&';
        // otherwise the same string is returned.
        return format == null ? "" : format.contains( "&") ? ChatColor.translateAlternateColorCodes( '&', format) : format;
    }
    /**
     * Edits the given list in place through ListIterator.set and returns that same list, so the
     * list must support set. A null element throws at contains.
     */
    public static List<String> f(List<String> in) {
        if (in.size() == 0) return in;
        ListIterator<String> iter = in.listIterator();
        while (iter.hasNext()) {
            String cLine = iter.next();
            if (cLine.contains( "&")) {
                iter.set( ChatColor.translateAlternateColorCodes( '&', cLine));
            }
        }
        return in;
    }

    /**
     * Pairs the two arrays by index. If a name appears twice, the later value overwrites the
     * earlier one.
     */
    private static HashMap<String, Double> arraysToMap(String[] leaders, double[] max) {
        HashMap<String, Double> map = new HashMap<>();
        if (leaders.length != max.length)
            throw new IllegalArgumentException( "Arrays must to have same size");
        for (int i = 0; i < leaders.length; i++) {
            map.put( leaders[i], max[i]);
        }
        return map;
    }

    public static HashMap<String, Double> calculatePercents(HashMap<String, Integer> attackers, int totalDamage) {
        HashMap<String, Double> percentsHashMap = new HashMap<>();

        // Computes one percent of the total, so dividing an attacker's damage by it gives that
        // attacker's percentage. For 25 damage out of 200, 25 / 2.0 = 12.5. A total of 0 gives
        // Infinity for nonzero damage and NaN for zero damage.
        double totalDamagePercents = totalDamage / 100.0;
        for (String key : attackers.keySet()) {
            double percent = attackers.get( key) / totalDamagePercents;
            percentsHashMap.put( key, percent);
        }
        return percentsHashMap;
    }

    public static String serializeLoc(Location loc) {
        // Only the world name and x, y, z are written; yaw and pitch are lost.
        return loc.getWorld().getName() + ":" + loc.getX() + ":" + loc.getY() + ":" + loc.getZ();
    }

    public static Location deserializeLoc(String serLoc) {
        try {
            // Only a number-parse failure returns null. An input with fewer than three colons
            // throws ArrayIndexOutOfBoundsException, which is not caught here.
            String[] parts = serLoc.split( ":");
            return new Location( Bukkit.getWorld( parts[0]), Double.parseDouble( parts[1]), Double.parseDouble( parts[2]), Double.parseDouble( parts[3]));
        } catch (NumberFormatException ex) {
            return null;
        }
    }
    public static int removeItem(Player player, String displayName) {
        PlayerInventory inv = player.getInventory();
        // Scans slots in index order and clears only the first match, removing its whole stack. It
        // pushes the change to the client and returns the slot index, or -1 if nothing matches.
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item != null) {
                if(item.getItemMeta().getDisplayName() != null){
                    if(ChatColor.stripColor(item.getItemMeta().getDisplayName()).equals( displayName)){
                        inv.setItem(i, null);
                        player.updateInventory();
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
