/*
 * Checks PoseMath and ModelPoseSync on Host's humanoid model. compose and decompose must
 * round-trip a nine-value pose, including gimbal lock and near-zero scale. ModelPoseSync captures
 * the model at begin, apply moves parts to the joints a binding selects, and restore brings back
 * the state from before begin.
 */
package io.galdario.curiosefcompat.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import example.Host;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

class PoseTest {

	@Test
	void composeThenDecomposeGivesPoseBack() {
		float[] out = new float[PoseMath.POSE_SIZE];
		// A general pose, then gimbal lock, where Z is read as zero and X keeps the rest.
		for (float[] p : new float[][] {{8, -4, 2, 0.3F, -0.4F, 0.5F, 1, 2, 0.5F}, {0, 0, 0, 0.7F, (float) Math.PI / 2, 0, 1, 1, 1}}) {
			PoseMath.decompose(PoseMath.compose(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], new Matrix4f()), out);
			// Each array is compose's arguments in order: translation, rotation, then scale.
			assertArrayEquals(p, out, 1.0e-4F);
		}
		// Near-zero scale: the rotation is dropped.
		PoseMath.decompose(PoseMath.compose(4, 5, 6, 0.3F, 0.2F, 0.1F, 0, 1, 1, new Matrix4f()), out);
		// With X scale 0 the rotation cannot be recovered and reads as zero, while translation and
		// scale survive.
		assertArrayEquals(new float[] {4, 5, 6, 0, 0, 0, 0, 1, 1}, out, 1.0e-4F);
	}

	@Test
	void syncPlacesPartsOnTheBindingsJointsAndRestores() {
		HumanoidModel<LivingEntity> model = Host.humanoidModel();
		// Set before begin, so restore must bring back 0.2, not the part's initial pose of 0.
		model.f_102811_.f_104203_ = 0.2F;
		String before = parts(model);
		Armature armature = Host.armature(Host.JOINTS);
		OpenMatrix4f[] still = Host.bentPoses();
		// OpenMatrix4f is a Matrix4f here, so identity() resets each pose to rest.
		Stream.of(still).forEach(Matrix4f::identity);
		ModelPoseSync sync = new ModelPoseSync();
		sync.begin(model);

		sync.apply(armature, still, JointBinding.DEFAULT, new PoseStack());
		assertEquals(parts(Host.humanoidModel()), parts(model));
		// The elbow and knee are bent: only lower-arm and lower-leg bindings follow them.
		sync.apply(armature, Host.bentPoses(), JointBinding.DEFAULT, new PoseStack());
		assertEquals(parts(Host.humanoidModel()), parts(model));
		sync.apply(armature, Host.bentPoses(), JointBinding.of(false, false, true, true), new PoseStack());
		// 1.05 rad is the 60 degree bend of bentPoses. The arm and leg turn with opposite signs,
		// as the elbow and knee rotations do.
		assertEquals("at (-5.00 4.00 -3.46) turned (1.05 0.00 0.00)", parts(model.f_102811_));
		assertEquals("at (-1.90 15.00 5.20) turned (-1.05 0.00 0.00)", parts(model.f_102813_));
		assertEquals(parts(Host.humanoidModel().f_102812_), parts(model.f_102812_));

		sync.restore();
		assertEquals(before, parts(model));
	}

	private static String parts(Object... parts) {
		// Negative zero is printed as 0.00, so it compares equal to the rest pose.
		return Stream.of(parts).map(String::valueOf).collect(Collectors.joining()).replace("-0.00", "0.00");
	}
}
