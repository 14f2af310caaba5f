/*
 * NormalZombie and its subclasses are HORDE. Every other BaseZombie, including null, is ELITE.
 */
package com.bratetra.zombies_everywhere.ai.system;

import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.NormalZombie;

/**
 * 丧尸分类
 */
public enum ZombieCategory {
    /** NormalZombie 及其子类 */
    HORDE,
    /** 其余所有丧尸 */
    ELITE;

    public static ZombieCategory of(BaseZombie z) {
        return (z instanceof NormalZombie) ? HORDE : ELITE;
    }
}
