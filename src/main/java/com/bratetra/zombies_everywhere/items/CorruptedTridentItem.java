/*
 * Defines a trident whose main-hand attack damage is a fixed base scaled by a history of upgrade
 * bonus fractions stored as a list of doubles in the stack's custom data. Each request for
 * attribute modifiers re-sums that history, so appending or removing an entry changes damage with
 * no other bookkeeping. applyDamageBonus appends a random fraction, addPreviewDamageBonus appends
 * the range midpoint, and removeLastDamageBonus pops the newest entry, so a preview entry can be
 * added and later taken off again. Server-side hits call down lightning on a living target and
 * roll infection, and a static hook spawns a random special zombie on a ring around a point.
 */
package com.bratetra.zombies_everywhere.items;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.effects.InfectionEffect;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;

import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import org.jetbrains.annotations.NotNull;

public class CorruptedTridentItem extends TridentItem {
    /**
     * Flat attack damage before upgrades; it is multiplied by one plus the summed bonus history,
     * so with no history the damage modifier is exactly 64.
     */
    private static final double BASE_DAMAGE = 64.0;
    private static final double BASE_SPEED = 1.2;
    private static final int MAX_DURABILITY = 1500;
    private static final ResourceLocation DAMAGE_ID =
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_trident_damage");
    private static final ResourceLocation SPEED_ID =
            ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "corrupted_trident_speed");

    // 武器升级属性区间
    private static final double MIN_DAMAGE_BONUS = 0.125;
    /**
     * Each random upgrade fraction falls between the minimum and this maximum; their midpoint,
     * 0.2125, is what the preview methods assume.
     */
    private static final double MAX_DAMAGE_BONUS = 0.3;

    /**
     * Custom-data key of the bonus list, one double per upgrade in oldest-first order; it is read
     * and written only through the helpers below.
     */
    private static final String DAMAGE_HISTORY_TAG = "EnhancementTridentDamageHistory";
    // 召唤僵尸生成范围
    private static final double SPAWN_MIN_RADIUS = 8.0;
    private static final double SPAWN_MAX_RADIUS = 16.0;

    /**
     * Shared generator for the spawn hook's zombie type, position and facing; applyDamageBonus
     * uses the generator passed in by its caller instead.
     */
    private static final Random RANDOM = new Random();
    /**
     * get() is called during class initialisation, so these entity types must already be
     * registered when this class first loads; the spawn picks uniformly among the five.
     */
    private static final List<EntityType<? extends Mob>> SPECIAL_ZOMBIES = List.of(
            ZombieEntities.BURNING_ZOMBIE.get(),
            ZombieEntities.POISON_ZOMBIE.get(),
            ZombieEntities.FAST_ZOMBIE.get(),
            ZombieEntities.ELITE_ZOMBIE.get(),
            ZombieEntities.SUMMONER_ZOMBIE.get()
    );

    public CorruptedTridentItem(Properties properties) {
        super(properties.rarity(Rarity.EPIC));
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // Rebuilt from the stack's bonus history on every call, so damage follows each change to
        // the history without a cached value.
        return computeAttributeModifiers(stack);
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        return MAX_DURABILITY;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltip, flag);
        // Shows remaining over maximum durability, e.g. 1400/1500 after 100 points of damage.
        tooltip.add(Component.translatable(
                "item.durability",
                stack.getMaxDamage() - stack.getDamageValue(),
                stack.getMaxDamage()
        ).withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean isEnchantable(@NotNull ItemStack stack) {
        // Enchanting is refused, and the enchantment value below is zero; upgrades come from the
        // bonus-history helpers.
        return false;
    }

    @Override
    public int getEnchantmentValue(@NotNull ItemStack stack) {
        return 0;
    }

    @NotNull
    @Override
    public Component getName(@NotNull ItemStack stack) {
        EnhancementLevelComponent enhancement = EnhancementLevelComponent.get(stack);
        // Level 0 keeps the plain name; from level 1 on, the name becomes a translation that
        // receives the base name and the level.
        if (enhancement.level() > 0) {
            Component baseName = super.getName(stack);
            return Component.translatable(
                    "item.zombies_everywhere.corrupted_trident.enhanced",
                    baseName,
                    enhancement.level()
            );
        }
        return super.getName(stack);
    }

    @Override
    public boolean hurtEnemy(@NotNull ItemStack stack, @NotNull LivingEntity target, @NotNull LivingEntity attacker) {
        // Lightning is created only on the server and only while the target is alive;
        // setVisualOnly(false) lets the bolt strike with its normal effects rather than as a
        // visual only.
        if (attacker.level() instanceof ServerLevel serverLevel && target.isAlive()) {
            LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(serverLevel);
            if (lightning != null) {
                lightning.moveTo(target.getX(), target.getY(), target.getZ());
                lightning.setVisualOnly(false);
                serverLevel.addFreshEntity(lightning);
            }
        }
        // 概率附加感染
        InfectionEffect.rollFromCorruptedWeapon(target);
        // Reached on every hit whether or not lightning spawned, and the infection roll before it
        // runs on either side.
        return true;
    }

    /**
     * Spawns one special zombie around the given point on each call, with no chance roll.
     */
    public static void trySpawnZombieOnKill(ServerLevel level, double x, double y, double z) {
        // 100%召唤，生成特殊僵尸
        spawnSpecialZombie(level, x, y, z);
    }

    private static void spawnSpecialZombie(ServerLevel level, double centerX, double centerY, double centerZ) {
        EntityType<? extends Mob> zombieType = SPECIAL_ZOMBIES.get(RANDOM.nextInt(SPECIAL_ZOMBIES.size()));

        // A uniform angle plus a radius in [8, 16) puts the spot on a ring around the center; e.g.
        // angle 0 and radius 12 land 12 blocks along +X at the same Z.
        double angle = RANDOM.nextDouble() * Math.PI * 2;
        double radius = SPAWN_MIN_RADIUS + RANDOM.nextDouble() * (SPAWN_MAX_RADIUS - SPAWN_MIN_RADIUS);

        double spawnX = centerX + Math.cos(angle) * radius;
        double spawnZ = centerZ + Math.sin(angle) * radius;
        double spawnY = centerY;

        // Searches up to 10 blocks above and below for air, testing above before below at each
        // distance and taking the first match; dy 0 tests the start block itself. Block
        // coordinates come from casting the doubles to int, and if no air is found spawnY stays at
        // the center height.
        for (int dy = 0; dy <= 10; dy++) {
            if (level.getBlockState(new BlockPos((int) spawnX, (int) (spawnY + dy), (int) spawnZ)).isAir()) {
                spawnY += dy;
                break;
            } else if (level.getBlockState(new BlockPos((int) spawnX, (int) (spawnY - dy), (int) spawnZ)).isAir()) {
                spawnY -= dy;
                break;
            }
        }

        // create may return null, in which case nothing spawns; otherwise the zombie gets a random
        // yaw and zero pitch.
        Mob zombie = zombieType.create(level);
        if (zombie != null) {
            zombie.moveTo(spawnX, spawnY, spawnZ, RANDOM.nextFloat() * 360F, 0F);
            level.addFreshEntity(zombie);
        }
    }

    public static double getEnhancedDamage(ItemStack stack) {
        // Example: a history of 0.2 and 0.15 gives 64 × 1.35 = 86.4.
        return BASE_DAMAGE * getDamageMultiplier(stack);
    }

    public static double getDamageMultiplier(ItemStack stack) {
        return 1.0 + getDamageBonusValue(stack);
    }

    /**
     * A missing key means no upgrades and a bonus of 0; otherwise the double entries are summed
     * into the total bonus fraction.
     */
    public static double getDamageBonusValue(ItemStack stack) {
        CompoundTag tag = getCustomTag(stack);
        if (!tag.contains(DAMAGE_HISTORY_TAG)) {
            return 0.0;
        }
        ListTag list = tag.getList(DAMAGE_HISTORY_TAG, CompoundTag.TAG_DOUBLE);
        double sum = 0.0;
        for (int i = 0; i < list.size(); i++) {
            sum += list.getDouble(i);
        }
        return sum;
    }

    public static double getPreviewDamage(ItemStack stack) {
        // Damage as if one more average upgrade were added, without touching the stack; with no
        // history it is 64 × 1.2125 = 77.6.
        return BASE_DAMAGE * (1.0 + getDamageBonusValue(stack) + (MIN_DAMAGE_BONUS + MAX_DAMAGE_BONUS) / 2.0);
    }

    public static int getEnhancementLevel(ItemStack stack) {
        // Level is read from the enhancement component, which is stored apart from the bonus
        // history list.
        return EnhancementLevelComponent.get(stack).level();
    }

    public static boolean canEnhance(ItemStack stack) {
        EnhancementLevelComponent enhancement = EnhancementLevelComponent.get(stack);
        return enhancement.canUpgrade(Config.MAX_ENHANCEMENT_LEVEL.get());
    }

    /**
     * Both modifiers apply only in the main hand. Damage is added as a flat value; attack speed
     * adds the difference between 1.2 and the attribute's default, so a holder whose base equals
     * that default ends up at 1.2.
     */
    public static ItemAttributeModifiers computeAttributeModifiers(ItemStack stack) {
        double damage = getEnhancedDamage(stack);
        return ItemAttributeModifiers.builder()
                .add(
                        Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(DAMAGE_ID, damage, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND
                )
                .add(
                        Attributes.ATTACK_SPEED,
                        new AttributeModifier(SPEED_ID, BASE_SPEED - Attributes.ATTACK_SPEED.value().getDefaultValue(), AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND
                )
                .build();
    }

    public static void applyDamageBonus(ItemStack trident, Random random) {
        // Uniform in [0.125, 0.3) from the caller's generator; e.g. nextDouble of 0.5 gives
        // 0.2125.
        double bonus = MIN_DAMAGE_BONUS + random.nextDouble() * (MAX_DAMAGE_BONUS - MIN_DAMAGE_BONUS);
        addDamageBonusEntry(trident, bonus);
    }

    public static void addPreviewDamageBonus(ItemStack trident) {
        // Appends the midpoint so the stack's damage matches what getPreviewDamage showed; being
        // the newest entry, removeLastDamageBonus can pop it again.
        double avg = (MIN_DAMAGE_BONUS + MAX_DAMAGE_BONUS) / 2.0;
        addDamageBonusEntry(trident, avg);
    }

    public static void removeLastDamageBonus(ItemStack trident) {
        CompoundTag tag = getCustomTag(trident);
        // No-op when the key is absent or the list is empty; otherwise only the newest entry is
        // dropped and the list is written back, since the tag is a copy.
        if (!tag.contains(DAMAGE_HISTORY_TAG)) {
            return;
        }
        ListTag list = tag.getList(DAMAGE_HISTORY_TAG, CompoundTag.TAG_DOUBLE);
        if (!list.isEmpty()) {
            list.remove(list.size() - 1);
            tag.put(DAMAGE_HISTORY_TAG, list);
            setCustomTag(trident, tag);
        }
    }

    private static void addDamageBonusEntry(ItemStack trident, double bonus) {
        // Creates the list on the first upgrade, appends at the end to keep oldest-first order,
        // then writes back because getCustomTag hands out a copy.
        CompoundTag tag = getCustomTag(trident);
        ListTag list = tag.contains(DAMAGE_HISTORY_TAG)
                ? tag.getList(DAMAGE_HISTORY_TAG, CompoundTag.TAG_DOUBLE)
                : new ListTag();
        list.add(DoubleTag.valueOf(bonus));
        tag.put(DAMAGE_HISTORY_TAG, list);
        setCustomTag(trident, tag);
    }

    private static CompoundTag getCustomTag(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        // Returns a copy, or a fresh tag when the stack has no custom data, so changes persist
        // only once passed to setCustomTag.
        return customData != null ? customData.copyTag() : new CompoundTag();
    }

    private static void setCustomTag(ItemStack stack, CompoundTag tag) {
        // Replaces the whole custom-data component, so other keys survive only because they were
        // part of the copied tag being written.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static boolean isCorruptedTrident(ItemStack stack) {
        return stack.getItem() instanceof CorruptedTridentItem;
    }
}
