// Stand-in for the game's client: its options and the player.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final LocalPlayer player = new LocalPlayer();

    public static Minecraft getInstance() { return INSTANCE; }
}
