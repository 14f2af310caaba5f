/*
 * Builds attribute sets for zombie-type mobs, starting from the base mob attributes. The
 * five-argument create sets health, damage, speed, armor and toughness from its arguments and
 * fixes follow range at 35, step height at 1.25 and water movement efficiency at 0.8. The
 * three-argument create and standard() both delegate to it. It then adds the spawn-reinforcement
 * attribute if that attribute is registered.
 */
package com.bratetra.zombies_everywhere.entities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * 僵尸属性构建辅助。
 *
 * 额外的刷怪增援属性通过字符串 ID 的 getHolder 查找来注册。
 */
public final class ZombieAttributes {

    private ZombieAttributes() {}

    /** 默认僵尸属性 */
    public static AttributeSupplier.Builder standard() {
        // Arguments in order: 8 health, 1.5 attack damage, 0.23 speed, then the same armor 2.0 and
        // toughness 1.0 that the shorter overload supplies.
        return create(8.0, 1.5, 0.23, 2.0, 1.0);
    }

    public static AttributeSupplier.Builder create(double maxHealth, double attackDamage,
                                                    double movementSpeed, double armor,
                                                    double armorToughness) {
        AttributeSupplier.Builder b = Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, maxHealth)
                .add(Attributes.ATTACK_DAMAGE, attackDamage)
                .add(Attributes.MOVEMENT_SPEED, movementSpeed)
                .add(Attributes.FOLLOW_RANGE, 35.0)
                .add(Attributes.ARMOR, armor)
                .add(Attributes.ARMOR_TOUGHNESS, armorToughness)
                .add(Attributes.STEP_HEIGHT, 1.25)
                .add(Attributes.WATER_MOVEMENT_EFFICIENCY, 0.8);

        // Added last, so any builder returned from create carries the reinforcement attribute
        // whenever the registry has it.
        addSpawnReinforcements(b);
        return b;
    }

    public static AttributeSupplier.Builder create(double maxHealth, double attackDamage,
                                                    double movementSpeed) {
        return create(maxHealth, attackDamage, movementSpeed, 2.0, 1.0);
    }

    public static void addSpawnReinforcements(AttributeSupplier.Builder b) {
        // The lookup runs on each call. If nothing is registered under that ID, the builder is
        // left unchanged; otherwise the attribute's base value is 0.0.
        BuiltInRegistries.ATTRIBUTE.getHolder(
                ResourceLocation.fromNamespaceAndPath("minecraft", "zombie.spawn_reinforcements")
        ).ifPresent(h -> b.add(h, 0.0));
    }
}
