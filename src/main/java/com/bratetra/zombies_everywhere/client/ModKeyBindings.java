/*
 * Defines two key mappings in a shared category and registers both when RegisterKeyMappingsEvent
 * is delivered. Each client tick, presses of the arrow-switch key become one server packet each,
 * sent only while the main-hand item is a CorruptedBowItem.
 */
package com.bratetra.zombies_everywhere.client;

import com.bratetra.zombies_everywhere.items.CorruptedBowItem;
import com.bratetra.zombies_everywhere.network.SwitchArrowTypePacket;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public class ModKeyBindings {

    public static final String CATEGORY = "key.categories.zombies_everywhere";

    /**
     * Defaults to R, and the player can rebind it under the shared category.
     */
    public static final KeyMapping SWITCH_ARROW = new KeyMapping(
            "key.zombies_everywhere.switch_arrow",
            GLFW.GLFW_KEY_R,
            CATEGORY
    );

    /// 移动战斗 HUD 位置的按键
    public static final KeyMapping COMBAT_HUD_MOVE = new KeyMapping(
            "key.zombies_everywhere.combat_hud_move",
            GLFW.GLFW_KEY_F6,
            CATEGORY
    );

    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // Only mappings passed to this event appear in the controls screen.
        event.register(SWITCH_ARROW);
        event.register(COMBAT_HUD_MOVE);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // consumeClick drains the presses queued since the last tick, so rapid presses send one
        // packet each.
        while (SWITCH_ARROW.consumeClick()) {
            LocalPlayer player = Minecraft.getInstance().player;
            // Returning leaves any further queued presses for a later tick.
            if (player == null) {return;}

            // 只在玩家主手持腐化弓时切换箭矢类型
            if (player.getMainHandItem().getItem() instanceof CorruptedBowItem) {
                PacketDistributor.sendToServer(new SwitchArrowTypePacket());
            }
        }
    }
}
