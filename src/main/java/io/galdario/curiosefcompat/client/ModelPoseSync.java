package io.galdario.curiosefcompat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

/**
 * Copia a pose de uma {@link Armature} do Epic Fight para as {@link ModelPart} de um {@link HumanoidModel}.
 * Cada parte e posta relativa ao osso base do binding (cabeca ou corpo), e a matriz desse
 * osso base vai para o {@link PoseStack}.
 */
public final class ModelPoseSync {

	/**
	 * Head, hat, body, two arms, two legs, in the order begin() fills and apply() places them.
	 */
	private static final int PART_COUNT = 7;

	private final ModelPart[] parts = new ModelPart[PART_COUNT];
	private final float[][] saved = new float[PART_COUNT][PoseMath.POSE_SIZE];
	private final float[] pose = new float[PoseMath.POSE_SIZE];

	private final Matrix4f vanillaToModel = new Matrix4f();
	private final Matrix4f base = new Matrix4f();
	private final Matrix4f baseInverse = new Matrix4f();
	private final Matrix4f skin = new Matrix4f();
	private final Matrix4f scratch = new Matrix4f();
	private final Matrix4f partMatrix = new Matrix4f();
	private final Matrix3f normal = new Matrix3f();


	/**
	 * If this returns true, skinMatrix can look up any bone a binding names without getting null.
	 */
	public static boolean supports(Armature armature) {
		//Todos os ossos que os JointBinding podem usar precisam existir
		for (String name : new String[] {"Head", "Chest", "Torso", "Arm_R", "Hand_R", "Arm_L", "Hand_L", "Thigh_R", "Leg_R", "Thigh_L", "Leg_L"}) {
			if (armature.searchJointByName(name) == null) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Guarda a pose atual das {@link ModelPart} para {@link #restore()}.
	 */
	public void begin(HumanoidModel<?> model) {
		parts[0] = model.f_102808_; //head
		parts[1] = model.f_102809_; //hat
		parts[2] = model.f_102810_; //body
		parts[3] = model.f_102811_; //right arm
		parts[4] = model.f_102812_; //left arm
		parts[5] = model.f_102813_; //right leg
		parts[6] = model.f_102814_; //left leg

		for (int i = 0; i < PART_COUNT; i++) {
			ModelPart part = parts[i];
			float[] s = saved[i];
			s[PoseMath.X] = part.f_104200_;
			s[PoseMath.Y] = part.f_104201_;
			s[PoseMath.Z] = part.f_104202_;
			s[PoseMath.X_ROT] = part.f_104203_;
			s[PoseMath.Y_ROT] = part.f_104204_;
			s[PoseMath.Z_ROT] = part.f_104205_;
			s[PoseMath.X_SCALE] = part.f_233553_;
			s[PoseMath.Y_SCALE] = part.f_233554_;
			s[PoseMath.Z_SCALE] = part.f_233555_;
		}
	}

	public void restore() {
		for (int i = 0; i < PART_COUNT; i++) {
			set(parts[i], saved[i]);
			// Clears the references so no model is held between frames; head getters are then
			// invalid until the next begin.
			parts[i] = null;
		}
	}

	/**
	 * Poe as partes do modelo nos ossos do binding, relativas ao osso base, e multiplica
	 * o osso base no {@code poseStack}. Os getters {@code headYaw/headPitchDegrees} so valem depois disso.
	 */
	public void apply(Armature armature, OpenMatrix4f[] poses, JointBinding binding, PoseStack poseStack) {
		// Flips X and Y and shifts by 1.501 to move from vanilla model space into armature space;
		// rebuilt each call because JOML ops work in place.
		vanillaToModel.scaling(-1.0F, -1.0F, 1.0F).translate(0.0F, -1.501F, 0.0F);
		skinMatrix(armature, poses, binding.base(), base).mul(vanillaToModel);
		// Parts are placed relative to this base, so the base matrix pushed below puts them back
		// in armature space.
		base.invert(baseInverse);

		// Head and hat always follow the Head bone, whatever the binding's base is.
		place(0, armature, poses, JointBinding.HEAD);
		place(1, armature, poses, JointBinding.HEAD);
		place(2, armature, poses, binding.body());
		place(3, armature, poses, binding.rightArm());
		place(4, armature, poses, binding.leftArm());
		place(5, armature, poses, binding.rightLeg());
		place(6, armature, poses, binding.leftLeg());

		//O poseStack passa a ficar no referencial do osso base
		poseStack.m_252931_(base);
		// Normals must be turned by the same base rotation, or lighting on the curios would not
		// match the pose.
		poseStack.m_85850_().m_252943_().mul(base.normal(normal));
	}

	public float headYawDegrees() {
		return parts[0].f_104204_ * (180.0F / (float) Math.PI);
	}

	public float headPitchDegrees() {
		return parts[0].f_104203_ * (180.0F / (float) Math.PI);
	}

	private void place(int index, Armature armature, OpenMatrix4f[] poses, String jointName) {
		ModelPart part = parts[index];
		PartPose rest = part.m_233566_();
		PoseMath.compose(rest.f_171405_, rest.f_171406_, rest.f_171407_, rest.f_171408_, rest.f_171409_,
				rest.f_171410_, 1.0F, 1.0F, 1.0F, scratch);
		// Order matters: base inverse, then the bone's skinning matrix, then the vanilla space
		// conversion, then the part's rest pose.
		partMatrix.set(baseInverse).mul(skinMatrix(armature, poses, jointName, skin)).mul(vanillaToModel).mul(scratch);
		PoseMath.decompose(partMatrix, pose);
		set(part, pose);
	}

	private static Matrix4f skinMatrix(Armature armature, OpenMatrix4f[] poses, String jointName, Matrix4f dest) {
		Joint joint = armature.searchJointByName(jointName);
		// Combines the animated pose with the bone's toOrigin matrix.
		OpenMatrix4f.exportToMojangMatrix(poses[joint.getId()], dest);
		return dest.mul(OpenMatrix4f.exportToMojangMatrix(joint.getToOrigin()));
	}

	private static void set(ModelPart part, float[] p) {
		part.f_104200_ = p[PoseMath.X];
		part.f_104201_ = p[PoseMath.Y];
		part.f_104202_ = p[PoseMath.Z];
		part.f_104203_ = p[PoseMath.X_ROT];
		part.f_104204_ = p[PoseMath.Y_ROT];
		part.f_104205_ = p[PoseMath.Z_ROT];
		part.f_233553_ = p[PoseMath.X_SCALE];
		part.f_233554_ = p[PoseMath.Y_SCALE];
		part.f_233555_ = p[PoseMath.Z_SCALE];
	}
}
