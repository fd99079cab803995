/*
 * Forces LocalPlayer's own crouch check, under either listed name, to return false while
 * CrouchOverride is active. The Entity hook cannot do this here because LocalPlayer declares the
 * method itself.
 */
package io.galdario.curiosefcompat.mixin;

import io.galdario.curiosefcompat.client.CrouchOverride;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {

    @Inject(method = {"isCrouching", "m_6047_"}, at = @At("HEAD"), cancellable = true, remap = false, require = 1)
    private void curiosefcompat$standWhileRenderingCurios(CallbackInfoReturnable<Boolean> cir) {
        // Only while active; at other times the real crouch result is returned.
        if (CrouchOverride.isActive()) {
            cir.setReturnValue(false);
        }
    }
}
