/*
 * Adjusts combat damage for corrupted weapons through three event listeners. An arrow fired from a
 * corrupted bow gets part of its armor-reduced damage back, based on the bow's armor-pierce level.
 * A hit from a corrupted trident, thrown or held in the main hand, has all reductions undone by
 * restoring the original damage. A kill with that trident tries to spawn a zombie at the victim's
 * position. Both trident listeners find the weapon through the same lookup.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.items.CorruptedBowItem;
import com.bratetra.zombies_everywhere.items.CorruptedTridentItem;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.projectiles.ExplosiveArrowEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class CorruptedWeaponHandler {

    @SubscribeEvent
    public static void onLivingDamagePre(LivingDamageEvent.Pre event) {
        DamageSource source = event.getSource();

        if (!(source.getDirectEntity() instanceof AbstractArrow arrow)) return;

        // ExplosiveArrowEntity には防具貫通補正を適用しない
        if (arrow instanceof ExplosiveArrowEntity) return;

        ItemStack bow = arrow.getWeaponItem();
        // An arrow with no weapon item, or with any other weapon, keeps its damage unchanged.
        if (bow == null || !(bow.getItem() instanceof CorruptedBowItem)) return;

        int armorPierceLevel = EnhancementHelper.getArmorPierceEnchantmentLevel(bow, arrow.level().registryAccess());
        if (armorPierceLevel > 0) {
            applyArmorPierce(event, armorPierceLevel);
        }
    }

    // 汚染の槍：軽減前の元のダメージをそのまま適用する
    @SubscribeEvent
    public static void onLivingDamagePre_Trident(LivingDamageEvent.Pre event) {
        ItemStack weapon = findTridentWeapon(event.getSource());
        if (weapon != null && weapon.getItem() instanceof CorruptedTridentItem) {
            // Restoring the original value overwrites whatever reduction was applied before this
            // listener ran.
            event.setNewDamage(event.getOriginalDamage());
        }
    }

    // 汚染の槍：撃破時にゾンビの召喚を試みる
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        ItemStack weapon = findTridentWeapon(event.getSource());
        if (weapon == null || !(weapon.getItem() instanceof CorruptedTridentItem)) return;
        // Spawning needs a server level, so deaths seen on the client are skipped.
        if (!(event.getEntity().level() instanceof ServerLevel serverLevel)) return;

        LivingEntity target = event.getEntity();
        CorruptedTridentItem.trySpawnZombieOnKill(serverLevel, target.getX(), target.getY(), target.getZ());
    }

    /** ダメージソースの直接エンティティから武器スタックを取得する。該当しなければnull */
    private static ItemStack findTridentWeapon(DamageSource source) {
        Entity direct = source.getDirectEntity();
        if (direct instanceof ThrownTrident trident) {
            return trident.getWeaponItem();
        }
        // 近接攻撃：加害者のメインハンドから取得
        if (direct instanceof LivingEntity attacker) {
            return attacker.getMainHandItem();
        }
        return null;
    }

    private static void applyArmorPierce(LivingDamageEvent.Pre event, int level) {
        LivingEntity target = event.getEntity();
        // Lv1-5: 2-6返し / Lv6-10: 7-11返し（固定値版）
        // Lv11+: Lv10相当の返し量に加えて5%/Lvのダメージボーナスを追加
        int piercePoints = level <= 10 ? level + 1 : 11;

        float targetArmor = target.getArmorValue();
        if (targetArmor <= 0f) return;

        float originalDamage = event.getOriginalDamage();
        float currentDamage  = event.getNewDamage();
        // The armor reduction is inferred as the gap between original and current damage. It
        // therefore also includes any other reduction applied before this listener.
        float armorReduction = originalDamage - currentDamage;

        if (armorReduction <= 0f) return;

        // 返し割合は最大1まで
        float pierceRatio   = Math.min(1f, piercePoints / Math.max(1f, targetArmor));
        float recoveredDamage = armorReduction * pierceRatio;

        float newDamage = currentDamage + recoveredDamage;

        // Lv11+: 超過レベル×5%のダメージボーナス
        if (level > 10) {
            // Example: level 14 multiplies the recovered total by 1.2.
            float bonusMultiplier = 1f + (level - 10) * 0.05f;
            newDamage *= bonusMultiplier;
        }

        event.setNewDamage(newDamage);
    }
}
