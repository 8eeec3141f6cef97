// Stand-in for Vault's permission API: only the member the plugin calls.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public interface Permission {

	boolean playerAdd(Player player, String permission);
}
