/*
 * Maps a zombie to its special category by runtime class, with NORMAL for any other class and for
 * null.
 */
package com.bratetra.zombies_everywhere.ai.system;

import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.BurningZombie;
import com.bratetra.zombies_everywhere.entities.EliteZombie;
import com.bratetra.zombies_everywhere.entities.FastZombie;
import com.bratetra.zombies_everywhere.entities.PoisonZombie;
import com.bratetra.zombies_everywhere.entities.PriestZombie;
import com.bratetra.zombies_everywhere.entities.SummonerZombie;

public enum SpecialType {
    NORMAL, SUMMONER, BURNING, FAST, POISON, ELITE, PRIEST;

    /**
     * Checks run in a fixed order and the first match wins, so an instance matching more than one
     * subclass gets the earlier category.
     */
    public static SpecialType of(BaseZombie z) {
        if (z instanceof SummonerZombie) return SUMMONER;
        if (z instanceof BurningZombie) return BURNING;
        if (z instanceof FastZombie) return FAST;
        if (z instanceof PoisonZombie) return POISON;
        if (z instanceof EliteZombie) return ELITE;
        if (z instanceof PriestZombie) return PRIEST;
        return NORMAL;
    }
}
