// Stand-in for Minecraft's ItemStack: only the members this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** An amount of one item with its own data components (damage, enchantments, custom data...). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack();

    /**
     * Item id and count, then every component whose type is registered and has a network codec
     * (the id of the type, then its value). An empty stack is a count of 0.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public ItemStack decode(RegistryFriendlyByteBuf buf) {
            int count = ByteBufCodecs.VAR_INT.decode(buf);
            if (count <= 0) {
                return EMPTY;
            }
            ResourceLocation id = ResourceLocation.STREAM_CODEC.decode(buf);
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), count);
            int n = ByteBufCodecs.VAR_INT.decode(buf);
            for (int i = 0; i < n; i++) {
                ResourceLocation typeId = ResourceLocation.STREAM_CODEC.decode(buf);
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
                stack.components.put(type, type.streamCodec().decode(buf));
            }
            return stack;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, ItemStack stack) {
            if (stack.isEmpty()) {
                ByteBufCodecs.VAR_INT.encode(buf, 0);
                return;
            }
            ByteBufCodecs.VAR_INT.encode(buf, stack.count);
            ResourceLocation.STREAM_CODEC.encode(buf, BuiltInRegistries.ITEM.getKey(stack.item));
            // Unlike Minecraft, which names the item by its numeric registry id and sends only the
            // components that differ from the item's defaults (removals included), this stub
            // writes the item and each component type by resource location and sends every
            // component the stack holds, the item's defaults included.
            List<DataComponentType<?>> synced = new ArrayList<>();
            for (DataComponentType<?> type : stack.components.keySet()) {
                if (type.streamCodec() != null && BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type) != null) {
                    synced.add(type);
                }
            }
            ByteBufCodecs.VAR_INT.encode(buf, synced.size());
            for (DataComponentType<?> type : synced) {
                ResourceLocation.STREAM_CODEC.encode(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type));
                encodeValue(buf, type, stack.components.get(type));
            }
        }

        @SuppressWarnings("unchecked")
        private <T> void encodeValue(RegistryFriendlyByteBuf buf, DataComponentType<T> type, Object value) {
            type.streamCodec().encode(buf, (T) value);
        }
    };

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    private ItemStack() {
        this.item = null;
        this.count = 0;
        this.components = new LinkedHashMap<>();
    }

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>();
        if (this.item != null) {
            for (DataComponentType<?> type : this.item.components().keySet()) {
                components.put(type, this.item.components().get(type));
            }
        }
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    // ----- item and count -----

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) {
            this.count = count;
        }
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public int getMaxStackSize() {
        return isEmpty() ? 64 : item.getMaxStackSize();
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    /** Whether the item is in the tag as the loaded tag data says. */
    public boolean is(TagKey<Item> tag) {
        if (isEmpty()) {
            return false;
        }
        return item.builtInRegistryHolder().is(tag);
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    // ----- data components -----

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public <T> T getOrDefault(Supplier<? extends DataComponentType<? extends T>> type, T fallback) {
        return getOrDefault(type.get(), fallback);
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    public boolean has(Supplier<? extends DataComponentType<?>> type) {
        return has(type.get());
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public <T> T set(Supplier<? extends DataComponentType<? super T>> type, T value) {
        return set(type.get(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    // ----- damage -----

    public int getDamageValue() {
        // Minecraft also caps the damage at the maximum damage. This stub clamps only at zero, so
        // a stored value above the maximum comes back unchanged.
        return Math.max(0, getOrDefault(DataComponents.DAMAGE, 0));
    }

    public int getMaxDamage() {
        return isEmpty() ? 0 : item.getMaxDamage(this);
    }

    /**
     * Wears the stack by the amount (not for players in creative mode); when it reaches its
     * maximum damage it breaks: the count drops by one and the damage starts over.
     */
    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // Unlike Minecraft, this stub ignores the unbreakable component and enchantment effects
        // that reduce wear such as Unbreaking, so a damageable stack always takes the full amount,
        // and breaking plays no sound and fires no break event.
        if (getMaxDamage() <= 0 || amount <= 0) {
            return;
        }
        if (entity instanceof Player player && player.getAbilities().instabuild) {
            return;
        }
        int damage = getDamageValue() + amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            set(DataComponents.DAMAGE, 0);
        } else {
            set(DataComponents.DAMAGE, damage);
        }
    }

    // ----- enchantments -----

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return getEnchantments().getLevel(enchantment);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(getEnchantments());
        mutable.set(enchantment, level);
        set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
    }

    public boolean isEnchanted() {
        return !getEnchantments().isEmpty();
    }

    public boolean hasFoil() {
        return !isEmpty() && item.isFoil(this);
    }

    // ----- names -----

    /** The custom name if one is set, otherwise the item's name for this stack. */
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    /** The tooltip as the game builds it on hover: the hover name, then the item's own lines. */
    public List<Component> getTooltipLines(Item.TooltipContext context, TooltipFlag flag) {
        // Minecraft's tooltip also adds lines for enchantments, attribute modifiers, durability
        // and other components, and colors the name by rarity. This stub returns only the hover
        // name and the item's appendHoverText lines.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        return lines;
    }

    /** The name as shown in chat: the hover name in square brackets. */
    public Component getDisplayName() {
        return Component.literal("[").append(getHoverName()).append(Component.literal("]"));
    }

    // ----- attribute modifiers -----

    /** The stack's own modifiers if it carries them, else the item's defaults for this stack. */
    public ItemAttributeModifiers getAttributeModifiers() {
        ItemAttributeModifiers own = get(DataComponents.ATTRIBUTE_MODIFIERS);
        return own != null ? own : getItem().getDefaultAttributeModifiers(this);
    }

    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        if (!isEmpty()) {
            getAttributeModifiers().forEach(slot, action);
        }
    }

    // ----- use hooks: what players and the world call, passed on to the item -----

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public int getUseDuration(LivingEntity entity) {
        return getItem().getUseDuration(this, entity);
    }

    public void onUseTick(Level level, LivingEntity entity, int remainingUseDuration) {
        getItem().onUseTick(level, entity, this, remainingUseDuration);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    /** After a melee hit by a player or mob holding this stack: a weapon use wears it by one. */
    public void hurtEnemy(LivingEntity target, LivingEntity attacker) {
        if (getItem().hurtEnemy(this, target, attacker)) {
            hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND);
        }
    }

    // ----- comparison -----

    /** Same item and the same components (the count may differ). */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() && b.isEmpty();
        }
        return a.item == b.item && a.components.equals(b.components);
    }

    /** Same item, count and components. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() {
        return getCount() + " " + (isEmpty() ? "minecraft:air" : Objects.toString(BuiltInRegistries.ITEM.getKey(item)));
    }
}
