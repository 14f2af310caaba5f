/*
 * Tracks an infection chance and level for each player hit by zombies, in an in-memory map keyed
 * by UUID and owned by one lazily created instance. handleZombieAttack is the entry point: it
 * raises or resets the player's chance, then rolls either a first infection or, for players
 * already carrying the effect, a level-up guarded by an immunity window. updateInfectionLevel
 * raises the level after a configured interval without needing a hit. removeInfection clears both
 * the map entry and the effect. The effect's amplifier decides the level (amplifier plus one),
 * capped at 5.
 */
package com.bratetra.zombies_everywhere.util;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.effects.ModEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 玩家感染管理器 - 管理玩家被僵尸攻击后的感染机制
 * 
 * 功能：
 * - 记录每个玩家的感染状态
 * - 处理玩家被僵尸攻击的感染逻辑
 * - 管理玩家的免疫期
 * - 管理感染等级提升
 */
public class InfectionManager {
    
    private static final Logger LOGGER = LoggerFactory.getLogger("zombies_everywhere/InfectionManager");
    private static InfectionManager instance;
    
    // 玩家感染数据映射
    private final Map<UUID, PlayerInfectionData> infectionDataMap = new HashMap<>();
    
    private InfectionManager() {
        LOGGER.info("InfectionManager initialized");
    }
    
    public static InfectionManager getInstance() {
        if (instance == null) {
            instance = new InfectionManager();
        }
        return instance;
    }
    
    /**
     * 玩家数据内部类
     */
    public static class PlayerInfectionData {
        /**
         * Mirrors the effect's level, but both level-up paths read the effect's amplifier, not
         * this field.
         */
        public int infectionLevel = 0;
        /**
         * Wall-clock milliseconds, as are immunityEndTime and lastHitTime.
         */
        public long lastInfectionTime = 0;
        public long immunityEndTime = 0;
        public float currentInfectionChance = 0.0f;
        /**
         * Starting at 0 puts a player's first hit outside any reset window, so it begins at the
         * initial chance.
         */
        public long lastHitTime = 0;
        
        @Override
        public String toString() {
            // Both durations are measured against the clock at call time, and remaining immunity
            // shows as 0 once it has passed.
            return String.format("PlayerInfectionData{level=%d, chance=%.2f, lastHit=%dms ago, immunityRemaining=%dms}",
                    infectionLevel, currentInfectionChance, 
                    System.currentTimeMillis() - lastHitTime,
                    Math.max(0, immunityEndTime - System.currentTimeMillis()));
        }
    }
    
    /**
     * 处理玩家被僵尸攻击
     * @param player 被攻击的玩家
     */
    public void handleZombieAttack(ServerPlayer player) {
        long currentTime = System.currentTimeMillis();
        UUID playerId = player.getUUID();
        
        LOGGER.debug("[InfectionManager] Handling zombie attack for player: {}", player.getName().getString());
        
        // 获取或创建玩家感染数据
        PlayerInfectionData data = infectionDataMap.computeIfAbsent(playerId, k -> {
            // An entry is created on a player's first hit whether or not infection follows, so the
            // map also holds players who were only hit.
            LOGGER.debug("[InfectionManager] Creating new infection data for player: {}", player.getName().getString());
            return new PlayerInfectionData();
        });
        
        // 更新感染概率（叠加机制）
        updateInfectionChance(data, currentTime);
        
        // 检查玩家是否已经被感染
        if (player.hasEffect(ModEffects.INFECTION)) {
            LOGGER.debug("[InfectionManager] Player {} already infected, handling reinfection", player.getName().getString());
            // The chance was already raised for this hit, so this roll uses the new value. A
            // player who carries the effect from any source takes this path, even with a fresh
            // entry whose immunity is 0.
            handleReinfection(player, data, currentTime);
        } else {
            LOGGER.debug("[InfectionManager] Player {} not infected, trying to infect", player.getName().getString());
            tryInfect(player, data);
        }
    }
    
    /**
     * 更新感染概率（受击机制）
     */
    private void updateInfectionChance(PlayerInfectionData data, long currentTime) {
        long resetTime = Config.INFECTION_RESET_TIME_SECONDS.get() * 1000L;
        float oldChance = data.currentInfectionChance;
        
        // 如果距离上次受击超过重置时间，重置为初始概率
        if (currentTime - data.lastHitTime > resetTime) {
            // The chance resets only when the gap is strictly longer than the reset time;
            // otherwise the per-hit step is added up to the maximum. With initial 0.1, step 0.05
            // and maximum 0.3, quick hits give 0.1, 0.15, 0.2, 0.25, 0.3, 0.3. lastHitTime is then
            // set on every hit, so steady hits keep the chance climbing.
            data.currentInfectionChance = Config.INFECTION_INITIAL_CHANCE.get().floatValue();
            LOGGER.debug("[InfectionManager] Infection chance reset to {} (initial) after {}ms", 
                    data.currentInfectionChance, currentTime - data.lastHitTime);
        } else {
            // 叠加概率
            data.currentInfectionChance = Math.min(
                data.currentInfectionChance + Config.INFECTION_CHANCE_PER_HIT.get().floatValue(),
                Config.INFECTION_MAX_CHANCE.get().floatValue()
            );
            LOGGER.debug("[InfectionManager] Infection chance increased: {} -> {}", 
                    String.format("%.2f", oldChance), String.format("%.2f", data.currentInfectionChance));
        }
        
        // 更新上次受击时间
        data.lastHitTime = currentTime;
        
        LOGGER.debug("[InfectionManager] Current infection chance: {} (max: {})", 
                String.format("%.2f", data.currentInfectionChance), Config.INFECTION_MAX_CHANCE.get());
    }
    
    /**
     * 尝试感染玩家
     */
    private void tryInfect(ServerPlayer player, PlayerInfectionData data) {
        // nextFloat returns a value in [0, 1), so a chance of 0 never infects and a chance of 1 or
        // more always does.
        float roll = player.getRandom().nextFloat();
        boolean infected = roll < data.currentInfectionChance;
        
        LOGGER.debug("[InfectionManager] Infection roll: {} vs chance: {} -> {}", 
                String.format("%.2f", roll), 
                String.format("%.2f", data.currentInfectionChance), 
                infected ? "INFECTED" : "NOT INFECTED");
        
        // On success the effect gets amplifier 0 (level 1) and a duration of Integer.MAX_VALUE
        // ticks, so it does not run out on its own. Particles are hidden and the icon is shown.
        // Immunity starts now, so later hits cannot raise the level until it ends.
        if (infected) {
            // 给予1级感染
            player.addEffect(new MobEffectInstance(ModEffects.INFECTION, Integer.MAX_VALUE, 0, false, false, true));
            data.infectionLevel = 1;
            data.lastInfectionTime = System.currentTimeMillis();
            data.immunityEndTime = System.currentTimeMillis() + (Config.INFECTION_IMMUNITY_SECONDS.get() * 1000L);
            
            LOGGER.info("[InfectionManager] Player {} INFECTED! Level: 1, Immunity until: {}ms", 
                    player.getName().getString(), data.immunityEndTime);
        }
    }
    
    /**
     * 处理已感染玩家的再次感染
     */
    private void handleReinfection(ServerPlayer player, PlayerInfectionData data, long currentTime) {
        // 如果在免疫期内，无法升级
        if (currentTime < data.immunityEndTime) {
            // A hit during immunity returns before any roll, but the caller has already raised the
            // chance.
            long remainingImmunity = (data.immunityEndTime - currentTime) / 1000L;
            LOGGER.debug("[InfectionManager] Player {} is immune for {} more seconds", 
                    player.getName().getString(), remainingImmunity);
            return;
        }
        
        float roll = player.getRandom().nextFloat();
        boolean reinfected = roll < data.currentInfectionChance;
        
        LOGGER.debug("[InfectionManager] Reinfection roll: {} vs chance: {} -> {}", 
                String.format("%.2f", roll), 
                String.format("%.2f", data.currentInfectionChance), 
                reinfected ? "REINFECTED" : "NOT REINFECTED");
        
        if (reinfected) {
            // 检查玩家当前感染等级，最多升到5级
            int currentLevel = player.getEffect(ModEffects.INFECTION).getAmplifier() + 1;
            // The level comes from the effect: amplifier 2 means level 3, and re-adding with
            // amplifier equal to currentLevel gives level 4. Level 5 (amplifier 4) is the ceiling.
            // At the ceiling neither immunity nor lastInfectionTime is renewed.
            if (currentLevel < 5) {
                int newLevel = currentLevel + 1;
                player.addEffect(new MobEffectInstance(ModEffects.INFECTION, Integer.MAX_VALUE, currentLevel, false, false, true));
                data.infectionLevel = newLevel;
                data.lastInfectionTime = currentTime;
                data.immunityEndTime = currentTime + (Config.INFECTION_IMMUNITY_SECONDS.get() * 1000L);
                
                LOGGER.info("[InfectionManager] Player {} REINFECTED! Level: {} -> {}, Immunity until: {}ms", 
                        player.getName().getString(), currentLevel, newLevel, data.immunityEndTime);
            } else {
                LOGGER.debug("[InfectionManager] Player {} already at max level (5), cannot level up", 
                        player.getName().getString());
            }
        }
    }
    
    /**
     * 移除玩家感染状态
     */
    public void removeInfection(ServerPlayer player) {
        UUID playerId = player.getUUID();
        PlayerInfectionData data = infectionDataMap.get(playerId);
        if (data != null) {
            LOGGER.info("[InfectionManager] Player {} CURED! Was at level: {}", 
                    player.getName().getString(), data.infectionLevel);
        }
        // With the entry gone, the next hit starts again from the initial chance with no immunity.
        infectionDataMap.remove(playerId);
        player.removeEffect(ModEffects.INFECTION);
    }
    
    /**
     * 更新玩家感染等级（自动升级机制）
     * 距上次感染超过配置的间隔时间，就提升一级
     */
    public void updateInfectionLevel(ServerPlayer player) {
        // A player without an entry returns at once, even if they carry the effect.
        UUID playerId = player.getUUID();
        PlayerInfectionData data = infectionDataMap.get(playerId);
        
        if (data == null) {
            LOGGER.debug("[InfectionManager] No infection data found for player: {}", player.getName().getString());
            return;
        }
        
        long currentTime = System.currentTimeMillis();
        // Minutes are converted to milliseconds, so 10 minutes gives 600000 ms. The timer runs
        // from the last infection or level-up, whether it came from a hit or from this method, and
        // it ignores immunity.
        long levelUpInterval = Config.INFECTION_LEVEL_UP_INTERVAL_MINUTES.get() * 60 * 1000L;
        long timeSinceLastInfection = currentTime - data.lastInfectionTime;
        
        LOGGER.debug("[InfectionManager] Player: {}, Time since last infection: {}ms, Level up interval: {}ms", 
                player.getName().getString(), timeSinceLastInfection, levelUpInterval);
        
        // 检查是否到了升级时间
        if (timeSinceLastInfection >= levelUpInterval) {
            MobEffectInstance effectInstance = player.getEffect(ModEffects.INFECTION);
            // An entry can exist without the effect, for example after a hit that did not infect.
            // There lastInfectionTime is 0, so the interval is already passed, and the player is
            // left unchanged here.
            if (effectInstance == null) {
                LOGGER.warn("[InfectionManager] Player {} has no infection effect but has infection data!", 
                        player.getName().getString());
                return;
            }
            int currentLevel = effectInstance.getAmplifier() + 1;
            
            if (currentLevel < 5) {
                int newLevel = currentLevel + 1;
                // This is the same step as a hit-driven level-up, and it also restarts both
                // immunity and the interval timer.
                player.addEffect(new MobEffectInstance(ModEffects.INFECTION, Integer.MAX_VALUE, currentLevel, false, false, true));
                
                data.infectionLevel = newLevel;
                data.lastInfectionTime = currentTime;
                data.immunityEndTime = currentTime + (Config.INFECTION_IMMUNITY_SECONDS.get() * 1000L);
                
                LOGGER.info("[InfectionManager] Player {} AUTO LEVELED UP! Level: {} -> {} (after {} minutes)", 
                        player.getName().getString(), currentLevel, newLevel, Config.INFECTION_LEVEL_UP_INTERVAL_MINUTES.get());
            } else {
                LOGGER.debug("[InfectionManager] Player {} at max level (5), no auto level up", 
                        player.getName().getString());
            }
        } else {
            long timeRemaining = levelUpInterval - timeSinceLastInfection;
            LOGGER.debug("[InfectionManager] Player {} needs {} more ms for auto level up", 
                    player.getName().getString(), timeRemaining);
        }
    }
    
    /**
     * 获取玩家感染数据
     */
    public PlayerInfectionData getPlayerData(UUID playerId) {
        // Returns null for a player with no entry. Otherwise it returns the map's own object, so
        // changes to it affect later rolls.
        return infectionDataMap.get(playerId);
    }
    
    /**
     * 获取当前感染的玩家数量
     */
    public int getInfectedPlayerCount() {
        // Counts every tracked entry, including players who were hit but never infected.
        return infectionDataMap.size();
    }
}
