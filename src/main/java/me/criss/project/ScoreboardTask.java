/*
 * Builds a fresh sidebar scoreboard for one player with their level, prestige, block count,
 * balance and faction id. It then sets that board on the player, replacing whatever board they
 * had.
 */
package me.criss.project;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardTask {

	public static void updateScoreboard(Player p) {
		Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
		Objective stats = board.registerNewObjective("prison", "dummy");
		stats.setDisplayName("§4§lVIPERCRAFT");
		stats.setDisplaySlot(DisplaySlot.SIDEBAR);
		// The scores 5 down to 1 only order the lines from top to bottom, while each line's text
		// carries the value.
		stats.getScore("§6Уровень: §a" + Levels.getLevel(p)).setScore(5);
		stats.getScore("§6Престиж: §a" + Levels.getPrestige(p)).setScore(4);
		stats.getScore("§6Блоки: §a" + Levels.getBlocks(p)).setScore(3);
		stats.getScore("§6Баланс: §a" + Main.econ.getBalance(p)).setScore(2);
		stats.getScore("§6Фракция: §a" + Levels.getFaction(p).getId()).setScore(1);
		p.setScoreboard(board);
	}
}
