// Stand-in for NeoForge's ConfigurationScreen: only the members this mod calls.
package net.neoforged.neoforge.client.gui;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * A mod's config screen: one button per registered config; each opens that config's top section
 * screen, made by the section factory.
 */
public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;
    private final SectionScreenFactory sectionScreen;
    private final List<Button> buttons = new ArrayList<>();

    public ConfigurationScreen(ModContainer mod, Screen parent, SectionScreenFactory sectionScreen) {
        super(Component.translatable(mod.getModId() + ".configuration.title"));
        this.mod = mod;
        this.parent = parent;
        this.sectionScreen = sectionScreen;
    }

    @Override
    protected void init() {
        buttons.clear();
        for (ModConfig config : mod.getConfigs()) {
            Component label = Component.translatable(
                    mod.getModId() + ".configuration.section." + config.getType().name().toLowerCase());
            // The buttons are only collected, not added as widgets, so this screen draws and
            // handles none itself, unlike NeoForge's, which shows them.
            buttons.add(Button.builder(label,
                    b -> minecraft.setScreen(sectionScreen.create(this, config.getType(), config, label))).build());
        }
    }

    /** One button per config, in registration order. */
    public List<Button> getButtons() {
        return buttons;
    }

    /** Makes the screen for one config: (this screen, config type, config, title). */
    @FunctionalInterface
    public interface SectionScreenFactory {
        Screen create(ConfigurationScreen parent, ModConfig.Type type, ModConfig modConfig, Component title);
    }

    /**
     * One section of a config: an element per value (a button showing its current value) and per
     * sub-section (a button opening it), then any synthetic elements a subclass adds.
     */
    public static class ConfigurationSectionScreen extends Screen {
        protected final Context context;
        protected final Screen parent;
        protected final Map<String, Object> valueSpecs;
        protected final Set<? extends UnmodifiableConfig.Entry> entrySet;
        protected final Map<String, ConfigurationSectionScreen> sectionCache = new HashMap<>();
        private final List<Element> elements = new ArrayList<>();

        public ConfigurationSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
            this(new Context(modConfig.getModId(), modConfig, List.of()), parent,
                    modConfig.getSpec().getSpec().valueMap(), null,
                    modConfig.getSpec().getValues().entrySet(), title);
        }

        /** A sub-section screen: key is appended to the parent context's key list (null: the top level). */
        public ConfigurationSectionScreen(Context parentContext, Screen parent, Map<String, Object> valueSpecs,
                String key, Set<? extends UnmodifiableConfig.Entry> entrySet, Component title) {
            super(title);
            this.context = key == null ? parentContext : parentContext.section(key);
            this.parent = parent;
            this.valueSpecs = valueSpecs;
            this.entrySet = entrySet;
        }

        @Override
        protected void init() {
            rebuild();
        }

        /** Rebuilds the element list from the entries and returns this screen. */
        public ConfigurationSectionScreen rebuild() {
            elements.clear();
            for (UnmodifiableConfig.Entry entry : entrySet) {
                String key = entry.getKey();
                Object value = entry.getRawValue();
                if (value instanceof UnmodifiableConfig subsection) {
                    Object spec = valueSpecs.get(key);
                    UnmodifiableConfig subconfig = spec instanceof UnmodifiableConfig c ? c : subsection;
                    Element section = createSection(key, subconfig, subsection);
                    if (section != null) {
                        elements.add(section);
                    }
                } else if (value instanceof ModConfigSpec.ConfigValue<?> configValue) {
                    elements.add(createValue(key, configValue));
                }
            }
            elements.addAll(createSyntheticValues());
            return this;
        }

        public List<Element> getElements() {
            return elements;
        }

        /** A button that opens the sub-section; null for an empty sub-section. */
        protected Element createSection(String key, UnmodifiableConfig subconfig, UnmodifiableConfig subsection) {
            if (subsection.isEmpty()) {
                return null;
            }
            Component name = Component.translatable(getTranslationKey(key));
            Component tooltip = Component.literal(sectionComment(key));
            Button button = Button.builder(name,
                    b -> minecraft.setScreen(sectionCache.computeIfAbsent(key,
                            k -> new ConfigurationSectionScreen(context, this, subconfig.valueMap(), key,
                                    subsection.entrySet(), name).rebuild())))
                    .build();
            return new Element(name, tooltip, button, false);
        }

        /** Extra elements beside the config's own; none by default. */
        protected Collection<? extends Element> createSyntheticValues() {
            return List.of();
        }

        /** The value's translation key if it has one, else {@code <modid>.configuration.<key>}. */
        protected String getTranslationKey(String key) {
            List<String> path = new ArrayList<>(context.keylist());
            path.add(key);
            String fromSpec = context.modConfig().getSpec().getLevelTranslationKey(path);
            return fromSpec != null ? fromSpec : context.modId() + ".configuration." + key;
        }

        private String sectionComment(String key) {
            List<String> path = new ArrayList<>(context.keylist());
            path.add(key);
            String comment = context.modConfig().getSpec().getLevelComment(path);
            return comment != null ? comment : "";
        }

        private Element createValue(String key, ModConfigSpec.ConfigValue<?> value) {
            String translationKey = value.getTranslationKey() != null
                    ? value.getTranslationKey() : context.modId() + ".configuration." + key;
            Component name = Component.translatable(translationKey);
            Component tooltip = Component.literal(value.getComment() != null ? value.getComment() : "");
            // The value's button does nothing when pressed, unlike NeoForge, where the element
            // lets the value be edited.
            Button shown = Button.builder(Component.literal(String.valueOf(value.get())), b -> { }).build();
            return new Element(name, tooltip, shown, true);
        }

        /** Where a section screen sits: the mod, its config, and the keys leading to the section. */
        public record Context(String modId, ModConfig modConfig, List<String> keylist) {
            public Context section(String key) {
                List<String> keys = new ArrayList<>(keylist);
                keys.add(key);
                return new Context(modId, modConfig, List.copyOf(keys));
            }
        }

        /** One row: its name, tooltip, widget, and whether undo restores it. */
        public record Element(Component name, Component tooltip, AbstractWidget widget, boolean undoable) {
        }
    }
}
