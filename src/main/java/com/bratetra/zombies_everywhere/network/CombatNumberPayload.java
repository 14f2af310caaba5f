/*
 * Server-to-client batch of combat numbers for the player's HUD. STREAM_CODEC writes the entry
 * count and then each entry field by field. The handler ignores server-bound copies and hands the
 * whole decoded list to CombatNumberHudRenderer.addEntries.
 */
package com.bratetra.zombies_everywhere.network;

import com.bratetra.zombies_everywhere.client.CombatNumberHudRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Batch payload of combat number entries for the player HUD.
 */
public record CombatNumberPayload(List<Entry> entries) implements CustomPacketPayload {
    /**
     * Kind codes travel as a VarInt in Entry.kind. Nothing here checks the range, so a value
     * outside 0..4 is decoded as it is.
     */
    public static final int KIND_DAMAGE = 0;
    public static final int KIND_CRIT = 1;
    public static final int KIND_HEAL = 2;
    public static final int KIND_RECEIVED = 3;
    public static final int KIND_COMPANION_RECEIVED = 4;

    public static final Type<CombatNumberPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("zombies_everywhere", "combat_numbers"));

    /**
     * Writes and reads UTF strings capped at 32767 characters. A longer label fails on encode, and
     * a longer incoming string fails on decode.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_CODEC =
            StreamCodec.of((buf, value) -> buf.writeUtf(value, 32767), buf -> buf.readUtf(32767));

    /**
     * Wraps the optional ItemStack codec so that a null weaponStack is written as an empty
     * optional and read back as null. This lets an entry have no weapon.
     */
    private static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> NULLABLE_ITEM_STACK_CODEC =
            ByteBufCodecs.optional(ItemStack.STREAM_CODEC)
                    .map(opt -> opt.orElse(null), stack -> Optional.ofNullable(stack));

    /**
     * The entry count comes before the entries, and decoding builds a fresh ArrayList for them.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CombatNumberPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.<RegistryFriendlyByteBuf, Entry, List<Entry>>collection(ArrayList::new, Entry.STREAM_CODEC),
                    CombatNumberPayload::entries,
                    CombatNumberPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CombatNumberPayload data, IPayloadContext context) {
        if (!context.flow().isClientbound()) return;
        CombatNumberHudRenderer.addEntries(data.entries());
    }

    public record Entry(int kind,
                        float amount,
                        int count,
                        String actorLabel,
                        ItemStack weaponStack,
                        String targetKey) {
        /**
         * Field order here sets the wire layout that both sides must share, so reordering or
         * inserting a field changes the format.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, Entry::kind,
                ByteBufCodecs.FLOAT, Entry::amount,
                ByteBufCodecs.VAR_INT, Entry::count,
                CombatNumberPayload.STRING_CODEC, Entry::actorLabel,
                CombatNumberPayload.NULLABLE_ITEM_STACK_CODEC, Entry::weaponStack,
                CombatNumberPayload.STRING_CODEC, Entry::targetKey,
                Entry::new
        );
    }
}
