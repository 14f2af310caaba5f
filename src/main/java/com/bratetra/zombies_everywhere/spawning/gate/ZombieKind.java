package com.bratetra.zombies_everywhere.spawning.gate;

/**
 * 僵尸种类. ordinal 用作门尺寸僵尸权重配置的索引, 改顺序会错位配置.
 */
public enum ZombieKind {
    NORMAL,
    BURNING,
    POISON,
    FAST,
    ELITE,
    SUMMONER,
    PRIEST
}
