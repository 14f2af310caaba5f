package com.bratetra.zombies_everywhere.ai.squad;

/**
 * Squad tactical mode — determines movement strategy around targets.
 */
public enum SquadTactic {
    /** Pin down the player */
    SUPPRESSION,
    /** Surround the player */
    ENCIRCLEMENT,
    /** Wear down the player */
    ATTRITION,
    /** Retreat */
    RETREAT
}
