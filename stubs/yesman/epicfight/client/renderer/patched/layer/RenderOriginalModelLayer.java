// Stand-in for Epic Fight's RenderOriginalModelLayer: draws the vanilla layer on one joint.
package yesman.epicfight.client.renderer.patched.layer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class RenderOriginalModelLayer<E extends LivingEntity, T extends LivingEntityPatch<E>, M extends EntityModel<E>> {

	private final String jointName;
	private final Vec3f translation;
	private final Vec3f rotation;

	public RenderOriginalModelLayer(String jointName, Vec3f translation, Vec3f rotation) {
		this.jointName = jointName;
		this.translation = translation;
		this.rotation = rotation;
	}

	/** Rotation in degrees. */
	public void renderLayer(E entity, T entitypatch, RenderLayer<E, M> vanillaLayer, PoseStack poseStack,
			MultiBufferSource buffer, int packedLight, OpenMatrix4f[] poses, float bob, float yRot, float xRot,
			float partialTicks) {
		int id = entitypatch.getArmature().searchJointByName(jointName).getId();
		poseStack.m_85836_();
		poseStack.m_252931_(OpenMatrix4f.exportToMojangMatrix(poses[id])
				.translate(translation.x(), translation.y(), translation.z())
				.rotateXYZ((float) Math.toRadians(rotation.x()), (float) Math.toRadians(rotation.y()),
						(float) Math.toRadians(rotation.z())));
		vanillaLayer.m_6494_(poseStack, buffer, packedLight, entity, entity.f_267362_.m_267756_(),
				entity.f_267362_.m_267731_(), partialTicks, bob, yRot, xRot);
		poseStack.m_85849_();
	}
}
