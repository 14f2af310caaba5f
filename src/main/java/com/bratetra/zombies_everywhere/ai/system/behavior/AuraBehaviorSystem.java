/*
 * Gives squad members near a living elite leader multiplicative armor and attack bonuses,
 * rechecked once per 100 calls for each squad. All squads share two static stores: a countdown per
 * squad and the set of member UUIDs this class has modified. removeAuraModifier acts only on UUIDs
 * in that set, so it relies on applyAuraModifier having recorded them. onSquadDisbanded strips a
 * squad's members, and clearAll drops all tracking.
 */
package com.bratetra.zombies_everywhere.ai.system.behavior;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.squad.Squad;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.EliteZombie;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class AuraBehaviorSystem {

    private AuraBehaviorSystem() { }

    /**
     * Fixed ids let each modifier be found, checked and removed again by id.
     */
    private static final ResourceLocation AURA_RESIST_ID =
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "aura_resist");
    private static final ResourceLocation AURA_ATTACK_ID =
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "aura_attack");

    /** Tracks which zombies currently have aura modifiers applied. */
    private static final Set<UUID> auraAppliedSet = new HashSet<>();
    /** Tracks aura refresh cooldowns per squad. */
    private static final Map<Squad, Integer> auraCooldowns = new HashMap<>();
    /**
     * Counted in calls to refreshCommandAura, not in time.
     */
    private static final int AURA_REFRESH_INTERVAL = 100;

    /**
     * Apply or remove aura modifiers based on distance to the elite leader.
     */
    public static void refreshCommandAura(Squad squad) {
        BaseZombie leader = squad.getLeader();
        // A leader that is not elite or is dying drops the countdown, so a later elite leader
        // starts a fresh 100-call wait.
        if (!(leader instanceof EliteZombie) || leader.isDeadOrDying()) {
            auraCooldowns.remove(squad);
            return;
        }

        // A new squad starts at the full interval: the first call stores 99, and the 100th call
        // reaches 0, refreshes and resets to 100.
        int cd = auraCooldowns.getOrDefault(squad, AURA_REFRESH_INTERVAL);
        cd--;
        if (cd > 0) {
            auraCooldowns.put(squad, cd);
            return;
        }
        auraCooldowns.put(squad, AURA_REFRESH_INTERVAL);

        double radius = Config.COMMAND_AURA_RADIUS.get();
        float resistBonus = Config.COMMAND_AURA_DAMAGE_RESIST.get().floatValue();
        float attackBonus = Config.COMMAND_AURA_ATTACK_BONUS.get().floatValue();

        for (BaseZombie member : squad.getMembers()) {
            // The leader never buffs itself; 3D distance is compared with the configured radius.
            if (member == leader || member.isDeadOrDying()) continue;
            if (member.distanceTo(leader) <= radius) {
                applyAuraModifier(member, resistBonus, attackBonus);
            } else {
                removeAuraModifier(member);
            }
        }
    }

    /**
     * ADD_MULTIPLIED_TOTAL scales the final value by one plus the bonus, so 0.2 gives ×1.2.
     * Transient modifiers are not saved with the entity.
     */
    private static void applyAuraModifier(BaseZombie member, float resistBonus, float attackBonus) {
        UUID uuid = member.getUUID();

        AttributeInstance armorAttr = member.getAttribute(Attributes.ARMOR);
        AttributeInstance atkAttr = member.getAttribute(Attributes.ATTACK_DAMAGE);

        // Each attribute is checked separately, so a member missing only one modifier gets just
        // that one.
        boolean hasResist = armorAttr != null && armorAttr.getModifier(AURA_RESIST_ID) != null;
        boolean hasAtk = atkAttr != null && atkAttr.getModifier(AURA_ATTACK_ID) != null;

        // If both modifiers already exist, only track and skip
        if (hasResist && hasAtk) {
            auraAppliedSet.add(uuid);
            return;
        }

        // Apply missing modifiers
        if (armorAttr != null && !hasResist) {
            // Removing by id first ensures no modifier with that id remains before adding.
            armorAttr.removeModifier(AURA_RESIST_ID);
            armorAttr.addTransientModifier(new AttributeModifier(
                    AURA_RESIST_ID, resistBonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        if (atkAttr != null && !hasAtk) {
            atkAttr.removeModifier(AURA_ATTACK_ID);
            atkAttr.addTransientModifier(new AttributeModifier(
                    AURA_ATTACK_ID, attackBonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }

        auraAppliedSet.add(uuid);
    }

    public static void removeAuraModifier(BaseZombie member) {
        UUID uuid = member.getUUID();
        // Members that were never tracked are left untouched.
        if (!auraAppliedSet.contains(uuid)) return;

        AttributeInstance armorAttr = member.getAttribute(Attributes.ARMOR);
        if (armorAttr != null) armorAttr.removeModifier(AURA_RESIST_ID);

        AttributeInstance atkAttr = member.getAttribute(Attributes.ATTACK_DAMAGE);
        if (atkAttr != null) atkAttr.removeModifier(AURA_ATTACK_ID);

        auraAppliedSet.remove(uuid);
    }

    public static void onSquadDisbanded(Squad squad) {
        auraCooldowns.remove(squad);
        for (BaseZombie member : squad.getMembers()) {
            removeAuraModifier(member);
        }
    }

    public static void clearAll() {
        auraCooldowns.clear();
        auraAppliedSet.clear();
    }
}
