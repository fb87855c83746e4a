// Stand-in for the Minecraft server: loads the mod as Forge would, then takes console lines.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.Scanner;
import jp.braranor.vreurekafix.VrEurekaDisassembler;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.*;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.valkyrienskies.eureka.blockentity.ShipHelmBlockEntity;

/**
 * Unlike the game's server launcher, this places helms from the arguments, loads the mod by hand
 * and replays each console line as a command or a block click.
 */
public final class Main {
    public static void main(String[] args) {
        Level level = new Level(false);
        for (String arg : args) {
            BlockPos pos = parse(arg.split(","), 0);
            level.blockEntities().put(pos, new ShipHelmBlockEntity(pos));
        }
        new VrEurekaDisassembler();
        var tab = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256869_);
        FMLJavaModLoadingContext.get().getModEventBus().post(tab);
        ForgeRegistries.ITEMS.forEach((id, item) -> System.out.print(tab.entries.contains(item) ? "in tab: " + id + "\n" : ""));
        var dispatcher = new CommandDispatcher<CommandSourceStack>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine();
            String[] words = line.split(" ");
            // The player always stands at 0, 64, 0 and sneaks only when the line ends with the
            // word sneak.
            var player = new ServerPlayer(level, new BlockPos(0, 64, 0), line.endsWith(" sneak"), System.out::println);
            System.out.println("> " + line);
            try {
                if (line.startsWith("/")) {
                    System.out.println("result " + dispatcher.execute(line.substring(1), new CommandSourceStack(player, System.out::println)));
                } else {
                    // An unregistered id: some other item.
                    var item = ForgeRegistries.ITEMS.getOrDefault(words[4], new Item(new Item.Properties()));
                    var event = new RightClickBlock(player, parse(words, 1), new ItemStack(item));
                    MinecraftForge.EVENT_BUS.post(event);
                    System.out.println(event.isCanceled() ? "cancelled, " + event.cancellationResult : "not cancelled");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    private static BlockPos parse(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }
}
