// Stand-in for the game's attribute names.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final String CAMERA_DISTANCE = "camera_distance";
}
