/*
 * Draws a vanilla render layer on an Epic Fight patched entity, either through a
 * RenderOriginalModelLayer fallback or against its HumanoidModel with the armature's poses
 * applied. The synced path runs only when CompatConfig.enabled() is true, the layer's model is a
 * HumanoidModel and ModelPoseSync.supports accepts the armature. renderLayer wraps renderSynced in
 * paired sync.begin/restore, CrouchOverride.begin/end and a save and restore of f_102817_, all
 * undone in a finally block so a throwing layer cannot leave them changed. renderSynced pushes the
 * pose stack, lets sync.apply move it by the joint binding, renders the layer and pops.
 */
package io.galdario.curiosefcompat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.client.renderer.patched.layer.PatchedLayer;
import yesman.epicfight.client.renderer.patched.layer.RenderOriginalModelLayer;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class SyncedVanillaLayer<E extends LivingEntity, T extends LivingEntityPatch<E>, M extends EntityModel<E>>
        extends PatchedLayer<E, T, M, RenderLayer<E, M>> {

    /**
     * Protected so subclasses overriding renderSynced use the same instance that renderLayer began
     * and will restore.
     */
    protected final ModelPoseSync sync = new ModelPoseSync();
    /**
     * Built once with joint "Root" and a vertical offset of rootHeightCorrection, used whenever
     * the synced path is refused.
     */
    private final RenderOriginalModelLayer<E, T, M> fallback;
    private final JointBinding binding;

    public SyncedVanillaLayer(float rootHeightCorrection, JointBinding binding) {
        this.binding = binding;
        this.fallback = new RenderOriginalModelLayer<>("Root",
                new Vec3f(0, rootHeightCorrection, 0), new Vec3f(0, 0, 0));
    }

    @Override
    protected void renderLayer(T entitypatch, E entity, RenderLayer<E, M> vanillaLayer, PoseStack poseStack,
                               MultiBufferSource buffer, int packedLight, OpenMatrix4f[] poses, float bob, float yRot, float xRot,
                               float partialTicks) {

        // A missing vanilla layer draws nothing, not even through the fallback.
        if (vanillaLayer == null) {
            return;
        }

        Armature armature = entitypatch.getArmature();

        if (!CompatConfig.enabled() || !(vanillaLayer.m_117386_() instanceof HumanoidModel<?> humanoidModel)
                || !ModelPoseSync.supports(armature)) {
            fallback.renderLayer(entity, entitypatch, vanillaLayer, poseStack,
                    buffer, packedLight, poses, bob, yRot, xRot, partialTicks);
            return;
        }

        // Render the layer as standing; the crouch flag and override are restored afterwards.
        sync.begin(humanoidModel);
        boolean wasCrouching = humanoidModel.f_102817_;
        // The returned value is handed back to end, so the override returns to whatever it was
        // before this call.
        boolean previousOverride = CrouchOverride.begin();
        humanoidModel.f_102817_ = false;
        try {
            renderSynced(entitypatch, entity, vanillaLayer, armature, poseStack,
                    buffer, packedLight, poses, bob, yRot, xRot, partialTicks);
        } finally {
            // Cleanup runs in reverse order of setup, and sync.restore comes last because begin
            // came first.
            CrouchOverride.end(previousOverride);
            humanoidModel.f_102817_ = wasCrouching;
            sync.restore();
        }
    }

    protected void renderSynced(T entitypatch, E entity, RenderLayer<E, M> vanillaLayer, Armature armature,
                                PoseStack poseStack, MultiBufferSource buffer, int packedLight, OpenMatrix4f[] poses,
                                float bob, float yRot, float xRot, float partialTicks) {
        // The push and pop pair keeps the transforms added by sync.apply from leaking into later
        // layers.
        poseStack.m_85836_();
        sync.apply(armature, poses, binding, poseStack);

        vanillaLayer.m_6494_(poseStack, buffer, packedLight, entity,
                entity.f_267362_.m_267756_(), entity.f_267362_.m_267731_(),
                partialTicks, bob, yRot, xRot);

        poseStack.m_85849_();
    }
}
