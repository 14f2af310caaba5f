/*
 * Gives each player one enhanced wooden starter sword the first time they log in on the server,
 * and stops that sword from being repaired or merged on an anvil. The login handler checks, in
 * order, the player attachment flag, a legacy persistent-data flag, and the player's inventory and
 * ender chest. It builds a sword only when all of these come up empty. Each path past the first
 * check sets the attachment flag, so later logins stop at that check. A starter sword is any
 * wooden sword carrying the STARTER_SWORD component, which buildStarterSword stamps on and
 * isStarterSword tests.
 */
package com.bratetra.zombies_everywhere.events;

import com.bratetra.zombies_everywhere.attachments.ModAttachments;
import com.bratetra.zombies_everywhere.items.EnhancementHelper;
import com.bratetra.zombies_everywhere.items.components.EnhancementLevelComponent;
import com.bratetra.zombies_everywhere.items.components.ModComponents;
import com.bratetra.zombies_everywhere.items.components.StarterSwordComponent;

import java.util.List;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class StarterWeaponHandler {

    /**
     * Shared by all logins and used for the 30 enchantment rolls, so two starter swords usually
     * get different enchantments.
     */
    private static final Random RANDOM = new Random();
    /**
     * Key of the old boolean in player persistent data. A player with it set counts as already
     * served and is moved to the attachment without getting a sword.
     */
    private static final String LEGACY_MARKER_KEY = "ze_starter_weapon_given";
    private static final int TARGET_LEVEL = 120;
    /**
     * Cap for the fixed damage bonus, which is applied at TARGET_LEVEL.
     */
    private static final double MAX_BONUS = 0.125; // 12.5%

    private static final double BASE_SWORD_DAMAGE = 4.0;
    /**
     * Added to the player's base attack speed, the same offset a vanilla sword uses, so the weapon
     * swings at the usual sword rate.
     */
    private static final double BASE_SWORD_SPEED = -2.4;

    private static final List<ResourceLocation> EXCLUDED_ENCHANTMENTS = List.of(
            Enchantments.MENDING.location()
    );

    /**
     * Fixed ids give the two modifiers stable names instead of random ones.
     */
    private static final ResourceLocation DMG_MOD_ID = ResourceLocation.fromNamespaceAndPath(
            "zombies_everywhere", "starter_sword_damage");
    private static final ResourceLocation SPD_MOD_ID = ResourceLocation.fromNamespaceAndPath(
            "zombies_everywhere", "starter_sword_speed");

    /**
     * Block starter swords from being repaired or combined with another wooden sword.
     * Items carrying stored enchantments (enchanted books) can still be applied.
     */
    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        if (!isStarterSword(left) || right.isEmpty()) return;

        // Cancelling blocks two cases: a material repair, and combining with another wooden sword
        // unless that sword carries stored enchantments. Any other right-hand item passes through
        // and the anvil behaves normally.
        if (left.getItem().isValidRepairItem(left, right) || (left.is(right.getItem())
                && !right.has(DataComponents.STORED_ENCHANTMENTS))) {
            event.setCanceled(true);
        }
    }

    /**
     * Grant the starter weapon on player login if the player has never received one.
     * Uses a player attachment, and a one-time migration reads the legacy PersistentData
     * flag.
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;

        if (player.getData(ModAttachments.STARTER_WEAPON_GIVEN)) return;

        // The legacy flag is found, so it is copied to the attachment and the grant is skipped. A
        // player who got a sword under the old flag never gets a second one.
        if (player.getPersistentData().getBoolean(LEGACY_MARKER_KEY)) {
            player.setData(ModAttachments.STARTER_WEAPON_GIVEN, true);
            return;
        }

        // A starter sword is already held somewhere, so only the flag is set and no duplicate is
        // made.
        if (hasStarterSword(player)) {
            player.setData(ModAttachments.STARTER_WEAPON_GIVEN, true);
            return;
        }

        ItemStack sword = buildStarterSword(player);
        // The name is read before add because a successful Inventory.add empties the passed stack,
        // and its display name would then no longer be the sword's.
        Component swordName = sword.getDisplayName();
        if (!player.getInventory().add(sword)) {
            // When the inventory is full, the sword is dropped at the player instead of being
            // lost.
            player.drop(sword, false);
        }

        player.setData(ModAttachments.STARTER_WEAPON_GIVEN, true);
        player.sendSystemMessage(Component.translatable("message.zombies_everywhere.starter_weapon", swordName));
    }

    private static boolean hasStarterSword(Player player) {
        Inventory inv = player.getInventory();
        // getContainerSize spans every player slot, including armor and offhand, not just the main
        // grid.
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (isStarterSword(inv.getItem(i))) return true;
        }
        PlayerEnderChestContainer enderChest = player.getEnderChestInventory();
        for (int i = 0; i < ((Container) enderChest).getContainerSize(); i++) {
            if (isStarterSword(((Container) enderChest).getItem(i))) return true;
        }
        return false;
    }

    private static boolean isStarterSword(ItemStack stack) {
        return stack != null && !stack.isEmpty()
                && stack.is(Items.WOODEN_SWORD)
                && stack.has(ModComponents.STARTER_SWORD);
    }

    private static ItemStack buildStarterSword(Player player) {
        ItemStack sword = new ItemStack(Items.WOODEN_SWORD);

        // The level and the starter marker go on before any bonus, so the stack is recognised as a
        // starter sword from here on.
        EnhancementLevelComponent.set(sword, new EnhancementLevelComponent(TARGET_LEVEL));
        sword.set(ModComponents.STARTER_SWORD, new StarterSwordComponent());

        // Base stat bonus pinned at level 120.
        EnhancementHelper.applyFixedDamageBonus(sword, TARGET_LEVEL, MAX_BONUS);

        double maxAtkDmgBonus = 1.875;
        // The attack-damage attribute bonus is set directly. Its multiplier is read back below
        // when the modifier is computed.
        EnhancementHelper.setAttributeBonusValue(sword, EnhancementHelper.EighthLevelAttribute.ATTACK_DAMAGE, maxAtkDmgBonus);

        // 30 rounds of adding or upgrading a random enchantment, never Mending.
        for (int i = 0; i < 30; i++) {
            // Each round either adds a new random enchantment or raises an existing one. Mending
            // is kept out through EXCLUDED_ENCHANTMENTS.
            EnhancementHelper.addOrUpgradeEnchantmentExcluding(sword, RANDOM, player.level(), EXCLUDED_ENCHANTMENTS);
        }

        // Gold custom name reusing the shared lang key so it reads like every other enhanced item.
        sword.set(DataComponents.CUSTOM_NAME, Component.translatable("item.zombies_everywhere.enhanced",
                sword.getItem().getName(sword), TARGET_LEVEL).withStyle(ChatFormatting.GOLD));

        // Attribute modifiers installed manually so damage reflects the enhancement multipliers.
        double dmgMult = EnhancementHelper.getDamageBonusMultiplier(sword)
                * EnhancementHelper.getAttributeBonusMultiplier(sword, EnhancementHelper.EighthLevelAttribute.ATTACK_DAMAGE);
        // Both multipliers are read only after the bonuses above are applied. For example, a
        // combined multiplier of 1.5 gives 4.0 × 1.5 = 6.0 added attack damage.
        double actualAtkDmg = BASE_SWORD_DAMAGE * dmgMult;

        // Setting ATTRIBUTE_MODIFIERS replaces the wooden sword's default modifiers, so these two
        // mainhand entries are the only ones the sword carries.
        sword.set(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE,
                        new AttributeModifier(DMG_MOD_ID, actualAtkDmg, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .add(Attributes.ATTACK_SPEED,
                        new AttributeModifier(SPD_MOD_ID, BASE_SWORD_SPEED, AttributeModifier.Operation.ADD_VALUE),
                        EquipmentSlotGroup.MAINHAND)
                .build());

        return sword;
    }
}
