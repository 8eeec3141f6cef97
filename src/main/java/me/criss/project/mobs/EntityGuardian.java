/*
 * Builds a monster in the spawner's spawn-location world with a visible name showing its health, a
 * 128-block follow range, and health, speed and damage taken from Main settings.
 */
package me.criss.project.mobs;

import me.criss.project.Main;

import net.minecraft.server.v1_8_R3.EntityMonster;
import net.minecraft.server.v1_8_R3.GenericAttributes;

import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;

public class EntityGuardian extends EntityMonster {

	public EntityGuardian(Spawner spawner) {
		
		super(((CraftWorld) spawner.getSpawnLocation().getWorld()).getHandle());
		
		// The name is built before health is raised, so "#" becomes the fresh entity's default
		// health, and "<3" becomes a heart.
		this.setCustomName(Main.GUARDIAN_NAME.replace("#", String.valueOf((int)this.getHealth())).replace("<3", "\u2665"));
		
		this.setCustomNameVisible(true);
		this.getAttributeInstance(GenericAttributes.maxHealth).setValue(Main.GUARDIAN_HEALTH);
		this.getAttributeInstance(GenericAttributes.FOLLOW_RANGE).setValue(128.0D);
		this.getAttributeInstance(GenericAttributes.c).setValue(Integer.MAX_VALUE);
		this.getAttributeInstance(GenericAttributes.MOVEMENT_SPEED).setValue(Main.GUARDIAN_SPEED);
		this.getAttributeInstance(GenericAttributes.ATTACK_DAMAGE).setValue(Main.GUARDIAN_DAMAGE);
		// Runs after maxHealth is raised because health is capped at the maximum.
		this.setHealth(Main.GUARDIAN_HEALTH);
		
	}
	
}
