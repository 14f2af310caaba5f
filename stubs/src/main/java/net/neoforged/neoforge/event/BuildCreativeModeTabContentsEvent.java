// Stand-in for NeoForge's BuildCreativeModeTabContentsEvent: only the members this mod calls.
package net.neoforged.neoforge.event;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus while a creative tab's contents are built; accepted stacks are added to the tab. */
public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent, CreativeModeTab.Output {
    private final CreativeModeTab tab;
    private final CreativeModeTab.ItemDisplayParameters parameters;

    public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, CreativeModeTab.ItemDisplayParameters parameters) {
        this.tab = tab;
        this.parameters = parameters;
    }

    public CreativeModeTab getTab() {
        return tab;
    }

    public CreativeModeTab.ItemDisplayParameters getParameters() {
        return parameters;
    }

    @Override
    public void accept(ItemStack stack) {
        // No duplicate or stack-size check here, unlike NeoForge, which rejects both.
        tab.getDisplayItems().add(stack);
    }
}
