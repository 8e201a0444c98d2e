// Stand-in for the game's key mappings: a key press reaches only registered mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    public enum Category { GAMEPLAY }

    public static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final int keyCode;
    private boolean down;

    public KeyMapping(String name, int keyCode, Category category) { this.keyCode = keyCode; }

    public boolean isDown() { return down; }

    /** The key with this code goes down or up. */
    public static void set(int keyCode, boolean down) {
        for (KeyMapping mapping : REGISTERED) if (mapping.keyCode == keyCode) mapping.down = down;
    }
}
