/*
 * Adds a hold-to-zoom key that narrows the field of view in first person and changes the player's
 * camera distance attribute in other camera modes; the scroll wheel adjusts either target while
 * the key is held. Settings are copied from the config into statics once at client init. After
 * that, computeZoom runs on every FOV calculation. It detects key press and release edges through
 * wasZooming and wasZoomingOut, moves the targets, and eases currentZoom and currentZoomOut toward
 * them. While zooming in, mouse sensitivity and view bobbing are saved and changed, then restored
 * on release or when zoom-out takes over.
 */
package lorvivo;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class LorviVo implements ClientModInitializer {

    /**
     * Registered with the key mapping helper in onInitializeClient; the mixin and scrollZoom poll
     * its isDown state.
     */
    public static final KeyMapping ZOOM_KEY =
        new KeyMapping("key.lorvivo.zoom", 80, KeyMapping.Category.GAMEPLAY);

    /**
     * Copied from the config once at startup, so later changes to LorviVoConfig.INSTANCE are not
     * picked up.
     */
    private static float DEF_ZOOM, MIN_ZOOM, MAX_ZOOM, SCROLL_STEP;
    private static float DEF_ZOOMOUT, MIN_ZOOMOUT, MAX_ZOOMOUT;
    private static float ANIM_SPEED;
    private static boolean ANIMATION, BOBBING;

    private static final Minecraft MC = Minecraft.getInstance();

    /**
     * Captured on the first frame the key is held; later frames scale this saved value, so the
     * reduction does not compound frame after frame.
     */
    private static double baseSensitivity = 0.5;
    private static boolean wasZooming = false;

    public static float targetZoom = 1.0F;
    public static float currentZoom = 1.0F;
    /**
     * Time of the previous animate call; a long gap gives an interpolation near 1, so the value
     * snaps to its target.
     */
    private static long lastZoomTime = System.nanoTime();

    private static boolean wasZoomingOut = false;

    public static float targetZoomOut = 1.0F;
    public static float currentZoomOut = 1.0F;
    private static long lastZoomOutTime = System.nanoTime();

    /**
     * Bobbing setting saved before zoom turns it off, restored on release.
     */
    private static boolean baseBob = true;

    @Override
    public void onInitializeClient() {
        LorviVoConfig.load();

        DEF_ZOOM  = (float)LorviVoConfig.INSTANCE.defZoom;
        MIN_ZOOM  = (float)LorviVoConfig.INSTANCE.minZoom;
        MAX_ZOOM  = (float)LorviVoConfig.INSTANCE.maxZoom;
        SCROLL_STEP = (float)LorviVoConfig.INSTANCE.scrollStep;

        DEF_ZOOMOUT = (float)LorviVoConfig.INSTANCE.defZoomOut;
        MIN_ZOOMOUT = (float)LorviVoConfig.INSTANCE.minZoomOut;
        MAX_ZOOMOUT = (float)LorviVoConfig.INSTANCE.maxZoomOut;

        ANIM_SPEED = (float)LorviVoConfig.INSTANCE.animSpeed;
        ANIMATION = LorviVoConfig.INSTANCE.animation;
        BOBBING = LorviVoConfig.INSTANCE.allowBobbing;

        KeyMappingHelper.registerKeyMapping(ZOOM_KEY);
    }

    /**
     * Frame-rate independent exponential easing: with ANIM_SPEED 12 and a 1/60 s frame, 1 - e^-0.2
     * ≈ 0.18, so about 18% of the remaining gap closes per frame.
     */
    public static void animateZoom() {
        long currentTime = System.nanoTime();
        float deltaSeconds = (currentTime - lastZoomTime) / 1_000_000_000.0F;
        lastZoomTime = currentTime;
        float interpolation = 1.0F - (float)Math.exp(-ANIM_SPEED * deltaSeconds);
        currentZoom += (targetZoom - currentZoom) * interpolation;
    }

    public static void animateZoomOut() {
        long currentTime = System.nanoTime();
        float deltaSeconds = (currentTime - lastZoomOutTime) / 1_000_000_000.0F;
        lastZoomOutTime = currentTime;
        float interpolation = 1.0F - (float)Math.exp(-ANIM_SPEED * deltaSeconds);
        currentZoomOut += (targetZoomOut - currentZoomOut) * interpolation;
        AttributeInstance cameraDistance = MC.player.getAttribute(Attributes.CAMERA_DISTANCE);
        // Default distance 4.0 scaled by the eased factor, e.g. 0.87 gives 3.48.
        cameraDistance.setBaseValue(4.0f * currentZoomOut);
    }

    public static void computeZoom(boolean zoomKeyDown) {
        // First person zooms the FOV; any other camera type zooms the camera distance instead.
        if (MC.options.getCameraType().isFirstPerson()) {
            // ZOOM IN
            if (ANIMATION) {
                animateZoom();
            }
            else {
                currentZoom = targetZoom;
            }
            if (zoomKeyDown) {
                if (!wasZooming) {
                    baseSensitivity = MC.options.sensitivity().get();
                    targetZoom = DEF_ZOOM;
                    if (!BOBBING) {
                        baseBob = MC.options.bobView().get();
                        MC.options.bobView().set(false);
                    }
                    // Leaving a zoom-out by switching to first person resets the distance at once,
                    // without easing.
                    if (wasZoomingOut) {
                        wasZoomingOut = false;
                        MC.player.getAttribute(Attributes.CAMERA_DISTANCE).setBaseValue(4.0f);
                        targetZoomOut = 1.0F;
                    }
                }
                // Reapplied every frame while held, so scroll changes take effect at once, e.g.
                // 0.5 × 0.6 = 0.3.
                MC.options.sensitivity().set(baseSensitivity * targetZoom);
            }
            else if (wasZooming) {
                MC.options.sensitivity().set(baseSensitivity);
                targetZoom = 1.0F;
                if (!BOBBING) {
                    MC.options.bobView().set(baseBob);
                }
            }
            // Stores this frame's key state for edge detection on the next call.
            wasZooming = zoomKeyDown;
        }
        else {
            // ZOOM OUT
            currentZoom = 1.0F;
            // The FOV multiplier is forced to 1 here, so a zoom-in left over from first person has
            // no effect in this mode.
            AttributeInstance cameraDistance = MC.player.getAttribute(Attributes.CAMERA_DISTANCE);
            if (ANIMATION) {
                animateZoomOut();
            }
            else {
                // Without animation the distance jumps straight to the target each frame.
                cameraDistance.setBaseValue(4.0f * targetZoomOut);
            }
            if (zoomKeyDown) {
                if (!wasZoomingOut) {
                    targetZoomOut = DEF_ZOOMOUT;
                    // Starting a zoom-out ends any active zoom-in and restores its saved
                    // sensitivity and bobbing.
                    if (wasZooming) {
                        wasZooming = false;
                        targetZoom = 1.0F;
                        if (!BOBBING) {
                            MC.options.bobView().set(baseBob);
                        }
                        MC.options.sensitivity().set(baseSensitivity);
                    }
                }
            }
            else if (wasZoomingOut) {
                targetZoomOut = 1.0F;
            }
            wasZoomingOut = zoomKeyDown;
        }
    }

    public static void scrollZoom(double scrollDelta) {
        if (ZOOM_KEY.isDown()) {
            if (MC.options.getCameraType().isFirstPerson()) {
                // Scrolling up multiplies by the step, which is below 1, so the FOV narrows: 0.6 ×
                // 0.87 = 0.522. Scrolling down divides by the step. The result is clamped to
                // [MIN_ZOOM, MAX_ZOOM].
                targetZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scrollDelta > 0 ? targetZoom * SCROLL_STEP : targetZoom / SCROLL_STEP));
            }
            else {
                targetZoomOut = Math.max(MIN_ZOOMOUT, Math.min(MAX_ZOOMOUT, scrollDelta > 0 ? targetZoomOut * SCROLL_STEP : targetZoomOut / SCROLL_STEP));
            }
        }
    }
}
