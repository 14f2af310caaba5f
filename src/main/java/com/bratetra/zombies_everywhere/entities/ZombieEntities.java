/*
 * Registers this mod's entity types under the "zombies_everywhere" namespace through a NeoForge
 * DeferredRegister. Each holder wraps a supplier that builds its EntityType only when the register
 * runs, so get() on these holders, as SummonerZombie uses it, works only after registration. The
 * zombie entries set their shape, fire immunity and tracking range, and POISON_TRAIL is set up as
 * a small miscellaneous entity.
 */
package com.bratetra.zombies_everywhere.entities;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 尸群信仰与复兴 - 实体注册
 */
public class ZombieEntities {

    /**
     * ENTITIES has to be attached to the mod's registration for any of the holders below to be
     * filled.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "zombies_everywhere");

    /**
     * Fire immunity is set only for this type. The 0.6 × 1.95 size matches the vanilla zombie
     * hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BurningZombie>> BURNING_ZOMBIE =
            ENTITIES.register("burning_zombie",
                    () -> EntityType.Builder.of(BurningZombie::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.95f)
                            .fireImmune()
                            .clientTrackingRange(8)
                            .build("burning_zombie"));

    public static final DeferredHolder<EntityType<?>, EntityType<PoisonZombie>> POISON_ZOMBIE =
            ENTITIES.register("poison_zombie",
                    () -> EntityType.Builder.of(PoisonZombie::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.95f)
                            .clientTrackingRange(8)
                            .build("poison_zombie"));

    public static final DeferredHolder<EntityType<?>, EntityType<FastZombie>> FAST_ZOMBIE =
            ENTITIES.register("fast_zombie",
                    () -> EntityType.Builder.of(FastZombie::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.95f)
                            .clientTrackingRange(8)
                            .build("fast_zombie"));

    public static final DeferredHolder<EntityType<?>, EntityType<EliteZombie>> ELITE_ZOMBIE =
            ENTITIES.register("elite_zombie",
                    () -> EntityType.Builder.of(EliteZombie::new, MobCategory.MONSTER)
                            .sized(0.6f, 2.0f)
                            .clientTrackingRange(8)
                            .build("elite_zombie"));

    public static final DeferredHolder<EntityType<?>, EntityType<SummonerZombie>> SUMMONER_ZOMBIE =
            ENTITIES.register("summoner_zombie",
                    () -> EntityType.Builder.of(SummonerZombie::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.95f)
                            .clientTrackingRange(8)
                            .build("summoner_zombie"));

    public static final DeferredHolder<EntityType<?>, EntityType<NormalZombie>> NORMAL_ZOMBIE =
            ENTITIES.register("normal_zombie",
                    () -> EntityType.Builder.of(NormalZombie::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.95f)
                            .clientTrackingRange(8)
                            .build("normal_zombie"));

    public static final DeferredHolder<EntityType<?>, EntityType<PriestZombie>> PRIEST_ZOMBIE =
            ENTITIES.register("priest_zombie",
                    () -> EntityType.Builder.of(PriestZombie::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.95f)
                            .clientTrackingRange(8)
                            .build("priest_zombie"));

    /**
     * MISC keeps the poison trail out of the monster category. The id passed to build matches the
     * registry name, as in every entry here.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PoisonTrailEntity>> POISON_TRAIL =
            ENTITIES.register("poison_trail",
                    () -> EntityType.Builder.of(PoisonTrailEntity::new, MobCategory.MISC)
                            .sized(0.1f, 0.1f)
                            .noSummon()
                            .noSave()
                            .clientTrackingRange(10)
                            .updateInterval(20)
                            .build("poison_trail"));
}
