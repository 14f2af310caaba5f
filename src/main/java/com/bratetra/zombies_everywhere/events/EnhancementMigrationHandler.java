/*
 * On server login, moves legacy values kept in each stack's custom data into dedicated data
 * components. It covers the player's main inventory, armor slots, first offhand slot and ender
 * chest. migrateStack edits a copied tag and converts the level, enhancement history and
 * corruption energy. It strips stored attribute modifiers from corrupted gear and tags starter
 * swords by their modifier ID, then writes the leftover tag back only if something changed. An
 * existing component always wins over a legacy value, and consumed legacy keys are deleted, so
 * running the migration again on the same stack changes nothing further. After the scan, health
 * history is backfilled and the open menu is resynced if any stack changed.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.ModItems;
import com.bratetra.zombies_everywhere.items.components.CorruptionEnergyComponent;
import com.bratetra.zombies_everywhere.items.components.EnhancementHistoryComponent;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;
import com.bratetra.zombies_everywhere.items.components.ModComponents;
import com.bratetra.zombies_everywhere.items.components.StarterSwordComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class EnhancementMigrationHandler {

    private static final String NBT_LEVEL = "EnhancementLevel";
    private static final String NBT_DAMAGE = "EnhancementDamageHistory";
    private static final String NBT_ARMOR = "EnhancementArmorHistory";
    private static final String NBT_HEALTH = "EnhancementHealthHistory";
    private static final String NBT_BOW = "EnhancementBowDamageHistory";
    private static final String NBT_ATTR = "EnhancementAttributeBonus";
    private static final String NBT_ENERGY = "CorruptionEnergy";
    /**
     * This attribute modifier ID marks a stack as a starter sword in the last migration step.
     */
    private static final ResourceLocation STARTER_DMG_ID = ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "starter_sword_damage");

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Runs only for server-side players; client-side copies are skipped.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        boolean changed = false;
        Inventory inv = player.getInventory();
        // A true from any stack keeps changed true.
        for (ItemStack s : inv.items) changed |= migrateStack(s);
        for (ItemStack s : inv.armor) changed |= migrateStack(s);
        changed |= migrateStack(inv.offhand.get(0));
        PlayerEnderChestContainer enderChestInventory = player.getEnderChestInventory();
        for (int i = 0; i < enderChestInventory.getContainerSize(); i++) {
            changed |= migrateStack(enderChestInventory.getItem(i));
        }
        // Health-history backfill runs on every login, whether or not any stack was migrated.
        EnhancementHelper.backfillHealthHistory(player);
        if (changed) {
            player.containerMenu.sendAllDataToRemote();
        }
    }

    /**
     * Returns true when the stack's components or custom data were altered. Empty stacks, stacks
     * without custom data and stacks with an empty tag return false at once.
     */
    private static boolean migrateStack(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return false;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return false;
        // All edits go to this copy, which is written back to the stack only at the end and only
        // if something changed.
        CompoundTag tag = data.copyTag();
        if (tag.isEmpty()) return false;
        boolean changed = false;
        if (tag.contains(NBT_LEVEL)) {
            // A level component already on the stack is kept. The legacy key is deleted either
            // way.
            if (!stack.has(ModComponents.ENHANCEMENT_LEVEL)) {
                stack.set(ModComponents.ENHANCEMENT_LEVEL, EnhancementLevelComponent.fromTag(tag.getCompound(NBT_LEVEL)));
            }
            tag.remove(NBT_LEVEL);
            changed = true;
        }
        EnhancementHistoryComponent hist = stack.getOrDefault(ModComponents.ENHANCEMENT_HISTORY, EnhancementHistoryComponent.EMPTY);
        // History is merged only while the component is absent or empty. Otherwise the legacy
        // lists below are simply deleted without being merged.
        if (hist.equals(EnhancementHistoryComponent.EMPTY)) {
            EnhancementHistoryComponent migrated = mergeHistory(hist, tag);
            // With no legacy history keys, the merge returns an equal component and nothing is
            // written.
            if (!migrated.equals(hist)) {
                stack.set(ModComponents.ENHANCEMENT_HISTORY, migrated);
                changed = true;
            }
        }
        boolean histNbt = tag.contains(NBT_DAMAGE) || tag.contains(NBT_ARMOR)
                || tag.contains(NBT_HEALTH) || tag.contains(NBT_BOW) || tag.contains(NBT_ATTR);
        if (histNbt) {
            tag.remove(NBT_DAMAGE);
            tag.remove(NBT_ARMOR);
            tag.remove(NBT_HEALTH);
            tag.remove(NBT_BOW);
            tag.remove(NBT_ATTR);
            changed = true;
        }
        // Corrupted swords, armor and tridents lose their stored attribute-modifier component.
        // Wooden swords are excluded.
        if (!stack.is(Items.WOODEN_SWORD) && stack.has(DataComponents.ATTRIBUTE_MODIFIERS)) {
            if (EnhancementHelper.isCorruptedSword(stack)
                    || EnhancementHelper.isCorruptedArmor(stack)
                    || EnhancementHelper.isCorruptedTrident(stack)) {
                stack.remove(DataComponents.ATTRIBUTE_MODIFIERS);
                changed = true;
            }
        }
        // Energy is migrated only for a corruption star. On other items the key stays in the tag.
        if (tag.contains(NBT_ENERGY) && stack.is(ModItems.CORRUPTION_STAR.get())) {
            if (!stack.has(ModComponents.CORRUPTION_ENERGY)) {
                stack.set(ModComponents.CORRUPTION_ENERGY, new CorruptionEnergyComponent(tag.getInt(NBT_ENERGY)));
            }
            tag.remove(NBT_ENERGY);
            changed = true;
        }
        // This runs after the modifier removal above, so it only sees modifiers that survived that
        // step. The starter-sword marker is added once and never overwritten.
        if (!stack.has(ModComponents.STARTER_SWORD)
                && stack.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY)
                        .modifiers().stream().anyMatch(e -> e.modifier().id().equals(STARTER_DMG_ID))) {
            stack.set(ModComponents.STARTER_SWORD, new StarterSwordComponent());
            changed = true;
        }
        if (changed) {
            // An emptied tag removes the custom data component instead of storing an empty one.
            if (tag.isEmpty()) {
                stack.remove(DataComponents.CUSTOM_DATA);
            } else {
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            }
        }
        return changed;
    }

    /**
     * Each field comes from the legacy NBT when its key exists and otherwise keeps the value from
     * h.
     */
    private static EnhancementHistoryComponent mergeHistory(EnhancementHistoryComponent h, CompoundTag tag) {
        List<Double> damage = readList(tag, NBT_DAMAGE);
        List<Double> armor = readList(tag, NBT_ARMOR);
        List<Double> health = readList(tag, NBT_HEALTH);
        List<Double> bow = readList(tag, NBT_BOW);
        Map<String, Double> attr = readAttr(tag);
        return new EnhancementHistoryComponent(
                damage != null ? damage : h.swordDamage(),
                armor != null ? armor : h.armorDefense(),
                health != null ? health : h.armorHealth(),
                bow != null ? bow : h.bowDamage(),
                attr != null ? attr : h.attrBonus());
    }

    /**
     * Returns null when the key is absent, so the caller can tell "no legacy data" apart from an
     * empty legacy list. Requesting double elements yields an empty list when the stored list
     * holds another type.
     */
    private static List<Double> readList(CompoundTag tag, String key) {
        if (!tag.contains(key)) return null;
        ListTag list = tag.getList(key, Tag.TAG_DOUBLE);
        List<Double> result = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) result.add(list.getDouble(i));
        return result;
    }

    /**
     * Returns null when there is no attribute compound. Otherwise every key is read as a double.
     */
    private static Map<String, Double> readAttr(CompoundTag tag) {
        if (!tag.contains(NBT_ATTR)) return null;
        CompoundTag bonus = tag.getCompound(NBT_ATTR);
        Map<String, Double> map = new HashMap<>();
        for (String k : bonus.getAllKeys()) map.put(k, bonus.getDouble(k));
        return map;
    }

}
