package com.bratetra.zombies_everywhere.ai.squad;

/**
 * Squad member roles assigned based on zombie type.
 */
public enum SquadRole {
    /** Commands the squad */
    LEADER,
    /** Flanks around enemies */
    FLANKER,
    /** Breaks through defenses */
    BREACHER,
    /** Pins players in place */
    SUPPRESSOR
}
