// Stand-in for Minecraft's Entity: its type and isCrouching, the mixin's target.
package net.minecraft.world.entity;

public class Entity {

	private final EntityType<?> type;

	public Entity(EntityType<?> type) {
		this.type = type;
	}

	/** getType */
	public EntityType<?> m_6095_() {
		return type;
	}

	/** isCrouching; no entity but the local player crouches here. */
	public boolean m_6047_() {
		// Always false; Minecraft's checks for the crouching pose.
		return false;
	}
}
