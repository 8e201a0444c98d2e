// Stand-in for the game's camera: the default field of view.
package net.minecraft.client;

public class Camera {
    public float calculateFov(float partialTicks) { return 70.0F; }
}
