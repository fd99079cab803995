// Stand-in for Minecraft's LocalPlayer: its own isCrouching, the mixin's target.
package net.minecraft.client.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class LocalPlayer extends LivingEntity {

	public boolean crouching;

	public LocalPlayer(EntityType<?> type) {
		super(type);
	}

	/** isCrouching */
	@Override
	public boolean m_6047_() {
		return crouching;
	}
}
