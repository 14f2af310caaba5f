/*
 * Decides on the server whether each entity joining a level may stay, by cancelling the join
 * event. The mod's own zombie types are cancelled only when SpawnWeightSelector reports their type
 * as disabled, and this applies whatever the zombies-only setting is. Any other entity is
 * cancelled only if zombies-only is on, its registry ID is not in SpawnWhitelistConfig, and its
 * category is MONSTER. The init method registers the listener on the shared instance.
 */
package com.bratetra.zombies_everywhere.spawning;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ZombiesEverywhere;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.spawning.spawn.SpawnWeightSelector;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * 僵尸专属生成管理器（白名单模式）
 *
 * 开启"僵尸专属"时，取消非白名单、非本模组的怪物生成。
 * 本模组的自定义僵尸不受白名单影响，仅在 SpawnWeightSelector 判定其类型未启用时被取消。
 */
public class ZombieSpawnManager {

    /** 本模组的自定义僵尸实体类型，白名单豁免，是否启用由 SpawnWeightSelector 决定 */
    private static final Set<EntityType<?>> CUSTOM_ZOMBIE_TYPES = new HashSet<>();

    private static ZombieSpawnManager instance;

    /**
     * The instance is created on first request and reused afterwards.
     */
    public static ZombieSpawnManager getInstance() {
        if (instance == null) {
            instance = new ZombieSpawnManager();
        }
        return instance;
    }

    public static void init() {
        getInstance().onEntityJoinLevelListener();
    }

    private void onEntityJoinLevelListener() {
        // The listener is attached as a method reference through addListener.
        NeoForge.EVENT_BUS.addListener(this::onEntityJoinLevel);
        ZombiesEverywhere.LOGGER.info("[ZombiesEverywhere] ZombieSpawnManager (whitelist only) registered to NeoForge EVENT_BUS!");
    }

    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Client-side levels are ignored, so all cancelling happens on the server.
        if (!(event.getLevel() instanceof ServerLevel)) return;

        EntityType<?> entityType = event.getEntity().getType();

        // 本模组的自定义僵尸：仅在其类型未启用时取消生成，不受白名单影响。
        if (isCustomZombieType(entityType)) {
            // Custom zombies return before the config check, so they are filtered by type even
            // when zombies-only is off.
            if (!SpawnWeightSelector.isTypeEnabled(entityType)) {
                event.setCanceled(true);
            }
            return;
        }

        // 以下只针对原版/其他模组怪物，且仅在开启"僵尸专属"时生效
        if (!Config.ZOMBIES_ONLY.get()) return;

        ResourceLocation entityKey = BuiltInRegistries.ENTITY_TYPE.getKey(entityType);
        // A whitelisted type passes whatever its category is.
        if (entityKey != null && SpawnWhitelistConfig.isAllowed(entityKey)) return;

        // Non-monster categories such as animals are never cancelled here, even if they are not
        // whitelisted. For example, minecraft:cow passes, while minecraft:skeleton is cancelled
        // unless it is listed.
        if (entityType.getCategory() == MobCategory.MONSTER) {
            event.setCanceled(true);
        }
    }

    /** 判断是否为本模组注册的自定义僵尸（首次调用时填充类型集合） */
    private boolean isCustomZombieType(EntityType<?> entityType) {
        // An empty set marks "not yet filled"; the first call adds all seven registered types and
        // later calls skip this block.
        if (CUSTOM_ZOMBIE_TYPES.isEmpty()) {
            CUSTOM_ZOMBIE_TYPES.add(ZombieEntities.BURNING_ZOMBIE.get());
            CUSTOM_ZOMBIE_TYPES.add(ZombieEntities.POISON_ZOMBIE.get());
            CUSTOM_ZOMBIE_TYPES.add(ZombieEntities.FAST_ZOMBIE.get());
            CUSTOM_ZOMBIE_TYPES.add(ZombieEntities.ELITE_ZOMBIE.get());
            CUSTOM_ZOMBIE_TYPES.add(ZombieEntities.SUMMONER_ZOMBIE.get());
            CUSTOM_ZOMBIE_TYPES.add(ZombieEntities.NORMAL_ZOMBIE.get());
            CUSTOM_ZOMBIE_TYPES.add(ZombieEntities.PRIEST_ZOMBIE.get());
        }
        return CUSTOM_ZOMBIE_TYPES.contains(entityType);
    }

}
