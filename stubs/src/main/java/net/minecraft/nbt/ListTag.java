// Stand-in for Minecraft's ListTag: only the members this mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte elementType = 0;

    /** Elements must all share one tag type, as in NBT. */
    public boolean add(Tag tag) {
        if (elementType != 0 && tag.getId() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + elementType);
        }
        elementType = tag.getId();
        return list.add(tag);
    }

    public Tag remove(int i) {
        Tag removed = list.remove(i);
        if (list.isEmpty()) elementType = 0;
        return removed;
    }

    public int size() { return list.size(); }

    public boolean isEmpty() { return list.isEmpty(); }

    public byte getElementType() { return elementType; }

    public double getDouble(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag t ? t.getAsDouble() : 0.0;
    }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag t ? t : new CompoundTag();
    }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : list) out.add(t.copy());
        return out;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ListTag t && t.list.equals(list); }

    @Override
    public int hashCode() { return list.hashCode(); }

    /**
     * Prints a Java list such as [1, 2]; Minecraft prints SNBT such as [1,2].
     */
    @Override
    public String toString() { return list.toString(); }
}
