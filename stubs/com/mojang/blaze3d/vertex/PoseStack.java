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
		poses.add(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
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
		poses.getLast().pose.mul(matrix);
	}

	@Override
	public String toString() {
		Vector3f t = poses.getLast().pose.getTranslation(new Vector3f());
		return String.format("(%.3f %.3f %.3f)", t.x, t.y, t.z);
	}

	public static final class Pose {

		private final Matrix4f pose;
		private final Matrix3f normal;

		Pose(Matrix4f pose, Matrix3f normal) {
			this.pose = pose;
			this.normal = normal;
		}

		/** pose */
		public Matrix4f m_252922_() {
			return pose;
		}

		/** normal */
		public Matrix3f m_252943_() {
			return normal;
		}
	}
}
