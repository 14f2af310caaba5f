// Stand-in for Minecraft's EquipmentSlot: only the members this mod calls.
package net.minecraft.world.entity;

/** Where an entity holds or wears an item; the index counts within hands or within armour. */
public enum EquipmentSlot {
    /**
     * Unlike Minecraft's, this enum has no BODY slot.
     */
    MAINHAND(0), OFFHAND(1), FEET(0), LEGS(1), CHEST(2), HEAD(3);

    private final int index;

    EquipmentSlot(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
