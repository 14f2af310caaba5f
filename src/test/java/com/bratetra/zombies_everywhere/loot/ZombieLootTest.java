/*
 * Tests zombie drops and one chest loot change on the shared test server. Each kill spawns a mob
 * at a fixed spot and has the test player deal a lethal hit. It then reads the item entities
 * around that spot as registry ids and discards every entity there, so the next kill starts from
 * an empty area. Tests change the common and specific pool pick bounds in Config, and the
 * after-each hook puts all four back to their defaults so no bound carries over into another test.
 */
package com.bratetra.zombies_everywhere.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestServer;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.items.ModItems;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ZombieLootTest {
    /**
     * The item ids a zombie may drop from the common pool; a test removes these from a kill's
     * drops to see what came from a type's own pool.
     */
    private static final Set<String> COMMON = Set.of("minecraft:rotten_flesh", "minecraft:iron_ingot",
            "minecraft:carrot", "minecraft:potato", "zombies_everywhere:corrupted_blood");
    private final ServerLevel level = TestServer.level();
    private final ServerPlayer player = TestServer.player();

    @AfterEach
    void restore() {
        // Any further Config value a test here changes needs its own reset line, or it stays
        // changed for later tests.
        Config.COMMON_POOL_MIN_PICK.set(Config.COMMON_POOL_MIN_PICK.getDefault());
        Config.COMMON_POOL_MAX_PICK.set(Config.COMMON_POOL_MAX_PICK.getDefault());
        Config.SPECIFIC_POOL_MIN_PICK.set(Config.SPECIFIC_POOL_MIN_PICK.getDefault());
        Config.SPECIFIC_POOL_MAX_PICK.set(Config.SPECIFIC_POOL_MAX_PICK.getDefault());
    }

    /** The player kills a new zombie of the type; gives the ids of what it dropped (then clears the spot). */
    private List<String> kill(EntityType<? extends Mob> type) {
        Mob zombie = type.create(level);
        zombie.moveTo(40.5, 64, 40.5);
        level.addFreshEntity(zombie);
        // The damage is far beyond any mob's health, so the zombie dies on this call, and the hit
        // comes from the player's attack source, which these tests treat as a player kill.
        zombie.hurt(player.damageSources().playerAttack(player), 100000.0F);
        // The box reaches 2.5 blocks each way around the spawn column at x and z 40.5, and runs
        // from 4 blocks below to 6 above y 64, enough to catch drops that scatter a little.
        AABB spot = new AABB(38, 60, 38, 43, 70, 43);
        List<String> drops = new ArrayList<>();
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, spot)) {
            drops.add(BuiltInRegistries.ITEM.getKey(item.getItem().getItem()).toString());
        }
        // Removes everything in the box, including the corpse as well as the items, so drops from
        // one kill are never counted in the next.
        level.getEntitiesOfClass(Entity.class, spot).forEach(Entity::discard);
        return drops;
    }

    /**
     * Kills `times` zombies of the type, fails the test on the first kill whose stack count lies
     * outside the range, and returns how many kills dropped nothing; it counts stacks, not items.
     */
    private int kills(EntityType<? extends Mob> type, int times, int min, int max) {
        int empty = 0;
        for (int i = 0; i < times; i++) {
            int n = kill(type).size();
            // Both bounds are inclusive: with min 1 and max 1, an empty kill fails and so does a
            // two-stack kill.
            assertTrue(n >= min && n <= max, n + " stacks");
            if (n == 0) empty++;
        }
        return empty;
    }

    @Test
    void zombieKilledByThePlayerDropsFromThePoolAndTheDungeonChestGetsExplosiveArrows() {
        List<String> drops = kill(ZombieEntities.NORMAL_ZOMBIE.get());
        assertFalse(drops.isEmpty(), "the common pool guarantees a drop");
        assertTrue(COMMON.containsAll(drops), drops.toString());

        // A console source at permission level 4, which is enough to run the loot command.
        CommandSourceStack console = new CommandSourceStack("Server", 4);
        assertEquals(0, TestServer.get().getCommands().performPrefixedCommand(console,
                "loot give Player loot minecraft:chests/abandoned_mineshaft"), "other chests get nothing");
        assertEquals(1, TestServer.get().getCommands().performPrefixedCommand(console,
                "loot give Player loot minecraft:chests/simple_dungeon"));
        int arrows = 0;
        // Counts explosive arrows over every inventory slot and empties those slots, so the arrows
        // do not stay with the shared player for later tests.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(ModItems.EXPLOSIVE_ARROW.get())) {
                arrows += player.getInventory().getItem(i).getCount();
                player.getInventory().setItem(i, ItemStack.EMPTY);
            }
        }
        // The dungeon chest must give between two and five arrows in total, both ends included.
        assertTrue(arrows >= 2 && arrows <= 5, arrows + " arrows");
    }

    @Test
    void pickCountsFollowTheMinimumAndMaximum() {
        // The minimum is set above the maximum on purpose: the 150 kills below expect exactly one
        // stack each, so the maximum has to win when the bounds cross.
        Config.COMMON_POOL_MAX_PICK.set(1);
        Config.COMMON_POOL_MIN_PICK.set(10);
        kills(ZombieEntities.NORMAL_ZOMBIE.get(), 150, 1, 1); // ~3.5% of kills roll two or more
        // With the minimum at 0, each kill gives zero or one stack, and at least one of the 30
        // kills must come up empty, which the returned empty count shows.
        Config.COMMON_POOL_MIN_PICK.set(0);
        assertTrue(kills(ZombieEntities.NORMAL_ZOMBIE.get(), 30, 0, 1) > 0, "no minimum: some kills drop nothing");
    }

    @Test
    void eachTypeDrawsFromItsOwnPool() {
        // Common gives at most one stack and the specific pool exactly one, so after the common
        // ids are removed exactly one item must remain.
        Config.COMMON_POOL_MIN_PICK.set(0);
        Config.COMMON_POOL_MAX_PICK.set(1);
        Config.SPECIFIC_POOL_MIN_PICK.set(1);
        Config.SPECIFIC_POOL_MAX_PICK.set(1);
        Set<String> elite = Set.of("minecraft:trident", "minecraft:nautilus_shell", "minecraft:echo_shard");
        for (int i = 0; i < 10; i++) {
            List<String> drops = kill(ZombieEntities.ELITE_ZOMBIE.get());
            // This works because kill returns a mutable ArrayList.
            drops.removeIf(COMMON::contains);
            assertEquals(1, drops.size(), drops.toString());
            assertTrue(elite.contains(drops.get(0)), drops.toString());
            drops = kill(ZombieEntities.NORMAL_ZOMBIE.get());
            drops.removeIf(COMMON::contains);
            assertEquals(List.of(), drops, "the normal zombie's own pool is empty in the overworld");
        }
    }
}
