// Stand-in for NeoForge's Capabilities: only the members this mod calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/** The capabilities NeoForge defines. */
public final class Capabilities {
    public static final class ItemHandler {
        /** A living entity offers its equipment slots (hands, then armour) as item slots. */
        public static final EntityCapability<IItemHandler, Void> ENTITY = EntityCapability.createVoid(
                ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"),
                (entity, context) -> entity instanceof LivingEntity living ? new EquipmentHandler(living) : null);
    }

    /** Item slots over a living entity's equipment, in EquipmentSlot order. */
    private static final class EquipmentHandler implements IItemHandler {
        private final LivingEntity entity;

        EquipmentHandler(LivingEntity entity) {
            this.entity = entity;
        }

        @Override
        public int getSlots() {
            return EquipmentSlot.values().length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return entity.getItemBySlot(EquipmentSlot.values()[slot]);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack stack = getStackInSlot(slot);
            if (amount <= 0 || stack.isEmpty()) {
                return ItemStack.EMPTY;
            }
            int taken = Math.min(amount, stack.getCount());
            ItemStack result = stack.copyWithCount(taken);
            if (!simulate) {
                ItemStack left = stack.copyWithCount(stack.getCount() - taken);
                entity.setItemSlot(EquipmentSlot.values()[slot], left.isEmpty() ? ItemStack.EMPTY : left);
            }
            return result;
        }
    }
}
