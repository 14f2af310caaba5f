/*
 * Declares four data attachment types under the "zombies_everywhere" namespace through one
 * deferred register, each exposed as a Supplier that resolves only after registration has run. The
 * two Boolean flags default to false, are saved with Codec.BOOL and are copied to the new player
 * on death. The AI and infection states build a fresh object per holder through their constructors
 * and have no codec, so they are rebuilt rather than restored after a reload.
 */
package com.bratetra.zombies_everywhere.attachments;

import com.mojang.serialization.Codec;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.effects.InfectionChanceState;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * NeoForge 数据附件（Data Attachment）注册表。
 * 使用 DeferredRegister 注册到 ATTACHMENT_TYPES 延迟注册表。
 */
public final class ModAttachments {
    /**
     * Private constructor because the class holds only static registrations.
     */
    private ModAttachments() {
    }

    /**
     * This register has to be attached to the mod event bus; calling get() on any supplier below
     * before registration has run fails.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
            DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "zombies_everywhere");

    /**
     * 标记玩家是否已获得起始徒手武器。
     */
    public static final Supplier<AttachmentType<Boolean>> STARTER_WEAPON_GIVEN =
            ATTACHMENT_TYPES.register("starter_weapon_given", () ->
                    AttachmentType.builder(() -> false)
                            .serialize(Codec.BOOL)
                            .copyOnDeath()
                            .build()
            );

    /**
     * 标记玩家是否已获得退魔之星。
     */
    public static final Supplier<AttachmentType<Boolean>> CORRUPTION_STAR_GIVEN =
            ATTACHMENT_TYPES.register("corruption_star_given", () ->
                    AttachmentType.builder(() -> false)
                            .serialize(Codec.BOOL)
                            .copyOnDeath()
                            .build()
            );

    /**
     * 按维度存储的 AI 状态。
     * <p>
     * 不序列化，也不随死亡复制。
     */
    public static final Supplier<AttachmentType<DimensionAIState>> AI_STATE =
            ATTACHMENT_TYPES.register("ai_state", () ->
                    AttachmentType.builder(DimensionAIState::new)
                            .build()
            );

    /**
     * 感染概率状态。
     * <p>
     * 该数据不序列化。
     */
    public static final Supplier<AttachmentType<InfectionChanceState>> INFECTION_CHANCE =
            ATTACHMENT_TYPES.register("infection_chance", () ->
                    AttachmentType.builder(InfectionChanceState::new).build()
            );

}
