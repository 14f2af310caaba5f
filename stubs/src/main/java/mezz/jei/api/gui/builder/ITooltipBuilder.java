// Stand-in for JEI's ITooltipBuilder: only the members this mod calls.
package mezz.jei.api.gui.builder;

import net.minecraft.network.chat.Component;

/** The lines of a tooltip being built. */
public interface ITooltipBuilder {
    void add(Component line);

    void clear();
}
