// Stand-in for Minecraft's RegistryAccess: only the members this mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.common.NeoForgeMod;

/** Access to registries by key. {@link #EMPTY} has none; {@link #server()} has all of this program's. */
public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
        @Override
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.empty();
        }
    };

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key.location()));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    /**
     * The registries of the running game (the built-in ones plus the data-driven ones). The first
     * call puts the vanilla damage types (and NeoForge's poison damage type), the vanilla
     * enchantments and those of the data files into their registries.
     */
    static RegistryAccess server() {
        return ServerAccess.INSTANCE;
    }

    /** Holder of the single server-wide access; initialised on first use. */
    final class ServerAccess implements RegistryAccess {
        private static final ServerAccess INSTANCE = new ServerAccess();

        private ServerAccess() {
            Registry<DamageType> damageTypes = BuiltInRegistries.registryFor(Registries.DAMAGE_TYPE);
            if (damageTypes.size() == 0) {
                DamageTypes.bootstrap((key, type) -> damageTypes.registerEntry(key.location(), type));
                damageTypes.registerEntry(NeoForgeMod.POISON_DAMAGE.location(), new DamageType("poison", 0.0F));
            }
            Registry<Enchantment> enchantments = BuiltInRegistries.registryFor(Registries.ENCHANTMENT);
            if (!enchantments.containsKey(Enchantments.INFINITY.location())) {
                Enchantments.bootstrap((key, enchantment) -> enchantments.registerEntry(key.location(), enchantment),
                        enchantments.asLookup());
                Enchantments.loadFromData((key, enchantment) -> enchantments.registerEntry(key.location(), enchantment),
                        RegistryAccess.class.getClassLoader());
            }
        }

        /** Any registry key names a registry here; one not created yet is created empty. */
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            return Optional.of((Registry<E>) BuiltInRegistries.registryFor((ResourceKey) key));
        }
    }
}
