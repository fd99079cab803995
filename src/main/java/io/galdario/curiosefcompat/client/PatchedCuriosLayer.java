/*
 * Draws equipped Curios items on Epic Fight-animated entities. For each slot it picks the cosmetic
 * or regular stack, finds the item's Curios renderer and maps the slot id to a JointBinding
 * through CompatConfig. Only when the binding changes does it pop the previous transform and push
 * a new one through sync.apply, so slots sharing a binding reuse it. Each item render gets its own
 * push and pop inside that.
 */
package io.galdario.curiosefcompat.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.client.ICurioRenderer;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class PatchedCuriosLayer<E extends LivingEntity, T extends LivingEntityPatch<E>, M extends EntityModel<E>> extends SyncedVanillaLayer<E, T, M> {

	public PatchedCuriosLayer(float rootHeightCorrection) {
		super(rootHeightCorrection, JointBinding.DEFAULT);
	}

	@Override
	protected void renderSynced(T entitypatch, E entity, RenderLayer<E, M> vanillaLayer, Armature armature, PoseStack poseStack, MultiBufferSource buffer, int packedLight, OpenMatrix4f[] poses, float bob, float yRot, float xRot, float partialTicks) {
		// Curios renderers take the entity's vanilla renderer as parent; without a
		// RenderLayerParent nothing is drawn.
		EntityRenderer<? super E> entityRenderer = Minecraft.m_91087_().m_91290_().m_114382_(entity);

		if (!(entityRenderer instanceof RenderLayerParent parent)) {
			return;
		}

		ICuriosItemHandler handler = CuriosApi.getCuriosInventory(entity).resolve().orElse(null);

		if (handler == null) {
			return;
		}

		float limbSwing = entity.f_267362_.m_267756_();
		float limbSwingAmount = 0.0F;
		float headYaw = yRot;
		float headPitch = xRot;
		//null: nenhum binding aplicado ainda, nada empilhado no poseStack.
		JointBinding applied = null;

		for (Map.Entry<String, ICurioStacksHandler> entry : handler.getCurios().entrySet()) {
			String id = entry.getKey();
			ICurioStacksHandler stacksHandler = entry.getValue();
			IDynamicStackHandler stacks = stacksHandler.getStacks();
			IDynamicStackHandler cosmeticStacks = stacksHandler.getCosmeticStacks();
			NonNullList<Boolean> renderStates = stacksHandler.getRenders();

			for (int i = 0; i < stacks.getSlots(); i++) {
				ItemStack stack = cosmeticStacks.getStackInSlot(i);
				boolean cosmetic = true;
				// A render-state list shorter than the slot count counts as not renderable. A
				// cosmetic stack is still drawn in that case, while the regular stack is used only
				// when the slot is renderable.
				boolean renderable = renderStates.size() > i && renderStates.get(i);

				if (stack.m_41619_() && renderable) {
					stack = stacks.getStackInSlot(i);
					cosmetic = false;
				}

				if (stack.m_41619_()) {
					continue;
				}

				ICurioRenderer renderer = CuriosRendererRegistry.getRenderer(stack.m_41720_()).orElse(null);

				if (renderer == null) {
					continue;
				}

				JointBinding binding = CompatConfig.bindingFor(id);

				// JointBinding.of hands out cached instances, so identity comparison suffices: two
				// consecutive slots with the same flags keep the already pushed transform.
				if (binding != applied) {
					//Troca de binding: desfaz o push do anterior antes de aplicar o novo
					if (applied != null) {
						poseStack.m_85849_();
					}

					// This outer push holds the base-bone transform applied by sync and stays on
					// the stack across all slots sharing the binding.
					poseStack.m_85836_();
					sync.apply(armature, poses, binding, poseStack);
					// Head angles are read back after apply so renderers receive the head pose
					// relative to the new base bone.
					headYaw = sync.headYawDegrees();
					headPitch = sync.headPitchDegrees();
					applied = binding;
				}

				// A per-item push and pop keeps one renderer's transforms from leaking into the
				// next.
				poseStack.m_85836_();
				renderer.render(stack, new SlotContext(id, entity, i, cosmetic, renderable), poseStack, parent, buffer, packedLight, limbSwing, limbSwingAmount, partialTicks, bob, headYaw, headPitch);
				poseStack.m_85849_();
			}
		}

		if (applied != null) {
			// Pops the last outer push; if nothing was rendered, no push happened and nothing is
			// popped.
			poseStack.m_85849_();
		}
	}
}
