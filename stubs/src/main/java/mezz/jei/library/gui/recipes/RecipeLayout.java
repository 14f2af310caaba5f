// Stand-in for JEI's RecipeLayout: the slots of one recipe on the recipe screen, each with its stacks, display overrides and tooltip callbacks.
package mezz.jei.library.gui.recipes;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class RecipeLayout implements IRecipeLayoutBuilder {
    private final RecipeHolder<?> recipe;
    private final List<IRecipeSlotDrawable> slots = new ArrayList<>();

    public RecipeLayout(RecipeHolder<?> recipe) {
        this.recipe = recipe;
    }

    public RecipeHolder<?> getRecipe() {
        return recipe;
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role);
        slots.add(slot);
        return slot;
    }

    public List<IRecipeSlotDrawable> getSlots() {
        return slots;
    }

    /** The output slot (the first one with that role). */
    public Slot getOutput() {
        return (Slot) slots.stream().filter(s -> s.getRole() == RecipeIngredientRole.OUTPUT).findFirst().orElseThrow();
    }

    /** One slot; it shows its display overrides when it has any, else its own stacks (the first while not cycling). */
    public static class Slot implements IRecipeSlotBuilder, IRecipeSlotDrawable {
        private final RecipeIngredientRole role;
        private final List<ItemStack> stacks = new ArrayList<>();
        private final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();
        private List<ItemStack> overrides;

        Slot(RecipeIngredientRole role) {
            this.role = role;
        }

        @Override
        public Slot addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback callback) {
            tooltipCallbacks.add(callback);
            return this;
        }

        @Override
        public RecipeIngredientRole getRole() {
            return role;
        }

        @Override
        public Optional<ItemStack> getDisplayedItemStack() {
            // The first stack is always the one shown; JEI's slots instead cycle through their
            // stacks over time.
            List<ItemStack> shown = overrides != null ? overrides : stacks;
            return shown.isEmpty() ? Optional.empty() : Optional.of(shown.get(0));
        }

        @Override
        public IIngredientAcceptor createDisplayOverrides() {
            overrides = new ArrayList<>();
            return new IIngredientAcceptor() {
                @Override
                public IIngredientAcceptor addItemStack(ItemStack stack) {
                    overrides.add(stack);
                    return this;
                }
            };
        }

        /** The tooltip shown over the slot: the stack's name, then what the callbacks make of it. */
        public List<Component> getTooltip() {
            List<Component> lines = new ArrayList<>();
            getDisplayedItemStack().ifPresent(stack -> lines.add(stack.getHoverName()));
            ITooltipBuilder builder = new ITooltipBuilder() {
                @Override
                public void add(Component line) {
                    lines.add(line);
                }

                @Override
                public void clear() {
                    lines.clear();
                }
            };
            tooltipCallbacks.forEach(callback -> callback.onRichTooltip(this, builder));
            return lines;
        }
    }
}
