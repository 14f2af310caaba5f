/*
 * When a non-player mob fires an explosive arrow from a corrupted bow with Infinity, removes one
 * explosive arrow from that mob's inventory on the server. This way the shot still uses up
 * ammunition. The entity's standard item-handler capability is tried first. If that finds nothing,
 * an optional Touhou Little Maid inventory is reached through a method looked up by reflection
 * once, when the class loads.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.items.CorruptedBowItem;
import com.bratetra.zombies_everywhere.items.ExplosiveArrowItem;
import com.bratetra.zombies_everywhere.projectiles.ExplosiveArrowEntity;

import java.lang.reflect.Method;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.items.IItemHandler;

public class ExplosiveArrowHandler {

    /**
     * The method is looked up once when the class initializes. It is null when the maid mod is not
     * loaded or the lookup fails, and the maid fallback is then skipped.
     */
    private static final Method MAID_GET_AVAILABLE_INV = resolveMaidInventoryMethod();

    // Optional Touhou Little Maid support, resolved by reflection to avoid a hard dependency
    private static Method resolveMaidInventoryMethod() {
        if (!ModList.get().isLoaded("touhou_little_maid")) {
            return null;
        }
        try {
            // The false argument loads the class without running its static initializers.
            Class<?> maidClass = Class.forName(
                    "com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid",
                    false,
                    ExplosiveArrowHandler.class.getClassLoader()
            );
            return maidClass.getMethod("getAvailableInv", boolean.class);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    @SubscribeEvent
    public static void onArrowJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof ExplosiveArrowEntity arrow)) {
            return;
        }
        if (event.getLevel().isClientSide()) {
            return;
        }
        // Split children are skipped, so only the original shot costs an arrow.
        if (arrow.isSplitChild()) {
            return;
        }
        Entity owner = arrow.getOwner();
        // Players are excluded; only other living owners pay an arrow here.
        if (!(owner instanceof LivingEntity living) || owner instanceof Player) {
            return;
        }
        // The main hand is checked first and the offhand second; if neither holds a corrupted bow,
        // nothing is consumed.
        ItemStack weapon = living.getMainHandItem();
        if (!(weapon.getItem() instanceof CorruptedBowItem)) {
            weapon = living.getOffhandItem();
            if (!(weapon.getItem() instanceof CorruptedBowItem)) {
                return;
            }
        }
        int infinityLevel = EnchantmentHelper.getItemEnchantmentLevel(
                event.getLevel().registryAccess()
                        .registryOrThrow(Registries.ENCHANTMENT)
                        .getHolderOrThrow(Enchantments.INFINITY),
                weapon
        );
        // Without Infinity on the bow, nothing extra is taken.
        if (infinityLevel <= 0) {
            return;
        }
        consumeOneExplosiveArrow(living);
    }

    private static void consumeOneExplosiveArrow(LivingEntity living) {
        IItemHandler capability = living.getCapability(Capabilities.ItemHandler.ENTITY);
        // The maid inventory is tried only when the entity has no item-handler capability or
        // nothing could be taken from it.
        if (capability != null && extractOneExplosiveArrow(capability)) {
            return;
        }
        if (MAID_GET_AVAILABLE_INV != null) {
            try {
                // If invocation fails, the exception is swallowed and no arrow is taken.
                Object inventory = MAID_GET_AVAILABLE_INV.invoke(living, true);
                if (inventory instanceof IItemHandler handler) {
                    extractOneExplosiveArrow(handler);
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }

    /**
     * Takes one item from the first slot holding an explosive arrow. It returns false when that
     * extraction yields nothing, without trying later slots.
     */
    private static boolean extractOneExplosiveArrow(IItemHandler handler) {
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (!stack.isEmpty() && stack.getItem() instanceof ExplosiveArrowItem) {
                return !handler.extractItem(slot, 1, false).isEmpty();
            }
        }
        return false;
    }
}
