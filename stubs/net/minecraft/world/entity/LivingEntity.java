// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {

	public final WalkAnimationState f_267362_ = new WalkAnimationState(); // walkAnimation

	public LivingEntity(EntityType<?> type) {
		super(type);
	}
}
