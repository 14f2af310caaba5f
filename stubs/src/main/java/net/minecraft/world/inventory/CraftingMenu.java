// Stand-in for Minecraft's CraftingMenu: only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * A crafting table screen: a 3x3 grid whose result is the first crafting recipe that matches.
 * Taking the result posts ItemCraftedEvent, then uses up one of each input and puts the recipe's
 * remaining items (getRemainingItems) back into the grid.
 */
public class CraftingMenu extends AbstractContainerMenu {
    private final Player player;
    private final TransientCraftingContainer craftSlots;

    public CraftingMenu(Player player) {
        this(player, new TransientCraftingContainer(3, 3));
    }

    private CraftingMenu(Player player, TransientCraftingContainer craftSlots) {
        super(craftSlots);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    public TransientCraftingContainer getCraftSlots() {
        return craftSlots;
    }

    /** What the grid would make now (assembled afresh), or EMPTY. */
    public ItemStack getResult() {
        CraftingInput input = craftSlots.asCraftInput();
        return findRecipe(input)
                .map(holder -> holder.value().assemble(input, player.level().registryAccess()))
                .orElse(ItemStack.EMPTY);
    }

    /** Crafts once; returns the crafted stack (EMPTY when nothing matches). */
    public ItemStack takeResult() {
        CraftingInput input = craftSlots.asCraftInput();
        Optional<RecipeHolder<CraftingRecipe>> recipe = findRecipe(input);
        if (recipe.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack crafted = recipe.get().value().assemble(input, player.level().registryAccess());
        if (crafted.isEmpty()) {
            return ItemStack.EMPTY;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted, craftSlots));
        NonNullList<ItemStack> remaining = recipe.get().value().getRemainingItems(input);
        // The input is the grid trimmed to its filled rectangle: map its slots back onto the grid.
        int offset = firstFilledSlot();
        int left = offset % 3;
        int top = offset / 3;
        for (int y = 0; y < input.height(); y++) {
            for (int x = 0; x < input.width(); x++) {
                int slot = (left + x) + (top + y) * 3;
                ItemStack inGrid = craftSlots.getItem(slot);
                if (!inGrid.isEmpty()) {
                    inGrid.shrink(1);
                    if (inGrid.isEmpty()) {
                        craftSlots.setItem(slot, ItemStack.EMPTY);
                    }
                }
                ItemStack rest = remaining.get(x + y * input.width());
                if (!rest.isEmpty()) {
                    if (craftSlots.getItem(slot).isEmpty()) {
                        craftSlots.setItem(slot, rest);
                    } else if (!player.getInventory().add(rest)) {
                        player.drop(rest, false);
                    }
                }
            }
        }
        return crafted;
    }

    private Optional<RecipeHolder<CraftingRecipe>> findRecipe(CraftingInput input) {
        return player.level().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, player.level());
    }

    /** Top-left corner of the filled rectangle, as a grid slot. */
    private int firstFilledSlot() {
        int minX = 3, minY = 3;
        for (int i = 0; i < 9; i++) {
            if (!craftSlots.getItem(i).isEmpty()) {
                minX = Math.min(minX, i % 3);
                minY = Math.min(minY, i / 3);
            }
        }
        return minX + minY * 3;
    }
}
