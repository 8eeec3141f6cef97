/*
 * Reaches server internals by reflection, building each class name from a version package suffix
 * that is found once when the class loads. Each method resolves classes under net.minecraft.server
 * and org.bukkit.craftbukkit with that suffix, turns Bukkit objects into internal handles through
 * their getHandle methods, and invokes internal methods on them. sendPlayerActionBar builds a chat
 * packet and hands it to sendPlayerPacket. Any exception is caught and dropped, so a failed lookup
 * yields 0 or sends nothing, with no error reported.
 */
package me.criss.project.API;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PacketAPI {
    /**
     * Computed once during class initialisation; if it is null, every class name below contains
     * "null", each lookup throws, and the catch blocks hide it.
     */
    private static String nms_ver = getNetMinecraftServerVersion();
    // Picks the shortest loaded "org.bukkit.craftbukkit.v*" package suffix as the server version
    private static String getNetMinecraftServerVersion() {
        List<String> l = new ArrayList<>();
        for (Package p : Package.getPackages()) {
            // Subpackages such as "vA.entity" also match this prefix, so the list holds the bare
            // version package alongside longer names that start with it.
            if (p.getName().startsWith( "org.bukkit.craftbukkit.v")) {
                l.add( p.getName().replace( "org.bukkit.craftbukkit.", ""));
            }
        }
        // No CraftBukkit package loaded means no version can be found.
        if (l.isEmpty()) return null;
        int minLen = l.get( 0).length();
        String minStr = l.get( 0);
        // With "vA.entity" and "vA" in the list, "vA" wins as the shorter one, which is the bare
        // package the class names below need.
        for (String s : l) {
            if (s.length() < minLen) {
                minLen = s.length();
                minStr = s;
            }
        }
        return minStr;
    }
    public static float getPlayerBlockBreakHardness(Player player, Block block) {
        // Starting at 0 means any reflection failure leaves the method returning 0.
        float delay = 0;
        try {
            // Gets the internal block through the static getById, so the Class object passed as
            // the target is ignored. It unwraps the player and world handles, builds a
            // BlockPosition from the block's coordinates, and passes all three to getDamage.
            delay = ((Float) Class.forName( "net.minecraft.server." + nms_ver + ".Block").getMethod( "getDamage", Class.forName( "net.minecraft.server." + nms_ver + ".EntityHuman"), Class.forName( "net.minecraft.server." + nms_ver + ".World"), Class.forName( "net.minecraft.server." + nms_ver + ".BlockPosition")).invoke(
                    Class.forName( "net.minecraft.server." + nms_ver + ".Block").getMethod( "getById", int.class).invoke( Class.forName( "net.minecraft.server." + nms_ver + ".Block"), block.getTypeId()),
                    Class.forName( "net.minecraft.server." + nms_ver + ".EntityHuman").cast( Class.forName( "org.bukkit.craftbukkit." + nms_ver + ".entity.CraftHumanEntity").getMethod( "getHandle").invoke( Class.forName( "org.bukkit.craftbukkit." + nms_ver + ".entity.CraftHumanEntity").cast( player))),
                    Class.forName( "net.minecraft.server." + nms_ver + ".World").cast( Class.forName( "org.bukkit.craftbukkit." + nms_ver + ".CraftWorld").getMethod( "getHandle").invoke( Class.forName( "org.bukkit.craftbukkit." + nms_ver + ".CraftWorld").cast( player.getWorld()))),
                    Class.forName( "net.minecraft.server." + nms_ver + ".BlockPosition").getConstructor( Integer.TYPE, Integer.TYPE, Integer.TYPE).newInstance( block.getX(), block.getY(), block.getZ())));
        } catch (Exception e) {
        }
        // An infinite or NaN result is replaced with 0, so callers always get a finite value.
        return (!Float.isInfinite( delay)) && (!Float.isNaN( delay)) ? delay : 0;
    }
    public static void sendPlayerActionBar(Player player, String message) {
        try {
            // Wraps the raw message in a ChatComponentText without translating '&' codes, then
            // constructs PacketPlayOutChat with the byte 2 as its second argument.
            sendPlayerPacket( player, Class.forName( "net.minecraft.server." + nms_ver + ".PacketPlayOutChat").getConstructor( Class.forName( "net.minecraft.server." + nms_ver + ".IChatBaseComponent"), Byte.TYPE).newInstance( Class.forName( "net.minecraft.server." + nms_ver + ".IChatBaseComponent").cast( Class.forName( "net.minecraft.server." + nms_ver + ".ChatComponentText").getConstructor( String.class).newInstance( message)), (byte) 2));
        } catch (Exception e) {
        }
    }
    public static void sendPlayerPacket(Player player, Object packet) {
        try {
            // Takes the CraftPlayer handle, reads its public playerConnection field and calls
            // sendPacket on it. A packet of the wrong type fails the invoke, and that failure is
            // silently swallowed.
            Class.forName( "net.minecraft.server." + nms_ver + ".PlayerConnection").getMethod( "sendPacket", Class.forName( "net.minecraft.server." + nms_ver + ".Packet")).invoke(
                    Class.forName( "net.minecraft.server." + nms_ver + ".EntityPlayer").getField( "playerConnection").get( Class.forName( "org.bukkit.craftbukkit." + nms_ver + ".entity.CraftPlayer").getMethod( "getHandle").invoke( Class.forName( "org.bukkit.craftbukkit." + nms_ver + ".entity.CraftPlayer").cast( player))),
                    packet);
        } catch (Exception e) {
        }
    }
}
