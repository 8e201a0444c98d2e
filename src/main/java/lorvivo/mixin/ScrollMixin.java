package lorvivo.mixin;

import net.minecraft.client.MouseHandler;

import lorvivo.LorviVo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class ScrollMixin {

    /**
     * While the zoom key is held the wheel adjusts the zoom and the hotbar does not scroll.
     */
    @Inject(method = "onScroll", at = @At("HEAD"), cancellable = true)
    private void onScroll(long window, double xOffset, double yOffset, CallbackInfo ci) {
        if (LorviVo.ZOOM_KEY.isDown()) {
            LorviVo.scrollZoom(yOffset);
            ci.cancel();
        }
    }
}
