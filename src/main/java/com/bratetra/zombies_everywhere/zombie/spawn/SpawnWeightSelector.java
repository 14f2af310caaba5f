package com.bratetra.zombies_everywhere.zombie.spawn;

import com.bratetra.zombies_everywhere.Config;

import java.util.Random;

/**
 * Selects zombie type based on configured weights.
 */
public class SpawnWeightSelector {
    /**
     * This generator is separate from the one in SpawnValidator.
     */
    private final Random random = new Random();

    /**
     * Select a random zombie type based on configured weights.
     * 
     * @return EntityType of the selected zombie
     */
    public net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.monster.Zombie> selectZombieType() {
        return selectZombieType(false);
    }

    /**
     * Select a random zombie type based on configured weights, with day-time adjustments.
     * 
     * @param isDayTime If true, reduces fire zombie weight to 1/4
     * @return EntityType of the selected zombie
     */
    public net.minecraft.world.entity.EntityType<? extends net.minecraft.world.entity.monster.Zombie> selectZombieType(boolean isDayTime) {
        int normalWeight = Config.NORMAL_ZOMBIE_WEIGHT.get();
        int burningWeight = Config.BURNING_ZOMBIE_WEIGHT.get();
        int poisonWeight = Config.POISON_ZOMBIE_WEIGHT.get();
        int fastWeight = Config.FAST_ZOMBIE_WEIGHT.get();
        int eliteWeight = Config.ELITE_ZOMBIE_WEIGHT.get();
        int summonerWeight = Config.SUMMONER_ZOMBIE_WEIGHT.get();

        // During the day, reduce BurningZombie weight to 1/4
        if (isDayTime) {
            // The int cast rounds down, so a burning weight of 1 to 3 becomes 0 during the day.
            // For example, 10 becomes 2.
            burningWeight = (int)(burningWeight * 0.25);
        }

        // Negative weights from config are not clamped, so they can shrink the total and shift
        // every later range.
        int totalWeight = normalWeight + burningWeight + poisonWeight + fastWeight + eliteWeight + summonerWeight;

        // Guards nextInt, which needs a positive bound.
        if (totalWeight <= 0) {
            // Fallback to normal zombie if all weights are 0
            return com.bratetra.zombies_everywhere.entities.ZombieEntities.NORMAL_ZOMBIE.get();
        }

        // Each type owns a slice of [0, total) as wide as its weight, in the order below. For
        // example, weights 5,2,1,1,1,0 give normal 0–4 and burning 5–6.
        int randomValue = random.nextInt(totalWeight);
        int cumulativeWeight = 0;

        // A weight of 0 adds nothing, so that type can never be selected.
        cumulativeWeight += normalWeight;
        if (randomValue < cumulativeWeight) {
            return com.bratetra.zombies_everywhere.entities.ZombieEntities.NORMAL_ZOMBIE.get();
        }

        cumulativeWeight += burningWeight;
        if (randomValue < cumulativeWeight) {
            return com.bratetra.zombies_everywhere.entities.ZombieEntities.BURNING_ZOMBIE.get();
        }

        cumulativeWeight += poisonWeight;
        if (randomValue < cumulativeWeight) {
            return com.bratetra.zombies_everywhere.entities.ZombieEntities.POISON_ZOMBIE.get();
        }

        cumulativeWeight += fastWeight;
        if (randomValue < cumulativeWeight) {
            return com.bratetra.zombies_everywhere.entities.ZombieEntities.FAST_ZOMBIE.get();
        }

        cumulativeWeight += eliteWeight;
        if (randomValue < cumulativeWeight) {
            return com.bratetra.zombies_everywhere.entities.ZombieEntities.ELITE_ZOMBIE.get();
        }

        // Default to SummonerZombie
        return com.bratetra.zombies_everywhere.entities.ZombieEntities.SUMMONER_ZOMBIE.get();
    }
}
