// Stand-in for Minecraft's PoseStack: a real stack of pose and normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class PoseStack {

	private final Deque<Pose> poses = new ArrayDeque<>();

	public PoseStack() {
		poses.add(new Pose(new Matrix4f(), new Matrix3f()));
	}

	/** pushPose */
	public void m_85836_() {
		Pose last = poses.getLast();
		poses.add(new Pose(new Matrix4f(last.m_252922_()), new Matrix3f(last.m_252943_())));
	}

	/** popPose */
	public void m_85849_() {
		poses.removeLast();
	}

	/** last */
	public Pose m_85850_() {
		return poses.getLast();
	}

	/** mulPose: the pose only; callers turn the normal themselves. */
	public void m_252931_(Matrix4f matrix) {
		poses.getLast().m_252922_().mul(matrix);
	}

	@Override
	public String toString() {
		// Minecraft's PoseStack has no such toString. The tests compare this translation.
		Vector3f t = poses.getLast().m_252922_().getTranslation(new Vector3f());
		return String.format("(%.3f %.3f %.3f)", t.x, t.y, t.z);
	}

	/** Pose and normal, under the names of their getters. */
	public record Pose(Matrix4f m_252922_, Matrix3f m_252943_) {
	}
}
