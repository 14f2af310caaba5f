// Stand-in for Minecraft's EnumProperty: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private EnumProperty(String name, List<T> values) {
        super(name, values);
    }

    /** With no values given, every constant of the enum is possible. */
    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> valueClass, T... values) {
        List<T> list = values.length == 0 ? List.of(valueClass.getEnumConstants()) : List.of(values);
        return new EnumProperty<>(name, list);
    }
}
