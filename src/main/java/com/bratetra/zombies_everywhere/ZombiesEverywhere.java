/*
 * Boots the mod: it registers content and network payloads, binds JSON config directories and
 * their reload callbacks, and subscribes server lifecycle handlers. The constructor does all
 * wiring once, at load time. The reload callbacks registered with ConfigReloadManager are run
 * later, by reloadAll in onServerAboutToStart. While the server runs, onServerTick always drives
 * CorruptionGateManager and the damage-number flush, and drives squadManager and then aiSystem
 * only while the config AI toggle is on. A true-to-false change of that toggle purges every
 * BaseZombie. Level unload and server stop clear the shared per-dimension and manager state.
 */
package com.bratetra.zombies_everywhere;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bratetra.zombies_everywhere.ai.SoundMarkerManager;
import com.bratetra.zombies_everywhere.ai.squad.ZombieSquadManager;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.ai.system.ZombieAISystem;
import com.bratetra.zombies_everywhere.ai.system.behavior.AuraBehaviorSystem;
import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.blocks.ModBlocks;
import com.bratetra.zombies_everywhere.commands.ZombiesCommands;
import com.bratetra.zombies_everywhere.config.ArrowFriendlyFireConfig;
import com.bratetra.zombies_everywhere.config.AttackTargetsConfig;
import com.bratetra.zombies_everywhere.config.InfectionCureItemsConfig;
import com.bratetra.zombies_everywhere.config.VanillaEnhancementCostConfig;
import com.bratetra.zombies_everywhere.effects.ModEffects;
import com.bratetra.zombies_everywhere.enchantment.ModEnchantments;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.BurningZombie;
import com.bratetra.zombies_everywhere.entities.EliteZombie;
import com.bratetra.zombies_everywhere.entities.FastZombie;
import com.bratetra.zombies_everywhere.entities.NormalZombie;
import com.bratetra.zombies_everywhere.entities.PoisonZombie;
import com.bratetra.zombies_everywhere.entities.PriestZombie;
import com.bratetra.zombies_everywhere.entities.SummonerZombie;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.events.ArrowFriendlyFireHandler;
import com.bratetra.zombies_everywhere.events.CorruptedWeaponHandler;
import com.bratetra.zombies_everywhere.events.CorruptionStarHandler;
import com.bratetra.zombies_everywhere.events.DamageNumberHandler;
import com.bratetra.zombies_everywhere.events.EnhancementCraftingHandler;
import com.bratetra.zombies_everywhere.events.EnhancementMigrationHandler;
import com.bratetra.zombies_everywhere.events.ExplosiveArrowHandler;
import com.bratetra.zombies_everywhere.events.StarterWeaponHandler;
import com.bratetra.zombies_everywhere.events.VanillaEnhancementCraftingHandler;
import com.bratetra.zombies_everywhere.events.ZombieAggroHandler;
import com.bratetra.zombies_everywhere.events.ZombieFriendlyFireHandler;
import com.bratetra.zombies_everywhere.events.ZombieHitPartHandler;
import com.bratetra.zombies_everywhere.filemanager.ConfigReloadManager;
import com.bratetra.zombies_everywhere.filemanager.ZombiesFileManager;
import com.bratetra.zombies_everywhere.items.ModCreativeModeTabs;
import com.bratetra.zombies_everywhere.items.ModItems;
import com.bratetra.zombies_everywhere.items.components.ModComponents;
import com.bratetra.zombies_everywhere.loot.LootModifiers;
import com.bratetra.zombies_everywhere.loot.ZombieLootManager;
import com.bratetra.zombies_everywhere.network.ArrowTypeSwitchedPacket;
import com.bratetra.zombies_everywhere.network.CombatNumberPayload;
import com.bratetra.zombies_everywhere.network.DamageNumberBatchPacket;
import com.bratetra.zombies_everywhere.network.DamageNumberPacket;
import com.bratetra.zombies_everywhere.network.SwitchArrowTypePacket;
import com.bratetra.zombies_everywhere.projectiles.ProjectileEntities;
import com.bratetra.zombies_everywhere.recipe.ModRecipeSerializers;
import com.bratetra.zombies_everywhere.spawning.SpawnWhitelistConfig;
import com.bratetra.zombies_everywhere.spawning.ZombieSpawnManager;
import com.bratetra.zombies_everywhere.spawning.gate.CorruptionGateManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry point; the instance lives for the whole game session and owns the AI and squad
 * managers that its tick, login, respawn and unload handlers share.
 */
@Mod(ZombiesEverywhere.MODID)
public class ZombiesEverywhere {

    /**
     * Also used as the logger name, so every log line from LOGGER is tagged with this id.
     */
    public static final String MODID = "zombies_everywhere";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /**
     * Value of Config.AI_SYSTEM_ENABLED seen on the previous tick, so a purge fires once per
     * change and not every tick; starts true and is resynced from config just before the server
     * starts.
     */
    private boolean lastAIEnabled = true;
    /**
     * Owned by this instance and ticked only while the AI toggle is on; it is not reset here on
     * stop, since per-dimension state lives in the AI_STATE attachment.
     */
    private final ZombieAISystem aiSystem = new ZombieAISystem();
    /**
     * Shared by the login, respawn, tick, level-unload and stopping handlers; each of those hands
     * it the relevant level or server.
     */
    private final ZombieSquadManager squadManager = new ZombieSquadManager();

    /**
     * Runs once during mod loading with the mod event bus; order matters only where a later step
     * reads an earlier one, e.g. config directories are bound before their reload methods are
     * registered.
     */
    public ZombiesEverywhere(IEventBus modEventBus, ModContainer modContainer) {
        LOGGER.info("[ZombiesEverywhere] Initializing mod...");
        
        // 注册实体
        ZombieEntities.ENTITIES.register(modEventBus);
        
        // 注册投射物实体
        ProjectileEntities.PROJECTILES.register(modEventBus);
        
        // 注册方块与方块实体
        ModBlocks.BLOCKS.register(modEventBus);
        // Block entity types use their own deferred register, so it is attached to the mod bus
        // separately from BLOCKS.
        ModBlocks.BLOCK_ENTITY_TYPES.register(modEventBus);
        
        // 注册物品
        ModItems.ITEMS.register(modEventBus);
        
        // 注册附魔
        ModEnchantments.ENCHANTMENTS.register(modEventBus);

        // 注册创造模式物品栏
        ModCreativeModeTabs.register(modEventBus);

        // 注册效果
        ModEffects.EFFECTS.register(modEventBus);
        
        // 注册战利品修改器
        LootModifiers.GLOBAL_LOOT_MODIFIER_SERIALIZERS.register(modEventBus);
        
        // 注册配方序列化器
        ModRecipeSerializers.RECIPE_SERIALIZERS.register(modEventBus);

        // 注册数据组件
        ModComponents.COMPONENTS.register(modEventBus);
        
        // 注册附件类型（含维度 AI 状态）
        ModAttachments.ATTACHMENT_TYPES.register(modEventBus);

        // These three are mod-bus events fired during loading, so they go on modEventBus and not
        // NeoForge.EVENT_BUS.
        modEventBus.addListener(this::registerAttributes);
        modEventBus.addListener(ModCreativeModeTabs::onBuildCreativeTab);
        modEventBus.addListener(this::registerPayloadHandlers);

        // COMMON spec; Config.AI_SYSTEM_ENABLED, read every tick and at server start, comes from
        // it.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // 初始化僵尸生成管理器
        ZombieSpawnManager.init();
        
        // 初始化生成白名单配置
        SpawnWhitelistConfig.init();

        // 初始化掉落管理器
        ZombieLootManager.init();
        
        // 初始化配置文件管理器
        ZombiesFileManager.init();
        // Runs right after init so that configs are checked and repaired before anything reads
        // them at server start.
        ZombiesFileManager.validateAndRepair();

        // ======================================================================
        // 可热重载配置注册
        // ======================================================================

        // 攻击目标白名单配置（config/ZombiesEverywhere/targets）
        Path cfgRoot = FMLPaths.GAMEDIR.get().resolve("config").resolve("ZombiesEverywhere");
        // Each hot-reloadable config is first told its directory under cfgRoot, then registered
        // with an id, a display name, a path description and the reload method reference that
        // ConfigReloadManager will call.
        Path targetsDir = cfgRoot.resolve("targets");
        AttackTargetsConfig.getInstance().bindConfigDir(targetsDir);
        // The method reference is bound to the singleton now, so later reloads act on this same
        // AttackTargetsConfig instance.
        ConfigReloadManager.register("attack_targets",
                "攻击目标白名单", "targets/attack_targets.json",
                AttackTargetsConfig.getInstance()::reload);

        // 生成白名单配置
        ConfigReloadManager.register("spawn_whitelist",
                "生成白名单", "spawn/whitelist.json",
                SpawnWhitelistConfig::reload);

        // 僵尸实体配置
        ConfigReloadManager.register("entity_configs",
                "僵尸实体配置", "assets/*.json",
                ZombiesFileManager::reloadEntityConfigs);

        // 掉落配置（zombies_loot目录 + vanilla_mob_drops.json）
        ConfigReloadManager.register("loot",
                "掉落配置", "zombies_loot/ + vanilla_mob_drops.json",
                ZombieLootManager::reload);

        // 被腐化装备强化成本配置（vanilla_enhancement目录）
        Path enhanceDir = cfgRoot.resolve("vanilla_enhancement");
        // Same bind-then-register pattern as the targets config, here under vanilla_enhancement.
        VanillaEnhancementCostConfig.getInstance().bindConfigDir(enhanceDir);
        ConfigReloadManager.register("vanilla_enhancement",
                "被腐化装备强化成本", "vanilla_enhancement/costs.json",
                VanillaEnhancementCostConfig.getInstance()::reload);

        // 腐化弓友军误伤防护配置（arrow_friendly_fire目录）
        Path afDir = cfgRoot.resolve("arrow_friendly_fire");
        // Same pattern for the arrow friendly-fire singleton under arrow_friendly_fire.
        ArrowFriendlyFireConfig.getInstance().bindConfigDir(afDir);
        ConfigReloadManager.register("arrow_friendly_fire",
                "腐化弓友军误伤防护", "arrow_friendly_fire/arrow_friendly_fire.json",
                ArrowFriendlyFireConfig.getInstance()::reload);

        // 解除感染物品清单配置（infection目录）
        Path infectionDir = cfgRoot.resolve("infection");
        // Same pattern for the infection cure-item list under infection.
        InfectionCureItemsConfig.getInstance().bindConfigDir(infectionDir);
        ConfigReloadManager.register("infection_cure_items",
                "解除感染物品清单", "infection/cure_items.json",
                InfectionCureItemsConfig.getInstance()::reload);

        // 注册事件处理器
        NeoForge.EVENT_BUS.register(this);
        // Passing a Class subscribes its static @SubscribeEvent methods; the register(this) call
        // just above instead subscribes this instance's annotated methods: login, respawn, server
        // start and command registration.
        NeoForge.EVENT_BUS.register(EnhancementCraftingHandler.class);
        NeoForge.EVENT_BUS.register(CorruptedWeaponHandler.class);
        NeoForge.EVENT_BUS.register(ExplosiveArrowHandler.class);
        NeoForge.EVENT_BUS.register(DamageNumberHandler.class);
        NeoForge.EVENT_BUS.register(ZombieFriendlyFireHandler.class);
        NeoForge.EVENT_BUS.register(ZombieHitPartHandler.class);
        NeoForge.EVENT_BUS.register(ZombieAggroHandler.class);
        NeoForge.EVENT_BUS.register(StarterWeaponHandler.class);
        NeoForge.EVENT_BUS.register(CorruptionStarHandler.class);  // 腐化之星
        NeoForge.EVENT_BUS.register(VanillaEnhancementCraftingHandler.class);  // 被腐化装备强化
        NeoForge.EVENT_BUS.register(EnhancementMigrationHandler.class);  // 被腐化装备强化（迁移类）
        NeoForge.EVENT_BUS.register(ArrowFriendlyFireHandler.class);  // 弓箭友军误伤
        // Registered as an object, not a class, so its instance @SubscribeEvent methods are
        // subscribed.
        NeoForge.EVENT_BUS.register(SoundMarkerManager.getInstance());  // 声音标记
        // Private handlers without @SubscribeEvent are added as listeners; the event type each one
        // receives is taken from its parameter type.
        NeoForge.EVENT_BUS.addListener(this::onServerTick);
        NeoForge.EVENT_BUS.addListener(this::onChunkLoad);
        NeoForge.EVENT_BUS.addListener(this::onLevelUnload);
        NeoForge.EVENT_BUS.addListener(this::onServerStopping);

        // 检测 AttributeFix 模组并配置
        checkAndConfigureAttributeFix();

        // Reached only if every step above returned normally; the AttributeFix step catches its
        // own errors, so a failure there does not block this line.
        LOGGER.info("[ZombiesEverywhere] Mod initialized successfully!");
    }

    /**
     * 注册自定义数据载荷（网络数据包）
     */
    private void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // All payloads below share protocol version "2", which client and server must both use.
        PayloadRegistrar registrar = event.registrar("2");
        
        // 注册伤害数字数据包
        registrar.playToClient(
                DamageNumberPacket.TYPE,
                DamageNumberPacket.STREAM_CODEC,
                (packet, context) -> DamageNumberPacket.handle(packet, context)
        );
        
        // Batched variant of the damage-number packet; DamageNumberHandler.flushPendingPackets in
        // onServerTick is the per-tick send point for pending damage numbers.
        registrar.playToClient(
                DamageNumberBatchPacket.TYPE,
                DamageNumberBatchPacket.STREAM_CODEC,
                (packet, context) -> DamageNumberBatchPacket.handle(packet, context)
        );
        
        // 注册战斗数字数据包
        registrar.playToClient(
                CombatNumberPayload.TYPE,
                CombatNumberPayload.STREAM_CODEC,
                (payload, context) -> CombatNumberPayload.handle(payload, context)
        );
        
        // 注册弓箭类型切换数据包（客户端发往服务端）
        registrar.playToServer(
                SwitchArrowTypePacket.TYPE,
                SwitchArrowTypePacket.STREAM_CODEC,
                (payload, context) -> SwitchArrowTypePacket.handle(payload, context)
        );
        
        // 注册弓箭类型切换通知数据包（服务端发往客户端）
        registrar.playToClient(
                ArrowTypeSwitchedPacket.TYPE,
                ArrowTypeSwitchedPacket.STREAM_CODEC,
                (payload, context) -> ArrowTypeSwitchedPacket.handle(payload, context)
        );
    }

    /**
     * Each entity type gets its own try block, so one failing createAttributes or unresolved
     * holder is logged and skipped and does not stop the rest; .get() resolves the registered
     * EntityType.
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        try {
            event.put(ZombieEntities.BURNING_ZOMBIE.get(), BurningZombie.createAttributes().build());
        } catch (Exception e) {
            LOGGER.error("[ZombiesEverywhere] Failed to register BurningZombie attributes: {}", e.getMessage(), e);
        }

        try {
            event.put(ZombieEntities.POISON_ZOMBIE.get(), PoisonZombie.createAttributes().build());
        } catch (Exception e) {
            LOGGER.error("[ZombiesEverywhere] Failed to register PoisonZombie attributes: {}", e.getMessage(), e);
        }

        try {
            event.put(ZombieEntities.FAST_ZOMBIE.get(), FastZombie.createAttributes().build());
        } catch (Exception e) {
            LOGGER.error("[ZombiesEverywhere] Failed to register FastZombie attributes: {}", e.getMessage(), e);
        }

        try {
            event.put(ZombieEntities.ELITE_ZOMBIE.get(), EliteZombie.createAttributes().build());
        } catch (Exception e) {
            LOGGER.error("[ZombiesEverywhere] Failed to register EliteZombie attributes: {}", e.getMessage(), e);
        }

        try {
            event.put(ZombieEntities.SUMMONER_ZOMBIE.get(), SummonerZombie.createAttributes().build());
        } catch (Exception e) {
            LOGGER.error("[ZombiesEverywhere] Failed to register SummonerZombie attributes: {}", e.getMessage(), e);
        }

        try {
            event.put(ZombieEntities.NORMAL_ZOMBIE.get(), NormalZombie.createAttributes().build());
        } catch (Exception e) {
            LOGGER.error("[ZombiesEverywhere] Failed to register NormalZombie attributes: {}", e.getMessage(), e);
        }

        try {
            event.put(ZombieEntities.PRIEST_ZOMBIE.get(), PriestZombie.createAttributes().build());
        } catch (Exception e) {
            LOGGER.error("[ZombiesEverywhere] Failed to register PriestZombie attributes: {}", e.getMessage(), e);
        }
    }
    
    /**
     * 玩家加入服务器时触发 - 通知分队系统，并在缺少 AttributeFix 模组时发送警告
     */
    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Client-side instances are ignored; on the server the level is cast straight to
        // ServerLevel for the squad manager.
        Player player = event.getEntity();
        
        if (player.level().isClientSide()) return;

        // 通知玩家分队系统有新加入者
        squadManager.onPlayerJoined((ServerLevel) player.level());

        // 检查 ModList 中是否加载了 AttributeFix 模组
        if (!ModList.get().isLoaded("attributefix")) {
            // Sent as a translation key, so the client shows it in its own language; it is sent on
            // every login while AttributeFix is absent.
            player.sendSystemMessage(Component.translatable(
                "message.zombies_everywhere.attributefix_missing"
            ));

            LOGGER.info("[ZombiesEverywhere] Player {} joined without AttributeFix - sent warning", 
                player.getName().getString());
        }
    }
    
    /**
     * 玩家重生时触发 - 通知分队系统进行交错激活
     */
    @SubscribeEvent
    public void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawn reuses the join path, so squad activation after death works like a fresh login.
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // Pattern match instead of a cast: a non-client level that is not a ServerLevel is
        // skipped.
        if (!(player.level() instanceof ServerLevel sl)) return;
        LOGGER.info("[ZombiesEverywhere] Player {} respawned - activating AI stagger", player.getName().getString());
        squadManager.onPlayerJoined(sl);
    }

    /**
     * 每 tick 执行 - AI 系统主循环 + 腐化之星安全门 + 分队AI
     */
    private void onServerTick(ServerTickEvent.Post event) {
        // Read every tick, so a runtime change to the config value takes effect on the next tick.
        boolean aiEnabled = Config.AI_SYSTEM_ENABLED.get();
        
        // 检测开关状态变化：开启→关闭 时移除所有模组僵尸，恢复原版
        if (aiEnabled != lastAIEnabled) {
            // Saved before any purge, so the purge runs once per on-to-off change; an off-to-on
            // change only resumes the AI calls below.
            lastAIEnabled = aiEnabled;
            if (!aiEnabled) {
                // AI 从开启转向关闭：移除所有模组僵尸并重置 AI 状态
                purgeAllZombies(event.getServer());
            }
        }
        
        // 腐化之星安全门无论 AI 开关如何都要 tick
        CorruptionGateManager.getInstance().tick(event.getServer());
        
        // 发送待处理的伤害数字数据包
        DamageNumberHandler.flushPendingPackets(event.getServer());
        
        // The gate tick and damage-number flush sit above this return, so they run whether AI is
        // on or off.
        if (!aiEnabled) {
            return; // AI 关闭 → 跳过后续 AI 逻辑
        }

        // AI 开启状态
        squadManager.tick(event.getServer()); // 分队AI分配
        // Squads are assigned before the main AI tick, so aiSystem sees this tick's squad state.
        aiSystem.tick(event.getServer());
    }
    
    /**
     * 移除所有维度中的模组僵尸并重置各维度的AI状态
     */
    private void purgeAllZombies(MinecraftServer server) {
        // Running total across all dimensions, used only for the log line.
        int purged = 0;
        for (ServerLevel level : server.getAllLevels()) {
            // 先收集再移除，避免遍历时修改实体集合
            List<BaseZombie> zombies = new ArrayList<>();
            // Matches happen in a first pass and removal in a second, so the entity collection is
            // not changed while it is being iterated.
            for (Entity entity : level.getEntities().getAll()) {
                if (entity instanceof BaseZombie zombie) {
                    zombies.add(zombie);
                }
            }
            // DISCARDED removes the entity without a death, so no death handling or drops are
            // expected to follow.
            zombies.forEach(z -> z.remove(Entity.RemovalReason.DISCARDED));
            
            // 重置维度状态
            DimensionAIState state =
                level.getData(ModAttachments.AI_STATE);
            // The attachment state is reset after the entities are gone, so no tracked reference
            // outlives its zombie.
            state.resetAll();
            
            // Example: 12 zombies in the overworld and 3 in the nether give a logged total of 15.
            purged += zombies.size();
        }
        LOGGER.info("[ZombiesEverywhere] AI system disabled - purged {} mod zombies for full vanilla fallback", purged);
    }
    
    /**
     * 区块加载时 - 交给腐化安全门管理器扫描区块
     */
    private void onChunkLoad(ChunkEvent.Load event) {
        // Client levels are ignored; the gate manager scans server chunks only.
        if (!(event.getLevel() instanceof ServerLevel)) return;
        // Only full LevelChunk instances are passed on; any other ChunkAccess in the event is
        // skipped.
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        CorruptionGateManager.getInstance().scanChunk(chunk);
    }

    /**
     * 世界卸载时 - 清理 AI 状态
     */
    private void onLevelUnload(LevelEvent.Unload event) {
        // Per-dimension state is released in three places: the level's own attachment, the squad
        // manager and the gate manager.
        if (event.getLevel() instanceof ServerLevel sl) {
            DimensionAIState state = 
                sl.getData(ModAttachments.AI_STATE);
            state.onLevelUnloaded(sl);
            squadManager.onLevelUnloaded(sl);
            CorruptionGateManager.getInstance().onLevelUnloaded(sl);
        }
    }
    
    /**
     * 服务器启动前 - 加载所有可热重载配置（JSON + 攻击白名单 + 掉落等）
     */
    @SubscribeEvent
    public void onServerAboutToStart(ServerAboutToStartEvent event) {
        LOGGER.info("[ZombiesEverywhere] Server about to start - loading reloadable configs");
        // Runs every callback registered in the constructor, so configs are loaded fresh for each
        // server start.
        ConfigReloadManager.reloadAll();
        // Resync prevents a false purge: if AI is off in config at start, the field would still be
        // true from construction, and the first tick would see a change and purge.
        lastAIEnabled = Config.AI_SYSTEM_ENABLED.get();
    }
    
    /**
     * 注册命令
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Command trees are built by ZombiesCommands each time this event fires.
        ZombiesCommands.register(event);
    }
    
    /**
     * 服务器停止时 - 重置所有 AI 状态
     */
    private void onServerStopping(ServerStoppingEvent event) {
        // Static and singleton state outlives a server in the same game process, so it is cleared
        // here before the next world loads.
        LOGGER.info("[ZombiesEverywhere] Server stopping - resetting AI states");
        
        // Each loaded level's AI_STATE attachment is reset, as in purgeAllZombies, but no entities
        // are removed.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            DimensionAIState state = 
                level.getData(ModAttachments.AI_STATE);
            state.resetAll();
        }
        
        // Aura state is static, so it is cleared globally rather than per level.
        AuraBehaviorSystem.clearAll();
        squadManager.resetAll();   // 清空分队数据
        CorruptionGateManager.getInstance().resetAll(); // 清空安全门数据
    }

    /**
     * 检测 AttributeFix 模组并自动配置属性上限覆盖
     */
    private void checkAndConfigureAttributeFix() {
        // 检查 AttributeFix 模组是否已加载
        if (!ModList.get().isLoaded("attributefix")) {
            // Without AttributeFix no file is touched; players are also warned on each login by
            // onPlayerLoggedIn.
            LOGGER.info("[ZombiesEverywhere] AttributeFix not detected - running in limited mode");
            return;
        }

        LOGGER.info("[ZombiesEverywhere] AttributeFix detected - attempting to auto-configure...");

        // The file path is relative to the process working directory, unlike cfgRoot, which is
        // built from FMLPaths.GAMEDIR.
        try {
            // AttributeFix 配置文件路径
            Path configPath = Paths.get("config", "attributefix.json");

            // 检查配置文件是否存在
            JsonObject config;
            if (Files.exists(configPath)) {
                // 读取现有配置
                String content = Files.readString(configPath);
                // An existing file whose root is not a JSON object makes getAsJsonObject throw;
                // the catch below logs it, and the file is not rewritten.
                config = JsonParser.parseString(content).getAsJsonObject();
                LOGGER.info("[ZombiesEverywhere] Existing AttributeFix config found - updating...");
            } else {
                // 创建新配置
                config = new JsonObject();
                LOGGER.info("[ZombiesEverywhere] Creating new AttributeFix config...");
                // Creates the parent config directory, so the write below can make a new file.
                Files.createDirectories(configPath.getParent());
            }

            // 配置生命值上限
            ensureAttributeConfig(config, "minecraft:generic.max_health", 100_000_000.0);
            
            // 配置攻击伤害上限
            ensureAttributeConfig(config, "minecraft:generic.attack_damage", 10_000_000.0);
            
            // 配置移动速度上限
            ensureAttributeConfig(config, "minecraft:generic.movement_speed", 100_000.0);

            // 保存配置
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // Rewrites the whole file pretty-printed; keys already in the parsed object survive,
            // since only the three attribute entries are edited.
            Files.writeString(configPath, gson.toJson(config));

            // Logged only after a successful write; an earlier exception skips straight to the
            // catch.
            LOGGER.info("[ZombiesEverywhere] AttributeFix configuration updated successfully at: {}", configPath);
        } catch (Exception e) {
            LOGGER.error("[ZombiesEverywhere] Failed to configure AttributeFix: {}", e.getMessage(), e);
        }
    }
    
    /**
     * 确保属性配置存在并设置合适的上限
     */
    private void ensureAttributeConfig(JsonObject config, String attributeName, double maxValue) {
        // Errors are caught per attribute, so one malformed entry does not stop the other two from
        // being set, and the file is still written.
        try {
            JsonObject attributeConfig;
            // A missing entry, or one that is present but not an object, is replaced by a new
            // empty object added under the same key.
            if (config.has(attributeName) && config.get(attributeName).isJsonObject()) {
                attributeConfig = config.getAsJsonObject(attributeName);
            } else {
                attributeConfig = new JsonObject();
                config.add(attributeName, attributeConfig);
            }
            
            // 确保 enabled 为 true
            attributeConfig.addProperty("enabled", true);
            
            // 设置 max 上限
            JsonObject maxConfig;
            // The max sub-object gets the same rule: it is reused if it is an object and replaced
            // otherwise.
            if (attributeConfig.has("max") && attributeConfig.get("max").isJsonObject()) {
                maxConfig = attributeConfig.getAsJsonObject("max");
            } else {
                maxConfig = new JsonObject();
                attributeConfig.add("max", maxConfig);
            }
            
            // 只在当前值小于我们需要的值时更新
            double currentMax = maxConfig.has("value") ? maxConfig.get("value").getAsDouble() : 0.0;
            // Only raises the cap and never lowers it; a missing value counts as 0.0. Example: an
            // existing 1024.0 for max_health becomes 100000000.0, while an existing 200000000.0
            // stays as it is.
            if (currentMax < maxValue) {
                maxConfig.addProperty("value", maxValue);
                LOGGER.info("[ZombiesEverywhere] Updated {} max from {} to {}", attributeName, currentMax, maxValue);
            }
        } catch (Exception e) {
            // A non-numeric value makes getAsDouble throw and lands here; by then enabled may
            // already have been set to true in the shared object.
            LOGGER.warn("[ZombiesEverywhere] Failed to configure attribute {}: {}", attributeName, e.getMessage());
        }
    }
}
