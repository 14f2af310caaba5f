// Stand-in for Minecraft's EquipmentSlotGroup: only the members this mod calls.
package net.minecraft.world.entity;

/** The equipment slots an item's attribute modifier applies in. */
public enum EquipmentSlotGroup {
    /**
     * Unlike Minecraft's, this enum has no ANY, ARMOR or BODY group.
     */
    MAINHAND(EquipmentSlot.MAINHAND),
    OFFHAND(EquipmentSlot.OFFHAND),
    HAND(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND),
    FEET(EquipmentSlot.FEET),
    LEGS(EquipmentSlot.LEGS),
    CHEST(EquipmentSlot.CHEST),
    HEAD(EquipmentSlot.HEAD);

    private final EquipmentSlot[] slots;

    EquipmentSlotGroup(EquipmentSlot... slots) {
        this.slots = slots;
    }

    public boolean test(EquipmentSlot slot) {
        for (EquipmentSlot s : slots) {
            if (s == slot) {
                return true;
            }
        }
        return false;
    }

    /** The group of exactly that slot. */
    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> MAINHAND;
            case OFFHAND -> OFFHAND;
            case FEET -> FEET;
            case LEGS -> LEGS;
            case CHEST -> CHEST;
            case HEAD -> HEAD;
        };
    }
}
