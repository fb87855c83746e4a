// Stand-in for the game's creative tab keys.
package net.minecraft.world.item;

public final class CreativeModeTabs {
    public static final String f_256869_ = "f_256869_";
}
