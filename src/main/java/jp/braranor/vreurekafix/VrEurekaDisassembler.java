/*
 * Adds three key items and a /vrship command tree that run assemble, align or disassemble on a
 * Eureka ship helm block entity. A right-click with one of the keys is intercepted; on the branch
 * past the level check, the clicked block's helm gets the matching action. The commands instead
 * search a 16-block sphere around the player for the nearest helm. Both paths converge on
 * performAction, which checks the helm's assembled flag first and replies through sendToPlayer.
 * Anything thrown along either path is caught and turned into a failure message plus a printed
 * stack trace.
 */
package jp.braranor.vreurekafix;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.valkyrienskies.eureka.blockentity.ShipHelmBlockEntity;

@Mod(VrEurekaDisassembler.MOD_ID)
public final class VrEurekaDisassembler {
    public static final String MOD_ID = "vr_eureka_disassembler";
    public static final String VERSION = "2.1.2";

    /**
     * Deferred register for the three keys; each RegistryObject below resolves through get() only
     * after this register has been attached to the mod bus in the constructor.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);

    public static final RegistryObject<Item> ASSEMBLY_KEY = ITEMS.register("assembly_key", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ALIGNMENT_KEY = ITEMS.register("alignment_key", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> DISASSEMBLY_KEY = ITEMS.register("disassembly_key", () -> new Item(new Item.Properties().m_41487_(1)));

    public VrEurekaDisassembler() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);

        modBus.addListener(this::addCreativeTabContents);
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Adds all three keys together, and only when the tab being built matches the one constant
     * compared here; every other tab is left unchanged.
     */
    private void addCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246326_(ASSEMBLY_KEY.get());
            event.m_246326_(ALIGNMENT_KEY.get());
            event.m_246326_(DISASSEMBLY_KEY.get());
        }
    }

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // identifyKey returns null for any item that is not one of the keys, so ordinary
        // right-clicks fall through untouched.
        KeyAction action = identifyKey(event.getItemStack());
        if (action == null || !event.getEntity().m_6144_()) {
            return;
        }

        // Denial and cancellation are set before the level check below, so they apply on both
        // branches of that check and neither the block nor the item gets its normal use.
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        if (event.getLevel().m_5776_()) {
            return;
        }

        BlockEntity be = event.getLevel().m_7702_(event.getPos());
        // A right-click on any block without a helm block entity only produces the instruction
        // message; nothing is changed.
        if (be instanceof ShipHelmBlockEntity helm) {
            try {
                performAction(action, helm, event.getEntity());
            } catch (Throwable t) {
                // The recipient here is the event's entity, so the failure text reaches it only if
                // sendToPlayer recognises its type.
                reportFailure(event.getEntity(), action.japaneseName, t);
            }
        } else {
            sendToPlayer(event.getEntity(), "[VR Ship] Eurekaの舵をスニークしながら右クリックしてください。");
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // The bare /vrship and /vrship help both print the help text; each action subcommand maps
        // to one KeyAction and shares commandAction.
        dispatcher.register(Commands.m_82127_("vrship")
            .executes(ctx -> commandHelp(ctx.getSource()))
            .then(Commands.m_82127_("help").executes(ctx -> commandHelp(ctx.getSource())))
            .then(Commands.m_82127_("keys").executes(ctx -> commandKeys(ctx.getSource())))
            .then(Commands.m_82127_("assemble").executes(ctx -> commandAction(ctx.getSource(), KeyAction.ASSEMBLE)))
            .then(Commands.m_82127_("align").executes(ctx -> commandAction(ctx.getSource(), KeyAction.ALIGN)))
            .then(Commands.m_82127_("disassemble").executes(ctx -> commandAction(ctx.getSource(), KeyAction.DISASSEMBLE)))
            .then(Commands.m_82127_("locate").executes(ctx -> commandLocate(ctx.getSource())))
        );
    }

    private int commandHelp(CommandSourceStack source) {
        sendToSource(source, "[VR Ship] /vrship assemble | align | disassemble | locate | keys");
        sendToSource(source, "[VR Ship] 近くのEurekaの舵を対象にします。");
        return 1;
    }

    private int commandKeys(CommandSourceStack source) {
        sendToSource(source, "[VR Ship] 船化の鍵: vr_eureka_disassembler:assembly_key");
        sendToSource(source, "[VR Ship] 整列の鍵: vr_eureka_disassembler:alignment_key");
        sendToSource(source, "[VR Ship] 解除の鍵: vr_eureka_disassembler:disassembly_key");
        return 1;
    }

    /**
     * Returns 1 on success and 0 when no helm is within 16 blocks or anything throws, including
     * failures while resolving the player from the source.
     */
    private int commandAction(CommandSourceStack source, KeyAction action) {
        try {
            ServerPlayer player = source.m_81375_();
            ShipHelmBlockEntity helm = findNearestHelm(player.m_9236_(), player.m_20183_(), 16);
            if (helm == null) {
                sendToSource(source, "[VR Ship] 半径16ブロック以内にEurekaの舵が見つかりません。");
                return 0;
            }
            performAction(action, helm, player);
            return 1;
        } catch (Throwable t) {
            reportFailure(source, action.japaneseName, t);
            return 0;
        }
    }

    /**
     * Prints the nearest helm's coordinates with its assembled and aligning flags; it changes no
     * state and reports errors under its own label.
     */
    private int commandLocate(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            ShipHelmBlockEntity helm = findNearestHelm(player.m_9236_(), player.m_20183_(), 16);
            if (helm == null) {
                sendToSource(source, "[VR Ship] 半径16ブロック以内にEurekaの舵が見つかりません。");
                return 0;
            }
            BlockPos pos = helm.m_58899_();
            sendToSource(source, "[VR Ship] 舵: " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()
                + " / 船化=" + helm.getAssembled() + " / 整列中=" + helm.getAligning());
            return 1;
        } catch (Throwable t) {
            reportFailure(source, "検索", t);
            return 0;
        }
    }

    /**
     * The assembled flag is read once, before the switch, and decides which actions may proceed.
     * Recipient is typed Object because callers pass either an event entity or a command's player,
     * and sendToPlayer dispatches on the runtime type.
     */
    private static void performAction(KeyAction action, ShipHelmBlockEntity helm, Object recipient) {
        boolean assembled = helm.getAssembled();

        switch (action) {
            case ASSEMBLE -> {
                if (assembled) {
                    sendToPlayer(recipient, "[VR Ship] この舵はすでに船化されています。");
                    return;
                }
                // Assembling needs a ServerPlayer to pass to the helm; any other recipient only
                // receives a refusal message.
                if (recipient instanceof ServerPlayer player) {
                    helm.assemble(player);
                    sendToPlayer(recipient, "[VR Ship] 船化を開始しました。");
                } else {
                    sendToPlayer(recipient, "[VR Ship] プレイヤーから実行してください。");
                }
            }
            case ALIGN -> {
                if (!assembled) {
                    sendToPlayer(recipient, "[VR Ship] この舵はまだ船化されていません。");
                    return;
                }
                helm.align();
                // The aligning flag is read after align() returns, so the reply reports whatever
                // state align() left rather than the state before the call.
                sendToPlayer(recipient, helm.getAligning() ? "[VR Ship] 船を整列しています。" : "[VR Ship] 整列を停止しました。");
            }
            case DISASSEMBLE -> {
                if (!assembled) {
                    sendToPlayer(recipient, "[VR Ship] この舵はまだ船化されていません。");
                    return;
                }
                helm.disassemble();
                sendToPlayer(recipient, "[VR Ship] 船化解除を要求しました。必要ならEurekaが整列後に解除します。");
            }
        }
    }

    /**
     * Scans every offset in a cube of side 2*radius+1 (33 per side for radius 16, 35937 offsets)
     * and keeps only those inside the sphere. An offset is probed only if it is strictly closer
     * than the best so far, so ties keep the first found in x, then y, then z order: helms at
     * offsets (-3,0,0) and (3,0,0) both give 9, and the first one wins. Returns null when no helm
     * lies within the sphere.
     */
    private static ShipHelmBlockEntity findNearestHelm(Level level, BlockPos center, int radius) {
        ShipHelmBlockEntity nearest = null;
        double nearestDistanceSq = Double.MAX_VALUE;
        // The single cursor object is reused for every probe instead of allocating one per offset.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    // The sum is computed in int and widened, so for radius 16 it stays at most
                    // 768 and comparisons with 256 are exact.
                    double d2 = x * x + y * y + z * z;
                    if (d2 > radius * radius || d2 >= nearestDistanceSq) {
                        continue;
                    }
                    cursor.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    BlockEntity be = level.m_7702_(cursor);
                    if (be instanceof ShipHelmBlockEntity helm) {
                        nearest = helm;
                        nearestDistanceSq = d2;
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * Checks the stack against each registered key in a fixed order and returns the first match.
     */
    private static KeyAction identifyKey(ItemStack stack) {
        if (stack.m_150930_(ASSEMBLY_KEY.get())) {
            return KeyAction.ASSEMBLE;
        }
        if (stack.m_150930_(ALIGNMENT_KEY.get())) {
            return KeyAction.ALIGN;
        }
        if (stack.m_150930_(DISASSEMBLY_KEY.get())) {
            return KeyAction.DISASSEMBLE;
        }
        return null;
    }

    /**
     * Recipients that are neither a ServerPlayer nor a CommandSourceStack are ignored without a
     * message.
     */
    private static void sendToPlayer(Object recipient, String message) {
        Component component = Component.m_237113_(message);
        if (recipient instanceof ServerPlayer player) {
            player.m_5661_(component, true);
        } else if (recipient instanceof CommandSourceStack source) {
            source.m_288197_(() -> component, false);
        }
    }

    private static void sendToSource(CommandSourceStack source, String message) {
        source.m_288197_(() -> Component.m_237113_(message), false);
    }

    /**
     * Detail is the exception's simple class name, with ": message" appended only when a message
     * exists, e.g. "IllegalStateException: busy" or just "NullPointerException". The stack trace
     * goes to standard error.
     */
    private static void reportFailure(Object recipient, String action, Throwable t) {
        String detail = t.getClass().getSimpleName() + (t.getMessage() == null ? "" : ": " + t.getMessage());
        sendToPlayer(recipient, "[VR Ship] " + action + "に失敗しました: " + detail);
        t.printStackTrace();
    }

    private enum KeyAction {
        ASSEMBLE("船化"),
        ALIGN("整列"),
        DISASSEMBLE("解除");

        /**
         * Label inserted into failure messages for the matching action.
         */
        final String japaneseName;

        KeyAction(String japaneseName) {
            this.japaneseName = japaneseName;
        }
    }
}
