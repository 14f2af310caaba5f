// Stand-in for Minecraft's TamableAnimal: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.level.Level;

/** An animal a player can own; the owner is found by UUID among the level's players. */
public abstract class TamableAnimal extends PathfinderMob {
    @Nullable
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    @Nullable
    public LivingEntity getOwner() {
        // Nothing here sets ownerUUID, so this always returns null, unlike a tamed animal in the
        // game.
        return ownerUUID == null ? null : level().getPlayerByUUID(ownerUUID);
    }
}
