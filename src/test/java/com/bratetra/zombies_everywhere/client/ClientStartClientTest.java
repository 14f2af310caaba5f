/*
 * Drives the client and its integrated server. Pressing R with the corrupted bow switches the
 * arrow type on the server and the HUD shows it. The mod's config screen leads through its
 * sections to the combat HUD reset. The infection, star energy and damage-number HUDs show what
 * the server sends. Tests change the server-side player, then read the text captured from the
 * following client frames; a translatable text shows as its key with its arguments in parentheses.
 * After each test, restore() empties the hand, removes infection, resets the display mode and
 * closes any screen.
 */
package com.bratetra.zombies_everywhere.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.TestClient;
import com.bratetra.zombies_everywhere.effects.ModEffects;
import com.bratetra.zombies_everywhere.entities.NormalZombie;
import com.bratetra.zombies_everywhere.entities.ZombieEntities;
import com.bratetra.zombies_everywhere.filemanager.ZombiesFileManager;
import com.bratetra.zombies_everywhere.items.ArrowType;
import com.bratetra.zombies_everywhere.items.CorruptedBowItem;
import com.bratetra.zombies_everywhere.items.CorruptionStarHelper;
import com.bratetra.zombies_everywhere.items.ModItems;
import java.nio.file.Files;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.ConfigurationScreen.ConfigurationSectionScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 25: the client start's keys, config screen and HUDs, fed by the integrated server. */
class ClientStartClientTest {
    private final ServerPlayer player = TestClient.player();

    @AfterEach
    void restore() {
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.removeEffect(ModEffects.INFECTION);
        Config.DAMAGE_NUMBER_DISPLAY_MODE.set(Config.DAMAGE_NUMBER_DISPLAY_MODE.getDefault());
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void rWithTheBowSwitchesTheArrowTypeOnTheServerAndTheHudShowsTheAnswer() {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CORRUPTED_BOW.get()));
        // One frame lets the changed stack reach the client and be drawn.
        assertTrue(TestClient.frames(1).guiTexts().contains(hint("normal")), "taking up the bow shows its type");
        assertTrue(Main.pressKey("R"));
        assertTrue(TestClient.frames(1).guiTexts().contains(hint("explosive")));
        // Read from the server player's stack, so the switch is shown to have happened on the
        // server.
        assertEquals(ArrowType.EXPLOSIVE, CorruptedBowItem.getSelectedArrowType(player.getMainHandItem()));
    }

    private static String hint(String type) {
        // The HUD key takes the type's own key as its argument, so both appear in the captured
        // text.
        return "hud.zombies_everywhere.arrow_type(hud.zombies_everywhere.arrow_type." + type + ")";
    }

    @Test
    void theConfigScreenFromTheFactoryHasTheHudResetButton() throws Exception {
        Minecraft mc = TestClient.get();
        // The first loaded container is taken as this mod's.
        ModContainer mod = ModLoader.getContainers().get(0);
        // The screen comes from the mod's registered IConfigScreenFactory, with no parent screen.
        mc.setScreen(mod.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(mod, null));
        ((ConfigurationScreen) mc.screen).getButtons().get(0).onPress(); // the COMMON config
        // Each call opens a nested section, so the order follows the screen's tree: basic, then
        // combat_number, then combat_hud.
        open(mc, "zombies_everywhere.config.section.basic");
        open(mc, "zombies_everywhere.config.section.combat_number");
        open(mc, "zombies_everywhere.config.section.combat_hud");
        // The anchor is moved away first, so 0.95 and 0.75 in the saved file can only come from
        // the reset writing the default.
        CombatHudPositionConfig.setAnchor(0.1, 0.2);
        open(mc, "zombies_everywhere.config.combatHudPosition");
        String saved = Files.readString(ZombiesFileManager.getRootDir().resolve("combat_hud.json"));
        assertTrue(saved.contains("0.95") && saved.contains("0.75"), saved);
        // The first toast is expected to carry the reset's confirmation text.
        assertEquals("zombies_everywhere.config.combatHudReset.done",
                mc.getToasts().getToasts().get(0).getMessage().getString());
    }

    /** Presses the button of the open section's row with that name. */
    private static void open(Minecraft mc, String name) {
        ((Button) ((ConfigurationSectionScreen) mc.screen).getElements().stream()
                .filter(e -> e.name().getString().equals(name)).findFirst().orElseThrow().widget()).onPress();
    }

    @Test
    void theHudsShowWhatTheServerSends() {
        // Amplifier 1 is shown as infection level 2; 2400 ticks keep it on for the whole test.
        player.addEffect(new MobEffectInstance(ModEffects.INFECTION, 2400, 1));
        ItemStack star = new ItemStack(ModItems.CORRUPTION_STAR.get());
        // Energy 30, which is expected both in the HUD text and in the tooltip next to the
        // maximum.
        CorruptionStarHelper.setEnergy(star, 30);
        player.setItemInHand(InteractionHand.MAIN_HAND, star);
        var gui = TestClient.frames(1).guiTexts();
        assertTrue(gui.contains("hud.zombies_everywhere.infection_level(2)"), gui.toString());
        assertTrue(gui.contains("hud.zombies_everywhere.corruption_star_energy(30, "
                + CorruptionStarHelper.getMaxEnergy() + ")"), gui.toString());
        assertTrue(Main.tooltip().contains("tooltip.zombies_everywhere.corruption_star.energy(30, "
                + CorruptionStarHelper.getMaxEnergy() + ")"), "the star's energy in its tooltip");

        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Created in the server level and placed two blocks in front of the player's spot.
        NormalZombie zombie = new NormalZombie(ZombieEntities.NORMAL_ZOMBIE.get(), TestClient.level());
        zombie.moveTo(0.5, 64, 2.5);
        TestClient.level().addFreshEntity(zombie);
        try {
            player.attack(zombie); // HUD mode: a row with the attacker, the target and the amount
            // The expected text is worked out from the health the zombie actually lost, formatted
            // as the HUD prints it.
            String dealt = shown(zombie.getMaxHealth() - zombie.getHealth());
            gui = TestClient.frames(1).guiTexts();
            assertTrue(gui.contains("zombies_everywhere:normal_zombie") && gui.contains(dealt), gui.toString());

            Config.DAMAGE_NUMBER_DISPLAY_MODE.set(Config.DamageNumberDisplayMode.WORLD);
            TestClient.frames(20); // past the zombie's hurt time
            float before = zombie.getHealth();
            player.attack(zombie);
            String number = shown(before - zombie.getHealth());
            var frame = TestClient.frames(6); // past the count-up
            // Exactly one text drawn in the world, the damage number.
            assertEquals(java.util.List.of(number), frame.levelTexts(), "a number at the zombie");
            assertTrue(frame.guiTexts().stream().noneMatch(t -> t.equals("zombies_everywhere:normal_zombie")),
                    "world numbers clear the HUD rows");
        } finally {
            zombie.discard();
        }
    }

    /** An amount as the HUD and the world numbers print it. */
    private static String shown(float amount) {
        // Whole amounts print with no decimals and others with one, so 5.0 gives "5" and 2.5 gives
        // "2.5"; String.format uses the default locale for the decimal mark.
        return amount == (int) amount ? String.valueOf((int) amount) : String.format("%.1f", amount);
    }
}
