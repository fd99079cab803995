// Stand-in for Minecraft's EntityType: an identity key.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
}
