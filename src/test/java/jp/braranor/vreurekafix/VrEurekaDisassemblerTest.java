/*
 * Drives the mod through the Forge buses and a Brigadier dispatcher, and checks what players are
 * told and how helms change. A static block builds the mod and registers its commands once. Each
 * test places ShipHelmBlockEntity objects in its own Level, acts through run or click, and
 * compares the messages gathered in shown. JUnit makes a new instance for each test, so level and
 * shown start fresh while the registry, buses and dispatcher stay shared.
 */
package jp.braranor.vreurekafix;

import static jp.braranor.vreurekafix.VrEurekaDisassembler.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;
import java.util.*;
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
import org.junit.jupiter.api.Test;
import org.valkyrienskies.eureka.blockentity.ShipHelmBlockEntity;

class VrEurekaDisassemblerTest {
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    private static final String VR = "[VR Ship] ";

    static {
        // Loaded once, as the items and the game bus are static.
        new VrEurekaDisassembler();
        // Fills DISPATCHER with the vrship commands that run executes.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    private final List<String> shown = new ArrayList<>();
    /**
     * Not final: one test swaps in a client-side level, and helm and click read this field at each
     * call.
     */
    private Level level = new Level(false);

    private ShipHelmBlockEntity helm(int x, int y, int z) {
        var helm = new ShipHelmBlockEntity(new BlockPos(x, y, z));
        level.blockEntities().put(helm.m_58899_(), helm);
        return helm;
    }

    private int run(String command) {
        // The player stands at 0, 64, 0 without sneaking, and both its messages and the source's
        // feedback go to shown.
        return DISPATCHER.execute(command, new CommandSourceStack(new ServerPlayer(level, new BlockPos(0, 64, 0), false, shown::add), shown::add));
    }

    private RightClickBlock click(Item item, boolean sneaking) {
        // Every click hits 3, 64, 0, where the tests put their helm.
        var event = new RightClickBlock(new ServerPlayer(level, null, sneaking, shown::add), new BlockPos(3, 64, 0), new ItemStack(item));
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    private static List<Item> tab(String key) {
        var event = new BuildCreativeModeTabContentsEvent(key);
        FMLJavaModLoadingContext.get().getModEventBus().post(event);
        return event.entries;
    }

    @Test
    void loadRegistersTheKeysAndTheTabGetsThemAlone() {
        // The registry keeps insertion order, so this also pins the order in which the mod
        // registers its keys.
        assertEquals(List.of(MOD_ID + ":assembly_key", MOD_ID + ":alignment_key", MOD_ID + ":disassembly_key"), List.copyOf(ForgeRegistries.ITEMS.keySet()));
        assertEquals(List.copyOf(ForgeRegistries.ITEMS.values()), tab(CreativeModeTabs.f_256869_));
        assertEquals(List.of(), tab("other"));
    }

    @Test
    void sneakingKeysOnAHelmActWithinTheirGuardsAndCancel() {
        var helm = helm(3, 64, 0);
        click(ALIGNMENT_KEY.get(), true);
        click(DISASSEMBLY_KEY.get(), true);
        var event = click(ASSEMBLY_KEY.get(), true);
        assertTrue(helm.getAssembled() && event.isCanceled());
        // Acting denies both block and item use and sets SUCCESS on the cancelled event.
        assertEquals("[DENY, DENY, SUCCESS]", List.of(event.useBlock, event.useItem, event.cancellationResult).toString());
        // A repeated assembly is refused, then the two alignment clicks toggle aligning on and
        // off.
        click(ASSEMBLY_KEY.get(), true);
        click(ALIGNMENT_KEY.get(), true);
        click(ALIGNMENT_KEY.get(), true);
        String notYet = VR + "この舵はまだ船化されていません。";
        assertEquals(List.of(notYet, notYet, VR + "船化を開始しました。", VR + "この舵はすでに船化されています。",
            VR + "船を整列しています。", VR + "整列を停止しました。"), shown);
    }

    @Test
    void otherInteractionsDoNotAct() {
        // Without sneaking the event is left untouched, so useBlock keeps its null start.
        assertNull(click(ASSEMBLY_KEY.get(), false).useBlock);
        assertFalse(click(new Item(new Item.Properties()), true).isCanceled());
        click(ASSEMBLY_KEY.get(), true);
        assertEquals(List.of(VR + "Eurekaの舵をスニークしながら右クリックしてください。"), shown);
        // On a client-side level the click is still cancelled, yet nothing is assembled or said.
        level = new Level(true);
        var clientHelm = helm(3, 64, 0);
        assertTrue(click(ASSEMBLY_KEY.get(), true).isCanceled());
        assertFalse(clientHelm.getAssembled());
        assertEquals(1, shown.size());
    }

    @Test
    void failuresAreReported() {
        var pos = new BlockPos(3, 64, 0);
        level.blockEntities().put(pos, new ShipHelmBlockEntity(pos) {
            @Override
            public void assemble(ServerPlayer player) {
                throw new IllegalStateException("boom");
            }
        });
        // locate runs with no player, so m_81375_ throws, and each failure is shown as the simple
        // class name and the message.
        assertEquals(0, run("vrship assemble") + DISPATCHER.execute("vrship locate", new CommandSourceStack(null, shown::add)));
        assertEquals(List.of(VR + "船化に失敗しました: IllegalStateException: boom", VR + "検索に失敗しました: NullPointerException: not a player"), shown);
    }

    @Test
    void helpAndKeys() {
        assertEquals(3, run("vrship") + run("vrship help") + run("vrship keys"));
        assertEquals(List.of(VR + "/vrship assemble | align | disassemble | locate | keys", VR + "近くのEurekaの舵を対象にします。"), shown.subList(0, 2));
        assertEquals(shown.subList(0, 2), shown.subList(2, 4));
        assertEquals(List.of(VR + "船化の鍵: " + MOD_ID + ":assembly_key", VR + "整列の鍵: " + MOD_ID + ":alignment_key",
            VR + "解除の鍵: " + MOD_ID + ":disassembly_key"), shown.subList(4, 7));
    }

    @Test
    void commandsActOnTheNearestHelmWithinSixteenBlocks() {
        // 17, 64, 0 is 17 blocks away, and 10, 74, 10 is within 16 on every axis but about 17.3
        // away in a straight line (the square root of 300), so neither is found.
        helm(17, 64, 0);
        helm(10, 74, 10);
        assertEquals(0, run("vrship align") + run("vrship locate"));
        // At exactly 16 blocks this helm is found, so the radius includes its edge.
        var far = helm(0, 64, -16);
        assertEquals(1, run("vrship locate"));
        // At three blocks off this helm beats far, so assemble, align and locate all act on it.
        var near = helm(3, 64, 0);
        assertEquals(3, run("vrship assemble") + run("vrship align") + run("vrship locate"));
        assertEquals(1, run("vrship disassemble"));
        assertFalse(near.getAssembled() || far.getAssembled());
        String notFound = VR + "半径16ブロック以内にEurekaの舵が見つかりません。";
        assertEquals(List.of(notFound, notFound, VR + "舵: 0, 64, -16 / 船化=false / 整列中=false"), shown.subList(0, 3));
        assertEquals(VR + "舵: 3, 64, 0 / 船化=true / 整列中=true", shown.get(5));
    }
}
