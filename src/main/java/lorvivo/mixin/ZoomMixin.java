/*
 * Hooks the camera's FOV calculation. Each call advances the zoom state from the key, then
 * multiplies the returned FOV by currentZoom, e.g. 70 × 0.6 = 42.
 */
package lorvivo.mixin;

import net.minecraft.client.Camera;

import lorvivo.LorviVo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public class ZoomMixin {

    @Inject(method = "calculateFov", at = @At("RETURN"), cancellable = true)
    private void onFov(float partialTicks, CallbackInfoReturnable<Float> cir) {
        LorviVo.computeZoom(LorviVo.ZOOM_KEY.isDown());
        cir.setReturnValue(cir.getReturnValue() * LorviVo.currentZoom);
    }
}
