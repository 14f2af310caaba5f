/*
 * Handles crafted gear that carries an "EnhancementPending" flag in its custom data, and rolls
 * whether the level increase already on the stack sticks. The craft event finds the stack, clears
 * the flag and picks the equipment kind. It derives the level from before the craft and sends the
 * stack down one of three paths: a trident path, a milestone path for every fourth level, or a
 * normal path. Each path calls hooks from the EquipmentType table, so the sword, armor, bow and
 * trident logic stays in EnhancementHelper and CorruptedTridentItem. Every roll draws from one
 * shared Random.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.items.CorruptedTridentItem;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;

import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class EnhancementCraftingHandler {

    /**
     * A single Random is shared by every success roll and every bonus roll this handler makes.
     */
    private static final Random RANDOM = new Random();

    /**
     * Maps each kind of equipment to its hooks: a type check, a bonus roll, a preview bonus,
     * removal of the last bonus, an eighth-level attribute roll, an enchantment step and an
     * attribute refresh.
     */
    private enum EquipmentType {
        SWORD(
                EnhancementHelper::isCorruptedSword,
                EnhancementHelper::applyDamageBonus,
                EnhancementHelper::addPreviewDamageBonus,
                EnhancementHelper::removeLastDamageBonus,
                EnhancementHelper::rollSwordEighthLevelAttribute,
                EnhancementHelper::addOrUpgradeEnchantment,
                EnhancementCraftingHandler::applySwordAttributeModifiers
        ),
        ARMOR(
                EnhancementHelper::isCorruptedArmor,
                EnhancementHelper::applyArmorBonus,
                EnhancementHelper::addPreviewArmorBonus,
                EnhancementHelper::removeLastArmorBonus,
                EnhancementHelper::rollArmorEighthLevelAttribute,
                EnhancementHelper::addOrUpgradeArmorEnchantment,
                EnhancementCraftingHandler::applyArmorAttributeModifiers
        ),
        /**
         * Bows use a no-op attribute refresh.
         */
        BOW(
                EnhancementHelper::isCorruptedBow,
                EnhancementHelper::applyBowDamageBonus,
                EnhancementHelper::addPreviewBowDamageBonus,
                EnhancementHelper::removeLastBowDamageBonus,
                EnhancementHelper::rollBowEighthLevelAttribute,
                EnhancementHelper::addOrUpgradeBowEnchantment,
                stack -> {}
        ),
        /**
         * The trident's attribute roll returns null and its enchantment step does nothing.
         * Tridents never reach the milestone path in any case, so neither hook is called.
         */
        TRIDENT(
                EnhancementHelper::isCorruptedTrident,
                (stack, random) -> CorruptedTridentItem.applyDamageBonus(stack, random),
                stack -> CorruptedTridentItem.addPreviewDamageBonus(stack),
                stack -> CorruptedTridentItem.removeLastDamageBonus(stack),
                random -> null,
                (stack, random, level) -> {},
                EnhancementCraftingHandler::applyTridentAttributeModifiers
        );

        final java.util.function.Function<ItemStack, Boolean> isType;
        final BiConsumer<ItemStack, Random> applyBonus;
        final Consumer<ItemStack> addPreview;
        final Consumer<ItemStack> removeLastBonus;
        final java.util.function.Function<Random, EnhancementHelper.EighthLevelAttribute> rollAttribute;
        final TriConsumer<ItemStack, Random, Level> addEnchantment;
        final Consumer<ItemStack> applyAttributes;

        /**
         * Wraps a two-argument enchantment hook in the three-argument field type by ignoring the
         * Level argument.
         */
        EquipmentType(
                java.util.function.Function<ItemStack, Boolean> isType,
                BiConsumer<ItemStack, Random> applyBonus,
                Consumer<ItemStack> addPreview,
                Consumer<ItemStack> removeLastBonus,
                java.util.function.Function<Random, EnhancementHelper.EighthLevelAttribute> rollAttribute,
                BiConsumer<ItemStack, Random> addEnchantmentSimple,
                Consumer<ItemStack> applyAttributes
        ) {
            this.isType = isType;
            this.applyBonus = applyBonus;
            this.addPreview = addPreview;
            this.removeLastBonus = removeLastBonus;
            this.rollAttribute = rollAttribute;
            this.addEnchantment = (stack, random, level) -> addEnchantmentSimple.accept(stack, random);
            this.applyAttributes = applyAttributes;
        }

        EquipmentType(
                java.util.function.Function<ItemStack, Boolean> isType,
                BiConsumer<ItemStack, Random> applyBonus,
                Consumer<ItemStack> addPreview,
                Consumer<ItemStack> removeLastBonus,
                java.util.function.Function<Random, EnhancementHelper.EighthLevelAttribute> rollAttribute,
                TriConsumer<ItemStack, Random, Level> addEnchantment,
                Consumer<ItemStack> applyAttributes
        ) {
            this.isType = isType;
            this.applyBonus = applyBonus;
            this.addPreview = addPreview;
            this.removeLastBonus = removeLastBonus;
            this.rollAttribute = rollAttribute;
            this.addEnchantment = addEnchantment;
            this.applyAttributes = applyAttributes;
        }

        /**
         * Checks the kinds in declaration order and returns the first whose predicate matches, or
         * null for any stack that is none of them.
         */
        static EquipmentType from(ItemStack stack) {
            for (EquipmentType type : values()) {
                if (type.isType.apply(stack)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Three-argument counterpart of BiConsumer, used so that an enchantment hook can receive the
     * player's Level.
     */
    @FunctionalInterface
    private interface TriConsumer<A, B, C> {
        void accept(A a, B b, C c);
    }

    /**
     * The handler runs only when the resolved stack is a known equipment kind and still carries
     * the pending flag; any other craft returns without changes.
     */
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        Player player = event.getEntity();
        ItemStack crafted = event.getCrafting();
        // A shift-click moves the result into the inventory before this event, which then sees a
        // copy or an emptied stack, so the moved gear is found there by its pending flag.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // The first flagged slot in inventory order replaces the event's stack. If no slot is
            // flagged, the event's own stack is used.
            if (hasEnhancementPending(player.getInventory().getItem(i))) {
                crafted = player.getInventory().getItem(i);
                break;
            }
        }
        
        EquipmentType type = EquipmentType.from(crafted);
        if (type == null) {
            return;
        }
        
        // This check is still needed when no inventory slot was flagged, because the event's own
        // stack may lack the flag.
        if (!hasEnhancementPending(crafted)) {
            return;
        }
        
        // The flag is cleared before any roll, so a later craft that scans the inventory will not
        // pick up and process this stack again.
        clearEnhancementPending(crafted);
        
        EnhancementLevelComponent upgraded = EnhancementLevelComponent.get(crafted);
        // The stack's current level is treated as one above the level before the craft. A stack
        // showing level 4 gives originalLevel 3.
        int originalLevel = upgraded.level() - 1;
        
        handleEnhancement(player, crafted, originalLevel, type);
    }

    /**
     * Removes the last recorded bonus before any roll. A failure then leaves no bonus from this
     * craft, and a success applies a freshly rolled one in its place.
     */
    private static void handleEnhancement(Player player, ItemStack stack, int originalLevel, EquipmentType type) {
        type.removeLastBonus.accept(stack);
        
        // Every fourth target level is a milestone with its own success rules
        boolean isSpecial = (originalLevel + 1) % 4 == 0;
        
        // Tridents take their own path even at milestone levels.
        if (type == EquipmentType.TRIDENT) {
            handleTridentEnhancement(player, stack, originalLevel, type);
        } else if (isSpecial) {
            handleSpecialEnhancement(player, stack, originalLevel, type);
        } else {
            handleNormalEnhancement(player, stack, originalLevel, type);
        }
    }

    /**
     * The success rate comes from EnhancementHelper for the original level. On failure the level
     * drops back to originalLevel. On success the raised level stays and a new bonus is rolled.
     */
    private static void handleNormalEnhancement(Player player, ItemStack stack, int originalLevel, EquipmentType type) {
        double successRate = EnhancementHelper.calculateSuccessRate(originalLevel);
        
        if (!EnhancementHelper.rollSuccess(RANDOM, successRate)) {
            EnhancementLevelComponent.set(stack, new EnhancementLevelComponent(originalLevel));
            type.applyAttributes.accept(stack);
            return;
        }
        
        type.applyBonus.accept(stack, RANDOM);
        type.applyAttributes.accept(stack);
    }

    /**
     * A milestone succeeds half the time when enhancement failure is enabled in the config, and
     * always succeeds otherwise.
     */
    private static void handleSpecialEnhancement(Player player, ItemStack stack, int originalLevel, EquipmentType type) {
        double successRate = Config.ENHANCEMENT_FAILURE_ENABLED.get() ? 0.5 : 1.0;
        
        if (!EnhancementHelper.rollSuccess(RANDOM, successRate)) {
            // A failed milestone drops one level below the original, with a floor of 0. For
            // example, originalLevel 3 becomes 2, and originalLevel 0 stays 0.
            int downgraded = Math.max(0, originalLevel - 1);
            EnhancementLevelComponent.set(stack, new EnhancementLevelComponent(downgraded));
            // This is a second removal after the one in handleEnhancement, so the stack also loses
            // one previously earned bonus to match the lower level.
            type.removeLastBonus.accept(stack);
            type.applyAttributes.accept(stack);
            return;
        }
        
        type.applyBonus.accept(stack, RANDOM);
        
        // Re-reads the level component after the bonus hook runs, to decide which milestone
        // rewards apply.
        EnhancementLevelComponent upgraded = EnhancementLevelComponent.get(stack);
        // The enchantment step is given the player's Level, and it is skipped when that Level is
        // null.
        if (upgraded.isFourthLevel() && player.level() != null) {
            type.addEnchantment.accept(stack, RANDOM, player.level());
        }
        
        if (upgraded.isEighthLevel()) {
            // A null roll means no eighth-level attribute is applied.
            EnhancementHelper.EighthLevelAttribute attr = type.rollAttribute.apply(RANDOM);
            if (attr != null) {
                EnhancementHelper.applyEighthLevelBonus(stack, attr, RANDOM);
            }
        }
        
        type.applyAttributes.accept(stack);
    }

    /**
     * Uses the same rules as the normal path, whatever the level: the helper's success rate, a
     * reset to originalLevel on failure, and a freshly rolled bonus on success.
     */
    private static void handleTridentEnhancement(Player player, ItemStack stack, int originalLevel, EquipmentType type) {
        double successRate = EnhancementHelper.calculateSuccessRate(originalLevel);
        
        if (!EnhancementHelper.rollSuccess(RANDOM, successRate)) {
            EnhancementLevelComponent.set(stack, new EnhancementLevelComponent(originalLevel));
            type.applyAttributes.accept(stack);
            return;
        }
        
        type.applyBonus.accept(stack, RANDOM);
        type.applyAttributes.accept(stack);
    }

    private static void applySwordAttributeModifiers(ItemStack stack) {
    }

    private static void applyArmorAttributeModifiers(ItemStack stack) {
    }

    private static void applyTridentAttributeModifiers(ItemStack stack) {
    }

    /**
     * Reads the flag from a copy of the custom data tag. A missing key reads as false, and a stack
     * without custom data is never pending.
     */
    private static boolean hasEnhancementPending(ItemStack stack) {
        CustomData customData = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        return customData != null && customData.copyTag().getBoolean("EnhancementPending");
    }

    /**
     * copyTag returns a copy, so the flag is removed from that copy and the result is stored back
     * as new CustomData. Stacks with no custom data are left as they are.
     */
    private static void clearEnhancementPending(ItemStack stack) {
        CustomData customData = stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA);
        if (customData != null) {
            CompoundTag nbt = customData.copyTag();
            nbt.remove("EnhancementPending");
            stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(nbt));
        }
    }

}
