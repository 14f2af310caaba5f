// Stand-in for Minecraft's Player: only the members this mod calls.
package net.minecraft.world.entity.player;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * A player: an account, an inventory (which holds the equipment), an ender chest, abilities and
 * an attack cooldown. {@link #attack} posts CriticalHitEvent; {@link #interactOn} posts
 * PlayerInteractEvent.EntityInteract.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private int attackStrengthTicker;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_SPEED)
                .add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public abstract boolean isCreative();

    /** Creative and spectator players (invulnerable abilities) take no damage. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable;
    }

    /** Held items and armour live in the inventory. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    @Override
    public void tick() {
        attackStrengthTicker++;
        super.tick();
    }

    /** A dead player stays in the level until it respawns. */
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    /** 0..1: how far the attack cooldown (20 / attack speed ticks) has recharged. */
    public float getAttackStrengthScale(float partialTick) {
        float delay = (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED));
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / delay));
    }

    /**
     * A melee attack: attack damage scaled by the cooldown; a fully charged hit while falling is
     * a vanilla critical. CriticalHitEvent decides the critical and its multiplier; then the
     * target is hurt and the held item's hurtEnemy runs.
     */
    public void attack(Entity target) {
        if (!target.isAlive() || target == this) {
            return;
        }
        float scale = getAttackStrengthScale(0.5F);
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * (0.2F + scale * scale * 0.8F);
        // Minecraft also requires not sprinting, not riding and no Blindness for a vanilla
        // critical.
        boolean vanillaCritical = scale > 0.9F && fallDistance > 0.0F && !onGround() && !onClimbable() && !isInWater();
        CriticalHitEvent event = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, target, 1.5F, vanillaCritical));
        if (event.isCriticalHit()) {
            damage *= event.getDamageMultiplier();
        }
        attackStrengthTicker = 0;
        ItemStack weapon = getMainHandItem();
        if (target.hurt(damageSources().playerAttack(this), damage) && target instanceof LivingEntity living) {
            weapon.hurtEnemy(living, this);
        }
    }

    /** Right-click on an entity: PlayerInteractEvent.EntityInteract, which may take it over. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(this, hand, target));
        if (event.isCanceled()) {
            return event.getCancellationResult();
        }
        // Minecraft's Player next runs the entity's interact and the held item's use on it; here
        // it just passes.
        return InteractionResult.PASS;
    }

    /** Throws the stack from eye height along the look direction. */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        Vec3 look = getLookAngle();
        // No pickup delay is set here, unlike Minecraft's Player.drop.
        item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        level().addFreshEntity(item);
        return item;
    }
}
