// Stand-in for the game's mouse handler: the wheel scrolls the hotbar.
package net.minecraft.client;

public class MouseHandler {
    public void onScroll(long window, double xOffset, double yOffset) {
        System.out.println("hotbar scroll " + yOffset);
    }
}
