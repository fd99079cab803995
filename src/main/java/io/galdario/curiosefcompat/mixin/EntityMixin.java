/*
 * Forces Entity's crouch check, listed as both isCrouching and m_6047_, to return false while
 * CrouchOverride is active. With require = 1, Mixin fails loading if no injection point matches.
 */
package io.galdario.curiosefcompat.mixin;

import io.galdario.curiosefcompat.client.CrouchOverride;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public abstract class EntityMixin {

    @Inject(method = {"isCrouching", "m_6047_"}, at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void curiosefcompat$standWhileRenderingCurios(CallbackInfoReturnable<Boolean> cir) {
        // Otherwise the callback is left alone and the original method runs.
        if (CrouchOverride.isActive()) {
            cir.setReturnValue(false);
        }
    }
}
