package com.bratetra.zombies_everywhere.effects;

/**
 * Per-entity infection-roll state, attached via
 * {@link com.bratetra.zombies_everywhere.attachments.ModAttachments}.
 *
 * <p>The chance keeps growing with each hit and only falls back to the initial
 * chance after {@code INFECTION_RESET_TIME_SECONDS} without a roll.
 */
public final class InfectionChanceState {
    /** Last committed chance. Falls back to the initial chance once {@link #lastRollTick} is too old. */
    public float chance;

    /** {@code level.getGameTime()} of the last committed roll. 0 = never rolled. */
    public long lastRollTick;

    /**
     * Clears the state, so the next roll starts again from the initial chance because lastRollTick
     * is 0.
     */
    public void reset() {
        this.chance = 0f;
        this.lastRollTick = 0L;
    }
}
