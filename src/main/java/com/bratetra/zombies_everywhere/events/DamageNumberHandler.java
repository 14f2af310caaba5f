/*
 * Turns server-side damage and healing into floating combat numbers for clients. A vanilla crit
 * marks its target, the Pre damage event snapshots the target's health, and the Post event
 * subtracts current health from that snapshot, so only HP actually lost is queued; the crit mark
 * is consumed at that point. Queued numbers go into one of three static buffers chosen by display
 * mode and scope. flushPendingPackets ships and clears them, and until it runs they keep
 * accumulating. Heals skip the Pre/Post pairing: they are sent at once in HUD mode and otherwise
 * go into the public buffer.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.network.CombatNumberPayload;
import com.bratetra.zombies_everywhere.network.DamageNumberBatchPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Collects entity damage and ships it as floating damage numbers.
 *
 * Display channels, chosen by {@link Config#DAMAGE_NUMBER_DISPLAY_MODE}:
 *
 * <p><b>HUD mode</b> — accumulated into {@link #pendingHud} (keyed by target,
 * kind, and actor) and flushed as {@link CombatNumberPayload}s. Kinds:
 * {@code 0} damage you deal, {@code 1} critical you deal, {@code 2} healing,
 * {@code 3} damage you receive, {@code 4} damage dealt to your tamed companion.</p>
 *
 * <p><b>World mode</b> — two scopes, driven by {@link Config#DAMAGE_NUMBER_SCOPE}:
 * <ul>
 *   <li><b>Private</b> — only the player behind the blow sees the number.</li>
 *   <li><b>Public</b> — every nearby player sees all hits; hits within
 *       {@link #CLUSTER_RADIUS} merge into one packet centred on their average
 *       hit position.</li>
 * </ul>
 *
 * <p>Vanilla crits are detected via {@link CriticalHitEvent} and shipped in the
 * packet's {@code crit} flag. In HUD mode healing is sent as a {@link CombatNumberPayload}
 * to players near the healed entity; in world mode it is only shown with the public scope.</p>
 *
 * <p>Hit values are taken on {@code LivingDamageEvent.Post} so the number
 * shown is the <em>actual</em> HP lost.</p>
 */
public class DamageNumberHandler {

    // Public-mode hits within this radius of a cluster centre are shipped as one
    // packet, anchored at the centroid.
    private static final double PUBLIC_BROADCAST_RADIUS = 64.0;
    private static final double CLUSTER_RADIUS = 32.0;
    /**
     * Squared so the cluster test can compare squared distances without a square root; 32 × 32 =
     * 1024, measured on x and z only.
     */
    private static final double CLUSTER_RADIUS_SQ = CLUSTER_RADIUS * CLUSTER_RADIUS;

    // Mobs that took a vanilla crit on their last hit. Drained on Post and during cleanup.
    private static final Set<UUID> pendingCritTargets = new HashSet<>();

    // Health captured at Pre, keyed by target uuid. Every PRE_DAMAGE_CLEANUP_INTERVAL
    // ticks, entries whose target is removed or dead are pruned.
    private static final Map<UUID, PreDamageEntry> preDamageHealth = new HashMap<>();
    private static final int PRE_DAMAGE_CLEANUP_INTERVAL = 100;
    private static long lastCleanupTick = Long.MIN_VALUE;

    // Public/private mode batches, flushed once per tick.
    private static final Map<ServerLevel, List<PendingHit>> pendingPublic = new HashMap<>();
    /**
     * Keyed by the player who receives the numbers; filled only in private scope, and only for
     * hits with a resolved owner.
     */
    private static final Map<ServerPlayer, List<PendingHit>> pendingPrivate = new HashMap<>();

    // HUD mode aggregates one entry per target, kind, actor and weapon.
    private static final Map<ServerPlayer, Map<HudKey, HitSum>> pendingHud = new HashMap<>();

    /**
     * Read on every call, so a config change applies from the next event or flush onward.
     */
    private static boolean isHudMode() {
        return Config.DAMAGE_NUMBER_DISPLAY_MODE.get() == Config.DamageNumberDisplayMode.HUD;
    }

    /**
     * Only vanilla crits are recorded; the uuid stays in the set until a Post event that finds a
     * Pre snapshot for the same target removes it, or until cleanup prunes that target.
     */
    @SubscribeEvent
    public static void onCriticalHit(CriticalHitEvent event) {
        if (!Config.DAMAGE_NUMBER_ENABLED.get()) return;
        if (event.getTarget() == null || !event.isVanillaCritical()) return;
        pendingCritTargets.add(event.getTarget().getUUID());
    }

    @SubscribeEvent
    public static void onLivingDamagePre(LivingDamageEvent.Pre event) {
        if (!Config.DAMAGE_NUMBER_ENABLED.get()) return;
        LivingEntity target = event.getEntity();
        // Client-side copies of the event are ignored; all buffering and sending happens on the
        // server.
        if (!(target.level() instanceof ServerLevel serverLevel)) return;
        if (isHudMode()) {
            LivingEntity source = attackerLiving(event.getSource());
            // True when the causing or direct entity is a ServerPlayer or a tamed animal whose
            // owner is one.
            boolean outgoing = resolveOwner(event.getSource()) != null;
            boolean received = target instanceof ServerPlayer
                    && Config.DAMAGE_NUMBER_SHOW_RECEIVED.get()
                    && source != null;
            boolean companion = Config.DAMAGE_NUMBER_SHOW_COMPANION.get()
                    && tameableOwner(target) != null
                    && source != null;
            if (!outgoing && !received && !companion) return;
        } else if (Config.DAMAGE_NUMBER_PLAYER_SOURCE_ONLY.get()
                && resolveOwner(event.getSource()) == null) {
            // No player behind the hit and the player-source gate is on: Post would
            // drop it anyway, so don't snapshot it.
            return;
        }
        // Pruning runs only from here, so it advances only while damage events keep arriving.
        cleanupIfDue(serverLevel.getGameTime());
        // Health is read before the damage is applied; a second Pre for the same target before its
        // Post overwrites the earlier snapshot.
        preDamageHealth.put(target.getUUID(), new PreDamageEntry(target, target.getHealth()));
    }

    private static void cleanupIfDue(long gameTime) {
        if (gameTime - lastCleanupTick < PRE_DAMAGE_CLEANUP_INTERVAL) return;
        lastCleanupTick = gameTime;
        // A pruned target also loses its crit mark, so a crit seen on a mob that then died does
        // not stay in the set.
        preDamageHealth.entrySet().removeIf(entry -> {
            LivingEntity t = entry.getValue().target;
            if (t.isRemoved() || t.isDeadOrDying()) {
                pendingCritTargets.remove(entry.getKey());
                return true;
            }
            return false;
        });
    }

    /**
     * Holds the entity itself, not just its uuid, so cleanup can ask whether it was removed or
     * died.
     */
    private record PreDamageEntry(LivingEntity target, float health) {}

    @SubscribeEvent
    public static void onLivingDamagePost(LivingDamageEvent.Post event) {
        if (!Config.DAMAGE_NUMBER_ENABLED.get()) return;
        LivingEntity target = event.getEntity();
        if (!(target.level() instanceof ServerLevel serverLevel)) return;

        // Removing the snapshot pairs each Pre with one Post; a hit that Pre filtered out has no
        // entry and shows nothing.
        PreDamageEntry entry = preDamageHealth.remove(target.getUUID());
        if (entry == null) return;

        // Example: 20.0 HP at Pre and 14.5 now gives 5.5. If absorption or cancelled damage leaves
        // health unchanged, the result is 0 and the hit is dropped.
        float actualDamage = entry.health - target.getHealth();
        if (actualDamage <= 0) return;

        // Set.remove returns whether the uuid was present, so this both reads and consumes the
        // crit mark.
        boolean isCrit = pendingCritTargets.remove(target.getUUID());

        if (isHudMode()) {
            queueHudHits(event, target, actualDamage, isCrit);
            return;
        }

        ServerPlayer owner = resolveOwner(event.getSource());
        if (Config.DAMAGE_NUMBER_PLAYER_SOURCE_ONLY.get() && owner == null) return;

        // Jitters x and z by up to ±0.3 blocks: nextDouble 0.9 gives (0.4) × 0.6 = 0.24. Repeated
        // hits therefore do not draw on top of each other, and y sits at 85% of the bounding-box
        // height.
        double x = target.getX() + (target.getRandom().nextDouble() - 0.5) * 0.6;
        double y = target.getY() + target.getBbHeight() * 0.85;
        double z = target.getZ() + (target.getRandom().nextDouble() - 0.5) * 0.6;

        PendingHit hit = new PendingHit(x, y, z, actualDamage, isCrit, false);
        // Public scope queues the hit even without an owner when the player-source gate is off.
        // Private scope needs an owner to deliver to, so ownerless hits are dropped.
        if (Config.DAMAGE_NUMBER_SCOPE.get() == Config.DamageNumberScope.PUBLIC) {
            pendingPublic.computeIfAbsent(serverLevel, k -> new ArrayList<>()).add(hit);
        } else if (owner != null) {
            pendingPrivate.computeIfAbsent(owner, k -> new ArrayList<>()).add(hit);
        }
    }

    /**
     * One damage event can yield up to three HUD rows for different receivers: the attacking
     * player (kind 0, or 1 for a crit), the damaged player (kind 3) and the companion's owner
     * (kind 4). The crit flag affects only the attacker's row.
     */
    private static void queueHudHits(LivingDamageEvent.Post event, LivingEntity target,
                                     float actualDamage, boolean isCrit) {
        String targetKey = entityLabel(target);
        boolean targetIsPlayer = target instanceof ServerPlayer;
        int kind = isCrit ? 1 : 0;
        ServerPlayer attacker = resolveOwner(event.getSource());
        LivingEntity source = attackerLiving(event.getSource());

        if (attacker != null && (!targetIsPlayer || Config.DAMAGE_NUMBER_SHOW_PVP.get())) {
            // Prefers the living attacker as the label. When a tamed wolf bites, its owner
            // receives the number, but the wolf's name and held item are shown.
            LivingEntity display = source != null ? source : attacker;
            queueHud(attacker, kind, actualDamage, target.getUUID(), targetKey,
                    entityLabel(display), weaponItem(display));
        }
        // Needs a living source, so fall, fire and other damage with no entity never produce a
        // received row.
        if (targetIsPlayer && Config.DAMAGE_NUMBER_SHOW_RECEIVED.get() && source != null) {
            queueHud((ServerPlayer) target, 3, actualDamage, target.getUUID(), targetKey,
                    entityLabel(source), weaponItem(source));
        }
        ServerPlayer companionOwner = tameableOwner(target);
        if (companionOwner != null
                && Config.DAMAGE_NUMBER_SHOW_COMPANION.get()
                && source != null) {
            queueHud(companionOwner, 4, actualDamage, target.getUUID(), targetKey,
                    entityLabel(source), weaponItem(source));
        }
    }

    /**
     * Hits with equal keys are summed. Example: two 4.0 and 3.0 hits with the same target, kind,
     * actor and weapon become one row of 7.0 with count 2. A weapon change starts a new row.
     */
    private static void queueHud(ServerPlayer receiver, int kind, float amount,
                                 UUID targetId, String targetKey, String actorLabel, Item weapon) {
        if (amount <= 0) return;
        HudKey key = new HudKey(targetId, kind, targetKey, actorLabel, weapon);
        pendingHud.computeIfAbsent(receiver, k -> new HashMap<>())
                .computeIfAbsent(key, k -> new HitSum())
                .add(amount);
    }

    /**
     * When disabled, all buffers are emptied so nothing queued earlier is sent later. In HUD mode
     * the world-mode buffers are discarded, since they may hold hits queued before a mode switch.
     */
    public static void flushPendingPackets(MinecraftServer server) {
        if (!Config.DAMAGE_NUMBER_ENABLED.get()) {
            pendingPublic.clear();
            pendingPrivate.clear();
            pendingHud.clear();
            return;
        }
        if (isHudMode()) {
            pendingPublic.clear();
            pendingPrivate.clear();
            flushHud();
            return;
        }
        if (Config.DAMAGE_NUMBER_SCOPE.get() == Config.DamageNumberScope.PUBLIC) {
            flushPublic(server);
        } else {
            flushPrivate(server);
        }
    }

    @SubscribeEvent
    public static void onLivingHeal(LivingHealEvent event) {
        if (!Config.DAMAGE_NUMBER_ENABLED.get()) return;
        if (!Config.DAMAGE_NUMBER_HEAL_ENABLED.get()) return;

        LivingEntity entity = event.getEntity();
        if (!(entity.level() instanceof ServerLevel serverLevel)) return;

        // Skip entities that are already dead.
        if (entity.getHealth() <= 0.0F) return;

        float amount = event.getAmount();
        if (amount <= 0) return;

        // Drop food regen, otherwise a well-fed player keeps emitting heal numbers.
        if (isFoodRegeneration(entity, amount)) return;

        // Clamps to missing health. Example: health 18, max 20, heal 4 gives min(20, 22) − 18 = 2;
        // at full health the gain is 0 and nothing is shown.
        float gain = Math.min(entity.getMaxHealth(), entity.getHealth() + amount) - entity.getHealth();
        if (gain <= 0) return;

        if (isHudMode()) {
            // Count 1 and an empty actor label mark a single heal with no source; it goes to every
            // player within PUBLIC_BROADCAST_RADIUS of the healed entity.
            CombatNumberPayload payload = new CombatNumberPayload(List.of(
                    new CombatNumberPayload.Entry(2, gain, 1, "", null, entityLabel(entity))));
            PacketDistributor.sendToPlayersNear(serverLevel,
                    null,
                    entity.getX(), entity.getY(), entity.getZ(),
                    PUBLIC_BROADCAST_RADIUS,
                    payload);
            return;
        }

        if (Config.DAMAGE_NUMBER_SCOPE.get() != Config.DamageNumberScope.PUBLIC) return;

        // No jitter here, unlike damage; the heal flag lets the packet tell it apart from a hit.
        PendingHit hit = new PendingHit(
                entity.getX(),
                entity.getY() + entity.getBbHeight() * 0.85,
                entity.getZ(),
                gain,
                false,
                true
        );
        pendingPublic.computeIfAbsent(serverLevel, k -> new ArrayList<>()).add(hit);
    }

    // Heals of at most 1 HP on a player without the Regeneration effect count as food regen.
    private static boolean isFoodRegeneration(LivingEntity entity, float amount) {
        // Example: a 1.0 heal on a player without Regeneration is dropped, while 1.5, or any heal
        // on a non-player, passes.
        return entity instanceof Player player
            && !player.hasEffect(MobEffects.REGENERATION)
            && amount <= 1.0F;
    }

    /**
     * Greedy clustering per level: each hit joins the nearest existing cluster whose current
     * centroid is within CLUSTER_RADIUS on x and z, or else starts a new one. Centroids move as
     * hits join, so grouping depends on hit order. For example, hits at x=0 and x=20 centre at 10,
     * so a hit at x=40 (30 away) still joins.
     */
    private static void flushPublic(MinecraftServer server) {
        if (pendingPublic.isEmpty()) return;

        for (Map.Entry<ServerLevel, List<PendingHit>> e : pendingPublic.entrySet()) {
            ServerLevel level = e.getKey();
            List<PendingHit> hits = e.getValue();
            if (hits.isEmpty()) continue;

            List<Cluster> clusters = new ArrayList<>();
            for (PendingHit hit : hits) {
                Cluster best = null;
                double bestDist = Double.MAX_VALUE;
                for (Cluster c : clusters) {
                    double dx = hit.x - c.centerX();
                    double dz = hit.z - c.centerZ();
                    // Height is ignored, so hits stacked vertically fall into the same cluster.
                    double d = dx * dx + dz * dz;
                    if (d < CLUSTER_RADIUS_SQ && d < bestDist) {
                        best = c;
                        bestDist = d;
                    }
                }
                if (best == null) {
                    best = new Cluster();
                    clusters.add(best);
                }
                best.add(hit);
            }

            for (Cluster c : clusters) {
                if (c.hits.isEmpty()) continue;
                // Anchor the batch at the cluster centre so the per-hit offsets stay small.
                double cx = c.centerX();
                double cy = c.centerY();
                double cz = c.centerZ();
                DamageNumberBatchPacket packet = encodeBatch(cx, cy, cz, c.hits);
                // A null excluded player means every player within 64 blocks of the centroid
                // receives the packet, including the attacker.
                PacketDistributor.sendToPlayersNear(level,
                        null,
                        cx, cy, cz,
                        PUBLIC_BROADCAST_RADIUS,
                        packet);
            }
        }
        // Cleared only after every level has been sent, so hits queued during this loop cannot be
        // half-flushed.
        pendingPublic.clear();
    }

    /**
     * One packet per receiving player; its first hit is the reference point, and every other hit
     * is encoded as an offset from it.
     */
    private static void flushPrivate(MinecraftServer server) {
        if (pendingPrivate.isEmpty()) return;
        for (Map.Entry<ServerPlayer, List<PendingHit>> e : pendingPrivate.entrySet()) {
            List<PendingHit> hits = e.getValue();
            if (hits.isEmpty()) continue;
            ServerPlayer player = e.getKey();
            PendingHit first = hits.get(0);
            DamageNumberBatchPacket packet = encodeBatch(first.x, first.y, first.z, hits);
            PacketDistributor.sendToPlayer(player, packet);
        }
        pendingPrivate.clear();
    }

    /**
     * Converts the reference point to the packet's fixed-point integers, then each hit position to
     * a short offset from that reference using the packet's own helpers. Crit and heal are packed
     * into one flags value per entry.
     */
    private static DamageNumberBatchPacket encodeBatch(double rx, double ry, double rz,
                                                       List<PendingHit> hits) {
        int refX = DamageNumberBatchPacket.toFixed(rx);
        int refY = DamageNumberBatchPacket.toFixed(ry);
        int refZ = DamageNumberBatchPacket.toFixed(rz);
        List<DamageNumberBatchPacket.Entry> entries = new ArrayList<>(hits.size());
        for (PendingHit hit : hits) {
            short dx = DamageNumberBatchPacket.toOffset(hit.x, refX);
            short dy = DamageNumberBatchPacket.toOffset(hit.y, refY);
            short dz = DamageNumberBatchPacket.toOffset(hit.z, refZ);
            entries.add(new DamageNumberBatchPacket.Entry(dx, dy, dz, hit.damage,
                    DamageNumberBatchPacket.Entry.flags(hit.crit, hit.heal)));
        }
        return new DamageNumberBatchPacket(refX, refY, refZ, entries);
    }

    /**
     * Sends one payload per receiver with one entry per aggregated key; the weapon item is rebuilt
     * as a fresh ItemStack, or left null when the actor held nothing.
     */
    private static void flushHud() {
        if (pendingHud.isEmpty()) return;
        for (Map.Entry<ServerPlayer, Map<HudKey, HitSum>> receiver : pendingHud.entrySet()) {
            List<CombatNumberPayload.Entry> entries = new ArrayList<>();
            for (Map.Entry<HudKey, HitSum> hit : receiver.getValue().entrySet()) {
                HudKey key = hit.getKey();
                HitSum sum = hit.getValue();
                entries.add(new CombatNumberPayload.Entry(key.kind, sum.amount, sum.count,
                        key.actorLabel, key.weapon == null ? null : new ItemStack(key.weapon),
                        key.targetKey));
            }
            if (!entries.isEmpty()) {
                PacketDistributor.sendToPlayer(receiver.getKey(), new CombatNumberPayload(entries));
            }
        }
        pendingHud.clear();
    }

    /**
     * Checks the causing entity before the direct one, so a player's arrow or a tamed animal's
     * bite resolves to the player. A skeleton's arrow resolves to null, since neither entity is a
     * player or owned by one.
     */
    private static ServerPlayer resolveOwner(DamageSource source) {
        ServerPlayer owner = resolveFrom(source.getEntity());
        if (owner != null) return owner;
        return resolveFrom(source.getDirectEntity());
    }

    private static ServerPlayer resolveFrom(Entity entity) {
        if (entity instanceof ServerPlayer p) return p;
        // A tamed animal counts only when its owner resolves to a ServerPlayer.
        if (entity instanceof TamableAnimal tameable && tameable.getOwner() instanceof ServerPlayer owner) {
            return owner;
        }
        return null;
    }

    /**
     * Same causing-then-direct order as resolveOwner, but returns any living entity, so mobs count
     * as sources for received and companion rows.
     */
    private static LivingEntity attackerLiving(DamageSource source) {
        Entity entity = source.getEntity();
        if (entity instanceof LivingEntity living) return living;
        entity = source.getDirectEntity();
        return entity instanceof LivingEntity directLiving ? directLiving : null;
    }

    /**
     * Players use their profile name, then a non-blank custom name is used, then the registry id
     * as "namespace:path".
     */
    private static String entityLabel(LivingEntity living) {
        if (living instanceof ServerPlayer player) return playerLabel(player);
        if (living.hasCustomName()) {
            String name = living.getName().getString();
            if (!name.isBlank()) return name;
        }
        return entityTypeKey(living);
    }

    private static ServerPlayer tameableOwner(LivingEntity entity) {
        return entity instanceof TamableAnimal tameable && tameable.getOwner() instanceof ServerPlayer owner
                ? owner : null;
    }

    private static String playerLabel(ServerPlayer player) {
        return player.getGameProfile().getName();
    }

    /**
     * The main hand takes priority, with the off hand used only when the main hand is empty; null
     * if both are empty or the source is not living.
     */
    private static Item weaponItem(Entity source) {
        if (source instanceof LivingEntity living) {
            ItemStack held = living.getMainHandItem();
            if (held.isEmpty()) held = living.getOffhandItem();
            return held.isEmpty() ? null : held.getItem();
        }
        return null;
    }

    private static String entityTypeKey(LivingEntity entity) {
        ResourceLocation id = EntityType.getKey(entity.getType());
        return id != null ? id.getNamespace() + ":" + id.getPath() : "minecraft:zombie";
    }

    private record PendingHit(double x, double y, double z, float damage, boolean crit, boolean heal) {}
    /**
     * Record equality over all five fields is what merges rows in queueHud; any differing field,
     * such as another weapon, gives a separate row.
     */
    private record HudKey(UUID targetId, int kind, String targetKey, String actorLabel,
                          Item weapon) {}
    /**
     * Running total of HP and the number of hits summed into one HUD row.
     */
    private static final class HitSum {
        float amount;
        int count;
        void add(float value) {
            amount += value;
            count++;
        }
    }

    /**
     * Keeps running coordinate sums so the centroid is recomputed on each call as hits are added;
     * count 0 yields 0 to avoid dividing by zero.
     */
    private static final class Cluster {
        double sumX, sumY, sumZ;
        int count;
        final List<PendingHit> hits = new ArrayList<>();

        void add(PendingHit hit) {
            sumX += hit.x;
            sumY += hit.y;
            sumZ += hit.z;
            count++;
            hits.add(hit);
        }
        double centerX() { return count == 0 ? 0 : sumX / count; }
        double centerY() { return count == 0 ? 0 : sumY / count; }
        double centerZ() { return count == 0 ? 0 : sumZ / count; }
    }
}
