/*
 * Lists the arrow variants, each holding a string id and a translation key for its HUD label, and
 * turns a stored id back into its variant.
 */
package com.bratetra.zombies_everywhere.items;

public enum ArrowType {
    NORMAL("normal", "hud.zombies_everywhere.arrow_type.normal"),
    EXPLOSIVE("explosive", "hud.zombies_everywhere.arrow_type.explosive");

    private final String id;
    private final String displayKey;

    ArrowType(String id, String displayKey) {
        this.id = id;
        this.displayKey = displayKey;
    }

    public String getId() {
        return this.id;
    }

    public String getDisplayKey() {
        return this.displayKey;
    }

    /**
     * Scans every constant and compares ids exactly. An unknown id or null falls back to NORMAL
     * instead of throwing, because equals with null is false.
     */
    public static ArrowType fromId(String id) {
        for (ArrowType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return NORMAL;
    }
}
