// Stand-in for Minecraft's WalkAnimationState.
package net.minecraft.world.entity;

public class WalkAnimationState {

	public float position, speed;

	/** position */
	public float m_267756_() {
		return position;
	}

	/** speed */
	public float m_267731_() {
		return speed;
	}
}
