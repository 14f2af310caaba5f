/*
 * Client-only entry point that wires the mod's rendering and input into NeoForge. It registers a
 * config screen whose sections open in a custom screen, adds mod-bus listeners for item render
 * extensions, entity and block entity renderers, an extra standalone trident model, bow model
 * properties and key mappings, and puts the key-binding and HUD classes on the game event bus.
 * Each zombie type goes through a helper that first loads that type's config with its GeckoLib
 * geometry and animation, then binds a renderer keyed by the same string. reloadEntityConfigs
 * repeats that load for every known key without rebuilding renderers, then asks each active
 * GeoZombieRenderer to refresh its texture.
 */
package com.bratetra.zombies_everywhere;

import com.bratetra.zombies_everywhere.blocks.ModBlocks;
import com.bratetra.zombies_everywhere.client.ArrowTypeHudRenderer;
import com.bratetra.zombies_everywhere.client.CorruptionStarHudRenderer;
import com.bratetra.zombies_everywhere.client.InfectionHudRenderer;
import com.bratetra.zombies_everywhere.client.ModKeyBindings;
import com.bratetra.zombies_everywhere.client.ZombiesConfigSectionScreen;
import com.bratetra.zombies_everywhere.client.renderer.BurningProjectileRenderer;
import com.bratetra.zombies_everywhere.client.renderer.CorruptedArrowRenderer;
import com.bratetra.zombies_everywhere.client.renderer.CorruptionGateBlockRenderer;
import com.bratetra.zombies_everywhere.client.renderer.ExplosiveArrowRenderer;
import com.bratetra.zombies_everywhere.client.renderer.GeoZombieRenderer;
import com.bratetra.zombies_everywhere.client.renderer.PoisonTrailRenderer;
import com.bratetra.zombies_everywhere.client.renderer.item.CorruptedItemRenderer;
import com.bratetra.zombies_everywhere.client.renderer.item.ModClientExtensions;
import com.bratetra.zombies_everywhere.client.renderer.item.TridentHeldRenderer;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.filemanager.EntityTypeConfig;
import com.bratetra.zombies_everywhere.filemanager.GeckoLibResourceLoader;
import com.bratetra.zombies_everywhere.filemanager.ZombiesFileManager;
import com.bratetra.zombies_everywhere.items.CorruptedBowItem;
import com.bratetra.zombies_everywhere.items.ModItems;
import com.bratetra.zombies_everywhere.projectiles.ProjectileEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

// This class will not load on dedicated servers. Accessing client side code from here is safe.
@Mod(value = "zombies_everywhere", dist = Dist.CLIENT)
public class ZombiesEverywhereClient {
    /**
     * Runs once when the client mod is built; the listeners added to modEventBus fire later during
     * mod loading, while the classes registered on NeoForge.EVENT_BUS receive in-game events for
     * the whole session.
     */
    public ZombiesEverywhereClient(ModContainer container, IEventBus modEventBus) {
        // Register the config screen factory (sections open in ZombiesConfigSectionScreen)
        container.registerExtensionPoint(
                IConfigScreenFactory.class,
                (mod, parentScreen) ->
                        new ConfigurationScreen(
                                mod,
                                parentScreen,
                                (screen, type, modConfig, title) ->
                                        new ZombiesConfigSectionScreen(
                                                screen, type, modConfig, title)
                        )
        );

        // Register custom item rendering extensions (Corrupted Trident)
        modEventBus.addListener(this::registerClientExtensions);

        // Register entity renderers
        modEventBus.addListener(this::registerRenderers);

        // Client setup: register item properties for corrupted bow pull animation
        modEventBus.addListener(ZombiesEverywhereClient::onClientSetup);

        // Load additional models (flat trident model)
        modEventBus.addListener(ZombiesEverywhereClient::onRegisterAdditionalModels);

        // Register keybindings
        modEventBus.addListener(ModKeyBindings::onRegisterKeyMappings);
        // Registering a Class, not an instance, subscribes its static @SubscribeEvent methods to
        // game events; the key-mapping registration above is a separate mod-bus listener.
        NeoForge.EVENT_BUS.register(ModKeyBindings.class);

        // HUD overlays
        NeoForge.EVENT_BUS.register(ArrowTypeHudRenderer.class);
        NeoForge.EVENT_BUS.register(InfectionHudRenderer.class);
        NeoForge.EVENT_BUS.register(CorruptionStarHudRenderer.class);
    }

    /**
     * Reached through the addListener call in the constructor.
     */
    @SubscribeEvent
    static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
        // A standalone model is loaded and baked even though no block or item model points at it,
        // so render code can fetch it by this location and the "standalone" variant.
        event.register(new ModelResourceLocation(
                ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_trident_flat"),
                "standalone"));
    }

    private void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // The trident is paired with its held renderer before the client extension is registered
        // for the same item.
        CorruptedItemRenderer.INSTANCE.register(ModItems.CORRUPTED_TRIDENT.get(), new TridentHeldRenderer());
        event.registerItem(ModClientExtensions.INSTANCE, ModItems.CORRUPTED_TRIDENT.get());
    }

    /**
     * All renderers are bound here at registration, and the factories passed in are invoked later
     * when the renderer set is built.
     */
    private void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        ZombiesEverywhere.LOGGER.info("[Client] Registering entity renderers");

        // Corruption Gate Block Entity Renderer
        event.registerBlockEntityRenderer(
                ModBlocks.CORRUPTION_GATE_BE.get(),
                CorruptionGateBlockRenderer::new
        );

        // GeoZombieRenderer for each zombie type
        // GeckoLib resources are loaded at registration time.
        registerZombieRenderer(event, "normal_zombie", ZombieEntities.NORMAL_ZOMBIE.get());
        // Each key is passed both to the config loader and to the renderer, so it has to match the
        // name that type's config and GeckoLib resources are stored under.
        registerZombieRenderer(event, "burning_zombie", ZombieEntities.BURNING_ZOMBIE.get());
        registerZombieRenderer(event, "poison_zombie", ZombieEntities.POISON_ZOMBIE.get());
        registerZombieRenderer(event, "fast_zombie", ZombieEntities.FAST_ZOMBIE.get());
        registerZombieRenderer(event, "elite_zombie", ZombieEntities.ELITE_ZOMBIE.get());
        registerZombieRenderer(event, "summoner_zombie", ZombieEntities.SUMMONER_ZOMBIE.get());
        registerZombieRenderer(event, "priest_zombie", ZombieEntities.PRIEST_ZOMBIE.get());

        // Poison Trail
        event.registerEntityRenderer(
                ZombieEntities.POISON_TRAIL.get(),
                PoisonTrailRenderer::new
        );

        // Projectile Renderers
        event.registerEntityRenderer(
                ProjectileEntities.CORRUPTED_ARROW.get(),
                CorruptedArrowRenderer::new
        );

        event.registerEntityRenderer(
                ProjectileEntities.EXPLOSIVE_ARROW.get(),
                ExplosiveArrowRenderer::new
        );

        event.registerEntityRenderer(
                ProjectileEntities.BURNING_ZOMBIE_FIREBALL.get(),
                BurningProjectileRenderer::new
        );

        // The fireball and the superball share one renderer class, each getting its own instance
        // from the factory.
        event.registerEntityRenderer(
                ProjectileEntities.BURNING_ZOMBIE_SUPERBALL.get(),
                BurningProjectileRenderer::new
        );

        ZombiesEverywhere.LOGGER.info("[Client] Entity renderers registered");
    }

    /**
     * Load GeckoLib resources and register GeoZombieRenderer for an entity.
     */
    private void registerZombieRenderer(
            EntityRenderersEvent.RegisterRenderers event,
            String entityKey,
            EntityType entityType) {
        // 1. Load GeckoLib resources
        EntityTypeConfig config = ZombiesFileManager.getConfigManager().load(entityKey);
        // Geometry and animation are loaded before the renderer factory is registered; unlike
        // reloadEntityConfigs, a failure here is not caught and leaves the renderer registration
        // handler.
        GeckoLibResourceLoader.loadResources(entityKey, config.getGeomodel(), config.getAnimation());

        // 2. Register GeoZombieRenderer
        event.registerEntityRenderer(
                entityType,
                ctx -> new GeoZombieRenderer(ctx, entityKey)
        );

        // One log line per zombie type, after its renderer is bound.
        ZombiesEverywhere.LOGGER.info("[Client] {} → GeoZombieRenderer", entityKey);
    }

    // ==================== Hot-Reload ====================

    /**
     * Reload GeckoLib models, animations, and texture configs for all entity types.
     *
     * <p>Renderer instances are not recreated; the resource caches are reloaded and
     * the active renderers refresh their textures.
     */
    public static void reloadEntityConfigs() {
        // 1. Clear model/animation caches and reload from disk
        GeckoLibResourceLoader.clearCache();

        // The same load as registerZombieRenderer, repeated for every key in
        // ZombiesFileManager.ENTITY_KEYS.
        for (String entityKey : ZombiesFileManager.ENTITY_KEYS) {
            // Each key has its own try, so a broken config is logged with its message and the loop
            // goes on with the remaining types.
            try {
                EntityTypeConfig config = ZombiesFileManager.getConfigManager().load(entityKey);
                GeckoLibResourceLoader.loadResources(entityKey, config.getGeomodel(), config.getAnimation());
            } catch (Exception e) {
                ZombiesEverywhere.LOGGER.error("[Client] 实体配置重载失败 {}: {}", entityKey, e.getMessage());
            }
        }

        // 2. Refresh textures on all active renderer instances
        for (GeoZombieRenderer renderer : GeoZombieRenderer.activeRenderers()) {
            // Renderers are reused rather than re-registered, so only their textures are refreshed
            // here.
            renderer.refreshTexture();
        }

        ZombiesEverywhere.LOGGER.info("[Client] 实体配置热重载完成");
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        // Client setup can run off the main thread; enqueueWork defers the bow property
        // registration to the main thread, where ItemProperties is safe to modify.
        event.enqueueWork(() -> {
            registerBowItemProperties();
        });
        ZombiesEverywhere.LOGGER.info("HELLO FROM CLIENT SETUP");
        ZombiesEverywhere.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }

    /**
     * Registers two model properties on the corrupted bow that its item model overrides can select
     * on, both computed per render from the holding entity's use state.
     */
    private static void registerBowItemProperties() {
        // "pulling" property: 1.0 when drawing, 0.0 when idle
        ItemProperties.register(ModItems.CORRUPTED_BOW.get(),
                ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "pulling"),
                (stack, level, entity, seed) ->
                        entity != null && entity.isUsingItem() && entity.getUseItem() == stack ? 1.0F : 0.0F);

        // "pull" property: draw progress relative to the effective draw time
        ItemProperties.register(ModItems.CORRUPTED_BOW.get(),
                ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "pull"),
                (stack, level, entity, seed) -> {
                    // Items shown without a holder, such as in item frames or some GUI slots, pass
                    // a null entity and draw as undrawn.
                    if (entity == null) return 0.0F;
                    // Compared by reference, so only the exact stack being used animates; another
                    // corrupted bow in the other hand stays at 0.
                    if (entity.getUseItem() != stack) return 0.0F;
                    // Draw progress is measured against the bow's effective draw time rather than
                    // a fixed constant.
                    float effectiveTicks = CorruptedBowItem.getEffectiveDrawTicks(stack);
                    // Ticks spent drawing; e.g. a use duration of 72000 with 71990 ticks remaining
                    // gives 10.
                    float used = stack.getUseDuration(entity) - entity.getUseItemRemainingTicks();
                    // Not clamped: with 20 effective ticks, 10 used gives 0.5, and holding past 20
                    // ticks yields values above 1.0.
                    return used / effectiveTicks;
                });
    }
}
