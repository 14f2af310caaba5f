// Stand-in for NeoForge's ModConfigSpec: only the members this mod calls.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.neoforged.fml.config.ModConfig;

/**
 * A config layout recorded by {@link Builder}: each value's path, comment, translation key, default
 * and range, plus the comments and translation keys of the sections. {@link ModConfig#load} reads
 * the TOML file and hands the data to {@link #acceptConfig}; from then on {@code get()} gives the
 * loaded value (before loading it gives the default).
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;
    private final Map<List<String>, String> levelTranslationKeys;
    private CommentedConfig data;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments,
                          Map<List<String>, String> levelTranslationKeys) {
        this.values = List.copyOf(values);
        this.levelComments = levelComments;
        this.levelTranslationKeys = levelTranslationKeys;
    }

    /** Every value as a tree keyed by its path (leaves are the {@link ConfigValue}s). */
    public UnmodifiableConfig getValues() {
        Config tree = Config.inMemory();
        for (ConfigValue<?> value : values) {
            tree.set(value.getPath(), value);
        }
        return tree.unmodifiable();
    }

    /** Every entry's description ({@link ValueSpec}) as a tree keyed by path; sections are sub-configs. */
    public UnmodifiableConfig getSpec() {
        Config tree = Config.inMemory();
        for (ConfigValue<?> value : values) {
            tree.set(value.getPath(), value.getSpec());
        }
        return tree.unmodifiable();
    }

    public String getLevelComment(List<String> path) {
        return levelComments.get(path);
    }

    public String getLevelTranslationKey(List<String> path) {
        return levelTranslationKeys.get(path);
    }

    /** The loaded data, or null before loading. */
    public CommentedConfig getData() {
        return data;
    }

    /** Copies the entries this spec defines from {@code from} into {@code to}, in the spec's order. */
    public void copyKnownEntries(UnmodifiableConfig from, CommentedConfig to) {
        for (List<String> section : levelComments.keySet()) {
            if (to.get(section) == null) {
                to.set(section, to.createSubConfig());
            }
        }
        for (ConfigValue<?> value : values) {
            Object raw = from.get(value.getPath());
            if (raw != null) {
                to.set(value.getPath(), raw);
            }
        }
    }

    /**
     * Makes {@code config} match the spec: missing or wrongly typed entries get their default,
     * numbers outside their range are clamped, and every entry and section gets its comment.
     * Returns how many entries were changed.
     */
    public int correct(CommentedConfig config) {
        int changed = 0;
        for (Map.Entry<List<String>, String> e : levelComments.entrySet()) {
            if (!(config.get(e.getKey()) instanceof Config)) {
                config.set(e.getKey(), config.createSubConfig());
            }
            config.setComment(e.getKey(), e.getValue());
        }
        for (ConfigValue<?> value : values) {
            if (value.correct(config)) {
                changed++;
            }
            config.setComment(value.getPath(), value.fullComment());
        }
        return changed;
    }

    /** Takes the (corrected) data as the live values. */
    public void acceptConfig(CommentedConfig config, ModConfig owner) {
        this.data = config;
        for (ConfigValue<?> value : values) {
            value.accept(config, owner);
        }
    }

    /** Records the layout: push/pop open and close sections; comment/translation apply to the next entry. */
    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new LinkedHashMap<>();
        private final Map<List<String>, String> levelTranslationKeys = new LinkedHashMap<>();
        private String pendingComment;
        private String pendingTranslation;

        public Builder comment(String comment) {
            this.pendingComment = comment;
            return this;
        }

        public Builder translation(String translationKey) {
            this.pendingTranslation = translationKey;
            return this;
        }

        public Builder push(String name) {
            currentPath.addAll(Arrays.asList(name.split("\\.")));
            List<String> path = List.copyOf(currentPath);
            levelComments.put(path, pendingComment == null ? "" : pendingComment);
            if (pendingTranslation != null) {
                levelTranslationKeys.put(path, pendingTranslation);
            }
            clearPending();
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalStateException("pop() without a matching push()");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(pathOf(name), defaultValue));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(pathOf(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(pathOf(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(pathOf(name), defaultValue, min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            return add(new EnumValue<>(pathOf(name), defaultValue));
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Unbalanced push/pop: still inside " + currentPath);
            }
            return new ModConfigSpec(values, levelComments, levelTranslationKeys);
        }

        private List<String> pathOf(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.addAll(Arrays.asList(name.split("\\.")));
            return Collections.unmodifiableList(path);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            ConfigValue<?> entry = value;
            entry.comment = pendingComment;
            entry.translationKey = pendingTranslation;
            clearPending();
            values.add(value);
            return value;
        }

        private void clearPending() {
            pendingComment = null;
            pendingTranslation = null;
        }
    }

    /** One entry: its path, default, comment and translation key, and (after loading) its value. */
    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private String comment;
        private String translationKey;
        private T value;
        private CommentedConfig data;
        private ModConfig owner;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** Changes the value and the loaded data; {@link ModConfig#save()} writes it out. */
        public void set(T newValue) {
            this.value = newValue;
            if (data != null) {
                data.set(path, toRaw(newValue));
            }
        }

        public List<String> getPath() {
            return path;
        }

        public String getComment() {
            return comment;
        }

        public String getTranslationKey() {
            return translationKey;
        }

        public ValueSpec getSpec() {
            return new ValueSpec(comment, translationKey, defaultValue, min(), max());
        }

        /** The lowest allowed value, or null when the entry has no range. */
        Object min() {
            return null;
        }

        /** The highest allowed value, or null when the entry has no range. */
        Object max() {
            return null;
        }

        /** The value read from a raw TOML entry, or null when it has the wrong type. */
        @SuppressWarnings("unchecked")
        T fromRaw(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? (T) raw : null;
        }

        /** The value as it is stored in the TOML data. */
        Object toRaw(T v) {
            return v;
        }

        /** The comment written into the file (plus range or allowed values). */
        String fullComment() {
            return comment == null ? "" : comment;
        }

        boolean correct(CommentedConfig config) {
            Object raw = config.get(path);
            T read = raw == null ? null : fromRaw(raw);
            if (read == null) {
                config.set(path, toRaw(defaultValue));
                return true;
            }
            Object stored = toRaw(read);
            if (!sameRaw(raw, stored)) {
                config.set(path, stored);
                return true;
            }
            return false;
        }

        boolean sameRaw(Object raw, Object stored) {
            return raw.equals(stored);
        }

        void accept(CommentedConfig config, ModConfig owner) {
            this.data = config;
            this.owner = owner;
            T read = fromRaw(config.get(path));
            this.value = read == null ? defaultValue : read;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object min() {
            return min;
        }

        @Override
        Object max() {
            return max;
        }

        @Override
        Integer fromRaw(Object raw) {
            if (raw instanceof Integer || raw instanceof Long || raw instanceof Short || raw instanceof Byte) {
                long v = ((Number) raw).longValue();
                return (int) Math.max(min, Math.min(max, v));
            }
            return null;
        }

        @Override
        boolean sameRaw(Object raw, Object stored) {
            return ((Number) raw).longValue() == ((Integer) stored).longValue();
        }

        @Override
        String fullComment() {
            return super.fullComment() + "\nRange: " + min + " ~ " + max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Object min() {
            return min;
        }

        @Override
        Object max() {
            return max;
        }

        @Override
        Double fromRaw(Object raw) {
            if (raw instanceof Number n) {
                return Math.max(min, Math.min(max, n.doubleValue()));
            }
            return null;
        }

        @Override
        boolean sameRaw(Object raw, Object stored) {
            return ((Number) raw).doubleValue() == (Double) stored;
        }

        @Override
        String fullComment() {
            return super.fullComment() + "\nRange: " + min + " ~ " + max;
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> enumClass;

        EnumValue(List<String> path, T defaultValue) {
            super(path, defaultValue);
            this.enumClass = defaultValue.getDeclaringClass();
        }

        @Override
        T fromRaw(Object raw) {
            if (enumClass.isInstance(raw)) {
                return enumClass.cast(raw);
            }
            if (raw instanceof String s) {
                for (T constant : enumClass.getEnumConstants()) {
                    if (constant.name().equalsIgnoreCase(s.trim())) {
                        return constant;
                    }
                }
            }
            return null;
        }

        @Override
        Object toRaw(T v) {
            return v.name();
        }

        @Override
        boolean sameRaw(Object raw, Object stored) {
            return raw instanceof String s && s.trim().equalsIgnoreCase((String) stored);
        }

        @Override
        String fullComment() {
            StringBuilder allowed = new StringBuilder();
            for (T constant : enumClass.getEnumConstants()) {
                allowed.append(allowed.length() == 0 ? "" : ", ").append(constant.name());
            }
            return super.fullComment() + "\nAllowed Values: " + allowed;
        }
    }

    /** What the builder recorded for one entry: comment, translation key, default and range. */
    public static class ValueSpec {
        private final String comment;
        private final String translationKey;
        private final Object defaultValue;
        private final Object min;
        private final Object max;

        ValueSpec(String comment, String translationKey, Object defaultValue, Object min, Object max) {
            this.comment = comment;
            this.translationKey = translationKey;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }
    }
}
