// Stand-in for Minecraft's FloatTag: only the members this mod calls.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) {
        this.value = value;
    }

    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }

    @Override
    public Number getAsNumber() { return value; }

    @Override
    public byte getId() { return TAG_FLOAT; }

    @Override
    public FloatTag copy() { return this; }
}
