// Stand-in for Minecraft's CommandSourceStack: a player or none, and where its feedback goes.
package net.minecraft.commands;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public record CommandSourceStack(ServerPlayer player, Consumer<String> feedback) {
    public ServerPlayer m_81375_() { return Objects.requireNonNull(player, "not a player"); }

    public void m_288197_(Supplier<Component> message, boolean toAdmins) { feedback.accept(message.get().text()); }
}
