package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.effects.InfectionEffect;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;
import com.bratetra.zombies_everywhere.projectiles.CorruptedArrowEntity;
import com.bratetra.zombies_everywhere.projectiles.ExplosiveArrowEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Bow that fires corrupted arrows (piercing and splitting from its enchantments) or explosive
 * arrows, as chosen with the switch key; the choice is kept on the bow stack. Damage, draw time
 * and arrow speed grow with the stack's enhancement data.
 */
public class CorruptedBowItem extends BowItem {

    /**
     * Draw time of an unenhanced bow in ticks, the same as a vanilla bow; the DRAW_SPEED bonus
     * shortens it.
     */
    private static final float BASE_DRAW_TICKS = 20.0F;
    /**
     * Arrow speed at full draw before the ARROW_VELOCITY bonus, the same factor a vanilla bow
     * uses.
     */
    private static final float BASE_VELOCITY = 3.0F;

    /**
     * Holds an ArrowType id in the bow's custom data.
     */
    private static final String TAG_ARROW_TYPE = "SelectedArrowType";

    public CorruptedBowItem(Properties properties) {
        super(properties);
    }

    // ===== 箭种选择（存于弓的 CustomData） =====

    /**
     * While explosive arrows are disabled in the config, a bow set to them reads as NORMAL.
     */
    public static ArrowType getSelectedArrowType(ItemStack bow) {
        CustomData customData = bow.get(DataComponents.CUSTOM_DATA);
        // A bow that was never switched has no key and reads as NORMAL through fromId.
        ArrowType type = customData != null
                ? ArrowType.fromId(customData.copyTag().getString(TAG_ARROW_TYPE))
                : ArrowType.NORMAL;
        // Checked on every read, so a config change applies to saved bows without rewriting them.
        if (type == ArrowType.EXPLOSIVE && !Config.EXPLOSIVE_ARROW_ENABLED.get()) {
            return ArrowType.NORMAL;
        }
        return type;
    }

    private static void setSelectedArrowType(ItemStack bow, ArrowType type) {
        CustomData cd = bow.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // Copied, edited and set back; other custom keys on the bow are kept.
        CompoundTag tag = cd.copyTag();
        tag.putString(TAG_ARROW_TYPE, type.getId());
        bow.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    /**
     * Moves the bow in the player's main hand to the next arrow type, skipping explosive arrows
     * while they are disabled, and returns the type now selected. Without a corrupted bow in the
     * main hand nothing changes and NORMAL is returned.
     */
    public static ArrowType cycleArrowType(ServerPlayer player) {
        ItemStack bow = player.getMainHandItem();
        if (!(bow.getItem() instanceof CorruptedBowItem)) {
            return ArrowType.NORMAL;
        }
        ArrowType[] types = ArrowType.values();
        // Starts from the effective type, so a bow saved as EXPLOSIVE while explosives are
        // disabled steps on from NORMAL.
        ArrowType next = getSelectedArrowType(bow);
        // At most one full turn, so a config that disables every other type settles on NORMAL.
        for (int i = 0; i < types.length; i++) {
            // Wraps past the last type back to the first.
            next = types[(next.ordinal() + 1) % types.length];
            if (next != ArrowType.EXPLOSIVE || Config.EXPLOSIVE_ARROW_ENABLED.get()) {
                break;
            }
        }
        setSelectedArrowType(bow, next);
        return next;
    }

    // ===== 强化数值 =====

    /**
     * Enhancement bonus times the 8th-level ARROW_DAMAGE bonus: 1.3 and 1.1 give 1.43.
     */
    public static double getEnhancedDamageMultiplier(ItemStack bow) {
        return EnhancementHelper.getBowDamageBonusMultiplier(bow)
                * EnhancementHelper.getAttributeBonusMultiplier(bow,
                    EnhancementHelper.EighthLevelAttribute.ARROW_DAMAGE);
    }

    /**
     * Ticks to a full draw. The DRAW_SPEED bonus divides the base 20, so a bonus of 0.25 gives
     * 16 ticks; it never drops below one tick.
     */
    public static float getEffectiveDrawTicks(ItemStack bow) {
        double speed = EnhancementHelper.getAttributeBonusMultiplier(bow,
                EnhancementHelper.EighthLevelAttribute.DRAW_SPEED);
        // A speed bonus of 1.0 leaves the full 20 ticks.
        return Math.max(1.0F, (float) (BASE_DRAW_TICKS / speed));
    }

    /**
     * The vanilla draw curve, stretched to the bow's own draw time: half the draw time gives
     * about 0.42, the full draw time or longer gives 1.
     */
    private static float getPowerForDraw(int usedTicks, float drawTicks) {
        // Example: 8 ticks of a 16-tick draw gives f = 0.5, then (0.25 + 1.0) / 3 ≈ 0.42.
        float f = usedTicks / drawTicks;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    // ===== 使用与射击 =====

    /**
     * Drawing starts only with ammunition for the selected type, or in creative mode.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.getItemInHand(hand);
        // Checks the same selected type that releaseUsing will fire, so a draw never starts for
        // ammunition the shot cannot use.
        if (!player.getAbilities().instabuild && findAmmo(player, getSelectedArrowType(bow)).isEmpty()) {
            return InteractionResultHolder.fail(bow);
        }
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(bow);
    }

    @Override
    public void releaseUsing(ItemStack bow, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) {
            return;
        }
        ArrowType type = getSelectedArrowType(bow);
        boolean creative = player.getAbilities().instabuild;
        // Searched again on release, because the inventory can change while the bow is drawn.
        ItemStack ammo = findAmmo(player, type);
        if (ammo.isEmpty()) {
            if (!creative) return;
            // Creative players shoot without ammunition, from a stand-in stack of the right kind.
            ammo = type == ArrowType.EXPLOSIVE ? new ItemStack(ModItems.EXPLOSIVE_ARROW.get()) : new ItemStack(Items.ARROW);
        }

        // Ticks held: the full use duration minus the ticks still left.
        int usedTicks = this.getUseDuration(bow, entity) - timeLeft;
        float power = getPowerForDraw(usedTicks, getEffectiveDrawTicks(bow));
        // A tap shorter than a tenth of the draw curve fires nothing and uses nothing.
        if (power < 0.1F) {
            return;
        }

        // Only the server spawns the arrow, wears the bow and spends ammunition.
        if (level instanceof ServerLevel serverLevel) {
            AbstractArrow arrow = createShot(serverLevel, player, bow, ammo, type);
            // A full draw with no bonus gives 3.0; a velocity bonus of 1.2 gives 3.6.
            float velocity = power * BASE_VELOCITY * (float) EnhancementHelper.getAttributeBonusMultiplier(bow,
                    EnhancementHelper.EighthLevelAttribute.ARROW_VELOCITY);
            arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, velocity, 1.0F);
            // Only a full draw makes a critical arrow.
            if (power >= 1.0F) {
                arrow.setCritArrow(true);
            }
            serverLevel.addFreshEntity(arrow);
            // Durability is taken from the hand that was drawing the bow.
            bow.hurtAndBreak(1, player, LivingEntity.getSlotForHand(player.getUsedItemHand()));

            // Explosive arrows are never infinite (ExplosiveArrowItem.isInfinite), so only creative
            // mode keeps them.
            boolean infinite = creative || (ammo.getItem() instanceof ArrowItem arrowItem
                    && arrowItem.isInfinite(ammo, bow, player));
            if (!infinite) {
                ammo.shrink(1);
            }
        }

        // Pitch rises with draw power, by up to 0.5 at a full draw.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARROW_SHOOT,
                SoundSource.PLAYERS, 1.0F, 1.0F / (level.getRandom().nextFloat() * 0.4F + 1.2F) + power * 0.5F);
    }

    /**
     * Builds the arrow for the selected type. Both kinds split per the splitting enchantment;
     * a corrupted arrow also pierces per the piercing enchantment and carries the bow's damage
     * multiplier, which ExplosiveArrowItem applies itself to the explosion.
     */
    private static AbstractArrow createShot(ServerLevel level, Player player, ItemStack bow, ItemStack ammo, ArrowType type) {
        int splitting = EnhancementHelper.getSplittingEnchantmentLevel(bow, level.registryAccess());
        if (type == ArrowType.EXPLOSIVE && ammo.getItem() instanceof ExplosiveArrowItem explosiveItem) {
            AbstractArrow created = explosiveItem.createArrow(level, ammo, player, bow);
            // Splitting is set only when the item really creates an ExplosiveArrowEntity.
            if (created instanceof ExplosiveArrowEntity explosive) {
                explosive.setSplittingLevel(splitting);
            }
            return created;
        }
        int piercing = EnhancementHelper.getPiercingArrowEnchantmentLevel(bow, level.registryAccess());
        // A single-count copy keeps the arrow's pickup stack from carrying the whole ammo stack.
        CorruptedArrowEntity arrow = new CorruptedArrowEntity(level, player, ammo.copyWithCount(1), bow, piercing);
        // Scales the arrow's own base damage: a base of 2.0 with a multiplier of 1.43 gives 2.86.
        arrow.setBaseDamage(arrow.getBaseDamage() * getEnhancedDamageMultiplier(bow));
        arrow.setSplittingLevel(splitting);
        return arrow;
    }

    /**
     * The off hand is searched first, then the inventory in slot order. Explosive arrows only
     * count for the explosive type and never for the normal one, so a normal shot cannot spend
     * them.
     */
    private static ItemStack findAmmo(Player player, ArrowType type) {
        ItemStack offhand = player.getOffhandItem();
        // The off hand wins over the inventory, so arrows held there are always used first.
        if (isAmmoFor(offhand, type)) {
            return offhand;
        }
        var inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (isAmmoFor(stack, type)) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    private static boolean isAmmoFor(ItemStack stack, ArrowType type) {
        // Empty stacks never count, so an empty off hand falls through to the inventory.
        if (stack.isEmpty()) return false;
        if (type == ArrowType.EXPLOSIVE) {
            return stack.getItem() instanceof ExplosiveArrowItem;
        }
        // Any other ArrowItem, including tipped and spectral arrows, counts for the normal type.
        return stack.getItem() instanceof ArrowItem && !(stack.getItem() instanceof ExplosiveArrowItem);
    }

    @Override
    public boolean hurtEnemy(@NotNull ItemStack stack, @NotNull LivingEntity target,
                             @NotNull LivingEntity attacker) {
        // Infection is rolled before the default hit handling on every successful hit.
        InfectionEffect.rollFromCorruptedWeapon(target);
        return super.hurtEnemy(stack, target, attacker);
    }

    // ===== 显示 =====

    @Override
    public void appendHoverText(@NotNull ItemStack stack, @NotNull TooltipContext context,
                                @NotNull List<Component> tooltip, @NotNull TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Remaining over maximum durability, for example 380 of 384.
        tooltip.add(Component.translatable("item.durability",
                stack.getMaxDamage() - stack.getDamageValue(), stack.getMaxDamage())
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    @NotNull
    public Component getName(@NotNull ItemStack stack) {
        EnhancementLevelComponent enhancement = EnhancementLevelComponent.get(stack);
        // Level 0 keeps the plain name; higher levels add the level number.
        if (enhancement.level() > 0) {
            return Component.translatable("item.zombies_everywhere.corrupted_bow.enhanced",
                    super.getName(stack), enhancement.level());
        }
        return super.getName(stack);
    }
}
