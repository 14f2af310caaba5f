/*
 * Registers both enhancement recipe serializers under the zombies_everywhere namespace, so recipe
 * JSON can select them by their type ids.
 */
package com.bratetra.zombies_everywhere.recipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Recipe Serializer 注册 — 注册自定义强化配方序列化器。
 */
public class ModRecipeSerializers {

    /**
     * The register has to be attached to the mod event bus before either holder below can be
     * resolved with get().
     */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister
            .create(Registries.RECIPE_SERIALIZER, "zombies_everywhere");

    /** 装备强化配方序列化器（继承 ShapedRecipe 格式） */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<EnhancementRecipe>> ENHANCEMENT = RECIPE_SERIALIZERS
            .register("crafting_enhancement", EnhancementRecipe.Serializer::new);

    /** 原版装备强化配方序列化器（继承 ShapedRecipe 格式） */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<VanillaEnhancementRecipe>> VANILLA_ENHANCEMENT = RECIPE_SERIALIZERS
            .register("crafting_vanilla_enhancement", VanillaEnhancementRecipe.Serializer::new);
}
