// Stand-in for Minecraft's BuiltInRegistries: only the members this mod calls.
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Every registry of this program, kept in creation order (which is also the order the
 * registration events are posted in: blocks before entity types before items). Vanilla classes put
 * their own entries in; the mod's DeferredRegisters fill theirs when the registration event fires.
 * Registries without a field here (enchantments, damage types, NeoForge's) are created on first use.
 */
public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();

    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT, null);
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = create(Registries.DATA_COMPONENT_TYPE, null);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace("pig"));
    public static final Registry<Item> ITEM = create(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE, null);
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = create(Registries.RECIPE_SERIALIZER, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB, null);

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        Registry<T> registry = new Registry<>(key, defaultId);
        ALL.put(key.location(), registry);
        return registry;
    }

    /** The registry with this key, created (empty, without default) if it does not exist yet. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registryFor(ResourceKey<? extends Registry<T>> key) {
        // Unlike Minecraft, where enchantments and damage types are data-driven registries, any
        // unknown key here becomes a new built-in one.
        Registry<?> existing = ALL.get(key.location());
        return existing != null ? (Registry<T>) existing : create(key, null);
    }

    /** All registries in creation order. */
    public static synchronized List<Registry<?>> all() {
        return new ArrayList<>(ALL.values());
    }
}
