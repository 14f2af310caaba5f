/*
 * Registers the mod's four projectile entity types in the entity-type registry, each through a
 * supplier that builds the type only when the registry fires. The PROJECTILES register has to be
 * attached to the mod event bus for these holders to bind, and calling get() on a holder before
 * that fails.
 */
package com.bratetra.zombies_everywhere.projectiles;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ProjectileEntities {
    /**
     * The namespace prefixes every name below, so each type's id becomes
     * "zombies_everywhere:<name>".
     */
    public static final DeferredRegister<EntityType<?>> PROJECTILES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "zombies_everywhere");

    /**
     * Small 0.3125-block hitbox, tracked within 4 chunks and synced only every 10 ticks, so
     * clients interpolate between sparse position updates.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BurningZombieFireball>> BURNING_ZOMBIE_FIREBALL = PROJECTILES.register("burning_zombie_fireball", () ->
            EntityType.Builder.<BurningZombieFireball>of(BurningZombieFireball::new, MobCategory.MISC)
                    .sized(0.3125f, 0.3125f)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build("burning_zombie_fireball")
    );

    /**
     * Same tracking and sync rate as the fireball, but with a larger 0.5-block hitbox.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BurningZombieSuperball>> BURNING_ZOMBIE_SUPERBALL = PROJECTILES.register("burning_zombie_superball", () ->
            EntityType.Builder.<BurningZombieSuperball>of(BurningZombieSuperball::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build("burning_zombie_superball")
    );

    /**
     * Arrows sync every tick with a very large tracking range so fast flight stays smooth for
     * distant players; the explosive arrow below uses identical settings.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CorruptedArrowEntity>> CORRUPTED_ARROW =
            PROJECTILES.register("corrupted_arrow", () ->
                    EntityType.Builder.<CorruptedArrowEntity>of(CorruptedArrowEntity::new, MobCategory.MISC)
                            .sized(0.5f, 0.5f)
                            .clientTrackingRange(1600)
                            .updateInterval(1)
                            .build("corrupted_arrow")
            );

    // Explosive arrow: explodes on impact inside ExplosiveArrowEntity#onHit.
    public static final DeferredHolder<EntityType<?>, EntityType<ExplosiveArrowEntity>> EXPLOSIVE_ARROW =
            PROJECTILES.register("explosive_arrow", () ->
                    EntityType.Builder.<ExplosiveArrowEntity>of(ExplosiveArrowEntity::new, MobCategory.MISC)
                            .sized(0.5f, 0.5f)
                            .clientTrackingRange(1600)
                            .updateInterval(1)
                            .build("explosive_arrow")
            );

}
