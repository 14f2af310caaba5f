/*
 * Deferred register for five item data component types in the zombies_everywhere namespace. Each
 * type is stored with its Codec and synced to clients with its StreamCodec. The holders resolve
 * only after COMPONENTS is attached to the mod event bus and registration has run, so accessing
 * them earlier fails.
 */
package com.bratetra.zombies_everywhere.items.components;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Data Components注册表。
 */
public final class ModComponents {

    /**
     * Each name below becomes an id in this namespace, for example
     * zombies_everywhere:enhancement_level.
     */
    public static final DeferredRegister.DataComponents COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "zombies_everywhere");

    /** 统一的腐化装备等级组件（腐化剑 + 所有腐化装备）。 */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<EnhancementLevelComponent>> ENHANCEMENT_LEVEL = COMPONENTS.registerComponentType(
            "enhancement_level",
            b -> b.persistent(EnhancementLevelComponent.CODEC).networkSynchronized(EnhancementLevelComponent.STREAM_CODEC)
    );

    /** 增幅历史组件：记录每级强化的历史数据。 */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<EnhancementHistoryComponent>> ENHANCEMENT_HISTORY = COMPONENTS.registerComponentType(
            "enhancement_history",
            b -> b.persistent(EnhancementHistoryComponent.CODEC).networkSynchronized(EnhancementHistoryComponent.STREAM_CODEC)
    );

    /**
     * Marker type: the component carries no data, so only its presence on a stack matters.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<StarterSwordComponent>> STARTER_SWORD = COMPONENTS.registerComponentType(
            "starter_sword",
            b -> b.persistent(StarterSwordComponent.CODEC).networkSynchronized(StarterSwordComponent.STREAM_CODEC)
    );

    /** 腐化能量组件。 */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<CorruptionEnergyComponent>> CORRUPTION_ENERGY = COMPONENTS.registerComponentType(
            "corruption_energy",
            b -> b.persistent(CorruptionEnergyComponent.CODEC).networkSynchronized(CorruptionEnergyComponent.STREAM_CODEC)
    );

    /** 腐化来源组件：记录此物品由哪个物品腐化而来（ResourceLocation）。 */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<ResourceLocation>> CORRUPTED_FROM = COMPONENTS.registerComponentType(
            "corrupted_from",
            b -> b.persistent(ResourceLocation.CODEC).networkSynchronized(ResourceLocation.STREAM_CODEC)
    );

    /**
     * The private constructor stops instantiation; the class only holds static registrations.
     */
    private ModComponents() {}
}
