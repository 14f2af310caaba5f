// Stand-in for Minecraft's TooltipFlag: only the members this mod calls.
package net.minecraft.world.item;

/** Whether tooltips show the advanced lines (F3+H). */
public interface TooltipFlag {
    TooltipFlag NORMAL = new TooltipFlag() {
    };
}
