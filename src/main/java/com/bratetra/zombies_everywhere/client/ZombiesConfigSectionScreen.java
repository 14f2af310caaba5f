/*
 * Extends NeoForge's config section screen so that buttons for nested sections open this class
 * too, which carries its changes down the section tree. createSection reuses the parent element's
 * label, tooltip and undo flag, but swaps the button action for one that builds or fetches a
 * subsection screen from sectionCache by key. createSyntheticValues adds a reset row only when the
 * current key path ends in combat_number followed by hud; that row resets the HUD position and
 * shows a toast.
 */
package com.bratetra.zombies_everywhere.client;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;

/**
 * Config section screen that opens its sub-sections with this class and adds a
 * reset button for the combat HUD position under the combat_number.hud section.
 */
public final class ZombiesConfigSectionScreen extends ConfigurationScreen.ConfigurationSectionScreen {
    private static final String SECTION_HUD = "hud";
    private static final String SECTION_COMBAT_NUMBER = "combat_number";
    private static final String KEY_ROW = "zombies_everywhere.config.combatHudPosition";
    private static final String KEY_RESET = "zombies_everywhere.config.combatHudReset";
    private static final String KEY_RESET_TOOLTIP = "zombies_everywhere.config.combatHudReset.tooltip";
    private static final String KEY_RESET_DONE = "zombies_everywhere.config.combatHudReset.done";
    /**
     * The constructor argument is the toast's display time in milliseconds.
     */
    private static final SystemToast.SystemToastId TOAST_ID = new SystemToast.SystemToastId(3000L);

    /**
     * Entry point for the top-level screen; nested screens use the private constructor below.
     */
    public ZombiesConfigSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
        super(parent, type, modConfig, title);
    }

    private ZombiesConfigSectionScreen(Context parentContext, Screen parent, Map<String, Object> valueSpecs, String key,
                                       Set<? extends UnmodifiableConfig.Entry> entrySet, Component title) {
        super(parentContext, parent, valueSpecs, key, entrySet, title);
    }

    @Override
    protected Element createSection(String key, UnmodifiableConfig subconfig, UnmodifiableConfig subsection) {
        Element original = super.createSection(key, subconfig, subsection);
        // The parent returns null when it makes no element for this section, and that result
        // passes through unchanged.
        if (original == null) {
            return null;
        }
        // Keeps the parent button's text when there is one, so the replacement button shows the
        // same label.
        Component label = original.widget() instanceof Button nav ? nav.getMessage() : original.name();
        Button button = Button.builder(label,
                        b -> minecraft.setScreen((Screen) sectionCache.computeIfAbsent(key, k -> new ZombiesConfigSectionScreen(
                                context,
                                this,
                                subconfig.valueMap(),
                                key,
                                subsection.entrySet(),
                                Component.translatable(getTranslationKey(key))
                        ).rebuild())))
                .tooltip(Tooltip.create(original.tooltip()))
                .width(150)
                .build();

        // The name, tooltip and undo flag stay from the parent element; only the widget changes.
        return new Element(original.name(), original.tooltip(), button, original.undoable());
    }

    /**
     * Runs for every section screen, and returns an empty list except on the combat_number.hud
     * section.
     */
    protected Collection<? extends Element> createSyntheticValues() {
        List<String> path = context.keylist();
        // The path must have at least two keys; for example, ["combat_number", "hud"] matches, but
        // ["hud"] alone does not.
        if (path.size() < 2
                || !SECTION_HUD.equals(path.get(path.size() - 1))
                || !SECTION_COMBAT_NUMBER.equals(path.get(path.size() - 2))) {
            return List.of();
        }
        Component tooltip = Component.translatable(KEY_RESET_TOOLTIP);
        Component buttonLabel = Component.translatable(KEY_RESET);
        Button reset = Button.builder(buttonLabel, b -> {
                    // The position is reset first; the toast then confirms it to the player.
                    CombatHudPositionConfig.resetToDefault();
                    SystemToast.add(
                            minecraft.getToasts(), TOAST_ID, buttonLabel,
                            Component.translatable(KEY_RESET_DONE));
                })
                .tooltip(Tooltip.create(tooltip))
                .width(150)
                .build();
        return List.of(new Element(Component.translatable(KEY_ROW), tooltip, reset, false));
    }
}
