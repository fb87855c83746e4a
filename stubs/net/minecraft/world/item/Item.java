// Stand-in for Minecraft's Item; the stack size is the game's business.
package net.minecraft.world.item;

public class Item {
    public Item(Properties properties) {
    }

    public static class Properties {
        public Properties m_41487_(int maxStackSize) { return this; }
    }
}
