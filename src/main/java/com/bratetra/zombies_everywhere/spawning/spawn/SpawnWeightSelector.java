/*
 * Chooses which zombie entity type to spawn by weighted random choice. Base weights come from the
 * gate type per ZombieKind, kinds switched off in config drop to zero, and, when biome differences
 * are on, matching biomes or dimensions triple some weights. doSelect then cuts the burning weight
 * by day and walks cumulative ranges over one shared Random. The static helpers map an entity type
 * to its category and its config toggle.
 */
package com.bratetra.zombies_everywhere.spawning.spawn;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.system.ZombieCategory;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.spawning.gate.CorruptionGateType;
import com.bratetra.zombies_everywhere.spawning.gate.ZombieKind;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class SpawnWeightSelector {
    private final Random random = new Random();

    private static final double BIOME_BONUS_MULTIPLIER = 3.0;

    /**
     * Only NORMAL_ZOMBIE is HORDE; every other type, including ones not listed anywhere here,
     * counts as ELITE.
     */
    public static ZombieCategory getCategory(EntityType<?> entityType) {
        if (entityType.equals(ZombieEntities.NORMAL_ZOMBIE.get())) return ZombieCategory.HORDE;
        return ZombieCategory.ELITE;
    }

    /**
     * Types with no toggle here, such as NORMAL_ZOMBIE, are always reported as enabled.
     */
    public static boolean isTypeEnabled(EntityType<?> entityType) {
        if (entityType.equals(ZombieEntities.BURNING_ZOMBIE.get())) return Config.ENABLE_BURNING_ZOMBIE.get();
        if (entityType.equals(ZombieEntities.POISON_ZOMBIE.get())) return Config.ENABLE_POISON_ZOMBIE.get();
        if (entityType.equals(ZombieEntities.FAST_ZOMBIE.get())) return Config.ENABLE_FAST_ZOMBIE.get();
        if (entityType.equals(ZombieEntities.ELITE_ZOMBIE.get())) return Config.ENABLE_ELITE_ZOMBIE.get();
        if (entityType.equals(ZombieEntities.SUMMONER_ZOMBIE.get())) return Config.ENABLE_SUMMONER_ZOMBIE.get();
        if (entityType.equals(ZombieEntities.PRIEST_ZOMBIE.get())) return Config.ENABLE_PRIEST_ZOMBIE.get();
        return true;
    }

    public EntityType<? extends Zombie> selectZombieType(CorruptionGateType gateType,
                                                          boolean isDayTime, ServerLevel level, BlockPos biomePos) {
        // The normal weight has no config toggle below, so it is never zeroed by this method.
        int normalWeight = gateType.getZombieWeight(ZombieKind.NORMAL);
        int burningWeight = gateType.getZombieWeight(ZombieKind.BURNING);
        int poisonWeight = gateType.getZombieWeight(ZombieKind.POISON);
        int fastWeight = gateType.getZombieWeight(ZombieKind.FAST);
        int eliteWeight = gateType.getZombieWeight(ZombieKind.ELITE);
        int summonerWeight = gateType.getZombieWeight(ZombieKind.SUMMONER);
        int priestWeight = gateType.getZombieWeight(ZombieKind.PRIEST);

        if (!Config.ENABLE_BURNING_ZOMBIE.get()) burningWeight = 0;
        if (!Config.ENABLE_POISON_ZOMBIE.get()) poisonWeight = 0;
        if (!Config.ENABLE_FAST_ZOMBIE.get()) fastWeight = 0;
        if (!Config.ENABLE_ELITE_ZOMBIE.get()) eliteWeight = 0;
        if (!Config.ENABLE_SUMMONER_ZOMBIE.get()) summonerWeight = 0;
        if (!Config.ENABLE_PRIEST_ZOMBIE.get()) priestWeight = 0;

        // Example: burning weight 4 in a biome whose path contains "desert" becomes 12.
        if (Config.BIOME_SPAWN_DIFFERENCES.get()) {
            String biomePath = getBiomePath(level, biomePos);
            ResourceLocation dimension = level.dimension().location();
            burningWeight = applyBonus(burningWeight, biomePath, dimension, BonusCondition.DESERT);
            poisonWeight = applyBonus(poisonWeight, biomePath, dimension, BonusCondition.SWAMP);
            fastWeight = applyBonus(fastWeight, biomePath, dimension, BonusCondition.FOREST);
            summonerWeight = applyBonus(summonerWeight, biomePath, dimension, BonusCondition.SOUL_SAND_VALLEY);
            // Elite and priest bonuses depend on the dimension only, not on the biome.
            eliteWeight = applyBonus(eliteWeight, biomePath, dimension, BonusCondition.NETHER_OR_END);
            priestWeight = applyBonus(priestWeight, biomePath, dimension, BonusCondition.NETHER_OR_END);
        }

        return doSelect(normalWeight, burningWeight, poisonWeight, fastWeight,
                eliteWeight, summonerWeight, priestWeight, isDayTime);
    }

    private EntityType<? extends Zombie> doSelect(int nw, int bw, int pw, int fw,
                                                   int ew, int sw, int prw, boolean isDayTime) {
        // Burning zombies are much rarer during the day
        if (isDayTime) bw = (int)(bw * 0.25);

        // The sum order matches the order of the cumulative checks below; with every weight zero,
        // a normal zombie is returned.
        int totalWeight = nw + bw + pw + fw + ew + sw + prw;
        if (totalWeight <= 0) return ZombieEntities.NORMAL_ZOMBIE.get();

        // Example: weights 6, 2, 2 and the rest 0 give total 10; values 0–5 pick normal, 6–7
        // burning, 8–9 poison. Priest is the fall-through and is reached only for values in the
        // last priest-weight slots.
        int randomValue = random.nextInt(totalWeight);
        int cumulative = 0;

        cumulative += nw;
        if (randomValue < cumulative) return ZombieEntities.NORMAL_ZOMBIE.get();

        cumulative += bw;
        if (randomValue < cumulative) return ZombieEntities.BURNING_ZOMBIE.get();

        cumulative += pw;
        if (randomValue < cumulative) return ZombieEntities.POISON_ZOMBIE.get();

        cumulative += fw;
        if (randomValue < cumulative) return ZombieEntities.FAST_ZOMBIE.get();

        cumulative += ew;
        if (randomValue < cumulative) return ZombieEntities.ELITE_ZOMBIE.get();

        cumulative += sw;
        if (randomValue < cumulative) return ZombieEntities.SUMMONER_ZOMBIE.get();

        return ZombieEntities.PRIEST_ZOMBIE.get();
    }

    private enum BonusCondition {
        DESERT, SWAMP, FOREST, SOUL_SAND_VALLEY, NETHER_OR_END
    }

    /**
     * A biome without a registry key or any exception gives an empty path, which matches none of
     * the biome conditions.
     */
    private static String getBiomePath(ServerLevel level, BlockPos pos) {
        try {
            Holder<Biome> biomeHolder = level.getBiome(pos);
            return biomeHolder.unwrapKey()
                    .map(key -> key.location().getPath())
                    .orElse("");
        } catch (Exception e) {
            return "";
        }
    }

    private static int applyBonus(int baseWeight, String biomePath, ResourceLocation dimension,
                                   BonusCondition condition) {
        // Zero or negative weights are returned unchanged, so disabled kinds stay at zero.
        if (baseWeight <= 0) return baseWeight;
        boolean match = switch (condition) {
            // Substring matches, so a path such as "birch_forest" counts for FOREST, while the
            // soul sand valley check needs an exact path.
            case DESERT -> biomePath.contains("desert");
            case SWAMP -> biomePath.contains("swamp");
            case FOREST -> biomePath.contains("forest");
            case SOUL_SAND_VALLEY -> "soul_sand_valley".equals(biomePath);
            case NETHER_OR_END -> dimension.equals(Level.NETHER.location()) ||
                                  dimension.equals(Level.END.location());
        };
        // The product is truncated to int, e.g. 5 becomes 15.
        return match ? (int)(baseWeight * BIOME_BONUS_MULTIPLIER) : baseWeight;
    }
}
