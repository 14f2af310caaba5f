// Stand-in for Minecraft's DamageTypes: only the members this mod calls.
package net.minecraft.world.damagesource;

import java.util.function.BiConsumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla damage types; {@link #bootstrap} fills the damage type registry. */
public class DamageTypes {
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> TRIDENT = key("trident");
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = key("lightning_bolt");
    public static final ResourceKey<DamageType> FIREBALL = key("fireball");
    public static final ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = key("unattributed_fireball");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");

    private static ResourceKey<DamageType> key(String id) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(id));
    }

    /** Hands every vanilla damage type above to {@code register}. */
    public static void bootstrap(BiConsumer<ResourceKey<DamageType>, DamageType> register) {
        // Vanilla's bootstrap registers through a BootstrapContext and covers every damage type,
        // each also with a scaling rule and death effects; this stub hands on only these thirteen,
        // each with just a message id and exhaustion.
        register.accept(IN_FIRE, new DamageType("inFire", 0.1F));
        register.accept(ON_FIRE, new DamageType("onFire", 0.0F));
        register.accept(GENERIC, new DamageType("generic", 0.0F));
        register.accept(MAGIC, new DamageType("magic", 0.0F));
        register.accept(MOB_ATTACK, new DamageType("mob", 0.1F));
        register.accept(PLAYER_ATTACK, new DamageType("player", 0.1F));
        register.accept(ARROW, new DamageType("arrow", 0.1F));
        register.accept(TRIDENT, new DamageType("trident", 0.1F));
        register.accept(LIGHTNING_BOLT, new DamageType("lightningBolt", 0.1F));
        register.accept(FIREBALL, new DamageType("fireball", 0.1F));
        register.accept(UNATTRIBUTED_FIREBALL, new DamageType("onFire", 0.1F));
        register.accept(EXPLOSION, new DamageType("explosion", 0.1F));
        register.accept(PLAYER_EXPLOSION, new DamageType("explosion.player", 0.1F));
    }
}
