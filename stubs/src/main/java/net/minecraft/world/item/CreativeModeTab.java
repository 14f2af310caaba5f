// Stand-in for Minecraft's CreativeModeTab: only the members this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/**
 * A creative inventory tab. Its contents are built on demand: buildContents runs the tab's
 * display-items generator; the loader then lets BuildCreativeModeTabContentsEvent listeners add
 * to the same list through getDisplayItems().
 */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Clears the contents and fills them again from the display-items generator. */
    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        // Unlike vanilla, which throws on a duplicate stack or a count other than one, this
        // accepts both.
        displayItemsGenerator.accept(parameters, displayItems::add);
    }

    /** The contents as last built (listeners of the build event add to this list). */
    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    /** What a tab's contents are built with: the registries of the world. */
    public record ItemDisplayParameters(HolderLookup.Provider holders) {
    }

    /** Where a tab's contents go. */
    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component title = Component.literal("");
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {};

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> iconGenerator) {
            this.iconGenerator = iconGenerator;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
