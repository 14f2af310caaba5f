// Stand-in for Minecraft's client main class: loads the mod in the CLIENT dist, posts the client mod-bus events, starts the integrated server with the local player, and runs frames with no window, one per server tick; standard input gives key presses and commands.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import mezz.jei.library.startup.JeiStarter;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {
    private static final Logger LOGGER = LoggerFactory.getLogger("Client");
    /** The options' key mappings: the ones the mods registered. */
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static MinecraftServer server;
    private static Frame lastFrame = new Frame(List.of(), List.of(), Map.of(), 0);

    /** What one frame drew: the texts in the level and on the GUI, vertices per render type, entities drawn. */
    public record Frame(List<String> levelTexts, List<String> guiTexts, Map<RenderType, Integer> vertices,
                        int renderedEntities) {
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        LOGGER.info("Done! Type a key (R, F6), \"hold <item id>\", \"tooltip\", a command, or \"stop\"");
        run();
        System.exit(0);
    }

    /**
     * Loads the mod in the CLIENT dist and posts the client mod-bus events, then opens a world: the
     * integrated server with the local player, whom the client's LocalPlayer mirrors. Once per JVM.
     */
    public static synchronized Minecraft start() {
        Minecraft mc = Minecraft.getInstance();
        if (server != null) return mc;
        ModLoader.load(Dist.CLIENT);
        IEventBus modBus = ModLoader.getModBus();
        modBus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        modBus.post(new RegisterClientExtensionsEvent(ClientExtensionsManager.ITEMS));
        Set<ModelResourceLocation> models = new LinkedHashSet<>();
        modBus.post(new ModelEvent.RegisterAdditional(models));
        try {
            mc.getModelManager().loadAdditional(models);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new HashMap<>();
        Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new HashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(entityRenderers, blockEntityRenderers));
        mc.getEntityRenderDispatcher().setRenderers(entityRenderers);
        mc.getBlockEntityRenderDispatcher().setRenderers(blockEntityRenderers);
        modBus.post(new FMLClientSetupEvent());

        server = net.minecraft.server.Main.start(Dist.CLIENT);
        mc.level = new ClientLevel(Level.OVERWORLD, server.registryAccess());
        mc.player = new LocalPlayer(mc.level, hostPlayer().getGameProfile());
        mc.setScreen(null);
        sync(hostPlayer(), mc.player);
        JeiStarter.start(server.getRecipeManager());
        LOGGER.info("Joined the world; key mappings: {}", KEY_MAPPINGS.stream()
                .map(k -> k.getTranslatedKeyMessage().getString() + " " + k.getName()).toList());
        return mc;
    }

    /** The integrated server (null before {@link #start}). */
    public static MinecraftServer getServer() {
        return server;
    }

    /** The server side of the local player. */
    public static ServerPlayer hostPlayer() {
        return server.getPlayerList().getPlayers().get(0);
    }

    /** What the last frame drew. */
    public static Frame lastFrame() {
        return lastFrame;
    }

    /**
     * Presses and releases each key mapping on the named key, as its key shows ("R", "F6"); false
     * when no mapping uses it.
     */
    public static boolean pressKey(String name) {
        boolean found = false;
        for (KeyMapping key : KEY_MAPPINGS) {
            if (key.getTranslatedKeyMessage().getString().equalsIgnoreCase(name)) {
                key.setDown(true);
                key.setDown(false);
                LOGGER.info("Key {} pressed: {}", name, key.getName());
                found = true;
            }
        }
        return found;
    }

    /**
     * One server tick and one client frame: the queued client tasks run, the LocalPlayer takes the
     * server's news of its player, the client tick is posted, and the frame is drawn.
     */
    public static Frame frame(BooleanSupplier haveTime) {
        Minecraft mc = Minecraft.getInstance();
        server.tickServer(haveTime);
        mc.runAllTasks();
        sync(hostPlayer(), mc.player);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        Frame frame = render(mc);
        if (!frame.guiTexts().equals(lastFrame.guiTexts())) {
            LOGGER.info("HUD: {}", frame.guiTexts().isEmpty() ? "(nothing)" : String.join(" | ", frame.guiTexts()));
        }
        if (frame.levelTexts().size() != lastFrame.levelTexts().size()) {
            LOGGER.info("World: {} damage number(s) in view", frame.levelTexts().size());
        }
        lastFrame = frame;
        return frame;
    }

    /** Runs 20 frames a second; console lines are key presses, host commands or server commands. */
    public static void run() throws InterruptedException {
        BlockingQueue<String> lines = net.minecraft.server.Main.console("Client console");
        CommandSourceStack source = new CommandSourceStack("Player", 4);
        long next = System.nanoTime();
        while (server.isRunning()) {
            for (String line; (line = lines.poll()) != null; ) {
                line = line.trim();
                if (line.isEmpty()) continue;
                if (line.equals("stop")) {
                    LOGGER.info("Stopping");
                    NeoForge.EVENT_BUS.post(new LevelEvent.Unload(Minecraft.getInstance().level));
                    server.stopServer();
                    return;
                }
                if (line.startsWith("hold ")) {
                    ResourceLocation id = ResourceLocation.parse(line.substring(5).trim());
                    hostPlayer().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(id)));
                    LOGGER.info("Holding {}", hostPlayer().getMainHandItem().getHoverName().getString());
                } else if (line.equals("tooltip")) {
                    tooltip();
                } else if (!pressKey(line)) {
                    server.getCommands().performPrefixedCommand(source, line);
                }
            }
            long tickEnd = next + TimeUnit.MILLISECONDS.toNanos(50);
            frame(() -> System.nanoTime() < tickEnd);
            next = tickEnd;
            long wait = next - System.nanoTime();
            if (wait > 0) TimeUnit.NANOSECONDS.sleep(wait);
        }
    }

    /**
     * The tooltip the game shows when the item in the main hand is hovered, a line each as the GUI
     * draws it. Read from the integrated server's player, whose stack the LocalPlayer takes a frame later.
     */
    public static List<String> tooltip() {
        List<String> lines = hostPlayer().getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL)
                .stream().map(GuiGraphics::shown).toList();
        LOGGER.info("Tooltip: {}", String.join(" | ", lines));
        return lines;
    }

    /** What vanilla's packets tell the client of its own player: where it is, its items and effects. */
    private static void sync(ServerPlayer from, LocalPlayer to) {
        to.moveTo(from.getX(), from.getY(), from.getZ(), from.getYRot(), from.getXRot());
        Inventory source = from.getInventory();
        Inventory target = to.getInventory();
        for (int slot = 0; slot < source.getContainerSize(); slot++) {
            if (!ItemStack.matches(source.getItem(slot), target.getItem(slot))) {
                target.setItem(slot, source.getItem(slot).copy());
            }
        }
        target.selected = source.selected;
        for (MobEffectInstance effect : List.copyOf(to.getActiveEffects())) {
            if (!from.hasEffect(effect.getEffect())) to.removeEffect(effect.getEffect());
        }
        for (MobEffectInstance effect : from.getActiveEffects()) {
            to.forceAddEffect(new MobEffectInstance(effect.getEffect(), effect.getDuration(), effect.getAmplifier()), null);
        }
    }

    /**
     * Draws the frame right after a tick (partial tick 0) from the player's eyes: the entities and
     * block entities in view with their renderers (the integrated server's own, as the client has no
     * copies), the items in hand, the after-entities level stage, then the GUI.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Frame render(Minecraft mc) {
        LocalPlayer player = mc.player;
        float partialTick = 0.0F;
        DeltaTracker delta = new DeltaTracker(partialTick);
        Camera camera = mc.gameRenderer.getMainCamera();
        camera.setPosition(new Vec3(player.getX(), player.getEyeY(), player.getZ()));
        camera.setRotation(player.getYRot(), player.getXRot());
        Vec3 cam = camera.getPosition();
        Matrix4f view = new Matrix4f().rotation(camera.rotation().conjugate(new Quaternionf()));
        // Field of view is fixed at 70, the game's default; Minecraft takes it from the options
        // instead.
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0),
                (float) mc.getWindow().getWidth() / mc.getWindow().getHeight(), 0.05F, 1024.0F);
        Frustum frustum = new Frustum(view, projection);
        frustum.prepare(cam.x, cam.y, cam.z);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        PoseStack poseStack = new PoseStack();
        ServerLevel level = server.overworld();

        int rendered = 0;
        for (Entity entity : toList(level.getEntities().getAll())) {
            EntityRenderer renderer = mc.getEntityRenderDispatcher().getRenderer(entity);
            // Minecraft asks the renderer's shouldRender, which also skips entities beyond their
            // render distance; here only the frustum is tested, with the same 0.5 inflation.
            if (renderer == null || !frustum.isVisible(entity.getBoundingBox().inflate(0.5))) continue;
            poseStack.pushPose();
            poseStack.translate(entity.getX() - cam.x, entity.getY() - cam.y, entity.getZ() - cam.z);
            renderer.render(entity, entity.getYRot(), partialTick, poseStack, buffers,
                    renderer.getPackedLightCoords(entity, partialTick));
            poseStack.popPose();
            rendered++;
        }
        for (LevelChunk chunk : level.getLoadedChunks()) {
            for (BlockEntity blockEntity : List.copyOf(chunk.getBlockEntities().values())) {
                BlockEntityRenderer renderer = mc.getBlockEntityRenderDispatcher().getRenderer(blockEntity);
                if (renderer == null || !renderer.shouldRender(blockEntity, cam) || !renderer.shouldRenderOffScreen(blockEntity)
                        && !frustum.isVisible(renderer.getRenderBoundingBox(blockEntity))) continue;
                BlockPos pos = blockEntity.getBlockPos();
                poseStack.pushPose();
                poseStack.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
                renderer.render(blockEntity, partialTick, poseStack, buffers, LevelRenderer.getLightColor(level, pos),
                        OverlayTexture.NO_OVERLAY);
                poseStack.popPose();
            }
        }
        int light = LevelRenderer.getLightColor(level, BlockPos.containing(cam.x, cam.y, cam.z));
        mc.getItemRenderer().renderStatic(player, player.getMainHandItem(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                false, poseStack, buffers, mc.level, light, OverlayTexture.NO_OVERLAY, player.getId());
        mc.getItemRenderer().renderStatic(player, player.getOffhandItem(), ItemDisplayContext.FIRST_PERSON_LEFT_HAND,
                true, poseStack, buffers, mc.level, light, OverlayTexture.NO_OVERLAY, player.getId());
        buffers.endBatch();
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, delta,
                camera, frustum));
        buffers.endBatch();
        List<String> levelTexts = mc.font.takeDrawn();

        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics(mc, buffers), delta));
        buffers.endBatch();
        return new Frame(levelTexts, mc.font.takeDrawn(), buffers.takeDrawn(), rendered);
    }

    private static List<Entity> toList(Iterable<Entity> entities) {
        List<Entity> list = new ArrayList<>();
        entities.forEach(list::add);
        return list;
    }
}
