// Stand-in for Minecraft's ItemEnchantments: only the members this mod calls.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

/** The enchantments on a stack, each with its level (1..255). */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    public Set<Holder<Enchantment>> keySet() {
        return levels.keySet();
    }

    /** The level of the enchantment, 0 when absent. Holders of the same enchantment match. */
    public int getLevel(Holder<Enchantment> enchantment) {
        Holder<Enchantment> key = find(levels, enchantment);
        return key == null ? 0 : levels.get(key);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemEnchantments e && levels.equals(e.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    private static Holder<Enchantment> find(Map<Holder<Enchantment>, Integer> map, Holder<Enchantment> enchantment) {
        for (Holder<Enchantment> key : map.keySet()) {
            if (key.equals(enchantment) || key.value() == enchantment.value()) {
                return key;
            }
        }
        return null;
    }

    /** A changeable copy, to add or change levels and turn back into an ItemEnchantments. */
    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments from) {
            this.levels = new LinkedHashMap<>(from.levels);
        }

        /** Sets the level (clamped to 255); a level of 0 or less removes the enchantment. */
        public void set(Holder<Enchantment> enchantment, int level) {
            Holder<Enchantment> key = find(levels, enchantment);
            if (key != null) {
                levels.remove(key);
            }
            if (level > 0) {
                levels.put(enchantment, Math.min(level, 255));
            }
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(levels);
        }
    }
}
