// Stand-in for Minecraft's AnvilMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

/**
 * An anvil screen: a left and a right input and a result, worked out again whenever an input
 * changes. With a right input, AnvilUpdateEvent is posted first; cancelled, the anvil shows no
 * result. Otherwise the vanilla rules: the left item's repair material mends a quarter of its
 * durability per item; the same item combines durability (+12%) and enchantments; an enchanted
 * book adds its stored enchantments. When nothing would change, there is no result.
 */
public class AnvilMenu extends AbstractContainerMenu {
    private final Player player;
    private final SimpleContainer inputSlots;
    private ItemStack result = ItemStack.EMPTY;

    public AnvilMenu(Player player) {
        this(player, new SimpleContainer(2));
    }

    private AnvilMenu(Player player, SimpleContainer inputSlots) {
        super(inputSlots);
        this.player = player;
        this.inputSlots = inputSlots;
    }

    /** Puts a stack into input 0 (left) or 1 (right); the result is worked out again. */
    public void setItem(int slot, ItemStack stack) {
        inputSlots.setItem(slot, stack);
        createResult();
    }

    public ItemStack getResult() {
        return result;
    }

    private void createResult() {
        result = ItemStack.EMPTY;
        ItemStack left = inputSlots.getItem(0);
        ItemStack right = inputSlots.getItem(1);
        // Unlike NeoForge, an output a listener sets on the event is ignored here, and no level
        // cost is worked out.
        if (left.isEmpty() || right.isEmpty()
                || NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, "", 0L, player)).isCanceled()) {
            return;
        }
        ItemStack out = left.copy();
        boolean book = right.has(DataComponents.STORED_ENCHANTMENTS);
        if (out.getMaxDamage() > 0 && out.getItem().isValidRepairItem(left, right)) {
            int repair = Math.min(out.getDamageValue(), out.getMaxDamage() / 4);
            if (repair <= 0) {
                return;
            }
            for (int i = 0; repair > 0 && i < right.getCount(); i++) {
                out.set(DataComponents.DAMAGE, out.getDamageValue() - repair);
                repair = Math.min(out.getDamageValue(), out.getMaxDamage() / 4);
            }
        } else if (book || out.getMaxDamage() > 0 && out.is(right.getItem())) {
            if (!book) {
                int durability = out.getMaxDamage() - out.getDamageValue() + right.getMaxDamage() - right.getDamageValue()
                        + out.getMaxDamage() * 12 / 100;
                out.set(DataComponents.DAMAGE, Math.max(0, out.getMaxDamage() - durability));
            }
            ItemEnchantments added = right.getOrDefault(book ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS,
                    ItemEnchantments.EMPTY);
            for (Holder<Enchantment> enchantment : added.keySet()) {
                int have = out.getEnchantmentLevel(enchantment);
                int add = added.getLevel(enchantment);
                // Unlike vanilla, nothing checks that the enchantment fits the item or the
                // enchantments it already has.
                out.enchant(enchantment, have == add ? Math.min(have + 1, enchantment.value().definition().maxLevel()) : Math.max(have, add));
            }
        } else {
            return;
        }
        result = ItemStack.matches(out, left) ? ItemStack.EMPTY : out;
    }
}
