// Stand-in for the game's player: its attributes.
package net.minecraft.client.player;

import java.util.Map;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class LocalPlayer {
    /**
     * Only camera distance exists here; the game's player has many attributes.
     */
    private final Map<String, AttributeInstance> attributes =
        Map.of(Attributes.CAMERA_DISTANCE, new AttributeInstance(4.0));

    public AttributeInstance getAttribute(String attribute) { return attributes.get(attribute); }
}
